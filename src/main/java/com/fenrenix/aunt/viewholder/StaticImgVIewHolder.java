/*
 * Holds the homeholder_menu row for a list of home menu entries; its view setup, binding and click
 * hooks only call the base implementations, so the row shows the layout as inflated.
 */
package com.fenrenix.aunt.viewholder;

import android.view.ViewGroup;

import cn.lemon.view.adapter.BaseViewHolder;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.bean.HomeBean;

import java.util.List;

public class StaticImgVIewHolder extends BaseViewHolder<List<HomeBean.DataBean.MenuBean>> {


    public StaticImgVIewHolder(ViewGroup parent) {
        super(parent, R.layout.homeholder_menu);
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();



    }

    @Override
    public void setData(List<HomeBean.DataBean.MenuBean> data) {
        super.setData(data);



    }

    @Override
    public void onItemViewClick(List<HomeBean.DataBean.MenuBean> data) {
        super.onItemViewClick(data);
    }
}
