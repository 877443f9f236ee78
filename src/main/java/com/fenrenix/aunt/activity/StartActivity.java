package com.fenrenix.aunt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenrenix.aunt.MainActivity;
import com.fenrenix.aunt.aunt.activity.AMainActivity;
import com.fenrenix.aunt.utils.ClickNotificationUtils;
import com.telnonix.utils.SpUtils;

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
