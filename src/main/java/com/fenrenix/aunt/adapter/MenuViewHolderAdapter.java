/*
 * Backs an AdapterView of home menu entries, each row showing a title and an image loaded with
 * Glide. Rows are inflated once and then reused through a holder stored in the view's tag.
 * setResetSize switches newly inflated rows to the alternate menuiten2 layout and refreshes the
 * view.
 */
package com.fenrenix.aunt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.bean.HomeBean;

import java.util.List;

public class MenuViewHolderAdapter extends BaseAdapter {
    private Context context;

    private List<HomeBean.DataBean.MenuBean> list;

    /**
     * Chooses the layout for rows inflated from now on. The default, false, uses menuitem.
     */
    boolean resetSize = false;

    public MenuViewHolderAdapter(Context context, List<HomeBean.DataBean.MenuBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The flag affects only newly inflated rows. A passed-in convertView keeps the layout it was
     * inflated with, because getView reuses it without checking.
     */
    public void setResetSize(boolean resetSize) {
        this.resetSize = resetSize;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an entry if the list changes order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MenuViewAdapterHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its views
        // are looked up once. Otherwise the holder saved in its tag is reused.
        if (convertView == null) {
            int layoutId = R.layout.menuitem;
            if (resetSize) {
                layoutId = R.layout.menuiten2;
            }

            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new MenuViewAdapterHolder();
            holder.txt = (TextView) convertView.findViewById(R.id.txt);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.menu_ll = (LinearLayout) convertView.findViewById(R.id.menu_ll);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewAdapterHolder) convertView.getTag();
        }
        holder.txt.setText(list.get(position).getTitle());
        // Glide loads through the application context, so the request follows the application's
        // lifecycle rather than the lifecycle of this adapter's context.
        Glide.with(MyApplication.getInstance()).load(list.get(position).getImage()).into(holder.img);
        return convertView;
    }


    /**
     * Holds the looked-up row views so getView skips findViewById for recycled rows.
     */
    class MenuViewAdapterHolder {

        private TextView txt;
        private ImageView img;
        private LinearLayout menu_ll;
    }
}
