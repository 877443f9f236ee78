/*
 * Shows menu entries as a two-column grid, using the same layout and adapter as the four-column
 * menu but with setResetSize(true). A tap opens EmployerMeetingActivity for the entry, with a type
 * from getTypeStr and a flag that is false for two titles.
 */
package com.fenrenix.aunt.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.activity.EmployerMeetingActivity;
import com.fenrenix.aunt.adapter.MenuViewHolderAdapter;
import com.fenrenix.aunt.bean.HomeBean;
import com.telnonix.ui.NoScrollGridView;

import java.util.List;

public class ImageGradViewholder extends BaseViewHolder<List<HomeBean.DataBean.MenuBean>> {
    private NoScrollGridView gridView;

    private MenuViewHolderAdapter menuAdapter;

    public ImageGradViewholder(ViewGroup root) {
        super(root, R.layout.homeholder_menu);
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        gridView = (NoScrollGridView) findViewById(R.id.gridView);
        // Two columns here, against four in HolderMenu, over the same layout.
        gridView.setNumColumns(2);

    }

    @Override
    public void setData(final List<HomeBean.DataBean.MenuBean> listdata) {
        super.setData(listdata);
        menuAdapter = new MenuViewHolderAdapter(itemView.getContext(), listdata);
        menuAdapter.setResetSize(true);
        gridView.setAdapter(menuAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isShow is false only for the titles 月子会所 and 养老院; a null title throws here.
                boolean isShow = !(listdata.get(position).getTitle().equals("月子会所") || listdata.get(position).getTitle().equals("养老院"));
                // The title is passed as both the second and third argument, and the type as both
                // the first and sixth. For 养老院 the call gets "nursing" twice and isShow false.
                EmployerMeetingActivity.toMe(itemView.getContext(), getTypeStr(listdata.get(position).getTitle()), listdata.get(position).getTitle(), listdata.get(position).getTitle(), listdata.get(position).getLink(),
                        getTypeStr(listdata.get(position).getTitle()), isShow);


            }
        });

    }

    @Override
    public void onItemViewClick(List<HomeBean.DataBean.MenuBean> listdata) {
        super.onItemViewClick(listdata);
    }


    /**
     * 与雇主见面会接口传入的参数保持一致
     * types：
     * hourly  包月小时工
     * mother  月嫂
     * nursing  养老院、失能照料
     * house  家务员
     * baby  育儿嫂
     * clean  家庭保洁
     * old  养老照料、老年护理
     * club  月子会所
     * 其他标题返回空串
     */
    private String getTypeStr(String title) {
        // The starting value is always replaced, since every case and the default assign tp.
        String tp = "clean";
        // Switching on a null title throws NullPointerException, so callers must pass a title.
        // Matching is exact: "家庭保洁" and the English "clean" both give "clean", while a title with
        // an extra space falls to the default.
        switch (title) {
            case "月嫂":
                tp = "mother";
                break;
            case "养老照料":
                tp = "old";
                break;
            case "老年护理":
                tp = "old";
                break;

            case "育儿嫂":
                tp = "baby";
                break;
            case "月子会所":
                tp = "club";
                break;
            case "包月小时工":
                tp = "hourly";
                break;
            case "家务员":
                tp = "house";
                break;
            case "失能照料":
                tp = "nursing";
                break;
            case "养老院":
                tp = "nursing";
                break;
            case "家庭保洁":
                tp = "clean";
                break;
            case "clean":
                tp = "clean";
                break;
            default:
                tp = "";
                break;

        }
        return tp;
    }

}
