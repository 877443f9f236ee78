/*
 * Tells whether every adapter item of a RecyclerView is currently laid out.
 */
package com.fenrenix.aunt.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerViewUtils {


    /**
     * 判断recycleView的条目是否显示完成
     * @param recyclerView
     * @return
     */
    public static boolean isAllShow(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return true;
        }
        // The layout manager must be a LinearLayoutManager, or the cast throws. The result is true
        // when attached child views equal total items, so an empty list also counts as all shown.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutManager.findLastVisibleItemPosition();
        int childCount = layoutManager.getChildCount();
        int itemCount = layoutManager.getItemCount();
        //所有条目都显示出来了
        return childCount == itemCount;
    }


}
