package com.telnonix.ui.pickImg;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks images with the system picker (or takes one photo with the camera) and reports their file
 * paths to the listener; it shows nothing itself. Picked content is copied into the app's cache,
 * so every path is a readable file.
 */
public class SelectImageActivity extends Activity {

    public interface SelectImageListener {
        /** type: the value given to toMe; imgPathList: the chosen images, empty when none. */
        void selectSuccess(int type, List<String> imgPathList);
    }

    private static final String MAX_COUNT = "maxCount";
    private static final String TYPE = "type";
    private static final String CAMERA = "camera";
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAMERA = 2;

    /** The listener cannot travel in an Intent, so the one of the latest toMe call is kept here. */
    private static SelectImageListener listener;

    private int maxCount;
    private int type;

    /**
     * @param maxCount at most this many images are reported
     * @param type     handed back to the listener unchanged
     * @param camera   true: take one photo with the camera instead of picking
     */
    public static void toMe(Activity activity, SelectImageListener selectImageListener, int maxCount, int type, boolean camera) {
        listener = selectImageListener;
        Intent intent = new Intent(activity, SelectImageActivity.class);
        intent.putExtra(MAX_COUNT, maxCount);
        intent.putExtra(TYPE, type);
        intent.putExtra(CAMERA, camera);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = Math.max(1, getIntent().getIntExtra(MAX_COUNT, 1));
        type = getIntent().getIntExtra(TYPE, 0);
        if (savedInstanceState != null) return;
        Intent intent;
        int request;
        if (getIntent().getBooleanExtra(CAMERA, false)) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            request = REQUEST_CAMERA;
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
            request = REQUEST_PICK;
        }
        try {
            startActivityForResult(intent, request);
        } catch (Exception e) {
            Toast.makeText(this, "无法打开相册", Toast.LENGTH_SHORT).show();
            report(new ArrayList<String>());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            try {
                if (requestCode == REQUEST_CAMERA) {
                    Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                    if (bitmap != null) {
                        File file = newFile();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                        } finally {
                            out.close();
                        }
                        paths.add(file.getAbsolutePath());
                    }
                } else {
                    List<Uri> uris = new ArrayList<>();
                    ClipData clip = data.getClipData();
                    if (clip != null) {
                        for (int i = 0; i < clip.getItemCount(); i++) {
                            uris.add(clip.getItemAt(i).getUri());
                        }
                    } else if (data.getData() != null) {
                        uris.add(data.getData());
                    }
                    for (Uri uri : uris) {
                        if (paths.size() >= maxCount) break;
                        paths.add(toPath(uri));
                    }
                }
            } catch (IOException e) {
                Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
                paths.clear();
            }
        }
        report(paths);
    }

    private void report(List<String> paths) {
        SelectImageListener l = listener;
        listener = null;
        if (l != null) l.selectSuccess(type, paths);
        finish();
    }

    /** The path of a file: URI as it is; other content is copied into the cache. */
    private String toPath(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            return uri.getPath();
        }
        File file = newFile();
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("no stream: " + uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }

    private File newFile() throws IOException {
        File dir = new File(getCacheDir(), "select_img");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("无法创建目录：" + dir);
        return File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".jpg", dir);
    }
}
