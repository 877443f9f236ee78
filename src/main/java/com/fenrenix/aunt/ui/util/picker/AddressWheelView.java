/*
 * Adds nothing to WheelView: each constructor passes its arguments to the matching WheelView
 * constructor, so drawing, scrolling and change reports all come from the parent.
 */
package com.fenrenix.aunt.ui.util.picker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 地址选择滚轮（同 WheelView）
 */
public class AddressWheelView extends WheelView
{
    public AddressWheelView(Context context)
    {
        super(context);
    }

    public AddressWheelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AddressWheelView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
