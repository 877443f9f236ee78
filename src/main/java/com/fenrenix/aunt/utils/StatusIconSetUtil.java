package com.fenrenix.aunt.utils;

import android.widget.ImageView;

import com.fenrenix.aunt.R;

/**
 * Sets the status badge of an order or a contract row. One icon per status code; the code's
 * meaning is the server's (order 0 = open and still cancellable, contract 1 = awaiting payment).
 * A code without an icon clears the badge.
 */
public class StatusIconSetUtil {

    private static final int[] ORDER_ICONS = {
            R.mipmap.status_order_0, R.mipmap.status_order_1, R.mipmap.status_order_2, R.mipmap.status_order_3};

    private static final int[] CONTRACT_ICONS = {
            R.mipmap.status_contract_0, R.mipmap.status_contract_1, R.mipmap.status_contract_2, R.mipmap.status_contract_3};

    public static void setOrderIcon(ImageView imageView, int status) {
        setIcon(imageView, ORDER_ICONS, status);
    }

    public static void setContractIcon(ImageView imageView, int status) {
        setIcon(imageView, CONTRACT_ICONS, status);
    }

    private static void setIcon(ImageView imageView, int[] icons, int status) {
        if (imageView == null) {
            return;
        }
        if (status >= 0 && status < icons.length) {
            imageView.setImageResource(icons[status]);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}
