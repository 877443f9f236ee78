/*
 * Flow layout: children are placed left to right in rows, and a child that would pass the right
 * limit starts a new row. onMeasure and onLayout walk the children with the same arithmetic. One
 * sizes the view from the widest row and the total height; the other places each child at the same
 * positions. Spacing and extra padding come from the constructor's 10 dp defaults or setValue, on
 * top of the view's own padding. Children must carry MarginLayoutParams, which the layout-params
 * overrides ensure.
 */
package com.fenrenix.aunt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (tags, chips) out left to right and wraps to a new line when the next one
 * does not fit. Child margins are kept.
 */
public class WordWrapView extends ViewGroup {

    /**
     * Pixel values: the gap between neighbours in a row, the gap between rows, extra space inside
     * the left and right padding, and extra space inside the top and bottom padding; the last two
     * start at 0.
     */
    private int itemSpacing;
    private int lineSpacing;
    private int sidePadding;
    private int topBottomPadding;

    public WordWrapView(Context context) {
        this(context, null);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // 10 dp in px, rounded to nearest: at density 3 this is 30 px.
        itemSpacing = (int) (10 * density + 0.5f);
        lineSpacing = (int) (10 * density + 0.5f);
    }

    /**
     * All in px: the gap between two children on a line, the gap between lines, the space left and
     * right of the lines, and the space above the first and below the last line.
     */
    public void setValue(int itemSpacing, int lineSpacing, int sidePadding, int topBottomPadding) {
        this.itemSpacing = itemSpacing;
        this.lineSpacing = lineSpacing;
        this.sidePadding = sidePadding;
        this.topBottomPadding = topBottomPadding;
        // Changed spacing alters both size and positions, so a new measure and layout pass is
        // requested.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit there is no right edge, so everything stays on one row.
        int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingRight() - sidePadding;
        int left = getPaddingLeft() + sidePadding;
        int x = left;
        int y = getPaddingTop() + topBottomPadding;
        int lineHeight = 0;
        int widest = 0;
        boolean lineEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the full parent spec minus padding and its margins;
            // the extra side padding is not subtracted, so a child can be measured wider than the
            // space a row offers.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            // The cast holds because checkLayoutParams and the generate methods only ever give
            // children MarginLayoutParams.
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Spacing goes only between children, never before the first in a row.
            int start = lineEmpty ? x : x + itemSpacing;
            // A row's first child is placed even if it is too wide, so an oversized child gets its
            // own row instead of wrapping forever. Example with itemSpacing 30 and right limit
            // 1000: widths 400, 400, 400 end at 400, then 830; the third would end at 1260, so it
            // starts a new row.
            if (!lineEmpty && start + w > maxRight) {
                y += lineHeight + lineSpacing;
                x = left;
                lineHeight = 0;
                start = x;
            }
            x = start + w;
            lineHeight = Math.max(lineHeight, h);
            // widest tracks the farthest right edge of any row, which sets the wrap-content width.
            widest = Math.max(widest, x);
            lineEmpty = false;
        }
        // Two 100 px rows, lineSpacing 30, no padding: y reaches 130 for the second row, so height
        // is 130 + 100 = 230.
        int height = y + lineHeight + topBottomPadding + getPaddingBottom();
        int width = widest + sidePadding + getPaddingRight();
        // resolveSize keeps the computed size within what the parent's specs allow.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width actually assigned rather than the measure spec; the wrapping matches
        // onMeasure only when the two agree.
        int maxRight = r - l - getPaddingRight() - sidePadding;
        int left = getPaddingLeft() + sidePadding;
        int x = left;
        int y = getPaddingTop() + topBottomPadding;
        int lineHeight = 0;
        boolean lineEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int start = lineEmpty ? x : x + itemSpacing;
            if (!lineEmpty && start + w > maxRight) {
                y += lineHeight + lineSpacing;
                x = left;
                lineHeight = 0;
                start = x;
            }
            // The slot width includes margins, but the child's own bounds start after its left and
            // top margins.
            int childLeft = start + lp.leftMargin;
            int childTop = y + lp.topMargin;
            // Children are aligned to the top of their row; a shorter child leaves space below it.
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            x = start + w;
            lineHeight = Math.max(lineHeight, h);
            lineEmpty = false;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting other kinds makes ViewGroup convert them through generateLayoutParams, so the
        // casts in measure and layout cannot fail.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        // Plain LayoutParams keep their width and height and get zero margins.
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Reads layout_margin attributes from XML children.
        return new MarginLayoutParams(getContext(), attrs);
    }
}
