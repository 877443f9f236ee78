/*
 * Runs a screen that cycles an endless three-slot image carousel, lets the user stop it on one
 * aunt, shows that aunt's card and opens her details. getCity fills a grid city chooser, and
 * picking a different city clears the person list and refetches it through getData. A
 * Handler-posted runnable advances the ViewPager one page at a time. When a page settles in the
 * left slot, CustomPageTransformer prefetches more people and zooms the newly centred page. When
 * that zoom ends it either reposts the runnable or, if the choose button set chooseThis, calls
 * chooseThis() to show the card. The centred page is taken as currentItem + 1, and getPersonBean
 * maps that onto listData.
 */
package com.fenrenix.aunt.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.bean.CityBean;
import com.fenrenix.aunt.bean.PersonBean;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.view.NoTouchViewPager;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.ui.CircleImageView;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随缘找阿姨
 */
public class SuiYuanActivity extends BaseActivity {

    /**
     * Bound in initView; rl_show_sy is the chosen person's card and rl_choose_city the city
     * overlay, both switched by visibility, and the card also by scale.
     */
    TextView btn_left;
    TextView tv_city_sy;
    TextView tv_suiyuan_sy;
    TextView tv_chakan_sy;
    TextView tv_xuanta_sy;
    NoTouchViewPager viewPager_sy;
    RelativeLayout rl_show_sy;
    TextView tv_year_sy;
    TextView tv_work_sy;
    TextView tv_name_sy;
    CircleImageView circle_iv_sy;
    LinearLayout ll_top;
    TextView nav_title;
    RelativeLayout rl_choose_city;
    RecyclerView rv_city;

    /**
     * Opens this screen from the given Context with no extras.
     */
    public static void toMe(Context context) {
        Intent intent = new Intent(context, SuiYuanActivity.class);
        context.startActivity(intent);
    }

    /**
     * 动画持续时间
     */
    public static final long TIME_SCROLL = 1200;

    //动画播放时间
    public static final long TIME_SCALE = 300;

