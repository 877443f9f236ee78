package com.fenrenix.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenrenix.aunt.MainActivity;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.aunt.activity.AMainActivity;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.utils.SpUtils;

public class ChoseOneActivity extends BaseActivity {
    private ImageView employer;
    private ImageView aunt;

    public static void toMe(Context context) {
        Intent intent = new Intent(context, ChoseOneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_one);
        initView();
    }

    private void initView() {
        employer = (ImageView) findViewById(R.id.employer);
        aunt = (ImageView) findViewById(R.id.aunt);

        employer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SpUtils.getInstance(ChoseOneActivity.this).setRole("app_customer");
                Intent intent = new Intent(ChoseOneActivity.this, MainActivity.class);
                startActivity(intent);
                ChoseOneActivity.this.finish();
            }
        });

        aunt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpUtils.getInstance(ChoseOneActivity.this).setRole("app_person");
                AMainActivity.toMe(ChoseOneActivity.this);
                ChoseOneActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
