/*
 * Walks a view tree depth-first and changes each view in place. Each view's fixed layout width and
 * height, its margins, its paddings and, for text views, its px text size are multiplied by one
 * scale factor. The base activities, fragment and adapter call it once on each freshly inflated
 * layout, and a second pass over the same tree would scale it again.
 */
package com.fenrenix.library.ui.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales a view tree laid out in px for the 640 px design width to the real screen: fixed sizes,
 * margins, paddings and text sizes are multiplied by the scale.
 */
public class RelayoutViewTool
{
    public static void relayoutViewWithScale(View view, float scale)
    {
        // A scale of exactly 1 would leave every value unchanged, so the walk is skipped. A null
        // child ends only its own branch.
        if (view == null || scale == 1f)
        {
            return;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null)
        {
            // Only positive sizes are scaled, so MATCH_PARENT and WRAP_CONTENT keep their negative
            // flag values. For example, a width of 100 at scale 1.5 becomes 150.
            if (params.width > 0)
            {
                params.width = scaleValue(params.width, scale);
            }
            if (params.height > 0)
            {
                params.height = scaleValue(params.height, scale);
            }
            if (params instanceof ViewGroup.MarginLayoutParams)
            {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) params;
                margin.leftMargin = scaleValue(margin.leftMargin, scale);
                margin.topMargin = scaleValue(margin.topMargin, scale);
                margin.rightMargin = scaleValue(margin.rightMargin, scale);
                margin.bottomMargin = scaleValue(margin.bottomMargin, scale);
            }
            view.setLayoutParams(params);
        }

        view.setPadding(scaleValue(view.getPaddingLeft(), scale), scaleValue(view.getPaddingTop(), scale),
                scaleValue(view.getPaddingRight(), scale), scaleValue(view.getPaddingBottom(), scale));

        if (view instanceof TextView)
        {
            TextView textView = (TextView) view;
            // getTextSize is already in px, so the size is set back in px units to avoid a second
            // density conversion. For example, 24 px at scale 1.125 gives 27 px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
        }

        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                relayoutViewWithScale(group.getChildAt(i), scale);
            }
        }
    }

    private static int scaleValue(int value, float scale)
    {
        if (value == 0)
        {
            return 0;
        }
        // Rounds to the nearest pixel. For example, 3 at 0.3 gives 0.9, which becomes 1, while 1
        // at 0.4 gives 0, which the next line turns into 1, or -1 for a negative margin.
        int scaled = Math.round(value * scale);
        // A non-zero size never shrinks to nothing.
        return scaled == 0 ? (value > 0 ? 1 : -1) : scaled;
    }
}
