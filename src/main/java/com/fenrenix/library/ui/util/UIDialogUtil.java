package com.fenrenix.library.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Shows a view as a dialog without title or frame.
 */
public class UIDialogUtil
{
    private static UIDialogUtil instance;

    public static synchronized UIDialogUtil getInstance()
    {
        if (instance == null)
        {
            instance = new UIDialogUtil();
        }
        return instance;
    }

    /**
     * Builds and shows the dialog. With cancelable false, neither back nor a touch outside closes
     * it; the view's own buttons must dismiss it.
     */
    public Dialog buildDialog(Context context, View view, boolean cancelable)
    {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        if (window != null)
        {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }
}
