/*
 * Shows shops in store_item rows with name, speciality, address and distance, and swaps in new
 * data through setData. Tapping a row hands its bean to an OnShopClickListener. Tapping the
 * navigation area loads the shop's coordinates and address into a map dialog and shows it. The
 * context must be a FragmentActivity, because the dialog is shown with its support fragment
 * manager.
 */
package com.fenrenix.aunt.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.bean.ShopBean;
import com.fenrenix.aunt.dialog.MapDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ShopListAdapter extends RecyclerView.Adapter {
    private Context context;
    OnShopClickListener listener;
    /**
     * One dialog is created with the adapter and reused for every row, so each navigation tap
     * overwrites its location.
     */
    MapDialogFragment mapDialogFragment;
    private List<ShopBean.DataBean> listdata;
    public ShopListAdapter(Context context,OnShopClickListener listener){
        this.context=context;
        this.listener=listener;
        listdata=new ArrayList<>();
        mapDialogFragment=new MapDialogFragment();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.store_item,parent,false);
        ShopVH shopVH=new ShopVH(view);
        return shopVH;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ShopVH vh= (ShopVH) holder;
        // A null name, speciality or address is shown as empty text.
        vh.title.setText(listdata.get(position).getName()==null?"":listdata.get(position).getName());
        vh.type.setText(listdata.get(position).getSpecial()==null?"":listdata.get(position).getSpecial());
        vh.address.setText("地址："+(listdata.get(position).getAddress()==null?"":listdata.get(position).getAddress()));
        // The distance is shown as it is, with no unit or formatting.
        vh.tv_distance.setText(""+listdata.get(position).getDistance());
        vh.ll_dh_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The location is set even while the dialog is showing. show is called only when
                // isShowing is false, so the same fragment is not shown a second time.
                mapDialogFragment.setLocation(listdata.get(position).getLatitude(),listdata.get(position).getLongitude(),listdata.get(position).getAddress());
                if (mapDialogFragment.isShowing()) {
                } else {
                    mapDialogFragment.show(((FragmentActivity)context).getSupportFragmentManager(), "map");
                }
            }
        });

        vh.rl_root_store_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, row taps do nothing.
                if(listener == null)return;
                listener.onClick(listdata.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }
    public void setData(List<ShopBean.DataBean> list){
        // Keeps the caller's list itself and redraws all rows. The list must not be null, since
        // getItemCount calls size on it.
        listdata=list;
        notifyDataSetChanged();
    }

    public interface OnShopClickListener{
        void onClick(ShopBean.DataBean bean);
    }

    class ShopVH extends RecyclerView.ViewHolder{
        TextView title;
        TextView address;
        LinearLayout ll_dh_store;
        TextView type;
        TextView tv_distance;
        RelativeLayout rl_root_store_list;

        public ShopVH(View view) {
            super(view);
            title= (TextView) view.findViewById(R.id.title);
            type= (TextView) view.findViewById(R.id.type);
            address= (TextView) view.findViewById(R.id.address);
            ll_dh_store = (LinearLayout) view.findViewById(R.id.ll_dh_store);
            tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            rl_root_store_list = (RelativeLayout) view.findViewById(R.id.rl_root_store_list);
        }
    }

}
