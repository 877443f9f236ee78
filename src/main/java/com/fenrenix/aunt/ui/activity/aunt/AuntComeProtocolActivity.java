/*
 * Shows the service agreement screen with a back button and a fixed title, taking the agreement
 * image URL from the intent extra and logging it.
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.library.util.Lg;

/**
 * 阿姨快来服务协议
 */
public class AuntComeProtocolActivity extends BaseActivity {
    /**
     * Extra key under which AuntComeActivity1 passes the last image URL of its list.
     */
    public static final String PROTOCAL_IMG = "protocal_img";
    private ImageView act_auntcompro_iv;
    private String imgurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_auntcomepro);
    }

    @Override
    protected void initHeader() {
        showLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showTitle("服务协议");
    }

    @Override
    protected void initWidget() {
        // getStringExtra gives null when the screen is opened without this extra.
        imgurl = getIntent().getStringExtra(PROTOCAL_IMG);
        Lg.d("imgurl", imgurl);
        MyImageView view = (MyImageView) findViewById(R.id.act_auntcompro_iv);
    }

    @Override
    protected void setWidgetState() {

    }

}
