/*
 * Title-bar helpers for the app's fragments: each takes the fragment's root view and looks the
 * shared title parts up inside it. That view must already contain the title layout, or
 * findViewById returns null and the next call throws. Every helper only turns parts visible, never
 * hides them, and installs either a click listener or a touch listener on the left or right area.
 * A touch listener consumes the whole gesture, so a click listener set later on the same area by
 * another helper is not reached. Labels come from Aunt.context, from the fragment's getString, or
 * from a given string.
 */
package com.fenrenix.aunt.ui.activity.base;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.library.ui.activity.LibraryBaseFrament;

/**
 * 公共Fragment
 */
public abstract class BaseFragment extends LibraryBaseFrament
{
        /*****************不同类型右边按钮***********************/
        public static final String TYPE_RIGHT_BTN_INFO = "type_right_btn_info";
        /**
         * Type keys for showRightBtn(View, String, ...) are compared with equals, and only these
         * four are checked there. A value with equal text from the activity bases selects the
         * matching branch too.
         */
        public static final String TYPE_RIGHT_BTN_SCAN = "type_right_btn_scan";
        public static final String TYPE_RIGHT_BTN_SHARE = "type_right_btn_share";
        public static final String TYPE_RIGHT_BTN_CALL = "type_right_btn_call";
    

    /* title方法 --------------------------------------------------------*/
    public interface BtnListener
    {
        /**
         * Fired from the touch-driven helpers once a press ends with ACTION_UP. Nothing is passed
         * in, so the implementation must already know which button it serves.
         */
        public void doClickBtn();
    }

    /**
     * Left area with a text label and a plain click listener. It shows neither the pull image nor
     * the back arrow.
     */
    public void showLeftBtn(View view, int strId, View.OnClickListener listener)
    {
        LinearLayout common_title_llayout_left = (LinearLayout)view.findViewById(R.id.common_title_llayout_left);
        common_title_llayout_left.setVisibility(View.VISIBLE);
        common_title_llayout_left.setOnClickListener(listener);

        TextView common_title_left_txt_content = (TextView)view.findViewById(R.id.common_title_left_txt_content);
        common_title_left_txt_content.setVisibility(View.VISIBLE);
        common_title_left_txt_content.setText(Aunt.context.getString(strId));
    }

    /**
     * Back-arrow variant. A label set earlier by another helper stays visible beside the arrow,
     * because nothing here hides it.
     */
    public void showLeftBtn(View view, View.OnClickListener listener)
    {
        LinearLayout common_title_llayout_left = (LinearLayout)view.findViewById(R.id.common_title_llayout_left);
        common_title_llayout_left.setVisibility(View.VISIBLE);
        common_title_llayout_left.setOnClickListener(listener);

        View common_title_left_img_back = view.findViewById(R.id.common_title_left_img_back);
        common_title_left_img_back.setVisibility(View.VISIBLE);
    }

    /**
     * Main-screen variant: the label comes from strId through Aunt.context, the pull image is
     * shown, and taps go to a click listener.
     */
    public void ShowMainLeftBtn(View view, int strId, View.OnClickListener listener)
    {
        LinearLayout common_title_llayout_left = (LinearLayout)view.findViewById(R.id.common_title_llayout_left);
        common_title_llayout_left.setVisibility(View.VISIBLE);
        common_title_llayout_left.setOnClickListener(listener);

        TextView common_title_left_txt_content = (TextView)view.findViewById(R.id.common_title_left_txt_content);
        common_title_left_txt_content.setVisibility(View.VISIBLE);
        common_title_left_txt_content.setText(Aunt.context.getString(strId));

        View common_title_left_img_pull = view.findViewById(R.id.common_title_left_img_pull);
        common_title_left_img_pull.setVisibility(View.VISIBLE);
    }

    //点击显示阴影效果
    public void ShowMainLeftBtn(View view, String strtr, final BtnListener listener)
    {
        // Touch-driven main variant. On ACTION_DOWN both the label tint and the pull image switch
        // to their pressed resources; on ACTION_UP both switch back before listener runs, so the
        // callback sees the bar already restored.
        final LinearLayout common_title_llayout_left = (LinearLayout)view.findViewById(R.id.common_title_llayout_left);
        common_title_llayout_left.setVisibility(View.VISIBLE);

        final TextView common_title_left_txt_content = (TextView)view.findViewById(R.id.common_title_left_txt_content);
        common_title_left_txt_content.setVisibility(View.VISIBLE);
        common_title_left_txt_content.setText(strtr);

        final View common_title_left_img_pull = view.findViewById(R.id.common_title_left_img_pull);
        common_title_left_img_pull.setVisibility(View.VISIBLE);
        common_title_llayout_left.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Other actions, such as moves, leave the pressed look in place until an ACTION_UP
                // arrives.
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        common_title_left_txt_content.setTextColor(getResources().getColor(R.color.common_title_txt_c));
                        common_title_left_img_pull.setBackgroundResource(R.drawable.common_title_img_pull_c);
                        break;
                    case MotionEvent.ACTION_UP:
                        common_title_left_txt_content.setTextColor(getResources().getColor(R.color.white));
                        common_title_left_img_pull.setBackgroundResource(R.drawable.common_title_img_pull);
                        listener.doClickBtn();
                        break;
                    default:
                        break;
                }

