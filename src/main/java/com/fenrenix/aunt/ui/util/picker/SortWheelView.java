/*
 * Each constructor only forwards to the same WheelView constructor, so this wheel measures, draws,
 * scrolls and notifies listeners exactly as WheelView does.
 */
package com.fenrenix.aunt.ui.util.picker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 排序选择滚轮（同 WheelView）
 */
public class SortWheelView extends WheelView
{
    public SortWheelView(Context context)
    {
        super(context);
    }

    public SortWheelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SortWheelView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
