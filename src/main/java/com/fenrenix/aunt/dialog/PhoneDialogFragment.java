/*
 * Presents a modal prompt that back and outside touches cannot close, with a close icon and up to
 * two action buttons that report to an OnOkClickListener. Either setListener overload has to run
 * before the view is created, because onCreateView reads the title, content, button labels and
 * both flags once to set texts and visibility. The close icon always dismisses and then calls
 * close(). The two buttons call call or call2 and then dismiss, but only when a listener is set.
 */
package com.fenrenix.aunt.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.aunt.R;

public class PhoneDialogFragment extends DialogFragment {

    OnOkClickListener listener;
    TextView title_text;
    TextView content_text;
    TextView ok;
    TextView ok2;
    ImageView cancel_x;
    private EditText describ_txt;
    private ImageView center_img;

    String title;
    String content;
    String button1;
    String button2;
    /**
     * When true, the layout's image and first button are kept. The six-argument setListener turns
     * it off.
     */
    boolean isShowImg = true;
    boolean isShowEdit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ShareDialog);
        super.onCreate(savedInstanceState);
    }

    public void setListener(OnOkClickListener listener) {
        this.listener = listener;
    }

    /**
     * Always sets isShowImg to false, so the image and first button are hidden unless button1 is
     * non-null. A null title or content leaves the layout's text.
     */
    public void setListener(String title, String content, String button1, String button2, boolean isShowEdit, OnOkClickListener listener) {
        this.listener = listener;
        this.title = title;
        this.content = content;
        this.button1 = button1;
        this.button2 = button2;
        this.isShowEdit = isShowEdit;
        this.isShowImg = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Together with the key listener below, these calls leave the dialog's own views as the
        // only way to close it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dia, int keyCode, KeyEvent event) {
                //拦截返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Returning true consumes the back key, so it never reaches the dialog's
                    // cancel handling.
                    return true;
                } else {
                    return false;
                }
            }
        });
        View v = inflater.inflate(R.layout.layout_phone_diolog, container, false);
        cancel_x = (ImageView) v.findViewById(R.id.cancel_x);
        title_text = (TextView) v.findViewById(R.id.title);
        content_text = (TextView) v.findViewById(R.id.content);
        center_img = (ImageView) v.findViewById(R.id.center_img);
        describ_txt = (EditText) v.findViewById(R.id.describ_txt);
        ok = (TextView) v.findViewById(R.id.ok);
        ok2 = (TextView) v.findViewById(R.id.ok2);
        // This must come before the button1 check, which turns ok back on; e.g. isShowImg false
        // with button1 set ends with ok visible and the image gone.
        if (!isShowImg) {
            center_img.setVisibility(View.GONE);
            ok.setVisibility(View.GONE);
        }

        if (title != null) {
            title_text.setText(title);
        }
        if (content != null) {
            content_text.setText(content);
        }
        if (isShowEdit) {
            describ_txt.setVisibility(View.VISIBLE);
        }
        if (button1 != null) {
            ok.setVisibility(View.VISIBLE);
            ok.setText(button1);
        }
        if (button2 != null) {
            ok2.setVisibility(View.VISIBLE);
            ok2.setText(button2);
        }
        cancel_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneDialogFragment.this.dismiss();
                // The dialog is already dismissed at this point, so a null listener still closes
                // it.
                if (listener == null) {
                    return;
                }
                listener.close();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the click does nothing and the dialog stays open.
                if (listener == null) {
                    return;
                }
                // Passes the trimmed edit text even when the field was never made visible.
                listener.call(describ_txt.getText().toString().trim());
                PhoneDialogFragment.this.dismiss();
            }
        });
        ok2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                listener.call2();
                PhoneDialogFragment.this.dismiss();
            }
        });

        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public interface OnOkClickListener {
        void call(String describe);

        void call2();

        void close();
    }
}
