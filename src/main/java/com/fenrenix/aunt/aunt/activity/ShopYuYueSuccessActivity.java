/*
 * Confirms a booking and shows the address passed in by the caller. It only reads an intent extra
 * and fills a few views, and the back button closes it.
 */
package com.fenrenix.aunt.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.telnonix.BaseActivity;
import com.telnonix.utils.CommonMethod;

public class ShopYuYueSuccessActivity extends BaseActivity {

    RelativeLayout topbar;
    TextView btn_left;
    TextView nav_title;
    TextView address;

    String address_str;

    /**
     * Unlike the other screens, this one opens without checking for a saved token. The address
     * goes in the "address" extra, which onCreate reads back.
     */
    public static void toMe(Context mContext, String address) {
        Intent intent = new Intent(mContext, ShopYuYueSuccessActivity.class);
        intent.putExtra("address", address);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_yu_yue_success);
        address_str = getIntent().getStringExtra("address");
        initView();
    }

    private void initView() {
        topbar = findViewById(R.id.topbar);
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
        // Paints both the top bar and its first child with the grey background colour.
        topbar.setBackgroundColor(getResources().getColor(R.color.grey_bg));
        topbar.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.grey_bg));
        btn_left = findViewById(R.id.btn_left);
        nav_title =  findViewById(R.id.nav_title);
        address = findViewById(R.id.address);

        nav_title.setText("预约成功");
        // If the caller sent no address, the extra reads as null.
        address.setText(address_str);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
