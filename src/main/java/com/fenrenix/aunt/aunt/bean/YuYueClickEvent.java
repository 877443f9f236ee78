/*
 * ClickEvent that passes its Context to AShopYuYueActivity.toMeNoStore when clicked.
 */
package com.fenrenix.aunt.aunt.bean;

import android.content.Context;

import com.fenrenix.aunt.aunt.activity.AShopYuYueActivity;

public class YuYueClickEvent implements ClickEvent {
    @Override
    public void onClick(Context context) {
        AShopYuYueActivity.toMeNoStore(context);
    }
}
