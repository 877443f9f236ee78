/*
 * Carries a title, two int colours and a serializable ClickEvent, and can bind that event to a
 * View's clicks.
 */
package com.fenrenix.aunt.aunt.bean;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public class WebViewDataBean implements Serializable {

    public String title = "";//标题
    public int colorBg = 0;
    public int textColor = 0;
    public ClickEvent clickEvent = null;

    public void setOnClickListener(final Context context, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickEvent is read at click time, so it may be set or replaced after binding;
                // while it is null the click does nothing.
                if (clickEvent == null)
                    return;
                clickEvent.onClick(context);
            }
        });
    }

}
