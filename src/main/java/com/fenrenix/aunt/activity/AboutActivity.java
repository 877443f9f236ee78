/*
 * Shows the app name from resources and the build's version name under a title bar whose back
 * button closes the screen, and reports resume and pause to Umeng analytics.
 */
package com.fenrenix.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.aunt.BuildConfig;
import com.fenrenix.aunt.R;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.utils.CommonMethod;

/**
 * 关于我们: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    LinearLayout topbar;
    TextView btn_left;
    TextView nav_title;
    TextView tv_app_name_about;
    TextView tv_version_about;

    public static void tome(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        topbar = (LinearLayout) findViewById(R.id.topbar);
        // Pads the title bar by the status bar height plus 5 px, so its contents start below the
        // status bar.
        topbar.setPadding(0, CommonMethod.getStatusBarHeight(this) + 5, 0, 0);
        btn_left = (TextView) findViewById(R.id.btn_left);
        nav_title = (TextView) findViewById(R.id.nav_title);
        tv_app_name_about = (TextView) findViewById(R.id.tv_app_name_about);
        tv_version_about = (TextView) findViewById(R.id.tv_version_about);

        nav_title.setText("关于我们");
        tv_app_name_about.setText(getString(R.string.app_name));
        // VERSION_NAME is fixed at build time, so the text matches the installed build.
        tv_version_about.setText("版本 " + BuildConfig.VERSION_NAME);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause, so Umeng can measure time on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
