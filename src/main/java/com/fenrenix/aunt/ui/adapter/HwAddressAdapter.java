/*
 * Lists address strings, one per row, with a divider under every row except the last. resData
 * replaces the whole list and refreshes.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.AddressEntity;
import com.fenrenix.library.ui.adapter.LibraryBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class HwAddressAdapter extends LibraryBaseAdapter {
    private List<AddressEntity> list = new ArrayList<>();
    private Context context;
    public HwAddressAdapter(Context context){
        this.context = context;
    }

    public void resData(List<AddressEntity> temp){
        list.clear();
        list.addAll(temp);
        notifyDataSetChanged();
    }

    @Override
    public View getView() {
        // Inflates a new row on every call; initData then fills it for one position.
        View convertView = View.inflate(context, R.layout.adp_hourworker_adress, null);
        return convertView;
    }

    @Override
    public void initData(int i, View view, ViewGroup viewGroup) {
        TextView tv_adp_hourworker_addr = (TextView) view.findViewById(R.id.tv_adp_hourworker_addr);
        View adp_hourworker_line = view.findViewById(R.id.adp_hourworker_line);
        // The divider is set for every row, e.g. with three addresses only position 2 hides its
        // divider.
        AddressEntity addressEntity = list.get(i);
        tv_adp_hourworker_addr.setText(addressEntity.address);
        // hide the divider under the last item
        if(i == list.size() -1)
            adp_hourworker_line.setVisibility(View.GONE);
        else
            adp_hourworker_line.setVisibility(View.VISIBLE);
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
        return position;
    }
}
