/*
 * Lists CityEntity rows and marks two cities from saved preferences: the chosen address city under
 * "key-address-city" and the located city under "city-gps". initData compares each row's Name
 * against both by substring. It sets the color and visibility of the selected and location tags in
 * every branch. resetData swaps the list, and getView() inflates act_citychoose_listitem.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.CityEntity;
import com.fenrenix.library.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.library.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class CityChooseAdapter extends LibraryBaseAdapter {
    private Context context;

    private List<CityEntity> data = new ArrayList<CityEntity>();

    private int resource = R.layout.act_citychoose_listitem;

    private String city_s;

    private DoCollectListener doCollectListener;

    /**
     * Leaves doCollectListener null; the second constructor supplies it.
     */
    public CityChooseAdapter(Context context) {
        this.context = context;
    }

    public CityChooseAdapter(Context context, DoCollectListener doCollectListener) {
        this.context = context;
        this.doCollectListener = doCollectListener;
    }

    public void resetData(List<CityEntity> newData) {
        this.data.clear();
        this.data.addAll(newData);
        notifyDataSetChanged();
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView() {
        return View.inflate(context, resource, null);
    }

    public void initData(final int position, View view, ViewGroup viewGroup) {
        TextView act_citychoose_tv_city = (TextView) view.findViewById(R.id.act_citychoose_tv_city);
        TextView act_citychoose_tv_gprs = (TextView) view.findViewById(R.id.act_citychoose_tv_gprs);
        final TextView act_citychoose_tv_selected = (TextView) view.findViewById(R.id.act_citychoose_tv_selected);
        View act_citychoose_v_line = view.findViewById(R.id.act_citychoose_v_line);

        final CityEntity entity = data.get(position);
        act_citychoose_tv_city.setText(entity.Name);

        // An empty string means no located city is stored, which the length checks below rely on.
        String city = PreferencesUtil.getPreferences("city-gps", "");
        // A row is the chosen city when its Name contains the saved city name. A fixed default
        // name is used when none is stored.
        if (entity.Name.indexOf(PreferencesUtil.getPreferences("key-address-city", "北京")) != -1) {
            act_citychoose_tv_selected.setVisibility(View.VISIBLE);
            act_citychoose_tv_city.setTextColor(context.getResources().getColor(R.color.act_citychoose_clr_red));
            // The length check is needed because indexOf of an empty string returns 0, which would
            // mark every row as the located city.
            if (city.length() > 0 && entity.Name.indexOf(city) != -1) {
                act_citychoose_tv_gprs.setVisibility(View.VISIBLE);
                act_citychoose_tv_gprs.setTextColor(context.getResources().getColor(R.color.act_citychoose_clr_red));
            } else {
                act_citychoose_tv_gprs.setVisibility(View.INVISIBLE);
            }
        } else {
            // Rows that are not chosen use the normal color and hide the selected tag. The
            // location tag still shows if this row is the located city.
            act_citychoose_tv_city.setTextColor(context.getResources().getColor(R.color.item_city_choose_font_bg));
            act_citychoose_tv_gprs.setTextColor(context.getResources().getColor(R.color.item_city_choose_font_bg));
            if (city.length() > 0 && entity.Name.indexOf(city) != -1) {
                act_citychoose_tv_gprs.setVisibility(View.VISIBLE);
                act_citychoose_tv_selected.setVisibility(View.INVISIBLE);
            } else {
                act_citychoose_tv_gprs.setVisibility(View.INVISIBLE);
                act_citychoose_tv_selected.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * 收藏 回调
     *
     * @ClassName: DoCollectListener
     */
    public interface DoCollectListener {
        /**
         * @Description 回调执行收藏事件
         */
        public void doCollect(int position);
    }
}
