/*
 * Base screen class that the app's activities extend. On create and on resume it records itself as
 * the application's current activity. On create it also builds a loading dialog fragment for
 * subclasses and listeners to show, and it styles the status bar. Left-swipe-to-close is built
 * lazily through setCanSlidePage. getResources and onConfigurationChanged both reset the
 * configuration to defaults so that the system font scale does not change text size.
 */
package com.telnonix;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telnonix.network.LoadingDialogFragment;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.address.slidingpage.SlidingLayoutListener;
import com.telnonix.utils.address.slidingpage.SlidingUtils;

public class BaseActivity extends AppCompatActivity {
    public boolean toLogin = false;
    public LoadingDialogFragment loadingDialogFragment;
    private SlidingUtils slidingUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().curActivity = this;
        loadingDialogFragment = new LoadingDialogFragment();

        CommonMethod.transparencyBar(BaseActivity.this);//透明状态栏

        CommonMethod.setStatusBarTextColor(BaseActivity.this, true);
    }

    @Override
            protected void onResume() {
        // This is set again on resume, not only on create, so that after the user returns from
        // another screen curActivity points back at this one.
        MyApp.getInstance().curActivity = this;

        super.onResume();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The dialog is dismissed before the reference is dropped so that a showing dialog is not
        // left attached after the activity is destroyed.
        if (loadingDialogFragment != null && loadingDialogFragment.isShowing()) {
            loadingDialogFragment.dismiss();
        }
        loadingDialogFragment = null;
    }


    /*
    * 左滑回退实现
    * **/
    private void initview() {
        slidingUtils = new SlidingUtils(this);
        slidingUtils
                .setLeftAnimate(true)
                .setRightAnimate(false)
                .setSlidingLayoutListener(new SlidingLayoutListener() {
                    @Override
                    public void onRightSlidingFinish() {
                    }

                    @Override
                    public void onLeftSlidingFinish() {
                        finish();
                    }

                })
                .show();
    }

    public void setCanSlidePage(boolean flag) {
        // initview runs only on the first call; later calls just switch left sliding on or off.
        if (slidingUtils == null) {
            initview();
        }
        slidingUtils.setLeftAnimate(flag);
    }

    @Override
    public Resources getResources() {//还原字体大小
        Resources res = super.getResources();
        // A fresh default Configuration is applied on every call, which resets fontScale to 1
        // along with the other fields that setToDefaults covers.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        newConfig.setToDefaults();//还原字体大小
        super.onConfigurationChanged(newConfig);
    }

}
