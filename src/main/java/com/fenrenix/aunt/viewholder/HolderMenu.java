/*
 * Shows the home menu as a four-column grid. Each setData builds a new MenuViewHolderAdapter over
 * the list and sets a click handler. The handler opens the shop list for one fixed title, or opens
 * EmployerMeetingActivity for an entry with a usable link.
 */
package com.fenrenix.aunt.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.activity.EmployerMeetingActivity;
import com.fenrenix.aunt.activity.ShopListActivity;
import com.fenrenix.aunt.adapter.MenuViewHolderAdapter;
import com.fenrenix.aunt.bean.HomeBean;
import com.telnonix.ui.NoScrollGridView;

import java.util.List;

public class HolderMenu extends BaseViewHolder<List<HomeBean.DataBean.MenuBean>> {
    private NoScrollGridView gridView;

    private MenuViewHolderAdapter menuAdapter;

    public HolderMenu(ViewGroup root) {
        super(root, R.layout.homeholder_menu);
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        gridView = (NoScrollGridView) findViewById(R.id.gridView);
        // The column count is set once when the view is initialised, before any bind.
        gridView.setNumColumns(4);

    }

    @Override
    public void setData(final List<HomeBean.DataBean.MenuBean> listdata) {
        super.setData(listdata);
        menuAdapter = new MenuViewHolderAdapter(itemView.getContext(), listdata);
        gridView.setAdapter(menuAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (listdata.get(position).getTitle() != null && listdata.get(position).getTitle().equals("门店信息")) {
                    ShopListActivity.tome(itemView.getContext());
                } else if (listdata.get(position).getLink() != null && !listdata.get(position).getLink().equals("null") && listdata.get(position).getLink().length() > 0) {
                    // The grid position doubles as the type string, so the third entry passes "2"
                    // in both type arguments.
                    String tp = "" + position;

                    EmployerMeetingActivity.toMe(itemView.getContext(), tp, null, listdata.get(position).getTitle(), listdata.get(position).getLink(), tp, false);
                }

            }
        });

    }

    @Override
    public void onItemViewClick(List<HomeBean.DataBean.MenuBean> listdata) {
        super.onItemViewClick(listdata);
    }

}
