/*
 * Lists AreaEntity names for picking an area and reports the pick through ChooseAreaListener.
 * resetData replaces the list; getView() inflates an item_choose_area row; initData sets the name
 * and a click handler. A click marks that row red with its selected tag visible, then passes the
 * area name to the listener given to the constructor.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.AreaEntity;
import com.fenrenix.library.ui.adapter.LibraryBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择区域 适配器
 * 
 * @ClassName: ChooseAreaAdapter
 * 
 */
public class ChooseAreaAdapter extends LibraryBaseAdapter
{
    public List<AreaEntity> data = new ArrayList<AreaEntity>();

    public Context context;

    /**
     * Must be non-null before any row is clicked, since onClick calls it without a check.
     */
    public ChooseAreaListener chooseAreaListener;

    public ChooseAreaAdapter(Context context, ChooseAreaListener chooseAreaListener)
    {
        this.context = context;
        this.chooseAreaListener = chooseAreaListener;
    }

    public void resetData(List<AreaEntity> newData)
    {
        this.data.clear();
        this.data.addAll(newData);
        notifyDataSetChanged();
    }

    @Override
    public View getView()
    {
        return View.inflate(context, R.layout.item_choose_area, null);
    }

    @Override
    public void initData(int position, View view, ViewGroup viewGroup)
    {
        LinearLayout act_citychoose_llayout_item = (LinearLayout) view.findViewById(R.id.act_citychoose_llayout_item);
        final TextView act_citychoose_tv_city = (TextView) view.findViewById(R.id.act_citychoose_tv_city);
        final TextView act_citychoose_tv_selected = (TextView) view.findViewById(R.id.act_citychoose_tv_selected);

        final AreaEntity areaEntity = data.get(position);

        act_citychoose_tv_city.setText(areaEntity.Name);

        // The handler captures this row's views and entity. The highlight and the name passed on
        // therefore belong to the entity bound at this position.
        act_citychoose_llayout_item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                act_citychoose_tv_city.setTextColor(context.getResources().getColor(R.color.act_citychoose_clr_red));
                act_citychoose_tv_selected.setVisibility(View.VISIBLE);
                chooseAreaListener.doClickItem(areaEntity.Name);

            }
        });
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
        return position;
    }

    /**
     * 用户选择回调
     * 
     * @ClassName: ChooseAreaListener
     * 
     */
    public interface ChooseAreaListener
    {
        /**
         * Receives the Name of the tapped area.
         */
        public void doClickItem(String name);
    }
}
