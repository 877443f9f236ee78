/*
 * Full-screen pager over a list of image URLs, opened with extras naming the images, the starting
 * page and a mode. The URLs come from the pictures-intent string list or, when that is empty, from
 * the img field of each entity in the issue_pics list. In mode 1 the top button deletes the
 * current image after a confirm dialog and finishes with the shortened list as the result; leaving
 * by the back control or the Back key also returns the entity list when it is not empty.
 * onPageSelected keeps index on the visible page so a delete removes that one.
 */
package com.fenrenix.aunt.ui.activity.agent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.NewsReleaseEntity;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.adapter.ViewPagerAdapter;
import com.fenrenix.aunt.ui.util.DialogUtil;
import com.fenrenix.library.util.CheckUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PreViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys: pictures-intent carries the URL list, pictures-index the starting page,
     * issue_pics the serialized entity list in both directions, and is_delete the mode.
     */
    public static final String PICTURESINTENT = "pictures-intent";
    public static final String PICTURES_INTENT_INDEX = "pictures-index";
    public static final String ISSUE_PICS = "issue_pics";
    public static final String IS_DELETE = "is_delete";
    /**
     * Result code set whenever the entity list is sent back to the caller.
     */
    public static final int RESULTCODE = 3222;

    private ViewPager act_picture_viewpager;
    private RelativeLayout act_picture_back;

    private Button act_picture_save;
    private TextView act_picture_title;
    /**
     * Mode from is_delete, default 1: 1 labels the button 删除 and deletes on confirm, 0 makes the
     * button do nothing, and any other value opens a save dialog.
     */
    private int state;

    private List<String> urls = new ArrayList<String>();
    /**
     * Zero-based position of the page on screen; set from pictures-index and kept current by
     * onPageSelected.
     */
    private int index = 0;
    public ViewPagerAdapter viewPagerAdapter;
    private List<NewsReleaseEntity> newsReleaseEntities = new ArrayList<NewsReleaseEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_picture);

    }

    @Override
    protected void initHeader() {
        act_picture_back = (RelativeLayout) findViewById(R.id.act_picture_back);
        act_picture_save = (Button) findViewById(R.id.act_picture_save);
        act_picture_title = (TextView) findViewById(R.id.act_picture_title);
        act_picture_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns the entity list to the caller only when it holds entries; otherwise the
                // screen finishes without setting a result.
                if (!CheckUtil.isEmpty(newsReleaseEntities)) {
                    Intent intent = new Intent();
                    intent.putExtra(ISSUE_PICS, (Serializable) newsReleaseEntities);
                    setResult(PreViewActivity.RESULTCODE, intent);
                }
                PreViewActivity.this.finish();
            }
        });

        // These extras are read here in initHeader; initWidget also reads newsReleaseEntities, so
        // initHeader must run first for the URL fallback to see the list.
        state = this.getIntent().getIntExtra(IS_DELETE, 1);

        index = this.getIntent().getIntExtra(PICTURES_INTENT_INDEX, 0);

        // Replaces the empty initial list; it becomes null when the extra is missing.
        newsReleaseEntities = (List<NewsReleaseEntity>) getIntent().getSerializableExtra(ISSUE_PICS);

        if (state == 1) {
            act_picture_save.setText("删除");
        } else if (state == 0) {
            act_picture_save.setText("");
        } else if (state == 2) {
            act_picture_save.setText("");
        }

        act_picture_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (state == 0) {
                } else {
                    if (state == 1) {
                        DialogUtil.getInstance().showDialog(PreViewActivity.this, "", "确认删除该张图片？", "否", "是", new DialogUtil.DialogUtilListener() {

                            @Override
                            public void rightBtn() {
                                if (!CheckUtil.isEmpty(newsReleaseEntities)) {
                                    // Drops the entry at the current page from both the entities
                                    // and the URLs before the list is returned.
                                    newsReleaseEntities.remove(index);
                                    urls.remove(index);
                                    viewPagerAdapter.resetData(urls, state);
                                    // Title after a delete: deleting page 3 of 5 leaves index 2
                                    // and shows 3/4; deleting the last of 3 (index 2) shows 2/2.
                                    act_picture_title.setText((index + 1 > newsReleaseEntities.size() ? index : index + 1) + "/"
                                            + newsReleaseEntities.size());
                                    Intent intent = new Intent();
                                    intent.putExtra(ISSUE_PICS, (Serializable) newsReleaseEntities);
                                    setResult(PreViewActivity.RESULTCODE, intent);
                                    // The screen closes straight after the delete, handing back
                                    // the shortened list.
                                    PreViewActivity.this.finish();
                                }
                            }

                            @Override
                            public void leftBtn() {

                            }
                        });
                    } else {

                        DialogUtil.getInstance().showDialog(PreViewActivity.this, "保存图片", "确认保存图片？", "否", "是", new DialogUtil.DialogUtilListener() {

                            @Override
                            public void rightBtn() {
                            }

                            @Override
                            public void leftBtn() {

                            }
                        });
                    }
                }

            }
        });

    }

    @Override
    protected void initWidget() {
        act_picture_viewpager = (ViewPager) findViewById(R.id.act_picture_viewpager);
        viewPagerAdapter = new ViewPagerAdapter(getApplicationContext(), new ViewPagerAdapter.DoCollectListener() {

            @Override
            public void pass(int index) {

            }
        });
        act_picture_viewpager.setAdapter(viewPagerAdapter);
        // The URL extra wins; the entity images are used only when it is missing or empty and
        // entities exist.
        urls = this.getIntent().getStringArrayListExtra(PICTURESINTENT);
        if (CheckUtil.isEmpty(urls) && !CheckUtil.isEmpty(newsReleaseEntities)) {
            urls = new ArrayList<String>();
            for (int i = 0; i < newsReleaseEntities.size(); i++) {
                urls.add(newsReleaseEntities.get(i).img);
            }
        }

    }

    @Override
    protected void setWidgetState() {
        if (!CheckUtil.isEmpty(urls)) {
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getApplication(), new ViewPagerAdapter.DoCollectListener() {

                @Override
                public void pass(int index) {

                }
            });
            act_picture_viewpager.setAdapter(viewPagerAdapter);
            // Passes the mode to the adapter along with the URLs, then jumps to the starting page.
            viewPagerAdapter.resetData(urls, state);
            act_picture_viewpager.setCurrentItem(index);
        }
        act_picture_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                index = position;
                // The title is 1-based: position 0 of 4 shows 1/4.
                act_picture_title.setText(index + 1 + "/" + urls.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int scrollState) {

            }
        });

    }

    private void doSaveIntoPhone() {
    }

    /**
     * Asks the media scanner to index the file at path fName by broadcasting
     * ACTION_MEDIA_SCANNER_SCAN_FILE with its file URI.
     */
    public void fileScan(String fName) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(fName));
        intent.setData(uri);
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key sends the entity list back the same way as the back control before
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!CheckUtil.isEmpty(newsReleaseEntities)) {
                Intent intent = new Intent();
                intent.putExtra(ISSUE_PICS, (Serializable) newsReleaseEntities);
                setResult(PreViewActivity.RESULTCODE, intent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
