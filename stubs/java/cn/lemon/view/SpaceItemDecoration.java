// Stand-in for cn.lemon.view.SpaceItemDecoration of the RefreshRecyclerView library (a customised
// fork, not served here). Leaves the given space (px) around every row; once a colour is set, the
// space is painted with it.
package cn.lemon.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int left, top, right, bottom;
    private Paint paint;

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * @param color a colour string such as "#f2f2f2"
     */
    public void setColor(String color) {
        paint = new Paint();
        paint.setColor(Color.parseColor(color));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int l = child.getLeft() - params.leftMargin;
            int t = child.getTop() - params.topMargin;
            int r = child.getRight() + params.rightMargin;
            int b = child.getBottom() + params.bottomMargin;
            if (top > 0) {
                c.drawRect(l - left, t - top, r + right, t, paint);
            }
            if (bottom > 0) {
                c.drawRect(l - left, b, r + right, b + bottom, paint);
            }
            if (left > 0) {
                c.drawRect(l - left, t, l, b, paint);
            }
            if (right > 0) {
                c.drawRect(r, t, r + right, b, paint);
            }
        }
    }
}
