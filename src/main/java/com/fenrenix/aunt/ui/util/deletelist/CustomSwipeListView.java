/*
 * Routes each touch gesture to the SwipeItemView row under the finger before the list sees it. On
 * a down event it finds that row, closes the previously open one if it differs, and records the
 * new row in the static mFocusedItemView, which every instance shares. Each event is then shifted
 * into the row's coordinates. Once the row reports a sideways drag, the list gets one cancel and
 * the rest of the gesture is kept from it.
 */
package com.fenrenix.aunt.ui.util.deletelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 支持左滑删除的 ListView：把触摸转给按下处的 SwipeItemView
 */
public class CustomSwipeListView extends ListView
{
    /** 当前触摸的列表项 */
    public static SwipeItemView mFocusedItemView;

    /**
     * Stays true from the first drag of a gesture until the next down, so later events keep
     * bypassing the list.
     */
    private boolean swiping;

    /** 本列表最近一次设置到 mFocusedItemView 的列表项 */
    private SwipeItemView focusedHere;

    public CustomSwipeListView(Context context)
    {
        super(context);
    }

    public CustomSwipeListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomSwipeListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            swiping = false;
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            SwipeItemView touched = null;
            if (position != INVALID_POSITION)
            {
                // getChildAt counts only attached children, so the adapter position is made
                // relative to the first visible one.
                View child = getChildAt(position - getFirstVisiblePosition());
                if (child instanceof SwipeItemView)
                {
                    touched = (SwipeItemView) child;
                }
            }
            // Touching another row (or a header/footer) closes the row that was open.
            if (mFocusedItemView != null && mFocusedItemView != touched)
            {
                mFocusedItemView.shrink();
            }
            mFocusedItemView = touched;
            focusedHere = touched;
        }

        if (mFocusedItemView != null)
        {
            // A copy is shifted so the original event keeps list coordinates for super.
            MotionEvent local = MotionEvent.obtain(event);
            local.offsetLocation(-mFocusedItemView.getLeft(), -mFocusedItemView.getTop());
            boolean dragging = mFocusedItemView.onRequireTouchEvent(local);
            local.recycle();
            if (dragging)
            {
                if (!swiping)
                {
                    // The first sideways move cancels the list's own scroll and click.
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                return true;
            }
            if (swiping)
            {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Clears the shared field only when this list set it, leaving another list's row in place.
        if (mFocusedItemView != null && mFocusedItemView == focusedHere)
        {
            mFocusedItemView = null;
        }
        focusedHere = null;
    }
}
