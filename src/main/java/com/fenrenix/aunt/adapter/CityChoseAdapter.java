/*
 * Lists city names as tappable text rows and passes the tapped name to
 * CityCallBack.checkCitySuccess. updateData swaps in the caller's list and refreshes all rows;
 * before the first call the list is empty.
 */
package com.fenrenix.aunt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

public class CityChoseAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CityBean.DataBean> listData;
    private CityCallBack cityCallBack;

    public CityChoseAdapter(Context context, CityCallBack cityCallback) {
        this.context = context;
        listData = new ArrayList<>();
        this.cityCallBack = cityCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.city_txt, parent, false);
        return new TxtVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TxtVH) holder).textView.setText(listData.get(position).getCity());
        ((TxtVH) holder).textView.setTag(R.id.city_item, listData.get(position).getCity());
        ((TxtVH) holder).textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityCallBack.checkCitySuccess((String) v.getTag(R.id.city_item));
            }
        });
    }

    public void updateData(List<CityBean.DataBean> listData) {
        // Stored by reference, not copied, so the list must stay non-null for getItemCount to
        // work.
        this.listData = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    class TxtVH extends RecyclerView.ViewHolder {

        TextView textView;

        public TxtVH(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.city_data);
        }

    }

    /**
     * Receives the city text of the tapped row exactly as it is displayed.
     */
    public interface CityCallBack {
        void checkCitySuccess(String cityName);
    }
}
