/*
 * Displays CityEntity names in item_choose_city rows. resetData swaps the held list, getView()
 * inflates a row, and initData writes the name of the entity at that position.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.CityEntity;
import com.fenrenix.library.ui.adapter.LibraryBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseCityAdapter extends LibraryBaseAdapter
{
    public List<CityEntity> data = new ArrayList<CityEntity>();

    public Context context;

    public ChooseCityAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * Clears and copies the given list, then notifies observers so the rows refresh.
     */
    public void resetData(List<CityEntity> newData)
    {
        this.data.clear();
        this.data.addAll(newData);
        notifyDataSetChanged();
    }

    @Override
    public View getView()
    {
        return View.inflate(context, R.layout.item_choose_city, null);
    }

    @Override
    public void initData(int position, View view, ViewGroup viewGroup)
    {
        TextView item_cc_city_name = (TextView) view.findViewById(R.id.item_cc_city_name);

        CityEntity cityEntity = data.get(position);

        item_cc_city_name.setText(cityEntity.Name);
    }

    public int getCount()
    {
        return data.size();
    }

    public Object getItem(int position)
    {
        return data.get(position);
    }

    /**
     * Ids are list positions, so they change whenever the list is reset.
     */
    public long getItemId(int position)
    {
        return position;
    }
}
