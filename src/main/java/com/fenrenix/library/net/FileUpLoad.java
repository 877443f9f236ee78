/*
 * Uploads one file as a single-part multipart form through IonLoading's shared OkHttp client,
 * after IonLoading.serverUrl has rewritten the address. Every outcome is posted to
 * IonLoading.MAIN, so each FileCallback method runs on the main thread. onError is called when the
 * file is missing, the call fails or the reply body can't be read. onProgress is called as
 * ProgressBody counts the bytes written. onSuccess receives the status and body of any HTTP reply,
 * including error statuses. The singleton holds no state between uploads.
 */
package com.fenrenix.library.net;

import android.content.Context;

import com.fenrenix.library.util.Lg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Uploads a file as a multipart form on a background thread; answers on the main thread.
 * Honours the "aunt.server" property as IonLoading does.
 */
public class FileUpLoad
{
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private static FileUpLoad instance;

    public static synchronized FileUpLoad getInstance()
    {
        if (instance == null)
        {
            instance = new FileUpLoad();
        }
        return instance;
    }

    /**
     * Posts the file at path to url as the form part named name.
     */
    public void upLoadImage(Context context, String url, String path, String name, final FileCallback callback)
    {
        File file = path == null ? null : new File(path);
        // A null path, a missing file or a directory ends here with a FileNotFoundException whose
        // message is the path ("null" for a null path). It is posted rather than called directly,
        // so onError arrives later on the main thread, like every other outcome.
        if (file == null || !file.isFile())
        {
            final Exception error = new FileNotFoundException(String.valueOf(path));
            IonLoading.MAIN.post(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.onError(error);
                }
            });
            return;
        }

        // The part is always sent as application/octet-stream under the file's own name, whatever
        // the file type.
        RequestBody multipart = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(name, file.getName(), RequestBody.create(OCTET_STREAM, file))
                .build();
        String target = IonLoading.serverUrl(url);
        Lg.d("FileUpLoad", "upload " + path + " to " + target);
        // The multipart body is wrapped so that each write is counted for onProgress.
        Request request = new Request.Builder()
                .url(target)
                .post(new ProgressBody(multipart, callback))
                .build();

        IonLoading.CLIENT.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, final IOException e)
            {
                IonLoading.MAIN.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                // Every HTTP status, 4xx and 5xx included, is passed to onSuccess; the caller must
                // check the code.
                final int code = response.code();
                final String result;
                try
                {
                    result = response.body() == null ? "" : response.body().string();
                }
                catch (IOException e)
                {
                    // A body that can't be read is reported like a failed call, through onError.
                    // The finally block still closes the response.
                    onFailure(call, e);
                    return;
                }
                finally
                {
                    response.close();
                }
                Lg.d("FileUpLoad", "reply " + code + " " + result);
                IonLoading.MAIN.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.onSuccess(code, result);
                    }
                });
            }
        });
    }

    /** Passes the body through and reports the bytes written to the callback. */
    private static class ProgressBody extends RequestBody
    {
        private final RequestBody body;
        private final FileCallback callback;

        ProgressBody(RequestBody body, FileCallback callback)
        {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType()
        {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException
        {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException
        {
            // The multipart length includes the form boundaries, so it is slightly larger than the
            // file. OkHttp gives -1 when the length can't be known.
            final long total = contentLength();
            // The counting sink sits between the multipart writer and OkHttp's sink. Each writeTo
            // call gets a new counter, so a repeated write starts again from zero.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink)
            {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException
                {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Copied into a final local because written keeps growing before the posted
                    // runnable runs.
                    final long current = written;
                    IonLoading.MAIN.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onProgress(current, total);
                        }
                    });
                }
            });
            body.writeTo(counting);
            // Without this flush, bytes still in the Okio buffer would never reach the real sink
            // or be counted.
            counting.flush();
        }
    }
}
