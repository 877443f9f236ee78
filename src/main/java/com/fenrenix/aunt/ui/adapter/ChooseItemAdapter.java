/*
 * Renders service items, each with an icon, a title and a summary. resData replaces the list,
 * getView() inflates adp_serveitem, and initData styles each row as selected or not. A row counts
 * as selected only when both total and selectnum are above zero. It then shows either one chosen
 * option with its price or, through getItemInfo, the quantities summed per unit plus the total.
 * Unselected rows show the item's showinfo text in gray.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.ServeInfoEntity;
import com.fenrenix.aunt.entity.ServeItemEntity;
import com.fenrenix.library.ui.adapter.LibraryBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务配置详情 适配器
 * 
 * @ClassName: ChooseItemAdapter
 * 
 */
public class ChooseItemAdapter extends LibraryBaseAdapter
{
    private Context context;

    private List<ServeItemEntity> list = new ArrayList<ServeItemEntity>();

    /**
     * Icons are indexed by position, so the list can have at most seven items. Row n always gets
     * the n-th drawable, whatever its entity.
     */
    private int[] icons = { R.drawable.item_serveitem_clean, R.drawable.item_serveitem_window,
            R.drawable.item_serveitem_floor, R.drawable.item_serveitem_air, R.drawable.item_serveitem_fridge,
            R.drawable.item_serveitem_hoods, R.drawable.item_serveitem_toilet };

    public ChooseItemAdapter(Context context)
    {
        this.context = context;
    }

    public void resData(List<ServeItemEntity> temp)
    {
        this.list.clear();
        this.list.addAll(temp);
        notifyDataSetChanged();
    }

    @Override
    public View getView()
    {
        return View.inflate(context, R.layout.adp_serveitem, null);
    }

    @Override
    public void initData(int position, View view, ViewGroup viewGroup)
    {
        ImageView iv_serveitem_itemicon = (ImageView) view.findViewById(R.id.iv_serveitem_itemicon);
        TextView tv_serveitem_itemtitle = (TextView) view.findViewById(R.id.tv_serveitem_itemtitle);
        TextView tv_serveitem_itemcontent = (TextView) view.findViewById(R.id.tv_serveitem_itemcontent);
        ImageView iv_serveitem_itemto = (ImageView) view.findViewById(R.id.iv_serveitem_itemto);
        iv_serveitem_itemicon.setBackgroundResource(icons[position]);
        ServeItemEntity serveItemEntity = list.get(position);
        tv_serveitem_itemtitle.setText(serveItemEntity.sname);
        // Both branches set the icon and arrow selected state and both text colors, so each
        // binding sets every styled property.
        if ((serveItemEntity.total > 0) && (serveItemEntity.selectnum > 0))
        {
            iv_serveitem_itemicon.setSelected(true);
            tv_serveitem_itemtitle.setTextColor(context.getResources().getColor(R.color.item_city_choose_font_bg));
            tv_serveitem_itemcontent.setTextColor(context.getResources().getColor(R.color.agentlist_item_green_clr));
            iv_serveitem_itemto.setSelected(true);

            // With one selection, the loop writes text for each option whose num is positive. If
            // several qualify, the last one's text remains.
            if (serveItemEntity.selectnum == 1)
            {
                for (int j = 0; j < serveItemEntity.items.size(); j++)
                {
                    ServeInfoEntity serveInfoEntity = serveItemEntity.items.get(j);
                    if (serveInfoEntity.num > 0)
                    {
                        // The floor-area option uses a fixed price-range text instead of its
                        // uprice. Other options show uprice per unit, then the quantity with its
                        // unit, then the item total.
                        if (serveInfoEntity.ename.trim().equals("地板面积"))
                        {
                            tv_serveitem_itemcontent.setText("6-10元/平," + serveInfoEntity.num + serveInfoEntity.eunit
                                    + ",共" + serveItemEntity.total + "元");
                        }
                        else
                        {
                            tv_serveitem_itemcontent.setText(serveInfoEntity.uprice + "元/" + serveInfoEntity.eunit + ","
                                    + serveInfoEntity.num + serveInfoEntity.eunit + ",共" + serveItemEntity.total + "元");
                        }
                    }
                }
            }
            else
            {
                tv_serveitem_itemcontent.setText(getItemInfo(serveItemEntity));
            }
        }
        else
        {
            iv_serveitem_itemicon.setSelected(false);
            tv_serveitem_itemtitle.setTextColor(context.getResources().getColor(R.color.act_serveitem_gray));
            tv_serveitem_itemcontent.setTextColor(context.getResources().getColor(R.color.act_serveitem_gray));
            iv_serveitem_itemto.setSelected(false);
            tv_serveitem_itemcontent.setText(serveItemEntity.showinfo);
        }
    }

    public int getCount()
    {
        return list.size();
    }

    public Object getItem(int position)
    {
        return list.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    /**
     * 获取 服务信息 如 1楼层 1平米
     */
    private String getItemInfo(ServeItemEntity serveItemEntity)
    {
        // Sums num per eunit, while keys keeps the units in first-seen order, which the HashMap
        // alone would not. Example: options (1, floor), (2, m), (3, floor) give keys [floor, m]
        // and map {floor: 4, m: 2}. That yields "4floor,2m," followed by the total text.
        String info = "";
        Map<String, Integer> map = new HashMap<String, Integer>();
        List<String> keys = new ArrayList<String>();
        for (int k = 0; k < serveItemEntity.items.size(); k++)
        {
            ServeInfoEntity serveInfoEntity = serveItemEntity.items.get(k);
            boolean key_state = false;
            String key = serveInfoEntity.eunit;
            int value = serveInfoEntity.num;
            // A linear scan over keys decides whether this unit was already seen.
            for (int l = 0; l < keys.size(); l++)
            {
                if (keys.get(l).equals(key))
                {
                    key_state = true;
                }
            }
            if (!key_state)
            {
                keys.add(key);
                map.put(key, value);
            }
            else
            {
                int num = map.get(key);
                map.put(key, num + value);
            }
        }
        for (int z = 0; z < keys.size(); z++)
        {
            info += String.valueOf(map.get(keys.get(z))) + keys.get(z) + ",";
        }
        return info + "共" + serveItemEntity.total + "元";
    }
}
