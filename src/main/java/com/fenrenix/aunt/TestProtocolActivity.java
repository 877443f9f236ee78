/*
 * Test screen that, when its text view is tapped, reads back the longitude and latitude that the
 * Aunt location listener stored in preferences.
 */
package com.fenrenix.aunt;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.library.util.PreferencesUtil;

public class TestProtocolActivity extends BaseActivity {
    TextView act_my_txt;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
    }

    @Override
    protected void initHeader() {

    }

    @Override
    protected void initWidget() {
        // setWidgetState attaches the click listener to this view, so initWidget must run before
        // it.
        act_my_txt = (TextView) findViewById(R.id.act_my_txt);
    }

    @Override
    protected void setWidgetState() {
        act_my_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testProtocol();
            }
        });
    }

    /**
     * 读取定位经纬度
     */
    private  void testProtocol(){
        // Both reads default to "" when no fix has been stored since Aunt cleared these keys at
        // startup.
        String longitude = PreferencesUtil.getPreferences(Aunt.KEY_LOCATION_LONGITUDE,"");
        String latitude = PreferencesUtil.getPreferences(Aunt.KEY_LOCATION_LATITUDE,"");
    }
}
