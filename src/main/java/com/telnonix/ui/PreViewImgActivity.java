/*
 * Full-screen image viewer. toMe packs a list of image URLs and a start index into an intent;
 * onCreate hides the title and status bars, and initData reads the extras back. MyAdapter creates
 * one zoomable SketchImageView per URL up front, and Glide loads each URL when its page is
 * instantiated. A text view shows the position as "n/total" and is updated on each page change.
 * Tapping an image closes the viewer.
 */
package com.telnonix.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnonix.R;
import com.telnonix.utils.L;

import java.util.ArrayList;
import java.util.List;

import me.panpf.sketch.SketchImageView;

public class PreViewImgActivity extends FragmentActivity {

    ViewPager vp_preview_act;
    TextView tv_preview_act;
    private List<String> data;
    private String count = "";
    private int item;

    public static void toMe(Context mContext, List<String> data, int item) {
        Intent intent = new Intent(mContext, PreViewImgActivity.class);
        // The cast requires callers to pass an ArrayList; passing any other List implementation
        // throws ClassCastException.
        intent.putStringArrayListExtra("data", (ArrayList<String>) data);
        intent.putExtra("item", item);
        mContext.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消标题
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 取消状态栏
        setContentView(R.layout.activity_pre_view_img);
        vp_preview_act = (ViewPager) findViewById(R.id.vp_preview_act);
        tv_preview_act = (TextView) findViewById(R.id.tv_preview_act);

        initData();
    }

    private void initData() {
        data = this.getIntent().getStringArrayListExtra("data");
        item = this.getIntent().getIntExtra("item", 0);
        // Shows a 1-based position; for example, item 0 with five URLs gives "1/5". The "data"
        // extra must be present, because size() is called on it here.
        count = (item + 1) + "/" + data.size();
        tv_preview_act.setText(count);


        vp_preview_act.setAdapter(new MyAdapter());
        // The first count is written directly above because the page listener is added only after
        // this call, so it does not report the starting page.
        vp_preview_act.setCurrentItem(item);
        vp_preview_act.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                count = (position + 1) + "/" + data.size();
                tv_preview_act.setText(count);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    class MyAdapter extends PagerAdapter {


        /**
         * Views are built once and reused by position, so instantiateItem and destroyItem add and
         * remove the same instance for a given page.
         */
        private List<SketchImageView> list = new ArrayList<SketchImageView>();

        public MyAdapter() {
            if (PreViewImgActivity.this.data == null) {
                return;
            }
            for (int i = 0; i < PreViewImgActivity.this.data.size(); i++) {
                SketchImageView view = new SketchImageView(PreViewImgActivity.this);
                view.setZoomEnabled(true);   //开启缩放能力
                view.getZoomer().zoom(4.0f, 100, 200, true);  //缩放到一定程度
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                view.setBackgroundColor(Color.parseColor("#000000"));
                list.add(view);
            }
        }
        @Override
        public int getCount() {

            // This matches the size of the view list built in the constructor, since both read the
            // same data.
            return PreViewImgActivity.this.data == null ? 0 : PreViewImgActivity.this.data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SketchImageView view = list.get(position);
            // Sets width and height to MATCH_PARENT on the container's LayoutParams object and
            // then assigns that same object to the page view.
            android.view.ViewGroup.LayoutParams para = container.getLayoutParams();
            para.width = ViewGroup.LayoutParams.MATCH_PARENT;
            para.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(para);

            // Glide is given the application context, so the load is not tied to this activity's
            // lifecycle.
            Glide.with(PreViewImgActivity.this.getApplicationContext()).load(PreViewImgActivity.this.data.get(position)).into(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreViewImgActivity.this.finish();
                }
            });

            //长按
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    L.e("long click");
                    // Returning true consumes the long press, so it is not also treated as a click
                    // that would close the viewer.
                    return true;
                }
            });

            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Returning false lets the view's own touch handling, such as zooming and
                    // clicks, continue.
                    return false;

                }
            });

            container.addView(view);
            return view;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Removes the cached view for this position; it is the same instance that
            // instantiateItem returned as the object.
            container.removeView(list.get(position));
        }

    }
}
