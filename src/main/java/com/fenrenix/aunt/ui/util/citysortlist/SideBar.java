/*
 * Draws the 27 LETTERS as equal rows down the view and turns a finger's vertical position into one
 * of them. choose holds the highlighted index. When the finger enters a new row,
 * dispatchTouchEvent sets choose, redraws, calls the listener and updates the optional text view.
 * On release or cancel it resets choose to -1 and hides that view.
 */
package com.fenrenix.aunt.ui.util.citysortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：按住或滑过某个字母时回调，并在 textView 中显示该字母
 */
public class SideBar extends View
{
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * -1 means no row is highlighted.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView textDialog;

    public SideBar(Context context)
    {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * 显示当前字母的 TextView（按下时显示，松开时隐藏）
     */
    public void setTextView(TextView textDialog)
    {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener)
    {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int width = getWidth();
        // Each letter gets an equal share of the height: at 810 px that is 30 px, and the text is
        // the smaller of 80% of that (24 px) and 12 sp.
        float singleHeight = (float) getHeight() / LETTERS.length;
        float textSize = Math.min(singleHeight * 0.8f,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setTextSize(textSize);
        for (int i = 0; i < LETTERS.length; i++)
        {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2;
            // Adding half the text size to the row centre roughly centres each glyph, since
            // drawText takes a baseline.
            float y = singleHeight * i + singleHeight / 2 + textSize / 2;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        int action = event.getAction();
        // Maps y to a row by proportion: y 95 on an 810 px bar gives 95 / 810 * 27 = 3.17, so
        // index 3 ("D").
        int c = (int) (event.getY() / getHeight() * LETTERS.length);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        {
            setBackgroundColor(Color.TRANSPARENT);
            choose = -1;
            invalidate();
            if (textDialog != null)
            {
                textDialog.setVisibility(View.INVISIBLE);
            }
            // Returning true for every event keeps the whole gesture, from down through up, on
            // this view.
            return true;
        }
        setBackgroundColor(Color.parseColor("#20000000"));
        // The listener and text view update only when the finger enters a different, in-range row,
        // not on each move.
        if (c != choose && c >= 0 && c < LETTERS.length)
        {
            if (onTouchingLetterChangedListener != null)
            {
                onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
            }
            if (textDialog != null)
            {
                textDialog.setText(LETTERS[c]);
                textDialog.setVisibility(View.VISIBLE);
            }
            choose = c;
            invalidate();
        }
        return true;
    }

    public interface OnTouchingLetterChangedListener
    {
        void onTouchingLetterChanged(String s);
    }
}
