/*
 * Shows teaching menu entries as a three-column grid of images inside one list row and reports the
 * tapped cell's zero-based position to the listener. Each setData installs a new anonymous
 * BaseAdapter over the given list. Each cell view keeps a small holder object in its tag, so a
 * recycled cell skips the view lookups. Glide loads each entry's image into its cell, and the
 * separator line is made visible after binding.
 */
package com.fenrenix.aunt.aunt.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.aunt.bean.ATeachBean;
import com.telnonix.ui.NoScrollGridView;

import java.util.List;

public class ATeachMenuHolder extends BaseViewHolder<List<ATeachBean.DataBean.MenuBean>> {

    private NoScrollGridView gridView;
    OnGridItemClickListener listener;
    /**
     * Separator view, made visible at the end of each bind.
     */
    TextView tv_line;

    public interface OnGridItemClickListener {
        void onClick(int position);
    }

    public ATeachMenuHolder(ViewGroup viewGroup) {
        super(viewGroup, R.layout.homeholder_menu);
    }

    public ATeachMenuHolder setListener(OnGridItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        gridView = (NoScrollGridView) findViewById(R.id.gridView);
        tv_line = (TextView) findViewById(R.id.tv_line);
        gridView.setNumColumns(3);
    }

    @Override
    public void setData(final List<ATeachBean.DataBean.MenuBean> listdata) {
        super.setData(listdata);
        // The adapter reads listdata directly, so the count and items follow the list passed to
        // this bind. Item ids are simply the positions.
        gridView.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return listdata.size();
            }

            @Override
            public Object getItem(int position) {
                return listdata.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MenuViewAdapterHolder viewHolder;
                // A cell is inflated and its views looked up only when the grid offers no view to
                // reuse. Otherwise the holder stored in the tag supplies the same views.
                if (convertView == null) {
                    convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.menuitem, parent, false);
                    viewHolder = new MenuViewAdapterHolder();
                    viewHolder.txt = (TextView) convertView.findViewById(R.id.txt);
                    viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
                    viewHolder.menu_ll = (LinearLayout) convertView.findViewById(R.id.menu_ll);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (MenuViewAdapterHolder) convertView.getTag();
                }
                // Glide is given the application context, so the image load is not tied to the
                // lifecycle of the screen that shows the grid.
                Glide.with(MyApplication.getInstance())
                        .load(listdata.get(position).getImage())
                        .into(viewHolder.img);
                return convertView;
            }


            class MenuViewAdapterHolder {
                private TextView txt;
                private ImageView img;
                private LinearLayout menu_ll;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is passed through unchanged, so the first cell reports 0. The home
                // menu holder adds one instead.
                listener.onClick(position);
            }
        });

        tv_line.setVisibility(View.VISIBLE);
    }
}
