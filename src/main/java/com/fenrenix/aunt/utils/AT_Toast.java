/*
 * Shows a toast with a custom layout that holds the given text near the bottom of the screen, and
 * returns it so callers can cancel it.
 */
package com.fenrenix.aunt.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;

public class AT_Toast {
    public static Toast AT_Yj(String string) {
        final View toastRoot= LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.toast, null);

        Toast toast = new Toast(MyApplication.getInstance().getApplicationContext());
        // The toast is centred horizontally and raised 350 pixels above the bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 350);
        toast.setView(toastRoot);

        TextView tv = (TextView) toastRoot.findViewById(R.id.toast_notice);
        tv.setText(string);

        toast.show();
        return toast;
    }
    public static void AT_Toast(String str){
    }
}
