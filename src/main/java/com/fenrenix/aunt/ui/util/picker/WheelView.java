/*
 * Keeps the selection as currentItem plus scrollingOffset, the pixel shift of the rows from rest.
 * Finger drags reach doScroll through the GestureDetector. Flings and snapping run a Scroller, and
 * computeScroll passes its per-frame change to doScroll as well. doScroll turns each whole row of
 * offset into a currentItem change reported through changeCurrentItem. justify animates any
 * remainder to the nearest row once motion stops, and onDraw paints the rows around the centre
 * shifted by the offset.
 */
package com.fenrenix.aunt.ui.util.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直滚动，中间一行为当前项；可循环（cyclic）。
 * Items come from a WheelAdapter; every change of the current item is reported to the
 * OnWheelChangedListeners.
 */
public class WheelView extends View
{
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int TEXT_SIZE_SP = 18;
    private static final int COLOR_CURRENT = Color.parseColor("#2f2e2e");
    private static final int COLOR_OTHER = Color.parseColor("#aaaaaa");
    private static final int COLOR_CENTER_LINE = Color.parseColor("#dddddd");

    private WheelAdapter adapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic = false;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private Paint textPaint;
    private Paint linePaint;
    /**
     * The height of one row in pixels, set once from the text size; it is also the divisor in
     * doScroll, so it must stay above zero.
     */
    private int itemHeight;

    /** 当前项相对中间行的偏移（像素），正值向下 */
    private int scrollingOffset;
    private Scroller scroller;
    /**
     * The Scroller's y at the previous frame, so computeScroll hands doScroll only the change; it
     * is reset to 0 whenever a fling or snap begins.
     */
    private int lastScrollY;
    /**
     * Set by a fling so the wheel snaps when the scroller stops. Cleared by touch down and by
     * justify, so the end of a snap does not start another.
     */
    private boolean flinging;
    private GestureDetector gestureDetector;

