/*
 * Base for the app's fragment-hosting activities: resume and pause are reported to MobclickAgent
 * and PushManager. A set of title-bar helpers finds the shared title parts by id in the activity's
 * content. The content view with the title layout must be set before any helper runs, because a
 * missing view makes findViewById return null and the following call throw. All taps go through
 * plain click listeners here, and each helper only makes parts visible, so nothing an earlier call
 * showed is hidden again.
 */
package com.fenrenix.aunt.ui.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.library.ui.activity.LibraryBaseFragmentActivity;
import com.fenrenix.push.PushManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 公共FragmentActivity
 */
public abstract class BaseFragmentActivity extends LibraryBaseFragmentActivity
{
        /******************不同类型右边按钮*********************/
        public static final String TYPE_RIGHT_BTN_INFO = "type_right_btn_info";
        /**
         * Keys for showRightBtn(String, ...), compared by equals. Only CALL, INFO and SHARE have
         * branches there.
         */
        public static final String TYPE_RIGHT_BTN_SCAN = "type_right_btn_scan";
        public static final String TYPE_RIGHT_BTN_SHARE = "type_right_btn_share";
        public static final String TYPE_RIGHT_BTN_CALL = "type_right_btn_call";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        // Reports follow super.onResume and onPause mirrors them, so each resume of this activity
        // is matched by one pause report to both libraries.
        super.onResume();

        //umeng统计
        MobclickAgent.onResume(this);
        PushManager.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        //umeng统计
        MobclickAgent.onPause(this);
        PushManager.onPause(this);
    }

        /* title方法 --------------------------------------------------------*/

    public void showLeftBtn(int strId, View.OnClickListener listener)
    {
        // Left label with a click listener. A second call replaces both the text and the listener,
        // since setText and setOnClickListener keep only the last value.
        LinearLayout common_title_llayout_left = (LinearLayout)findViewById(R.id.common_title_llayout_left);
        common_title_llayout_left.setVisibility(View.VISIBLE);
        common_title_llayout_left.setOnClickListener(listener);

        TextView common_title_left_txt_content = (TextView)findViewById(R.id.common_title_left_txt_content);
        common_title_left_txt_content.setVisibility(View.VISIBLE);
        common_title_left_txt_content.setText(getResources().getString(strId));
    }

    /**
     * Back-arrow variant with a click listener. A label left from showLeftBtn(int, ...) stays
     * visible beside the arrow.
     */
    @SuppressWarnings("deprecation")
    public void showLeftBtn(View.OnClickListener listener)
    {
        LinearLayout common_title_llayout_left = (LinearLayout)findViewById(R.id.common_title_llayout_left);
        common_title_llayout_left.setVisibility(View.VISIBLE);
        common_title_llayout_left.setOnClickListener(listener);

        View common_title_left_img_back = findViewById(R.id.common_title_left_img_back);
        common_title_left_img_back.setVisibility(View.VISIBLE);
    }
    /**
     * Main-screen left button: a label plus the pull image. The String overload differs only in
     * taking the text directly.
     */
    public void showMainLeftBtn(int strId, View.OnClickListener listener)
    {
        LinearLayout common_title_llayout_left = (LinearLayout)findViewById(R.id.common_title_llayout_left);
        common_title_llayout_left.setVisibility(View.VISIBLE);
        common_title_llayout_left.setOnClickListener(listener);

        TextView common_title_left_txt_content = (TextView)findViewById(R.id.common_title_left_txt_content);
        common_title_left_txt_content.setVisibility(View.VISIBLE);
        common_title_left_txt_content.setText(getResources().getString(strId));

        View common_title_left_img_pull = findViewById(R.id.common_title_left_img_pull);
        common_title_left_img_pull.setVisibility(View.VISIBLE);
    }

    public void showMainLeftBtn(String str, View.OnClickListener listener)
    {
        LinearLayout common_title_llayout_left = (LinearLayout)findViewById(R.id.common_title_llayout_left);
        common_title_llayout_left.setVisibility(View.VISIBLE);
        common_title_llayout_left.setOnClickListener(listener);

        TextView common_title_left_txt_content = (TextView)findViewById(R.id.common_title_left_txt_content);
        common_title_left_txt_content.setVisibility(View.VISIBLE);
        common_title_left_txt_content.setText(str);

        View common_title_left_img_pull = findViewById(R.id.common_title_left_img_pull);
        common_title_left_img_pull.setVisibility(View.VISIBLE);
    }



    /**
     * strId is resolved through resources, so an id that is not a string resource throws
     * Resources.NotFoundException.
     */
    public void showTitle(int strId)
    {
        RelativeLayout common_title_rlayout_center = (RelativeLayout)findViewById(R.id.common_title_rlayout_center);
        common_title_rlayout_center.setVisibility(View.VISIBLE);

        TextView common_title_center_txt_title = (TextView)findViewById(R.id.common_title_center_txt_title);
        common_title_center_txt_title.setVisibility(View.VISIBLE);
        common_title_center_txt_title.setText(getResources().getString(strId));
    }


    /**
     * Shows the logo image in the center area. A title text shown earlier by showTitle(int) stays
     * visible with it.
     */
    public void showTitle()
    {
        RelativeLayout common_title_rlayout_center = (RelativeLayout)findViewById(R.id.common_title_rlayout_center);
        common_title_rlayout_center.setVisibility(View.VISIBLE);

        View common_title_center_img_logo = findViewById(R.id.common_title_center_img_logo);
        common_title_center_img_logo.setVisibility(View.VISIBLE);
    }

    /**
     * Right label with a click listener. Repeated calls replace the label and the listener, since
     * only the last value of each is kept.
     */
    @SuppressWarnings("deprecation")
    public void showRightBtn(int strId, View.OnClickListener listener)
    {
        RelativeLayout common_title_rlayout_right = (RelativeLayout)findViewById(R.id.common_title_rlayout_right);
        common_title_rlayout_right.setVisibility(View.VISIBLE);
        common_title_rlayout_right.setOnClickListener(listener);

        TextView common_title_right_txt_content = (TextView)findViewById(R.id.common_title_right_txt_content);
        common_title_right_txt_content.setText(getResources().getString(strId));
        common_title_right_txt_content.setVisibility(View.VISIBLE);
    }

    /**
     * Icon button on the right, chosen by type. Only CALL, INFO and SHARE are matched; any other
     * value leaves the image visible with its previous background, and null throws
     * NullPointerException. For TYPE_RIGHT_BTN_SHARE the first two tests fail and the share image
     * is set.
     */
    @SuppressWarnings("deprecation")
    public void showRightBtn(String type, View.OnClickListener listener)
    {
        RelativeLayout common_title_rlayout_right = (RelativeLayout)findViewById(R.id.common_title_rlayout_right);
        common_title_rlayout_right.setVisibility(View.VISIBLE);
        common_title_rlayout_right.setOnClickListener(listener);

        View common_title_right_img = findViewById(R.id.common_title_right_img);
        common_title_right_img.setVisibility(View.VISIBLE);

        if (type.equals(TYPE_RIGHT_BTN_CALL)) //呼叫
        {
            common_title_right_img.setBackgroundResource(R.drawable.common_title_btn_right_img_call);
        }
        else if (type.equals(TYPE_RIGHT_BTN_INFO)) //信息
        {
            common_title_right_img.setBackgroundResource(R.drawable.common_title_btn_right_img_info);
        }
        else if (type.equals(TYPE_RIGHT_BTN_SHARE)) //分享
        {
            common_title_right_img.setBackgroundResource(R.drawable.common_title_btn_right_img_share);
        }
    }
}
