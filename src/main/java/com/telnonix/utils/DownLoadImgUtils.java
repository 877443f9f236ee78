/*
 * Downloads each batch of image URLs on one background thread, writing them to a folder in the
 * app's external picture storage, or to internal files when that is unavailable. After the batch
 * it asks the media scanner to index the files, then reports to the listener on the main thread.
 * Batches run one after another because the executor has a single thread. Any failure stops the
 * batch and reports only the error, and files saved before it stay on disk.
 */
package com.telnonix.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads images into a folder of the app's picture storage, one batch after another. The
 * listener is called on the main thread.
 */
public class DownLoadImgUtils {

    public interface onFinishListener {
        /** paths and files of the saved images, in the order of the URLs. */
        void success(List<String> paths, List<File> files);

        void error(String error);
    }

    private static final OkHttpClient client = new OkHttpClient();
    /**
     * A single thread, so queued batches never overlap and finish in the order they were added.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File folder;
    private final Context context;

    /**
     * @param dir name of the folder under the app's picture storage
     */
    public DownLoadImgUtils(Context context, String dir) {
        this.context = context.getApplicationContext();
        File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir gives null when external storage is unavailable, hence the internal
        // fallback.
        if (base == null) base = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        folder = new File(base, dir);
    }

    /** Queues the download of the URLs (the list is copied). */
    public void add(List<String> urls, final onFinishListener listener) {
        // Copied so later changes to the caller's list don't reach the queued batch.
        final List<String> list = new ArrayList<>(urls);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> paths = new ArrayList<>();
                final List<File> files = new ArrayList<>();
                try {
                    // Checking isDirectory first matters because mkdirs returns false for a folder
                    // that already exists.
                    if (!folder.isDirectory() && !folder.mkdirs()) {
                        throw new IOException("无法创建目录：" + folder);
                    }
                    for (String url : list) {
                        File file = download(url);
                        files.add(file);
                        paths.add(file.getAbsolutePath());
                    }
                } catch (Exception e) {
                    // Any exception ends the batch, including an HTTP error from download or a bad
                    // URL from the request builder; success is then never called.
                    final String msg = "图片下载失败：" + (e.getMessage() != null ? e.getMessage() : e.toString());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.error(msg);
                        }
                    });
                    return;
                }
                // Reached only when every URL was saved; the null MIME types leave the type to the
                // scanner, and no scan callback is wanted.
                MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.success(paths, files);
                    }
                });
            }
        });
    }

    private File download(String url) throws IOException {
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            // A non-2xx reply is rejected before any file is created for it.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            File file = new File(folder, fileName(url));
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                // Only the output is closed here; the body stream is released by response.close()
                // below.
                out.close();
            }
            return file;
        } finally {
            response.close();
        }
    }

    /** The last path segment of the URL (".jpg" added when it has no extension), made unique. */
    private String fileName(String url) {
        // Example: ".../a/my pic?x=1" loses the query, keeps "my pic", becomes "my_pic", gains
        // ".jpg" and gets the millisecond prefix.
        String name = url;
        int q = name.indexOf('?');
        if (q >= 0) name = name.substring(0, q);
        name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.length() == 0) name = "img";
        // The <= 0 test also treats a dot-first name such as ".png" as having no extension.
        if (name.lastIndexOf('.') <= 0) name = name + ".jpg";
        return System.currentTimeMillis() + "_" + name;
    }
}
