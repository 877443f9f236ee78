/*
 * List adapter for provinces, cities and districts: resetData replaces the rows, getView makes a
 * new scaled row and initData puts the region name of a position into it.
 */
package com.fenrenix.aunt.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.RegionEntity;
import com.fenrenix.library.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.library.ui.util.RelayoutViewTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区列表 适配器
 */
public class RegionAdapter extends LibraryBaseAdapter
{
    /**
     * The adapter's own list, filled only through resetData.
     */
    private List<RegionEntity> data = new ArrayList<RegionEntity>();

    private Activity activity;

    public RegionAdapter(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * A null list just empties the adapter.
     */
    public void resetData(List<RegionEntity> newData)
    {
        this.data.clear();
        if (newData != null)
        {
            this.data.addAll(newData);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView()
    {
        // Each call inflates a new row and scales it to the screen width.
        View view = View.inflate(activity, R.layout.item_region, null);
        RelayoutViewTool.relayoutViewWithScale(view, Aunt.screenWidthScale);
        return view;
    }

    @Override
    public void initData(int position, View view, ViewGroup viewGroup)
    {
        TextView item_region_tv_name = (TextView) view.findViewById(R.id.item_region_tv_name);
        // Shows the RegionName field of the entry at this position.
        item_region_tv_name.setText(data.get(position).RegionName);
    }

    public int getCount()
    {
        return data.size();
    }

    public Object getItem(int position)
    {
        return data.get(position);
    }

    public long getItemId(int position)
    {
        // The id is the position.
        return position;
    }
}
