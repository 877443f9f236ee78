/*
 * Shows a whole list of managers inside one row: a header with a fixed title, a "more" link to
 * FindManagerActivity, and a nested vertical RecyclerView fed by ManagerListAdapter. The holder
 * passes itself to the adapter as its callback, so taps inside nested items come back through
 * entrustManger and managerDetail. onInitializeView creates the adapter that setData later feeds.
 */
package com.fenrenix.aunt.viewholder;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lemon.view.SpaceItemDecoration;
import cn.lemon.view.adapter.BaseViewHolder;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.activity.FindManagerActivity;
import com.fenrenix.aunt.activity.ManagerDetailActivity;
import com.fenrenix.aunt.activity.ManagerYuyueActivity;
import com.fenrenix.aunt.adapter.ManagerListAdapter;
import com.fenrenix.aunt.bean.HomeBean;
import com.telnonix.utils.CommonMethod;

import java.util.List;

/**
 * The bound item type is the full List of ManagerBean, not a single manager.
 */
public class ManagerViewHolder extends BaseViewHolder<List<HomeBean.DataBean.ManagerBean>> implements ManagerListAdapter.EntrustManagerCallBack {
    private TextView title_name, tv_more_manager;
    private RecyclerView recyclerView_more;
    /**
     * Created once in onInitializeView and reused on every bind.
     */
    private ManagerListAdapter adapter;

    public ManagerViewHolder(ViewGroup parent) {
        super(parent, R.layout.manager_view);
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        tv_more_manager = (TextView) itemView.findViewById(R.id.tv_more_manager);
        tv_more_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindManagerActivity.toMe(itemView.getContext());
            }
        });
        title_name = (TextView) itemView.findViewById(R.id.title_name);
        title_name.setText("找经纪人");
        tv_more_manager.setText("更多经纪人");


        recyclerView_more = (RecyclerView) itemView.findViewById(R.id.recyclerView_more);
        adapter = new ManagerListAdapter(itemView.getContext(), this);
        recyclerView_more.setLayoutManager(new LinearLayoutManager(itemView.getContext()));

        // Only the fourth spacing argument is non-zero, 1 dp converted to pixels, and the
        // decoration is painted #f2f2f2.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0, 0, 0, CommonMethod.dip2px(itemView.getContext(),1));
        spaceItemDecoration.setColor("#f2f2f2");
        recyclerView_more.addItemDecoration(spaceItemDecoration);
        recyclerView_more.setAdapter(adapter);
    }

    @Override
    public void setData(List<HomeBean.DataBean.ManagerBean> list) {
        super.setData(list);
        // The list goes straight to the adapter, and the holder keeps no copy of its own.
        adapter.setData(list);
    }

    @Override
    public void onItemViewClick(List<HomeBean.DataBean.ManagerBean> list) {
        // Defers only to the base class, so tapping the row as a whole starts nothing.
        super.onItemViewClick(list);
    }

    @Override
    public void entrustManger(String uid, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("id", uid);
        bundle.putString("person_name", name);
        ManagerYuyueActivity.tome(itemView.getContext(), bundle);
    }

    @Override
    public void managerDetail(String id) {
        ManagerDetailActivity.tome(itemView.getContext(), id);
    }
}
