/*
 * Lists filter categories, each row showing an icon, the category name and the value currently
 * chosen for it, taken from chooseList at the same position. resetData replaces both the entities
 * and the chosen values at once, so chooseList needs at least as many entries as data.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.FilterEntity;
import com.fenrenix.library.net.ImageLoading;
import com.fenrenix.library.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.library.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选列表
 */
public class FilterAdapter extends LibraryBaseAdapter {
    private List<FilterEntity> data = new ArrayList<FilterEntity>();
    private String[] chooseList = new String[]{};
    private Context context;

    public FilterAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView() {
        // Inflates a new row on every call; initData then fills it for one position.
        View convertView = View.inflate(context, R.layout.act_filterlist_item, null);
        return convertView;
    }

    @Override
    public void initData(int i, View view, ViewGroup viewGroup) {
        FilterEntity entity = data.get(i);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.filterlist_item_ll);
        TextView filterlist_item_name_tv = (TextView) view.findViewById(R.id.filterlist_item_name_tv);
        TextView filterlist_item_cont_tv = (TextView) view.findViewById(R.id.filterlist_item_cont_tv);
        final ImageView iv_filter_icon = (ImageView) view.findViewById(R.id.iv_filter_icon);

        // When CheckUtil reports the entity empty, the row is left as inflated.
        if (!CheckUtil.isEmpty(entity)) {
            if (!CheckUtil.isEmpty(entity.FilterImg)) {
                // The icon is requested only when an image URL is present, with default_filter as
                // the placeholder.
                ImageLoading.getInstance().downLoadImage(iv_filter_icon, entity.FilterImg, R.drawable.default_filter, 28);
            }

            if (!CheckUtil.isEmpty(entity.FilterName))
                filterlist_item_name_tv.setText(entity.FilterName);

            // A category with no chosen value shows "全部" instead.
            if (!CheckUtil.isEmpty(chooseList[i])) {
                filterlist_item_cont_tv.setText(chooseList[i]);
            } else {
                filterlist_item_cont_tv.setText("全部");
            }
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void resetData(List<FilterEntity> newData, String[] _chooseList) {
        data.clear();
        data.addAll(newData);
        // The array is kept as given, not copied, and is indexed by the same positions as data.
        chooseList = _chooseList;
        notifyDataSetChanged();
    }
}
