/*
 * Slides a row by scrolling its own content horizontally: scrollX 0 is closed, and scrollX equal
 * to the holder's width shows the holder fully. onRequireTouchEvent turns a sideways drag into
 * direct scrolling. On release it animates to open or closed with a Scroller, which computeScroll
 * replays frame by frame. Each open, close and drag start is reported to the OnSlideListener.
 */
package com.fenrenix.aunt.ui.util.deletelist;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.fenrenix.aunt.R;

/**
 * 可左滑的列表项：内容在左，左滑露出右侧的删除区（id holder）。
 * 触摸由 CustomSwipeListView 转来（onRequireTouchEvent）。
 */
public class SwipeItemView extends LinearLayout
{
    /** 收起 */
    public static final int SLIDE_STATUS_OFF = 0;
    /** 开始滑动 */
    public static final int SLIDE_STATUS_START_SCROLL = 1;
    /** 滑动展开 */
    public static final int SLIDE_STATUS_ON = 2;

    private FrameLayout viewContent;
    private View holder;
    private Scroller scroller;
    private OnSlideListener onSlideListener;
    private int touchSlop;

    /**
     * Where the gesture began, used to decide whether the movement is a sideways drag.
     */
    private float downX;
    private float downY;
    /**
     * The previous x, so each move scrolls by the change since the last event.
     */
    private float lastX;
    private boolean dragging;

    public SwipeItemView(Context context)
    {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Inflates the layout into this row, which supplies the content frame and the holder.
        View.inflate(context, R.layout.view_swipe_item, this);
        viewContent = (FrameLayout) findViewById(R.id.view_swipe_content);
        holder = findViewById(R.id.holder);
    }

    public void setContentView(View view)
    {
        viewContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnSlideListener(OnSlideListener onSlideListener)
    {
        this.onSlideListener = onSlideListener;
    }

    /**
     * 收起删除区
     */
    public void shrink()
    {
        // A row already at 0 is left alone and reports nothing.
        if (getScrollX() != 0)
        {
            smoothScrollTo(0);
            notifySlide(SLIDE_STATUS_OFF);
        }
    }

    /**
     * Takes a touch event of this row. Returns true while the row is being dragged sideways, so
     * the list stops scrolling and clicking for this gesture.
     */
    public boolean onRequireTouchEvent(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // Stopping a running settle lets the finger take the row from where it is.
                if (!scroller.isFinished())
                {
                    scroller.abortAnimation();
                }
                downX = x;
                downY = y;
                lastX = x;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only once horizontal travel passes the touch slop and exceeds
                // vertical travel: with slop 16, dx 20 and dy 5 start one, while dx 20 and dy 25
                // do not.
                if (!dragging && Math.abs(x - downX) > touchSlop && Math.abs(x - downX) > Math.abs(y - downY))
                {
                    dragging = true;
                    notifySlide(SLIDE_STATUS_START_SCROLL);
                }
                if (dragging)
                {
                    // Moving the finger left raises scrollX: from 0, a move from x 300 to x 280
                    // shows 20 px of holder. The value is clamped to 0..holder width.
                    int newScrollX = (int) (getScrollX() - (x - lastX));
                    newScrollX = Math.max(0, Math.min(holderWidth(), newScrollX));
                    scrollTo(newScrollX, 0);
                }
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging)
                {
                    // Opens fully past half the holder width, otherwise closes.
                    int target = getScrollX() > holderWidth() / 2 ? holderWidth() : 0;
                    smoothScrollTo(target);
                    notifySlide(target == 0 ? SLIDE_STATUS_OFF : SLIDE_STATUS_ON);
                }
                boolean wasDragging = dragging;
                dragging = false;
                // Returns true for the up or cancel that ends a drag, so the list does not treat
                // it as a click.
                return wasDragging;
        }
        return dragging;
    }

    private int holderWidth()
    {
        // Without a holder the width is 0, so the row cannot slide.
        return holder == null ? 0 : holder.getWidth();
    }

    private void notifySlide(int status)
    {
        if (onSlideListener != null)
        {
            onSlideListener.onSlide(this, status);
        }
    }

    private void smoothScrollTo(int destX)
    {
        int scrollX = getScrollX();
        int delta = destX - scrollX;
        // The duration is 3 ms per pixel, so closing from 200 takes 600 ms.
        scroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
        invalidate();
    }

    @Override
    public void computeScroll()
    {
        if (scroller.computeScrollOffset())
        {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public interface OnSlideListener
    {
        /**
         * @param view   the row
         * @param status SLIDE_STATUS_OFF, SLIDE_STATUS_START_SCROLL or SLIDE_STATUS_ON
         */
        void onSlide(View view, int status);
    }
}