    public WheelView(Context context)
    {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP, context.getResources().getDisplayMetrics()));
        linePaint = new Paint();
        linePaint.setColor(COLOR_CENTER_LINE);
        linePaint.setStrokeWidth(2);
        // Row height is 2.2 times the text size: 18 sp at a density of 3 is 54 px, giving 118 px
        // rows.
        itemHeight = (int) (textPaint.getTextSize() * 2.2f);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                // Touching stops any fling or snap, so the finger takes the wheel where it is.
                scroller.forceFinished(true);
                flinging = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {
                // distanceY is the previous y minus the current y, so its negative makes a
                // downward finger move a positive delta.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                lastScrollY = 0;
                flinging = true;
                // The fling starts at 0 with an unbounded y range; only the per-frame change
                // matters, and computeScroll consumes it.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                invalidate();
                return true;
            }
        });
        // With long press off, a finger held still before moving still produces scroll callbacks.
        gestureDetector.setIsLongpressEnabled(false);
    }

    public WheelAdapter getAdapter()
    {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter)
    {
        this.adapter = adapter;
        scroller.forceFinished(true);
        // A new adapter starts aligned and keeps currentItem in range without notifying listeners:
        // index 7 with 5 new items becomes 4, and an empty adapter gives 0.
        scrollingOffset = 0;
        int count = itemsCount();
        if (currentItem >= count)
        {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count)
    {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public int getVisibleItems()
    {
        return visibleItems;
    }

    public void setCyclic(boolean isCyclic)
    {
        cyclic = isCyclic;
        invalidate();
    }

    public boolean isCyclic()
    {
        return cyclic;
    }

    public int getCurrentItem()
    {
        return currentItem;
    }

    /**
     * Selects index. On a cyclic wheel the index wraps around; otherwise an index out of range is
     * ignored.
     */
    public void setCurrentItem(int index)
    {
        int count = itemsCount();
        if (count == 0)
        {
            return;
        }
        if (index < 0 || index >= count)
        {
            if (!cyclic)
            {
                return;
            }
            // Wraps into 0..count-1: with 12 items, -1 becomes 11 and 13 becomes 1.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem)
        {
            scroller.forceFinished(true);
            scrollingOffset = 0;
            changeCurrentItem(index);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener)
    {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener)
    {
        changingListeners.remove(listener);
    }

    private void changeCurrentItem(int index)
    {
        int old = currentItem;
        currentItem = index;
        // Iterating over a copy lets a listener add or remove listeners during the callback.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners))
        {
            listener.onChanged(this, old, index);
        }
    }

    private int itemsCount()
    {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * Moves the wheel by delta pixels (positive = down, toward earlier items), changing the
     * current item for every full item height passed.
     */
    private void doScroll(int delta)
    {
        int count = itemsCount();
        if (count == 0)
        {
            return;
        }
        scrollingOffset += delta;
        // Counts whole rows passed, truncated toward zero: with 100 px rows an offset of 250 gives
        // 2 steps and lowers currentItem by 2.
        int steps = scrollingOffset / itemHeight;
        int pos = currentItem - steps;
        if (cyclic)
        {
            pos = ((pos % count) + count) % count;
        } else
        {
            if (pos < 0)
            {
                // Past an end only the rows that exist are counted: at item 1 with 3 steps, pos
                // becomes 0 and steps 1.
                steps = currentItem;
                pos = 0;
            } else if (pos >= count)
            {
                steps = currentItem - count + 1;
                pos = count - 1;
            }
        }
        // The offset is read before the listener callbacks, so the remainder below comes from this
        // scroll's own value.
        int offset = scrollingOffset;
        if (pos != currentItem)
        {
            changeCurrentItem(pos);
        }
        // Keeps the part below one row: 250 - 2 * 100 leaves 50.
        scrollingOffset = offset - steps * itemHeight;
        if (!cyclic)
        {
            // At either end the wheel gives at most half an item, then stops.
            int limit = itemHeight / 2;
            // With 100 px rows the limit is 50: an offset of 80 at the first item is cut to 50,
            // and the fling ends.
            if ((currentItem == 0 && scrollingOffset > limit) || (currentItem == count - 1 && scrollingOffset < -limit))
            {
                scrollingOffset = scrollingOffset > 0 ? limit : -limit;
                scroller.forceFinished(true);
            }
        }
        invalidate();
    }

    /** 滚动停下后对齐到最近的一项 */
    private void justify()
    {
        if (scrollingOffset == 0)
        {
            return;
        }
        int target = 0;
        // More than half a row away snaps to the neighbouring row. With 100 px rows, an offset of
        // 60 animates 40 more to 100, which doScroll turns into the next item with offset 0, while
        // an offset of 30 animates back to 0.
        if (Math.abs(scrollingOffset) > itemHeight / 2)
        {
            target = scrollingOffset > 0 ? itemHeight : -itemHeight;
            int count = itemsCount();
            // A non-cyclic wheel has no neighbour beyond its ends, so it returns to the current
            // row.
            if (!cyclic && ((target > 0 && currentItem == 0) || (target < 0 && currentItem == count - 1)))
            {
                target = 0;
            }
        }
        lastScrollY = 0;
        flinging = false;
        // Animates the remaining distance over 300 ms, and computeScroll feeds it to doScroll.
        scroller.startScroll(0, 0, 0, target - scrollingOffset, 300);
        invalidate();
    }

    @Override
    public void computeScroll()
    {
        if (scroller.computeScrollOffset())
        {
            int currY = scroller.getCurrY();
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0)
            {
                doScroll(delta);
            }
            // Only a finished fling snaps; justify has cleared flinging, so the end of its own
            // animation stops here.
            if (scroller.isFinished())
            {
                if (flinging)
                {
                    justify();
                }
            } else
            {
                postInvalidate();
            }
        } else if (flinging)
        {
            justify();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (itemsCount() == 0)
        {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null)
        {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A release without a fling snaps now. After a fling the scroller is still running, and
        // computeScroll snaps when it stops.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished())
        {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int maxWidth = 0;
        int count = itemsCount();
        for (int i = 0; i < count; i++)
        {
            String text = adapter.getItem(i);
            if (text != null)
            {
                maxWidth = Math.max(maxWidth, (int) textPaint.measureText(text));
            }
        }
        // The width is the widest item plus one text size on each side, plus padding.
        int width = maxWidth + (int) textPaint.getTextSize() * 2 + getPaddingLeft() + getPaddingRight();
        // The height holds visibleItems rows: 5 rows of 118 px give 590 px plus padding.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int width = getWidth();
        int centerY = getHeight() / 2;
        canvas.drawLine(0, centerY - itemHeight / 2, width, centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, width, centerY + itemHeight / 2, linePaint);

        int count = itemsCount();
        if (count == 0)
        {
            return;
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2;
        // One extra row on each side covers rows partly scrolled in: 5 visible rows give i from -3
        // to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++)
        {
            int index = currentItem + i;
            if (cyclic)
            {
                // A short cyclic list would repeat the same entry on screen; draw each index once.
                if (count < visibleItems + 2 && (index < currentItem - count / 2 || index > currentItem + (count - 1) / 2))
                {
                    continue;
                }
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count)
            {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null)
            {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            // The row within half a row of the middle takes the current colour, so while scrolling
            // it can be a neighbour of currentItem.
            boolean isCenter = Math.abs(y - centerY) < itemHeight / 2f;
            textPaint.setColor(isCenter ? COLOR_CURRENT : COLOR_OTHER);
            canvas.drawText(text, width / 2f, y + baselineShift, textPaint);
        }
    }
}
