/*
 * Keeps one Toast per style and reuses it, so a new message replaces the text of the current one
 * instead of queuing another: makeText uses a short default-position toast built from the first
 * caller's context, showCenter a long centered one built from MyApp.getInstance().
 */
package com.telnonix.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.telnonix.MyApp;

/**
 * 统一Toast风格，避免多次toast弹出
 */
public class TShow {
    private static Toast toast;
    private static Context context;
    private static Toast toastCenter;

    public static void makeText(Context context1, String content) {
        // The context is used only on the first call; later calls keep the first toast and ignore
        // context1.
        if (toast == null) {
            toast = Toast.makeText(context1, content, Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showCenter(String content) {
        if (toastCenter == null) {
            toastCenter = Toast.makeText(MyApp.getInstance(), content, Toast.LENGTH_LONG);
            toastCenter.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toastCenter.setText(content);
            toastCenter.setDuration(Toast.LENGTH_LONG);
        }
        toastCenter.show();
    }

}
