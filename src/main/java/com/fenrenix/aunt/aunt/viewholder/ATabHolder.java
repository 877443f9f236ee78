/*
 * Builds a row holding a TabLayout with one tab per catalog entry, preselects the tab the listener
 * reports, and reports tab selections back to the listener. setData runs again on every bind. It
 * first drops the old listeners and tabs, then rebuilds the tabs, styles the dividers between
 * them, and only then attaches the selection listener.
 */
package com.fenrenix.aunt.aunt.viewholder;

import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lemon.view.adapter.BaseViewHolder;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.aunt.bean.ATeachBean;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;

import java.util.List;

public class ATabHolder extends BaseViewHolder<List<ATeachBean.DataBean.CatalogBean>> {
    TabLayout tab_atab_holder;
    OnTabItemClickListener listener;

    /**
     * Copied from the listener at each bind, so the caller keeps track of the selected tab, not
     * this holder.
     */
    int selectPosition = 0;

    public ATabHolder(ViewGroup viewGroup) {
        super(viewGroup, R.layout.layout_atab_holder);
    }

    public ATabHolder setListener(OnTabItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        tab_atab_holder = (TabLayout) findViewById(R.id.tab_atab_holder);
    }

    @Override
    public void setData(final List<ATeachBean.DataBean.CatalogBean> data) {
        super.setData(data);
        // Listeners are removed before removeAllTabs and select run, so these rebuild steps do not
        // fire onTabItemClick back to the caller.
        tab_atab_holder.clearOnTabSelectedListeners();
        tab_atab_holder.removeAllTabs();
        tab_atab_holder.setAnimation(null);
        selectPosition = listener.getSelectPosition();
        L.e("get out = " + selectPosition);
        for (int i = 0; i < data.size(); i++) {
            tab_atab_holder.addTab(tab_atab_holder.newTab());
            // Selection happens while the tabs are added. With selectPosition 2 and five entries,
            // the third tab is selected as it is created. A position past the end of the list
            // leaves whatever tab the TabLayout selects by itself.
            if (selectPosition == i) {
                tab_atab_holder.getTabAt(i).select();
            }
        }

        for (int i = 0; i < data.size(); i++) {
            tab_atab_holder.getTabAt(i).setText(data.get(i).getName());
        }

        // The first child of the TabLayout is the strip that holds the tab views, cast here to a
        // LinearLayout so that dividers can be drawn between tabs.
        LinearLayout linearLayout = (LinearLayout) tab_atab_holder.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(itemView.getContext(), R.drawable.divider_tablayout);
        // The divider is sized to 0.2dp wide and 20dp tall, converted to pixels for the current
        // screen. The next steps attach it with 10dp of padding.
        drawable.setSize(CommonMethod.dip2px(itemView.getContext(), 0.2f), CommonMethod.dip2px(itemView.getContext(), 20));
        linearLayout.setDividerDrawable(drawable);
        linearLayout.setDividerPadding(CommonMethod.dip2px(itemView.getContext(), 10));

        tab_atab_holder.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                listener.onTabItemClick(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public TabLayout getTabLayout() {
        return tab_atab_holder;
    }

    public interface OnTabItemClickListener {
        void onTabItemClick(int position);

        //动态获取选中的位置
        int getSelectPosition();
    }

}
