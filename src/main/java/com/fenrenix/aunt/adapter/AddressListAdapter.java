/*
 * Shows saved addresses in a RecyclerView, one address_item row per entry, with a default marker,
 * the full address text and an edit icon. Each bind packs the entry's fields into a Bundle and
 * stores it as a tag on the edit icon. Tapping the icon opens AddAddressActivity through tome with
 * false. The row layout is tagged with the full address, and a tap on the row hands that address
 * to the AddressClickCallBack. setData replaces the backing list; before the first call the list
 * is empty, so getItemCount is zero.
 */
package com.fenrenix.aunt.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.activity.AddAddressActivity;
import com.fenrenix.aunt.bean.AddressListBean;
import com.telnonix.utils.L;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty in the constructor and is replaced with a new list by setData rather than
     * cleared in place.
     */
    private List<AddressListBean.DataBean> listdata;
    private Context context;
    private AddressClickCallBack clickCallBack;

    public AddressListAdapter(Context context, AddressClickCallBack clickCallBack) {
        this.context = context;
        this.clickCallBack = clickCallBack;
        listdata = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.address_item, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only an is_default value of 1 shows the marker. Every other value hides it with GONE, so
        // a recycled row never keeps a marker from an earlier entry.
        if (listdata.get(position).getIs_default() == 1) {
            ((AddressViewHolder) holder).is_default.setVisibility(View.VISIBLE);
        } else {
            ((AddressViewHolder) holder).is_default.setVisibility(View.GONE);
        }
        // A null full address is shown as empty text. The row tag set below still carries the
        // raw value, which may be null.
        String full_address = listdata.get(position).getFull_address() == null ?
                "" : listdata.get(position).getFull_address();
        ((AddressViewHolder) holder).address_txt.setText(full_address);
        // A new Bundle is built on each bind and stored as a view tag, so the click handler reads
        // the values of the entry the row shows now.
        Bundle bundle = new Bundle();
        bundle.putString("id", listdata.get(position).getId());
        bundle.putString("region_id", listdata.get(position).getRegion_id());
        // Concatenating a null part produces the text null. For example, province A, city null and
        // area B give AnullB, which the replace below turns into AB.
        String address0 = listdata.get(position).getProvince() + listdata.get(position).getCity() +
                listdata.get(position).getArea();
        L.e(address0);
        bundle.putString("address0", address0.replace("null", ""));
        bundle.putString("address", listdata.get(position).getAddress());
        // The int flag is stored as a string, so 1 becomes "1".
        bundle.putString("isdefault", listdata.get(position).getIs_default() + "");
        ((AddressViewHolder) holder).edit.setTag(R.id.address_item_edit, bundle);
        ((AddressViewHolder) holder).edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle2 = (Bundle) view.getTag(R.id.address_item_edit);
                AddAddressActivity.tome(context, bundle2, false);
            }
        });
        ((AddressViewHolder) holder).address_item_ll.setTag(R.id.address_itemlayout_ll, listdata.get(position).getFull_address());
        ((AddressViewHolder) holder).address_item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String address2 = (String) view.getTag(R.id.address_itemlayout_ll);
                // Gets the raw full address from the tag, so the callback receives null when the
                // entry has none.
                clickCallBack.itemCick(address2);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public void setData(List<AddressListBean.DataBean> addressLists) {
        // A new list is assigned instead of clearing the old one, so no list passed in by a caller
        // is ever modified. Passing a null argument makes addAll throw after the view has already
        // been emptied.
        listdata = new ArrayList<>();
        notifyDataSetChanged();
        listdata.addAll(addressLists);
        notifyDataSetChanged();

    }

    /**
     * Looks up the four row views by id once per inflated row and keeps them for later binds.
     */
    class AddressViewHolder extends RecyclerView.ViewHolder {

        private TextView is_default;
        private TextView address_txt;
        private ImageView edit;
        private LinearLayout address_item_ll;

        public AddressViewHolder(View itemView) {
            super(itemView);
            is_default = (TextView) itemView.findViewById(R.id.is_default);
            address_txt = (TextView) itemView.findViewById(R.id.address_txt);
            edit = (ImageView) itemView.findViewById(R.id.edit);
            address_item_ll = (LinearLayout) itemView.findViewById(R.id.address_item_ll);
        }
    }

    /**
     * Implemented by the object passed to the constructor; itemCick is called from a row click
     * with that row's full address.
     */
    public interface AddressClickCallBack {
        void itemCick(String address);
    }
}
