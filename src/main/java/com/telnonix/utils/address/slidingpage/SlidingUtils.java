/*
 * Lets a user drag a whole activity page sideways from a screen edge to dismiss it. show() moves
 * the window's first decor child into a SlidingLayout. That layout's onInterceptTouchEvent picks
 * the edge at ACTION_DOWN and takes over the gesture once the move passes the touch slop.
 * onTouchEvent then shifts the content, and settle() animates it out or back, calling the listener
 * only on slide-out. The edge flags and the listener are read on each touch, so setting them after
 * show() still takes effect.
 */
package com.telnonix.utils.address.slidingpage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe to leave a page: show() puts the activity's content into a layout that follows a
 * horizontal drag started at a screen edge. Dragged past a third of the width, the page slides
 * out and the listener is told; otherwise it slides back.
 * Left: the drag starts at the left edge and moves right. Right: from the right edge to the left.
 */
public class SlidingUtils {
    private final Activity activity;
    private boolean leftAnimate;
    private boolean rightAnimate;
    private SlidingLayoutListener listener;
    private SlidingLayout layout;

    public SlidingUtils(Activity activity) {
        this.activity = activity;
    }

    public SlidingUtils setLeftAnimate(boolean leftAnimate) {
        this.leftAnimate = leftAnimate;
        return this;
    }

    public SlidingUtils setRightAnimate(boolean rightAnimate) {
        this.rightAnimate = rightAnimate;
        return this;
    }

    public SlidingUtils setSlidingLayoutListener(SlidingLayoutListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Wraps the content of the activity's window once; later calls only keep the settings.
     */
    public void show() {
        // A second call returns here, so the content is never wrapped twice.
        if (layout != null) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        if (content == null) return;
        // The content is detached first because a view can have only one parent.
        decor.removeView(content);
        layout = new SlidingLayout(activity);
        layout.addView(content);
        decor.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private class SlidingLayout extends FrameLayout {
        private final int touchSlop;
        private final int edgeSize;
        private float downX;
        private float downY;
        /** 1 = dragging from the left edge, -1 = from the right edge, 0 = none. */
        private int dragSide;
        private boolean dragging;

        SlidingLayout(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            // The edge zone is 24dp rounded to pixels: at density 2.0 this is (int) (48 + 0.5) =
            // 48 px.
            edgeSize = (int) (24 * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        private View content() {
            return getChildAt(0);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    dragging = false;
                    if (leftAnimate && downX <= edgeSize) {
                        dragSide = 1;
                    } else if (rightAnimate && downX >= getWidth() - edgeSize) {
                        dragSide = -1;
                    } else {
                        dragSide = 0;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragSide != 0) {
                        // Multiplying by dragSide makes dx positive for a drag away from the start
                        // edge. From the right edge, moving from x=1000 to 950 gives (950-1000)*-1
                        // = 50.
                        float dx = (ev.getX() - downX) * dragSide;
                        // The drag is claimed only past the touch slop and when it is more
                        // horizontal than vertical, so children keep taps and vertical scrolls.
                        if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                            dragging = true;
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning true takes the rest of the gesture from the children, and onTouchEvent
            // receives it from here on.
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (dragSide == 0 || content() == null) return super.onTouchEvent(ev);
            float dx = (ev.getX() - downX) * dragSide;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    return true;
                case MotionEvent.ACTION_MOVE:
                    dragging = true;
                    // A negative dx (dragging back past the start) is clamped to 0, so the page
                    // never moves toward its starting edge.
                    content().setTranslationX(Math.max(0, dx) * dragSide);
                    return true;
                case MotionEvent.ACTION_UP:
                    // The page slides out only if released beyond a third of the width: on a 1080
                    // px view, dx must exceed 360.
                    settle(dx > getWidth() / 3f);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    settle(false);
                    return true;
                default:
                    return true;
            }
        }

        private void settle(final boolean out) {
            // dragSide is saved before the reset so the end callback still knows which listener
            // method to call.
            final int side = dragSide;
            dragging = false;
            dragSide = 0;
            content().animate().translationX(out ? side * getWidth() : 0).setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!out || listener == null) return;
                            if (side > 0) {
                                listener.onLeftSlidingFinish();
                            } else {
                                listener.onRightSlidingFinish();
                            }
                        }
                    });
        }
    }
}
