/*
 * Shows a swipeable set of intro images fetched from the server for the device's screen size, with
 * one dot per image and a next button. onCreate reads the screen size, binds the views and makes
 * the request, and setData builds the pager adapter, the page listener and the dots from the
 * returned URL array. The next button appears on the last page, on a single-image reply, and on
 * every failure path, so the user can always move on. Tapping it records the first start through
 * SpUtils, opens ChoseOneActivity and closes this screen.
 */
package com.fenrenix.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.utils.FastClick;
import com.telnonix.BaseActivity;
import com.telnonix.MyApp;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity extends BaseActivity {

    ViewPager vp_guide;
    TextView tv_next_guide;
    LinearLayout ll_point_guide;
    /**
     * Index 0 is the width and index 1 is the height in pixels; each page view takes this exact
     * size.
     */
    int[] screenSize;

    public static void toMe(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        screenSize = CommonMethod.getScreenSize();
        initView();
        getData();
    }

    private void initView() {

        vp_guide = (ViewPager) findViewById(R.id.vp_guide);
        tv_next_guide = (TextView) findViewById(R.id.tv_next_guide);
        ll_point_guide = (LinearLayout) findViewById(R.id.ll_point_guide);

        tv_next_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag and navigation run only when FastClick.isFastClick() returns true.
                if (FastClick.isFastClick()) {
                    SpUtils.getInstance(GuideActivity.this).setFirstStart_F();

                    ChoseOneActivity.toMe(GuideActivity.this);
                    finish();
                }
            }
        });
    }


    private void getData() {
        String url = UrlManager.getInstance().getGuide();

        int[] screenSize = CommonMethod.getScreenSize();

        // A 1080x1920 screen gives ?width=1080&height=1920, so the server learns the display size.
        url += "?width=" + screenSize[0];
        url += "&height=" + screenSize[1];

        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String result) {
                super.onFailure(result);
                Toast.makeText(GuideActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                // Showing the button on failure lets the user leave the guide without images.
                tv_next_guide.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);

                setData(response);

            }
        });
    }

    private void setData(String data) {


        try {
            JSONObject jsonObject = new JSONObject(data);

            // optString gives "" for a missing status, which also takes the failure branch.
            String status = jsonObject.optString("status");

            if (!status.equals("success")) {
                Toast.makeText(this, "status = " + status, Toast.LENGTH_SHORT).show();
                tv_next_guide.setVisibility(View.VISIBLE);
                return;
            }

            // optJSONArray is null when "data" is absent or not an array, and that case is handled
            // together with an empty array.
            final JSONArray data1 = jsonObject.optJSONArray("data");

            if (data1 == null || data1.length() == 0) {
                Toast.makeText(this, "服务器未返回图片", Toast.LENGTH_SHORT).show();
                tv_next_guide.setVisibility(View.VISIBLE);
                return;
            }

            // With one page onPageSelected never fires, because setCurrentItem(0) does not change
            // the page, so the button must be shown up front.
            if (data1.length() == 1) {
                tv_next_guide.setVisibility(View.VISIBLE);
            }

            vp_guide.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return data1.length();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {

                    ImageView imageView = new ImageView(GuideActivity.this);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(screenSize[0], screenSize[1]));

                    // Each array entry is used as an image URL for the page at the same index.
                    String url = data1.optString(position);

                    Glide.with(MyApp.getInstance()).load(url).
                            into(imageView);

                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    container.addView(imageView);
                    return imageView;
                }

                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    // Each page is keyed by its own ImageView, the object that instantiateItem
                    // returns.
                    return arg0 == arg1;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    View view = (View) object;
                    container.removeView(view);
                }

            });
            vp_guide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // For example, with three images the button appears only at position 2 and
                    // hides again when the user swipes back.
                    if (position == (data1.length() - 1))
                        tv_next_guide.setVisibility(View.VISIBLE);
                    else {
                        tv_next_guide.setVisibility(View.GONE);
                    }

                    // Assumes ll_point_guide has one child per image, which the loop below
                    // guarantees; the selected dot uses point_b and all others use point_a.
                    for (int i = 0; i < data1.length(); i++) {
                        if (position != i) {
                            ll_point_guide.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.bg_guide_point_a));
                        } else {
                            ll_point_guide.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.bg_guide_point_b));
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            vp_guide.setCurrentItem(0);

            int point_size = 10;
            int point_margin = 4;
            // Dot size and margin are given in dp (10 and 4) and converted to pixels for the
            // layout params.
            point_size = CommonMethod.dip2px(this, point_size);
            point_margin = CommonMethod.dip2px(this, point_margin);

            for (int i = 0; i < data1.length(); i++) {
                ImageView ball = new ImageView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(point_size, point_size);
                layoutParams.setMargins(point_margin, point_margin, point_margin, point_margin);
                ball.setLayoutParams(layoutParams);

                // The first dot starts selected to match page 0, since no page event fires for the
                // first page.
                if (i == 0)
                    ball.setBackground(getResources().getDrawable(R.drawable.bg_guide_point_b));
                else
                    ball.setBackground(getResources().getDrawable(R.drawable.bg_guide_point_a));
                ll_point_guide.addView(ball);
            }


        } catch (JSONException e) {
            // A malformed body shows a toast and the next button, the same way out as the other
            // failure paths.
            e.printStackTrace();
            Toast.makeText(this, "解析数据失败", Toast.LENGTH_SHORT).show();
            tv_next_guide.setVisibility(View.VISIBLE);
        }

    }

}
