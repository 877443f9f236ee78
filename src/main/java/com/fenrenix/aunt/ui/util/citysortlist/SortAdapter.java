/*
 * Feeds SortModel rows to a list, inflating item_citysort and reusing recycled views. A row's
 * section is the first character of its sort letters. getView shows the catalog heading only when
 * getPositionForSection finds that row to be the section's first, so rows sharing a letter must
 * sit together for each group to get exactly one heading. The title uses the greens colour when
 * the name equals the city passed in, and act_city_hotcity_bt otherwise.
 */
package com.fenrenix.aunt.ui.util.citysortlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrenix.aunt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表适配器：每个字母的第一项上方显示该字母，当前城市标绿
 */
public class SortAdapter extends BaseAdapter
{
    private List<SortModel> list = new ArrayList<SortModel>();
    private Context context;
    private String city;

    public SortAdapter(Context context, List<SortModel> list, String city)
    {
        this.context = context;
        this.list = list;
        this.city = city;
    }

    /**
     * 数据变化时更新列表
     */
    public void updateListView(List<SortModel> list)
    {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        if (view == null)
        {
            view = View.inflate(context, R.layout.item_citysort, null);
        }
        TextView catalog = (TextView) view.findViewById(R.id.catalog);
        TextView title = (TextView) view.findViewById(R.id.title);
        SortModel model = list.get(position);

        // 该项是其字母的第一项时显示字母
        int section = getSectionForPosition(position);
        // With letters A, A, B, position 1 has section 'A', whose first position is 0, so its
        // heading is hidden.
        if (position == getPositionForSection(section))
        {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(model.getSortLetters());
        } else
        {
            catalog.setVisibility(View.GONE);
        }
        title.setText(model.getName());
        if (model.getName() != null && model.getName().equals(city))
        {
            title.setTextColor(context.getResources().getColor(R.color.greens));
        } else
        {
            title.setTextColor(context.getResources().getColor(R.color.act_city_hotcity_bt));
        }
        return view;
    }

    /**
     * 某项的首字母
     */
    public int getSectionForPosition(int position)
    {
        String letters = list.get(position).getSortLetters();
        // The section is a character code, so "B" gives 66; an empty or null value counts as '#'.
        return letters == null || letters.length() == 0 ? '#' : letters.charAt(0);
    }

    /**
     * 某字母第一次出现的位置，没有则 -1
     */
    public int getPositionForSection(int section)
    {
        // This is a linear scan, so each getView call costs time proportional to the list size.
        for (int i = 0; i < getCount(); i++)
        {
            if (getSectionForPosition(i) == section)
            {
                return i;
            }
        }
        return -1;
    }
}
