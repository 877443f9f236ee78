/*
 * Records a short video through the system camera app, copies it to a folder on external storage,
 * and shows a thumbnail in place of the start prompt. file_end is the shared state: it stays null
 * until a copy finishes and then holds the saved file name. A tap on the start area plays the
 * saved file when there is one and otherwise launches recording. changeState and toPlay rebuild
 * the full path from the storage root and file_end, so they must stay in step with the copy in
 * onActivityResult.
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.library.util.CheckUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecordVideoActivity extends BaseActivity implements View.OnClickListener
{
    private LinearLayout ll_recordvideo_start;
    private TextView tv_recordvideo_restart;
    private TextView tv_recordvideo_save;
    private TextView tv_recordvideo_start;
    private ImageView iv_recordvideo_start;
    private ImageView iv_record;
    /**
     * Request code that onActivityResult matches to recognise the camera result.
     */
    private static final int CAMERA_ACTIVITY = 12345;
    /**
     * File name only, without the directory, of the last video saved; null means nothing has been
     * saved yet.
     */
    private String file_end;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recordvideo);
    }

    @Override
    protected void initHeader()
    {
        showLeftBtn(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        showTitle(getResources().getString(R.string.aunt_video));
        showRightBtn("type_right_btn_call", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toPhone();
            }
        });
    }

    @Override
    protected void initWidget()
    {
        ll_recordvideo_start = (LinearLayout) findViewById(R.id.ll_recordvideo_start);
        iv_record = (ImageView) findViewById(R.id.iv_record);

        iv_recordvideo_start = (ImageView) findViewById(R.id.iv_recordvideo_start);
        tv_recordvideo_start = (TextView) findViewById(R.id.tv_recordvideo_start);
        tv_recordvideo_restart = (TextView) findViewById(R.id.tv_recordvideo_restart);
        tv_recordvideo_save = (TextView) findViewById(R.id.tv_recordvideo_save);
    }

    @Override
    protected void setWidgetState()
    {
        ll_recordvideo_start.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_recordvideo_start:
            	// Once a video is saved, further taps play it instead of recording again.
            	if(!CheckUtil.isEmpty(file_end))
            	{
            		toPlay();
            	}
            	else
            	{
            		toRecordVideo();
            	}
                break;

            default:
                break;
        }
    }

    private void toPhone()
    {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
        startActivity(intent);
    }

    private void toRecordVideo()
    {
        Intent mIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        mIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); //LOW 0    High 1
        // The platform reads this limit in seconds.
        mIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 6000);
        startActivityForResult(mIntent, CAMERA_ACTIVITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            // Handles only this screen's camera request, a successful result, and a returned
            // content URI.
            if (requestCode == CAMERA_ACTIVITY && resultCode == RESULT_OK && !CheckUtil.isEmpty(data) && data.getData() != null)
            {
                AssetFileDescriptor videoAsset = getContentResolver().openAssetFileDescriptor(data.getData(), "r");
                FileInputStream fis = videoAsset.createInputStream();
                File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/aunt/video");
                if (!f.exists())
                {
                    f.mkdirs();
                }
                // A name based on the current milliseconds gives every recording its own file.
                file_end = System.currentTimeMillis() + "_aunt.mp4";
                File file = new File(f.toString(), file_end);
                FileOutputStream fos = null;
                try
                {
                    fos = new FileOutputStream(file);
                    // Copies in 1 KB chunks until read returns zero or -1 at end of stream.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = fis.read(buf)) > 0)
                    {
                        fos.write(buf, 0, len);
                    }
                }
                finally
                {
                    // The nested finally closes the output stream even if closing the input
                    // throws.
                    try
                    {
                        fis.close();
                    }
                    finally
                    {
                        if (fos != null)
                        {
                            fos.close();
                        }
                    }
                }
                // Swaps the UI to the thumbnail only after the copy has completed without an
                // exception.
                changeState();
            }
        }
        catch (IOException io_e)
        {
            // Clearing the name after a failed copy makes the next tap record again instead of
            // trying to play a partial file.
            file_end = null;
        }
    }

    private void changeState()
    {
    	iv_recordvideo_start.setVisibility(View.GONE);
        tv_recordvideo_start.setVisibility(View.GONE);

        iv_record.setVisibility(View.VISIBLE);

        // Must be the same path the copy wrote to: the storage root plus "/aunt/video/" plus
        // file_end.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/aunt/video/" + file_end;

        iv_record.setImageBitmap(getVideoThumbnail(filePath, 512, 290, MediaStore.Video.Thumbnails.MINI_KIND));
    }

    private void toPlay()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/aunt/video/" + file_end);
        intent.setDataAndType(data, "video/mp4");
        startActivity(intent);
    }

    /**
     * Takes a frame thumbnail of the video, then scales and centre-crops it to width by height.
     * OPTIONS_RECYCLE_INPUT frees the intermediate bitmap.
     */
    private Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind)
    {
        Bitmap bitmap = null;
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }
}
