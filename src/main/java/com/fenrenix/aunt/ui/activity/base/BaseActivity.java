/*
 * Base for the app's activities: it reports each resume and pause to MobclickAgent and
 * PushManager, and gives subclasses helpers that fill in a shared title bar found by fixed view
 * ids in the activity's content. Every helper only makes parts visible and never hides them, so
 * calls add up. The title layout must already be part of the content view before any helper runs,
 * because findViewById returns null otherwise and the next call throws a NullPointerException.
 * Button taps reach the subclass either as a View.OnClickListener or through BtnListener, which is
 * driven by raw touch events.
 */
package com.fenrenix.aunt.ui.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.ui.activity.main.LoginActivity;
import com.fenrenix.library.ui.activity.LibraryBaseActivity;
import com.fenrenix.push.PushManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 公共Acitivity
 */
public abstract class BaseActivity extends LibraryBaseActivity
{
        /******************不同类型右边按钮**********************/
        public static final String TYPE_RIGHT_BTN_SEARCHAUNT = "type_right_btn_searchaunt";
        /**
         * Type keys for showRightBtn(String, ...) are compared with equals, so the text counts and
         * not the field. BaseFragment.TYPE_RIGHT_BTN_INFO holds the same text and picks the same
         * icon here.
         */
        public static final String TYPE_RIGHT_BTN_INFO = "type_right_btn_info";
        public static final String TYPE_RIGHT_BTN_SCAN = "type_right_btn_scan";
        public static final String TYPE_RIGHT_BTN_SHARE = "type_right_btn_share";
        public static final String TYPE_RIGHT_BTN_CALL = "type_right_btn_call";
        public static final String TYPE_RIGHT_BTN_ADD = "type_right_btn_add";
        public static final String TYPE_RIGHT_BTN_AUNT = "type_right_btn_aunt";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        // Both libraries are told after the framework's own resume, and onPause makes the matching
        // calls, so every resume report for this activity is paired with a pause report.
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

    public interface BtnListener
    {
        /**
         * Called by the touch-driven helpers once a press ends with ACTION_UP, on the UI thread.
         * Nothing is passed in, so the implementation must already know which button it serves.
         */
        public void doClickBtn();
    }

    /**
     * Shows the left area with a text label and drives it by touch. ACTION_DOWN tints the label
     * with common_title_txt_c as press feedback, and ACTION_UP restores white and calls listener.
     * Calling it again replaces the touch listener on the same layout.
     */
    public void showLeftBtn(int strId, final BtnListener listener)
    {
        final LinearLayout common_title_llayout_left = (LinearLayout)findViewById(R.id.common_title_llayout_left);
        common_title_llayout_left.setVisibility(View.VISIBLE);

        final TextView common_title_left_txt_content = (TextView)findViewById(R.id.common_title_left_txt_content);
        common_title_left_txt_content.setVisibility(View.VISIBLE);
        common_title_left_txt_content.setText(getResources().getString(strId));

        common_title_llayout_left.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Moves and other actions fall to default and change nothing, so the label keeps
                // the pressed tint until the finger lifts.
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        common_title_left_txt_content.setTextColor(getResources().getColor(R.color.common_title_txt_c));
                        break;
                    case MotionEvent.ACTION_UP:
                        common_title_left_txt_content.setTextColor(getResources().getColor(R.color.white));
                        listener.doClickBtn();
                        break;
                    default:
                        break;
                }
                
