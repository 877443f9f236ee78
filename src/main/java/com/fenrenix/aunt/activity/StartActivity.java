package com.fenrenix.aunt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenrenix.aunt.MainActivity;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.aunt.activity.AMainActivity;
import com.fenrenix.aunt.utils.ClickNotificationUtils;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.SpUtils;

import java.util.HashMap;

/**
 * Launcher. The first start opens the guide; later starts open the home of the stored role
 * ("app_customer" employer, "app_person" aunt), or the role choice when none is stored. A tapped
 * push notification of a closed app arrives here (LauncherMe) and is handled once the home is open.
 */
public class StartActivity extends Activity {

    private static final String EXTRA_CONTENT = "content";

    /**
     * Called from the push receiver, so the context is not an activity.
     */
    public static void LauncherMe(Context context, String content) {
        Intent intent = new Intent(context, StartActivity.class);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The guide asks the server for its images before any home screen has set the headers.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appid", MyApplication.appid);
        String token = SpUtils.getInstance(this).getToken();
        if (token != null && token.length() != 0) {
            headers.put("User-Token", token);
        }
        OkHttpUtils.getInstance().setHeaders(headers);

        SpUtils spUtils = SpUtils.getInstance(this);
        if (spUtils.getIsFirstStart()) {
            GuideActivity.toMe(this);
            finish();
            return;
        }

        String role = spUtils.getRole();
        if ("app_customer".equals(role)) {
            MainActivity.toMe(this);
        } else if ("app_person".equals(role)) {
            AMainActivity.toMe(this);
        } else {
            ChoseOneActivity.toMe(this);
        }

        String content = getIntent().getStringExtra(EXTRA_CONTENT);
        if (content != null) {
            ClickNotificationUtils.reduce(this, content);
        }
        finish();
    }
}