                // Returning true consumes the gesture so that ACTION_UP keeps reaching this
                // listener. While this touch listener stays set, the click listener from
                // showMainLeftBtn or ShowMainLeftBtn(View, int, ...) does not run.
                return true;
            }
        });
    }

    //点击显示阴影效果
    public void ShowMainLeftBtn1(View view, String strtr, final BtnListener listener)
    {
        // Same touch handling as ShowMainLeftBtn(View, String, BtnListener) but without the pull
        // image. If a previous call showed the image, it stays visible but no longer changes on
        // press.
        final LinearLayout common_title_llayout_left = (LinearLayout)view.findViewById(R.id.common_title_llayout_left);
        common_title_llayout_left.setVisibility(View.VISIBLE);

        final TextView common_title_left_txt_content = (TextView)view.findViewById(R.id.common_title_left_txt_content);
        common_title_left_txt_content.setVisibility(View.VISIBLE);
        common_title_left_txt_content.setText(strtr);
        common_title_llayout_left.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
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

                return true;
            }
        });
    }

    /**
     * Click-listener counterpart of the String touch variant: the label text is set as given and
     * the pull image is shown, with no pressed tint applied in code.
     */
    public void showMainLeftBtn(View view, String str, View.OnClickListener listener)
    {
        LinearLayout common_title_llayout_left = (LinearLayout)view.findViewById(R.id.common_title_llayout_left);
        common_title_llayout_left.setVisibility(View.VISIBLE);
        common_title_llayout_left.setOnClickListener(listener);

        TextView common_title_left_txt_content = (TextView)view.findViewById(R.id.common_title_left_txt_content);
        common_title_left_txt_content.setVisibility(View.VISIBLE);
        common_title_left_txt_content.setText(str);

        View common_title_left_img_pull = view.findViewById(R.id.common_title_left_img_pull);
        common_title_left_img_pull.setVisibility(View.VISIBLE);
    }

    /**
     * Text title from strId through Aunt.context. showTitle(View) shows the logo in the same
     * center area, so calling both leaves text and logo visible together.
     */
    public void showTitle(View view, int strId)
    {
        RelativeLayout common_title_rlayout_center = (RelativeLayout)view.findViewById(R.id.common_title_rlayout_center);
        common_title_rlayout_center.setVisibility(View.VISIBLE);

        TextView common_title_center_txt_title = (TextView)view.findViewById(R.id.common_title_center_txt_title);
        common_title_center_txt_title.setVisibility(View.VISIBLE);
        common_title_center_txt_title.setText(Aunt.context.getString(strId));
    }

    /**
     * Shows the logo image instead of text. A title text shown earlier stays visible, since it is
     * never hidden here.
     */
    public void showTitle(View view)
    {
        RelativeLayout common_title_rlayout_center = (RelativeLayout)view.findViewById(R.id.common_title_rlayout_center);
        common_title_rlayout_center.setVisibility(View.VISIBLE);

        View common_title_center_img_logo = view.findViewById(R.id.common_title_center_img_logo);
        common_title_center_img_logo.setVisibility(View.VISIBLE);
    }


    /**
     * Right label with a click listener. getString here is the fragment's own, while the left
     * helpers resolve text through Aunt.context.
     */
    public void showRightBtn(View view, int strId, View.OnClickListener listener)
    {
        RelativeLayout common_title_rlayout_right = (RelativeLayout)view.findViewById(R.id.common_title_rlayout_right);
        common_title_rlayout_right.setVisibility(View.VISIBLE);
        common_title_rlayout_right.setOnClickListener(listener);

        TextView common_title_right_txt_content = (TextView)view.findViewById(R.id.common_title_right_txt_content);
        common_title_right_txt_content.setVisibility(View.VISIBLE);
        common_title_right_txt_content.setText(getString(strId));
    }

    /**
     * Touch-driven right label with the same pressed-tint cycle as ShowMainLeftBtn1. Calling the
     * click-listener overload afterwards on the same view does not take over taps, because this
     * touch listener keeps consuming them.
     */
    public void showRightBtn(View view, int strId, final BtnListener listener)
    {
        final RelativeLayout common_title_rlayout_right = (RelativeLayout)view.findViewById(R.id.common_title_rlayout_right);
        common_title_rlayout_right.setVisibility(View.VISIBLE);

        final TextView common_title_right_txt_content = (TextView)view.findViewById(R.id.common_title_right_txt_content);
        common_title_right_txt_content.setVisibility(View.VISIBLE);
        common_title_right_txt_content.setText(getString(strId));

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

                return true;
            }
        });
    }


    /**
     * Icon button on the right, selected by type. An unmatched type leaves the image visible with
     * its previous background, and a null type throws NullPointerException. TYPE_RIGHT_BTN_SCAN,
     * for example, is the fourth test and sets logo_scan_click.
     */
    public void showRightBtn(View view, String type, View.OnClickListener listener)
    {
        RelativeLayout common_title_rlayout_right = (RelativeLayout)view.findViewById(R.id.common_title_rlayout_right);
        common_title_rlayout_right.setVisibility(View.VISIBLE);
        common_title_rlayout_right.setOnClickListener(listener);
        //右边按钮
        View common_title_right_img = view.findViewById(R.id.common_title_right_img);
        common_title_right_img.setVisibility(View.VISIBLE);

        if (type.equals(TYPE_RIGHT_BTN_CALL)) //呼叫
        {
            common_title_right_img.setBackgroundResource(R.drawable.item_serveitem_phone);
        }
        else if (type.equals(TYPE_RIGHT_BTN_INFO)) //信息
        {
            common_title_right_img.setBackgroundResource(R.drawable.common_title_btn_right_img_info);
        }
        else if (type.equals(TYPE_RIGHT_BTN_SHARE)) //分享
        {
            common_title_right_img.setBackgroundResource(R.drawable.common_title_btn_right_img_share);
        }
        else if (type.equals(TYPE_RIGHT_BTN_SCAN)) //扫描
        {
            common_title_right_img.setBackgroundResource(R.drawable.logo_scan_click);
        }

    }

}