    /**
     * Carousel drawables; each page picks one by its adapter position modulo this size, so with
     * three entries positions 0, 3 and 6 all show the first image.
     */
    List<Integer> imgList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sui_yuan);
        // initView must run before getCity, because getCity's success path builds the adapter on
        // rv_city, which initView binds.
        initView();
        getCity();
    }

    /**
     * Stays null until getCity gets a "success" reply; the city label's click handler checks for
     * null or empty before opening the chooser.
     */
    private List<CityBean.DataBean> cityList;

    private void getCity() {
        String url = UrlManager.getInstance().getcity();
        // Fetches the city list with a GET; on success the grid adapter is rebuilt from the parsed
        // CityBean.
        OkHttpUtils.getInstance().get(url, new BaseListener() {
            @Override
            public void onFailure(String errorInfo) {
                // TokenUtil decides from errorInfo whether a token problem occurred and calls
                // tokensuccess once it is resolved, which retries the whole request.
                TokenUtil.tokenproblem(SuiYuanActivity.this, errorInfo, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getCity();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Any other status leaves cityList untouched, and the parse exception is only
                    // printed, so the chooser then reports no city data.
                    if (status.equals("success")) {
                        CityBean cityBean = new Gson().fromJson(response, CityBean.class);
                        cityList = cityBean.getData();
                        initAdapter();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Removing the pending advance stops the carousel from scrolling while the screen is not
     * visible.
     */
    @Override
    protected void onStop() {
        //客户端页面退出
        handler.removeCallbacks(runnable);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // tv_xuanta_sy is visible only in carousel mode, so the card view is not disturbed;
        // removing before posting keeps at most one pending advance.
        if (tv_xuanta_sy.getVisibility() == View.VISIBLE) {
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
    }

    private void initView() {
        btn_left = (TextView) findViewById(R.id.btn_left);
        nav_title = (TextView) findViewById(R.id.nav_title);
        tv_city_sy = (TextView) findViewById(R.id.tv_city_sy);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        tv_suiyuan_sy = (TextView) findViewById(R.id.tv_suiyuan_sy);
        tv_chakan_sy = (TextView) findViewById(R.id.tv_chakan_sy);
        tv_xuanta_sy = (TextView) findViewById(R.id.tv_xuanta_sy);
        viewPager_sy = (NoTouchViewPager) findViewById(R.id.viewPager_sy);
        rl_show_sy = (RelativeLayout) findViewById(R.id.rl_show_sy);
        tv_year_sy = (TextView) findViewById(R.id.tv_year_sy);
        tv_work_sy = (TextView) findViewById(R.id.tv_work_sy);
        tv_name_sy = (TextView) findViewById(R.id.tv_name_sy);
        circle_iv_sy = (CircleImageView) findViewById(R.id.circle_iv_sy);
        rl_choose_city = (RelativeLayout) findViewById(R.id.rl_choose_city);
        rv_city = (RecyclerView) findViewById(R.id.rv_city);
        // The title bar's parent gets top padding equal to the status bar height, and its height
        // is grown by the same amount so the bar's content keeps its original space.
        RelativeLayout relativeLayout = (RelativeLayout) nav_title.getParent();
        relativeLayout.setPadding(0, CommonMethod.getStatusBarHeight(this), 0, 0);
        // Posted so the height change runs after this setup pass rather than inside it.
        relativeLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                layoutParams.height += CommonMethod.getStatusBarHeight(SuiYuanActivity.this);
                relativeLayout.setLayoutParams(layoutParams);
            }
        });
        nav_title.setText("随缘找阿姨");
        initClick();
        initViewPage();
    }

    private void initAdapter() {
        // Four cities per row.
        rv_city.setLayoutManager(new GridLayoutManager(SuiYuanActivity.this, 4));
        rv_city.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView textView = new TextView(SuiYuanActivity.this);
                return new RecyclerView.ViewHolder(textView) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                TextView textView = (TextView) holder.itemView;
                textView.setPadding(CommonMethod.dip2px(SuiYuanActivity.this, 5), CommonMethod.dip2px(SuiYuanActivity.this, 5), CommonMethod.dip2px(SuiYuanActivity.this, 5), CommonMethod.dip2px(SuiYuanActivity.this, 5));
                // The city currently shown in tv_city_sy is drawn pink, so the chooser marks the
                // active selection.
                if (cityList.get(position).getCity().equals(tv_city_sy.getText().toString().trim())) {
                    textView.setTextColor(getResources().getColor(R.color.pink));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.balck));
                }
                textView.setTextSize(16);
                textView.setText(cityList.get(position).getCity());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text = tv_city_sy.getText().toString().trim();
                        TextView temp = (TextView) v;
                        String showText = temp.getText().toString().trim();
                        // Choosing the already active city just closes the overlay without
                        // refetching.
                        if (text.equals(showText)) {
                            rl_choose_city.setVisibility(View.GONE);
                            return;
                        }
                        //重新获取数据
                        tv_city_sy.setText(temp.getText().toString().trim());
                        rl_choose_city.setVisibility(View.GONE);
                        // isGetData is cleared so getData can start at once even if a request for
                        // the old city is in flight; getData's new request id then makes that
                        // older reply be ignored.
                        curPage = 0;
                        listData.clear();
                        isGetData = false;
                        getData();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return cityList.size();
            }
        });
    }

    private void initClick() {
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_city_sy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cityList == null || cityList.size() == 0) {
                    Toast.makeText(SuiYuanActivity.this, "暂无城市数据", Toast.LENGTH_SHORT).show();
                } else {
                    // Rebuilding the adapter repaints the highlight for the current city before
                    // the overlay is shown.
                    initAdapter();
                    rl_choose_city.setVisibility(View.VISIBLE);
                }
            }
        });
        //选他
        tv_xuanta_sy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing only raises a flag; the zoom listener in CustomPageTransformer acts on
                // it when the centred page reaches full size, so a mid-zoom click waits for that
                // zoom to finish.
                if (listData.size() == 0) {
                    Toast.makeText(SuiYuanActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                //如果在放大过程中点击选他，则让该张图片放大后再选他
                chooseThis = true;
            }
        });
        tv_suiyuan_sy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless the card is at exactly scale 1, so a click during the card's grow
                // or shrink animation does nothing.
                if (rl_show_sy.getScaleX() != 1) {
                    return;
                }
                // Pages are tagged with their adapter position, and the centre slot holds
                // currentItem + 1.
                final View lastView = viewPager_sy.findViewWithTag(viewPager_sy.getCurrentItem() + 1);
                lastView.clearAnimation();
                // The card shrinks over 1000 ms; 100 ms after that the buttons switch back to
                // carousel mode and the centre page regrows. After another 1100 ms the runnable
                // restarts automatic advancing.
                rl_show_sy.animate().scaleX(0).scaleY(0).setDuration(1000).start();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_xuanta_sy.setVisibility(View.VISIBLE);
                        tv_suiyuan_sy.setVisibility(View.GONE);
                        tv_chakan_sy.setVisibility(View.GONE);
                        lastView.animate().scaleX(1).scaleY(1).setDuration(1000).start();
                        handler.postDelayed(runnable, 1000 + 100);
                    }
                }, 1000 + 100);
            }
        });
        tv_chakan_sy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listData.size() == 0) {
                    Toast.makeText(SuiYuanActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Opens the detail screen for the person mapped to the centred page; the empty
                // check above keeps getPersonBean from dividing by zero.
                PersonBean.DataBean bean = getPersonBean();
                AuntDetailActivity.tome(SuiYuanActivity.this, bean.getId());
            }
        });
    }

    /**
     * Maps the centred adapter position to a person, wrapping when it runs past the list. For
     * example, with 10 people and currentItem 12, position 13 gives index 13 % 10 = 3; with 20
     * people it gives index 13 directly.
     */
    private PersonBean.DataBean getPersonBean() {
        PersonBean.DataBean bean;
        if (listData.size() <= viewPager_sy.getCurrentItem() + 1) {
            bean = listData.get((viewPager_sy.getCurrentItem() + 1) % listData.size());
        } else {
            bean = listData.get(viewPager_sy.getCurrentItem() + 1);
        }
        return bean;
    }

    /**
     * 选中该阿姨
     */
    private void chooseThis() {
        // Cleared first so later zooms go back to reposting the runnable instead of choosing
        // again.
        chooseThis = false;
        PersonBean.DataBean bean = getPersonBean();
        tv_name_sy.setText(bean.getName());
        tv_work_sy.setText(bean.getCraft());
        tv_year_sy.setText(bean.getSummary());
        // The card is filled before it is shown; the photo loads through the application context,
        // so the request is not tied to this activity's lifecycle.
        Glide.with(getApplicationContext()).load(bean.getPhoto()).into(circle_iv_sy);
        final View lastView = viewPager_sy.findViewWithTag(viewPager_sy.getCurrentItem() + 1);
        lastView.clearAnimation();
        // The centre page shrinks away over 1000 ms; 100 ms later the buttons switch to card mode
        // and the card grows from scale 0 to 1. The runnable was already removed by the zoom
        // listener, so the carousel stays still.
        lastView.animate().scaleX(0).scaleY(0).setDuration(1000).start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_xuanta_sy.setVisibility(View.GONE);
                tv_suiyuan_sy.setVisibility(View.VISIBLE);
                tv_chakan_sy.setVisibility(View.VISIBLE);
                rl_show_sy.setScaleX(0);
                rl_show_sy.setScaleY(0);
                rl_show_sy.setVisibility(View.VISIBLE);
                rl_show_sy.animate().scaleX(1).scaleY(1).setDuration(1000).start();
            }
        }, 1000 + 100);

    }

    /**
     * Builds an effectively endless pager of one-third-width pages, sizes it from the screen
     * width, and slows page scrolls to TIME_SCROLL.
     */
    private void initViewPage() {
        imgList.add(R.mipmap.find_aunt_a);
        imgList.add(R.mipmap.find_aunt_b);
        imgList.add(R.mipmap.find_aunt_c);
        viewPager_sy.setAdapter(mAdapter = new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(SuiYuanActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The tag is the adapter position, which findViewWithTag elsewhere uses to find
                // the left, centre and next pages.
                imageView.setTag(position);
                imageView.setImageResource(imgList.get(getRealPosition(position)));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public void startUpdate(ViewGroup container) {
                super.startUpdate(container);
            }

            @Override
            public int getCount() {
                // A huge count lets the runnable advance for a very long time without reaching an
                // end; the real image is chosen by getRealPosition.
                return Integer.MAX_VALUE;//返回ViewPager的数量
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager treat every page as changed when the adapter is
                // notified, so all pages are rebuilt.
                return POSITION_NONE;
            }

            @Override
            public float getPageWidth(int position) {
                // Each page takes a third of the pager width, so three pages are visible at once
                // and the transformer sees them at offsets 0, 1/3 and 2/3.
                return 1f / 3f;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            //获取真实Item的数量
            private int getRealCount() {
                return imgList.size();
            }

            //获取真实的Position
            private int getRealPosition(int position) {
                return position % getRealCount();
            }

            //获取开始的位置
            private int getFirstItemPosition() {
                // Picks a multiple of the real count near the middle of the range; with 3 images,
                // 2147483647 / 3 / 2 * 3 = 1073741823.
                return Integer.MAX_VALUE / getRealCount() / 2 * getRealCount();
            }

            //获取结束的位置
            private int getLastItemPosition() {
                // One less than the first position, so with 3 images 1073741822.
                return Integer.MAX_VALUE / getRealCount() / 2 * getRealCount() - 1;
            }

        });
        viewPager_sy.post(new Runnable() {
            @Override
            public void run() {
                // The pager spans the full screen width, and its height comes from one page's
                // width divided by the constant: on a 1080-pixel-wide screen, 360 / 0.5601266
                // gives 642 pixels.
                int[] screen = CommonMethod.getScreenSize();
                int width = screen[0] / 3;
                int height = (int) (width / 0.5601266F);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager_sy.getLayoutParams();
                layoutParams.width = screen[0];
                layoutParams.height = height;
                viewPager_sy.setLayoutParams(layoutParams);
            }
        });
        // Keeping three pages on each side alive ensures findViewWithTag can still find the
        // neighbouring pages the transformer animates.
        viewPager_sy.setOffscreenPageLimit(3);
        viewPager_sy.setPageTransformer(true, new CustomPageTransformer());
        try {
            // ViewPager's private scroller field is swapped by reflection so every page change
            // takes TIME_SCROLL; if the lookup fails, the exception is printed and the default
            // scroller remains.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager_sy.getContext(), new AccelerateInterpolator());
            scroller.setmDuration((int) TIME_SCROLL);
            mField.set(viewPager_sy, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * People fetched for the current city, appended page by page; cleared when the city changes.
     */
    private List<PersonBean.DataBean> listData = new ArrayList<>();

    /**
     * Created with the activity, so it posts to the UI thread's looper; all delayed steps and the
     * advance loop run through it.
     */
    Handler handler = new Handler();

    /**
     * Advances one page; the resulting settle triggers the transformer, whose zoom listener
     * reposts this runnable, forming the auto-scroll loop.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            viewPager_sy.setCurrentItem(viewPager_sy.getCurrentItem() + 1);
        }
    };

    /**
     * Incremented for each request and rolled back on failure; reset to 0 on a city change.
     */
    private int curPage = 0;

    /**
     * Scales pages by their slot. Offset 0 is the left slot, where a settled page also starts the
     * prefetch and zoom sequence; offsets from 1/3 up to 2/3 shrink toward MIN_SCALE, and anything
     * else sits at MIN_SCALE.
     */
    class CustomPageTransformer implements ViewPager.PageTransformer {

        float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View page, float position) {
            // In the left slot the scale runs from 0.85 at offset 0 toward 1 as the offset nears
            // 1/3; for example, offset 1/6 gives 1 - 0.5 * 0.15 = 0.925.
            if (position >= 0 && position < (1f / 3f)) {
                float scale = 1 - (1 / 3f - position) / (1 / 3f) * (0.9f - MIN_SCALE);
                page.setScaleY(scale);
                page.setScaleX(scale);
                // Exactly 0 is reached only when a page has fully settled in the left slot, so
                // this block runs once per completed scroll rather than on every frame.
                if (position == 0) {//最左边的
                    // Prefetches when six or fewer people remain beyond this page: with 20 loaded
                    // and tag 14, 20 - 14 = 6 triggers getData. The isGetData flag prevents
                    // overlapping requests.
                    if (listData.size() - (int) page.getTag() <= 6) {
                        getData();
                    }
                    page.clearAnimation();
                    // The settled left page eases from 0.85 to 0.75 over TIME_SCALE, and the scale
                    // is applied in the update listener.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(page, "xyz", 0.85f, 0.75f);
                    animator.setDuration(TIME_SCALE);
                    animator.removeAllListeners();
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float scale = (float) animation.getAnimatedValue();
                            page.setScaleY(scale);
                            page.setScaleX(scale);
                        }
                    });
                    animator.start();
                    // The page after the left one is now centred, and it grows from 0.9 to 1 with
                    // deceleration.
                    final View lastView = viewPager_sy.findViewWithTag((int) page.getTag() + 1);
                    lastView.clearAnimation();
                    //下一张放大
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(lastView, "xyz", 0.9f, 1f);
                    animator2.setDuration(TIME_SCALE);
                    animator2.setInterpolator(new DecelerateInterpolator());
                    animator2.removeAllListeners();
                    animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float scale = (float) animation.getAnimatedValue();
                            lastView.setScaleY(scale);
                            lastView.setScaleX(scale);
                            // While a choice is pending, every frame removes any queued advance.
                            // On the final frame, at scale 1, chooseThis() is posted rather than
                            // called directly, so it runs after this animation callback returns.
                            if (chooseThis) {
                                handler.removeCallbacks(runnable);
                                if (scale == 1f) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            //选中当前阿姨
                                            chooseThis();
                                        }
                                    });
                                }
                            } else {
                                // Without a pending choice, the end of the zoom reposts the
                                // runnable, which starts the next scroll.
                                if (scale == 1f) {
                                    handler.post(runnable);
                                }
                            }

                        }
                    });
                    animator2.start();
                }
            } else if (position >= 1f / 3 && position < (2f / 3f)) {
                // The middle slot goes linearly from 0.9 at offset 1/3 down to 0.75 near 2/3; for
                // example, offset 1/2 gives 0.5 * 0.15 + 0.75 = 0.825.
                page.setScaleY((2 / 3f - position) / (1 / 3f) * (0.9f - MIN_SCALE) + MIN_SCALE);
                page.setScaleX((2 / 3f - position) / (1 / 3f) * (0.9f - MIN_SCALE) + MIN_SCALE);
            } else {
                page.setScaleY(MIN_SCALE);
                page.setScaleX(MIN_SCALE);
            }
        }
    }

    /**
     * Set by the choose button and read and cleared on the UI thread through the zoom listener and
     * chooseThis().
     */
    private volatile boolean chooseThis = false;

    private PagerAdapter mAdapter;
    /**
     * True while a person-list request is in flight; getData returns early while it is set, and
     * the reply or a failure clears it.
     */
    private volatile boolean isGetData = false;
    /**
     * Incremented for each request; a reply whose captured id no longer matches belongs to a
     * superseded request and is dropped.
     */
    private int dataRequestId = 0;

    /**
     * Posts a random-order person query for the city shown in tv_city_sy and appends the results
     * to listData. Only one request runs at a time unless a city change clears the guard.
     */
    private void getData() {
        if (isGetData) {
            return;
        } else {
            isGetData = true;
        }
        curPage++;
        // Captured per request so the callbacks can tell whether a newer request has replaced this
        // one.
        final int requestId = ++dataRequestId;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("order", "随机");
        param.put("city", "" + tv_city_sy.getText().toString().trim());
        String url = UrlManager.getInstance().getPersonList();
        OkHttpUtils.getInstance().post(url, param, new BaseListener() {
            @Override
            public void onFailure(String errorInfo) {
                // A stale failure changes nothing, so the current request's counters stay correct.
                if (requestId != dataRequestId) {
                    return;
                }
                isGetData = false;
                curPage--;
                // The retry after a resolved token problem goes back through getData, so it still
                // respects the in-flight guard.
                TokenUtil.tokenproblem(SuiYuanActivity.this, errorInfo, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getData();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                if (requestId != dataRequestId) {
                    return;
                }
                PersonBean personBean = new Gson().fromJson(response, PersonBean.class);
                // An empty or missing data list appends nothing, but the guard is still cleared,
                // so the next settled page can ask again.
                if (personBean != null && personBean.getData() != null && personBean.getData().size() > 0) {
                    listData.addAll(personBean.getData());
                }
                isGetData = false;
                L.e("总数：：" + listData.size());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //自定义scroller来改变切换速度
    public class FixedSpeedScroller extends Scroller {
        /**
         * Used by both startScroll overloads in place of any caller-supplied duration; the
         * activity sets it to TIME_SCROLL, replacing this 2000 ms default.
         */
        private int mDuration = 2000;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        /**
         * The duration argument is replaced with mDuration, so page changes requested by the pager
         * all take the same time.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        public void setmDuration(int time) {
            mDuration = time;
        }

        public int getmDuration() {
            return mDuration;
        }
    }
}
