/*
 * Renders a list of home menu entries as a two-column grid inside one list row and reports each
 * tap as a one-based position plus the entry's title. Each setData builds a fresh adapter over the
 * given list. onInitializeView must run first so that the grid exists.
 */
package com.fenrenix.aunt.aunt.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.adapter.MenuViewHolderAdapter;
import com.fenrenix.aunt.bean.HomeBean;
import com.telnonix.ui.NoScrollGridView;

import java.util.List;

public class AMenuHolder extends BaseViewHolder<List<HomeBean.DataBean.MenuBean>> {
    private OnMenuClick onMenuClick;
    private NoScrollGridView gridView;
    private MenuViewHolderAdapter menuAdapter;

    public AMenuHolder(ViewGroup viewGroup) {
        super(viewGroup, R.layout.homeholder_menu);
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        gridView = (NoScrollGridView) findViewById(R.id.gridView);
        gridView.setNumColumns(2);
    }

    public AMenuHolder setOnMenuClick(OnMenuClick onMenuClick) {
        this.onMenuClick = onMenuClick;
        return this;
    }

    @Override
    public void setData(final List<HomeBean.DataBean.MenuBean> listdata) {
        super.setData(listdata);
        // A new adapter on each bind means the grid shows exactly the list passed in, with no
        // stale items left from a recycled row.
        menuAdapter = new MenuViewHolderAdapter(itemView.getContext(), listdata);
        //设置重置
        menuAdapter.setResetSize(true);
        gridView.setAdapter(menuAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is zero-based but the callback receives position + 1, so the
                // first cell reports 1. The title is read from the same list the adapter shows.
                onMenuClick.clickItem(position + 1, listdata.get(position).getTitle());
            }
        });

    }

    public interface OnMenuClick {
        void clickItem(int position, String name);
    }
}