                // Returning true consumes every event, which keeps ACTION_UP coming to this
                // listener. While this touch listener stays set, the layout's own click handling
                // does not run, so a click listener set by the other overload on the same layout
                // is never reached.
                return true;
            }
        });
    }
    
    /**
     * Back-arrow variant: it shows the left area with the back image and hands taps to a plain
     * click listener. A text label shown earlier by the other overload stays visible beside the
     * arrow.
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
     * Same steps as the int overload, but the text is set as given without a resource lookup.
     */
    public void showTitle(String str)
    {
        RelativeLayout common_title_rlayout_center = (RelativeLayout)findViewById(R.id.common_title_rlayout_center);
        common_title_rlayout_center.setVisibility(View.VISIBLE);
        
        TextView common_title_center_txt_title = (TextView)findViewById(R.id.common_title_center_txt_title);
        common_title_center_txt_title.setVisibility(View.VISIBLE);
        common_title_center_txt_title.setText(str);
    }


    /*
     * 如果是不同按钮,组件不同.设置不同的效果
     * */
    @SuppressWarnings("deprecation")
    public void showRightBtn(int strId, final BtnListener listener)
    {
        // Right-side counterpart of the touch-driven showLeftBtn: the label text comes from strId,
        // ACTION_DOWN applies the pressed tint, and ACTION_UP restores white and calls listener.
        RelativeLayout common_title_rlayout_right = (RelativeLayout)findViewById(R.id.common_title_rlayout_right);
        common_title_rlayout_right.setVisibility(View.VISIBLE);
        
        final TextView common_title_right_txt_content = (TextView)findViewById(R.id.common_title_right_txt_content);
        common_title_right_txt_content.setVisibility(View.VISIBLE);
        common_title_right_txt_content.setText(getResources().getString(strId));
        
        common_title_rlayout_right.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        common_title_right_txt_content.setTextColor(getResources().getColor(R.color.common_title_txt_c));
                        break;
                    case MotionEvent.ACTION_UP:
                        common_title_right_txt_content.setTextColor(getResources().getColor(R.color.white));
                        listener.doClickBtn();
                        break;
                    default:
                        break;
                }
                
                // Consuming the whole gesture here means that a click listener set by
                // showRightBtn(String, ...) on this same layout does not fire while this touch
                // listener remains.
                return true;
            }
        });
    }

    /**
     * Shows the right area as an icon chosen by type and sends taps to listener. A type matching
     * no branch leaves the image visible with whatever background it already had, and a null type
     * throws NullPointerException at the first equals. For example, TYPE_RIGHT_BTN_ADD fails the
     * first four tests and sets logo_add_addr.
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
            common_title_right_img.setBackgroundResource(R.drawable.item_aunt_come_phone_log);
        }
        else if (type.equals(TYPE_RIGHT_BTN_INFO)) //信息
        {
            common_title_right_img.setBackgroundResource(R.drawable.common_title_right_btn_info_selector);
        }
        else if (type.equals(TYPE_RIGHT_BTN_SHARE)) //分享
        {
            common_title_right_img.setBackgroundResource(R.drawable.common_title_right_btn_share_selector);
        }
        else if (type.equals(TYPE_RIGHT_BTN_SCAN)) //扫描
        {
            common_title_right_img.setBackgroundResource(R.drawable.common_title_right_btn_scan_selector);
        }
        else if (type.equals(TYPE_RIGHT_BTN_ADD)) //添加
        {
            common_title_right_img.setBackgroundResource(R.drawable.logo_add_addr);
        }
        else if (type.equals(TYPE_RIGHT_BTN_AUNT)) //阿姨
        {
            common_title_right_img.setBackgroundResource(R.drawable.common_title_right_user);
        }
        else if (type.equals(TYPE_RIGHT_BTN_SEARCHAUNT)) //搜索阿姨
        {
            common_title_right_img.setBackgroundResource(R.drawable.act_addaunt_searchaunt);
        }
    }

    //更换标题栏右边按钮上的文字
    protected void changeRightBtnText(int txtInt)
    {
        // Only the label changes and listeners are left as they were, so a button set up by
        // showRightBtn(int, BtnListener) is relabelled without rewiring it. If
        // showRightBtn(String, ...) ran before, icon and text end up visible together.
        RelativeLayout common_title_rlayout_right = (RelativeLayout)findViewById(R.id.common_title_rlayout_right);
        common_title_rlayout_right.setVisibility(View.VISIBLE);

        final TextView common_title_right_txt_content = (TextView)findViewById(R.id.common_title_right_txt_content);
        common_title_right_txt_content.setVisibility(View.VISIBLE);
        common_title_right_txt_content.setText(getResources().getString(txtInt));
    }

    /*跳转登陆页面*/
    public void skipLogin()
    {
        // Opens LoginActivity on top of this one without finishing it, so back returns here. The
        // intent is built on the application context but started from this activity, so it joins
        // the current task.
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
    }

}
