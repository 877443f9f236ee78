/*
 * Gallery whose fling moves exactly one item, by turning the fling into a single arrow-key press.
 */
package com.fenrenix.aunt.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 轮播图 Gallery：一次滑动只翻一张
 */
@SuppressWarnings("deprecation")
public class ReserveGallery extends Gallery
{
    public ReserveGallery(Context context)
    {
        super(context);
    }

    public ReserveGallery(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ReserveGallery(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // A fling moves exactly one banner in its direction instead of sliding freely.
        boolean toLeft = e1 != null && e2 != null ? e2.getX() > e1.getX() : velocityX > 0;
        int keyCode = toLeft ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        // A made-up key-down moves the selection by one item in that direction.
        onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // Returning true consumes the fling, so Gallery's own fling never runs.
        return true;
    }
}
