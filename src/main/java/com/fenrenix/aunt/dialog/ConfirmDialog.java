package com.fenrenix.aunt.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenix.aunt.R;

/**
 * Title, message, two buttons and a close (×) mark. With singleButton the left button is left out.
 * Each tap closes the dialog and then tells the listener which one was tapped; back does not close
 * it, so one of the three is always chosen.
 */
public class ConfirmDialog extends DialogFragment implements View.OnClickListener {

    public interface OnConfirmClickListener {
        void onLeftClick();

        void onRightClick();

        void onXClick();
    }

    private String title;
    private String msg;
    private String leftText;
    private String rightText;
    private boolean singleButton;
    private OnConfirmClickListener listener;

    public ConfirmDialog setData(String title, String msg, String leftText, String rightText, boolean singleButton,
                                 OnConfirmClickListener listener) {
        this.title = title;
        this.msg = msg;
        this.leftText = leftText;
        this.rightText = rightText;
        this.singleButton = singleButton;
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        setCancelable(false);
        // Recreated by the system (e.g. after rotation), the dialog has lost its texts and the
        // listener its caller passed, so no choice could reach the caller: it closes itself.
        if (savedInstanceState != null && listener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm_role, container, false);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title_confirm);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg_confirm);
        TextView tv_left = (TextView) view.findViewById(R.id.tv_left_confirm);
        TextView tv_right = (TextView) view.findViewById(R.id.tv_right_confirm);
        TextView tv_x = (TextView) view.findViewById(R.id.tv_x_confirm);
        tv_title.setText(title);
        tv_msg.setText(msg);
        tv_right.setText(rightText);
        if (singleButton || leftText == null) {
            tv_left.setVisibility(View.GONE);
        } else {
            tv_left.setText(leftText);
        }
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_x.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_left_confirm:
                listener.onLeftClick();
                break;
            case R.id.tv_right_confirm:
                listener.onRightClick();
                break;
            case R.id.tv_x_confirm:
                listener.onXClick();
                break;
            default:
                break;
        }
    }
}
