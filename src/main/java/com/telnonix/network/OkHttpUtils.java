/*
 * Sends GET, form POST and multipart upload requests through one OkHttp client with fixed connect,
 * read and write timeouts. newRequest checks the URL, moves it to the aunt.server host when that
 * property is set, checks connectivity and adds the shared headers; send then enqueues the
 * request. Every outcome, from a bad URL to a server reply, is posted to a main-thread handler
 * before the listener runs, so no listener call happens inside the calling method. The header map
 * is shared state, and setHeaders swaps in a filtered copy under the object lock.
 */
package com.telnonix.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * One shared OkHttp client. Every request carries the headers set with setHeaders; results reach
 * the listener on the main thread (see BaseListener).
 * When the system property "aunt.server" (e.g. http://127.0.0.1:8090) is set, each request goes
 * to that server instead, with the path and query of the given URL; it is read anew per request.
 */
public class OkHttpUtils {
    public static final String SERVER_PROPERTY = "aunt.server";
    /**
     * Passed to onFailure when the connectivity check finds no connected network.
     */
    private static final String NO_NETWORK = "网络连接不可用";

    private static OkHttpUtils instance;

    private final OkHttpClient client;
    /**
     * All listener calls go through this handler because OkHttp runs its callbacks on its own
     * threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private HashMap<String, String> headers = new HashMap<>();
    /**
     * Stays null until setContext is called, and while it is null networkUp treats the network as
     * up.
     */
    private Context context;

    private OkHttpUtils() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Created lazily under the class lock, so concurrent first calls get the same client and every
     * request shares its connection pool.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    /**
     * Replaces the headers sent with each request. Entries with a null value are left out (so
     * putting null removes a header).
     */
    public synchronized void setHeaders(Map<String, String> headers) {
        // The entries are copied one by one, so later changes to the caller's map do not alter
        // what requests send.
        HashMap<String, String> copy = new HashMap<>();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    copy.put(e.getKey(), e.getValue());
                }
            }
        }
        this.headers = copy;
    }

    /** The headers in use; callers may change the map and hand it back to setHeaders. */
    public synchronized HashMap<String, String> getHeaders() {
        // Returns the live map rather than a copy, so edits made to it without calling setHeaders
        // also reach later requests.
        return headers;
    }

    /**
     * Context used to see whether a network is up before a request; only the application
     * context is kept.
     */
    public void setContext(Context context) {
        // Only the application context is kept, so this process-long object does not hold on to an
        // activity.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void get(String url, BaseListener listener) {
        Request.Builder builder = newRequest(url, listener);
        // A null builder means the listener has already been told of the failure, so nothing more
        // is done.
        if (builder == null) return;
        send(builder.get().build(), listener);
    }

    /** POST of the params as a form body; null values are left out. */
    public void post(String url, Map<String, String> params, BaseListener listener) {
        Request.Builder builder = newRequest(url, listener);
        if (builder == null) return;
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    // FormBody URL-encodes each pair. For example, {a=1, b=null} sends only a=1.
                    form.add(e.getKey(), e.getValue());
                }
            }
        }
        send(builder.post(form.build()).build(), listener);
    }

    /**
     * Multipart POST: the params as text parts and every file under its key. While the body is
     * written, listener.onProgress(percent, total bytes, bytes written) is called.
     */
    public void UploadMoreImg(String url, Map<String, String> params, HashMap<String, File[]> files, final DownLoadListener listener) {
        Request.Builder builder = newRequest(url, listener);
        if (builder == null) return;
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Stays false when, for example, every param value is null and every file array holds only
        // nulls.
        boolean hasPart = false;
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    multipart.addFormDataPart(e.getKey(), e.getValue());
                    hasPart = true;
                }
            }
        }
        if (files != null) {
            for (Map.Entry<String, File[]> e : files.entrySet()) {
                // A null array or a null file is skipped. Several files under one key become
                // several parts with the same field name.
                if (e.getValue() == null) continue;
                for (File file : e.getValue()) {
                    if (file == null) continue;
                    // The part's filename is the file's own name, and its type comes from the
                    // lower-cased extension, so photo.JPG is sent as image/jpeg.
                    multipart.addFormDataPart(e.getKey(), file.getName(),
                            RequestBody.create(mediaTypeOf(file), file));
                    hasPart = true;
                }
            }
        }
        if (!hasPart) {
            // MultipartBody needs at least one part.
            fail(listener, "没有要上传的文件");
            return;
        }
        // The finished body is wrapped so that progress follows the bytes actually written to the
        // connection.
        RequestBody body = new ProgressBody(multipart.build(), listener);
        send(builder.post(body).build(), listener);
    }

    /**
     * Any other extension, or none at all, is sent as application/octet-stream.
     */
    private static MediaType mediaTypeOf(File file) {
        String name = file.getName().toLowerCase();
        if (name.endsWith(".png")) return MediaType.parse("image/png");
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return MediaType.parse("image/jpeg");
        if (name.endsWith(".gif")) return MediaType.parse("image/gif");
        return MediaType.parse("application/octet-stream");
    }

    /**
     * A request builder for the URL (moved to the aunt.server server when that is set) with the
     * current headers, or null after telling the listener why there is none.
     */
    private Request.Builder newRequest(String url, BaseListener listener) {
        // HttpUrl.parse gives null for anything that is not an absolute http or https URL, such as
        // a bare path.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            fail(listener, "请求地址错误：" + url);
            return null;
        }
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && server.trim().length() > 0) {
            HttpUrl base = HttpUrl.parse(server.trim());
            if (base == null) {
                fail(listener, "请求地址错误：" + server);
                return null;
            }
            HttpUrl.Builder moved = httpUrl.newBuilder()
                    .scheme(base.scheme()).host(base.host()).port(base.port());
            String prefix = base.encodedPath();
            // The trailing slash is cut so that the joined path has a single slash. A server URL
            // with no path has the prefix "/", which becomes empty and leaves the request path
            // unchanged.
            if (prefix.endsWith("/")) prefix = prefix.substring(0, prefix.length() - 1);
            if (prefix.length() > 0) moved.encodedPath(prefix + httpUrl.encodedPath());
            httpUrl = moved.build();
        }
        // The URL is checked first, so a bad address is reported even when there is no network.
        if (!networkUp()) {
            fail(listener, NO_NETWORK);
            return null;
        }
        Request.Builder builder = new Request.Builder().url(httpUrl);
        for (Map.Entry<String, String> e : getHeaders().entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                // header() replaces any earlier value, so each header name carries exactly one
                // value.
                builder.header(e.getKey(), e.getValue());
            }
        }
        return builder;
    }

    private boolean networkUp() {
        // Without a context or the system service the check cannot be made, so the request goes
        // ahead and any connection error comes back through onFailure.
        if (context == null) return true;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return true;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void send(Request request, final BaseListener listener) {
        // enqueue runs the call on OkHttp's dispatcher threads, and both callbacks below run
        // there, not on the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Timeouts, refused connections and cancelled calls arrive here. When the
                // exception has no message, its toString is used instead.
                fail(listener, e.getMessage() != null ? e.getMessage() : e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The status is taken before the body is read, so the status, not the body,
                // decides between onResponse and onFailure.
                final boolean ok = response.isSuccessful();
                String text;
                try {
                    // The whole body is read into memory on this background thread, which keeps
                    // network reads off the main thread.
                    text = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    fail(listener, e.getMessage() != null ? e.getMessage() : e.toString());
                    return;
                } finally {
                    // The response is closed in finally, so the connection is released whether the
                    // read succeeds or fails.
                    response.close();
                }
                final String body = text;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) return;
                        if (ok) {
                            listener.onResponse(body);
                        } else {
                            listener.onFailure(body);
                        }
                    }
                });
            }
        });
    }

    /**
     * Early failures go through the handler too, so callers get every result in the same way
     * whether or not a request was sent.
     */
    private void fail(final BaseListener listener, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onFailure(msg);
            }
        });
    }

    /** Reports how much of the body has been written. */
    private class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final DownLoadListener listener;

        ProgressBody(RequestBody body, DownLoadListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // When the length is unknown or zero, total is not positive and percent stays 0.
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long written;
                int lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Gives the whole percent written so far. For example, 300000 of 1200000 bytes
                    // gives 25. Only a change in percent is posted, and since written only grows,
                    // at most 101 progress calls reach the main thread.
                    final int percent = total > 0 ? (int) (written * 100 / total) : 0;
                    if (percent == lastPercent || listener == null) return;
                    lastPercent = percent;
                    // written keeps changing on the I/O thread, so its current value is copied for
                    // the posted task.
                    final long done = written;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(percent, total, done);
                        }
                    });
                }
            };
            // The body writes into a buffer over the counting sink. The flush pushes the last
            // buffered bytes through it, so the final percent is reported.
            BufferedSink buffered = Okio.buffer(counting);
            body.writeTo(buffered);
            buffered.flush();
        }
    }
}
