/*
 * Shows a full-screen overlay of step-by-step tips for one of six screens, chosen by curType.
 * setType picks the screen before showing. onCreateView binds every panel from dialog_tips, then
 * onActivityCreated sizes the window and calls initView, which makes this fragment the click
 * listener for all tip texts and reveals the first panel for that screen. Each click either hides
 * the current panel and reveals the next, or, on a screen's last panel, stores a pageN flag
 * through SpUtils and dismisses.
 */
package com.fenrenix.aunt.aunt.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;

public class TipsDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Screen codes for setType; showView compares them in an if chain, so any other value reveals
     * no panel.
     */
    public static final int TYPE_HOME = 1;
    public static final int TYPE_ME = 2;
    public static final int TYPE_BE_AUNT = 3;
    public static final int TYPE_FIND_MANAGER = 4;
    public static final int TYPE_STORE_LIST = 5;
    public static final int TYPE_STORE = 6;

    LinearLayout ll_tips_home_a;
    TextView tv_tips_home_a;
    LinearLayout ll_tips_home_b;
    TextView tv_tips_home_b;
    LinearLayout ll_tips_home_c;
    TextView tv_tips_home_c;
    LinearLayout ll_tips_me_a;
    TextView tv_tips_me_a;
    LinearLayout ll_tips_aunt_a, ll_tips_aunt_b;
    TextView tv_tips_aunt_a, tv_tips_aunt_b;
    LinearLayout ll_tips_manager_a, ll_tips_manager_b;
    TextView tv_tips_manager_a, tv_tips_manager_b;
    LinearLayout ll_tips_store_a;
    TextView tv_tips_store_a;
    RelativeLayout rl_tips_store_detail;
    TextView tv_tips_store_detail;
    ImageView iv_tips_store_detail;

    /**
     * Defaults to the home tips when setType is never called.
     */
    int curType = TYPE_HOME;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TipsDialog);
        super.onCreate(savedInstanceState);
    }

    /**
     * Read once in showView during onActivityCreated, so it must be set before the dialog is
     * shown; later calls do not change the visible panel.
     */
    public void setType(int curType) {
        this.curType = curType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_tips, container, false);
        ll_tips_home_a = (LinearLayout) v.findViewById(R.id.ll_tips_home_a);
        tv_tips_home_a = (TextView) v.findViewById(R.id.tv_tips_home_a);

        ll_tips_home_b = (LinearLayout) v.findViewById(R.id.ll_tips_home_b);
        tv_tips_home_b = (TextView) v.findViewById(R.id.tv_tips_home_b);

        ll_tips_home_c = (LinearLayout) v.findViewById(R.id.ll_tips_home_c);
        tv_tips_home_c = (TextView) v.findViewById(R.id.tv_tips_home_c);

        ll_tips_me_a = (LinearLayout) v.findViewById(R.id.ll_tips_me_a);
        tv_tips_me_a = (TextView) v.findViewById(R.id.tv_tips_me_a);

        ll_tips_aunt_a = (LinearLayout) v.findViewById(R.id.ll_tips_aunt_a);
        ll_tips_aunt_b = (LinearLayout) v.findViewById(R.id.ll_tips_aunt_b);
        tv_tips_aunt_a = (TextView) v.findViewById(R.id.tv_tips_aunt_a);
        tv_tips_aunt_b = (TextView) v.findViewById(R.id.tv_tips_aunt_b);

        ll_tips_manager_a = (LinearLayout) v.findViewById(R.id.ll_tips_manager_a);
        ll_tips_manager_b = (LinearLayout) v.findViewById(R.id.ll_tips_manager_b);
        tv_tips_manager_a = (TextView) v.findViewById(R.id.tv_tips_manager_a);
        tv_tips_manager_b = (TextView) v.findViewById(R.id.tv_tips_manager_b);

        ll_tips_store_a = (LinearLayout) v.findViewById(R.id.ll_tips_store_a);
        tv_tips_store_a = (TextView) v.findViewById(R.id.tv_tips_store_a);

        rl_tips_store_detail = (RelativeLayout) v.findViewById(R.id.rl_tips_store_detail);
        tv_tips_store_detail = (TextView) v.findViewById(R.id.tv_tips_store_detail);
        iv_tips_store_detail = (ImageView) v.findViewById(R.id.iv_tips_store_detail);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the views are bound before initView uses them, and the
        // dialog's window exists here to be resized. Width and height take indices 0 and 1 of
        // CommonMethod.getScreenSize, and the window is anchored at the bottom.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = CommonMethod.getScreenSize()[0];
        lp.height = CommonMethod.getScreenSize()[1];
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);

        initView();
    }

    /**
     * Returns false before the dialog is created or after it is gone, instead of touching a null
     * dialog.
     */
    public boolean isShow() {
        if (getDialog() == null)
            return false;
        return getDialog().isShowing();
    }

    private void initView() {
        tv_tips_home_a.setOnClickListener(this);
        tv_tips_home_b.setOnClickListener(this);
        tv_tips_home_c.setOnClickListener(this);
        tv_tips_me_a.setOnClickListener(this);
        tv_tips_aunt_a.setOnClickListener(this);
        tv_tips_aunt_b.setOnClickListener(this);
        tv_tips_manager_a.setOnClickListener(this);
        tv_tips_manager_b.setOnClickListener(this);
        tv_tips_store_a.setOnClickListener(this);
        tv_tips_store_detail.setOnClickListener(this);

        // Listeners are set on all ten texts whatever the type, but only the panel revealed below
        // is made visible here; the others keep the visibility dialog_tips gives them.
        showView();
    }

    private void showView() {
        if (curType == TYPE_HOME) {
            // Pushes the first home tip down by a banner height of screen width / 2.3 plus 44dp
            // and 8dp; a 1080px wide screen gives (int)(1080 / 2.3) = 469px, plus dip2px of 44 and
            // of 8.
            int bannerHeight = (int) (getContext().getResources().getDisplayMetrics().widthPixels / 2.3f);
            int padding = bannerHeight + CommonMethod.dip2px(getContext(), 44) + CommonMethod.dip2px(getContext(), 8);
            ll_tips_home_a.setPadding(0, padding, 0, 0);
            ll_tips_home_a.setVisibility(View.VISIBLE);
        } else if (curType == TYPE_ME) {
            ll_tips_me_a.setVisibility(View.VISIBLE);
        } else if (curType == TYPE_BE_AUNT) {
            ll_tips_aunt_a.setVisibility(View.VISIBLE);
        } else if (curType == TYPE_FIND_MANAGER) {
            ll_tips_manager_a.setVisibility(View.VISIBLE);
        } else if (curType == TYPE_STORE_LIST) {
            ll_tips_store_a.setVisibility(View.VISIBLE);
        } else if (curType == TYPE_STORE) {
            // The store tip starts below 0.597 of the screen width plus 90dp; on a 1080px screen
            // the cast gives (int)(644.76) = 644px before dip2px(90) is added.
            int topPadding = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.597f) + CommonMethod.dip2px(getContext(), 90);
            rl_tips_store_detail.setPadding(0, topPadding, 0, 0);
            rl_tips_store_detail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Home runs three panels (a, b, c), be-aunt and find-manager two each, and me, store list
        // and store detail one each; the last panel of each flow stores page1 to page6
        // respectively.
        switch (v.getId()) {
            case R.id.tv_tips_home_a:
                ll_tips_home_a.setVisibility(View.GONE);
                ll_tips_home_b.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_tips_home_b:
                ll_tips_home_b.setVisibility(View.GONE);
                ll_tips_home_c.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_tips_home_c:
                // Only the last panel of a flow writes its key, always with the value "1", so
                // stepping partway and leaving the dialog another way stores nothing.
                SpUtils.getInstance(getContext()).setdata("page1", "1");
                dismiss();
                break;
            case R.id.tv_tips_me_a:
                SpUtils.getInstance(getContext()).setdata("page2", "1");
                dismiss();
                break;
            case R.id.tv_tips_aunt_a:
                ll_tips_aunt_a.setVisibility(View.GONE);
                ll_tips_aunt_b.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_tips_aunt_b:
                SpUtils.getInstance(getContext()).setdata("page3", "1");
                dismiss();
                break;
            case R.id.tv_tips_manager_a:
                ll_tips_manager_a.setVisibility(View.GONE);
                ll_tips_manager_b.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_tips_manager_b:
                SpUtils.getInstance(getContext()).setdata("page4", "1");
                dismiss();
                break;
            case R.id.tv_tips_store_a:
                SpUtils.getInstance(getContext()).setdata("page5", "1");
                dismiss();
                break;
            case R.id.tv_tips_store_detail:
                SpUtils.getInstance(getContext()).setdata("page6", "1");
                dismiss();
                break;
        }
    }
}
