/*
 * Shows manager cards with a photo, name, title, an optional resource line and a verified badge,
 * each with an entrust button and a tappable body. The entrust button reports the manager's id and
 * name through entrustManger. The body reports the id through managerDetail. Both go to the
 * EntrustManagerCallBack given to the constructor. setData swaps in the caller's list and
 * refreshes every row.
 */
package com.fenrenix.aunt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.bean.HomeBean;

import java.util.ArrayList;
import java.util.List;

public class ManagerListAdapter extends RecyclerView.Adapter {

    List<HomeBean.DataBean.ManagerBean> listData;
    EntrustManagerCallBack callBack;

    private Context context;

    public ManagerListAdapter(Context context, EntrustManagerCallBack callBack) {
        this.context = context;
        this.listData = new ArrayList<>();
        this.callBack = callBack;
    }

    public void setData(List<HomeBean.DataBean.ManagerBean> list) {
        // Keeps the caller's list by reference rather than copying it.
        this.listData = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.manager_item, parent, false);
        return new ManagerVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Glide.with(MyApplication.getInstance()).load(listData.get(position).getPhoto()).into(((ManagerVH) holder).head_picture);
        ((ManagerVH) holder).name.setText(listData.get(position).getName());
        ((ManagerVH) holder).summary.setText(listData.get(position).getTitle());
        // A null or empty resource clears the line, so a recycled card never shows the previous
        // manager's resources. Otherwise the value is shown after a fixed label prefix.
        if (listData.get(position).getResource() != null && !listData.get(position).getResource().equals("")) {
            ((ManagerVH) holder).describ.setText("人脉资源：" + listData.get(position).getResource());
        } else {
            ((ManagerVH) holder).describ.setText("");
        }
        // Only a verify value of 1 shows the badge; any other value hides it with GONE.
        if (listData.get(position).getVerify() == 1) {
            ((ManagerVH) holder).iv_ren_zheng.setVisibility(View.VISIBLE);
        } else {
            ((ManagerVH) holder).iv_ren_zheng.setVisibility(View.GONE);
        }

        ((ManagerVH) holder).entrust.setTag(R.id.entrust_item,
                new String[]{listData.get(position).getId(), listData.get(position).getName()});
        ((ManagerVH) holder).entrust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String params[] = (String[]) v.getTag(R.id.entrust_item);
                callBack.entrustManger(params[0], params[1]);
            }
        });

        ((ManagerVH) holder).manager_item_ll.setTag(R.id.manager_detial_item, listData.get(position).getId());
        ((ManagerVH) holder).manager_item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String managerId = (String) v.getTag(R.id.manager_detial_item);
                callBack.managerDetail(managerId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    class ManagerVH extends RecyclerView.ViewHolder {

        private ImageView head_picture;
        private TextView name;
        private TextView summary;
        private TextView entrust;
        private LinearLayout manager_item_ll;
        private TextView describ;
        private ImageView iv_ren_zheng;

        public ManagerVH(View itemView) {
            super(itemView);
            head_picture = (ImageView) itemView.findViewById(R.id.head_picture);
            name = (TextView) itemView.findViewById(R.id.name);
            summary = (TextView) itemView.findViewById(R.id.summary);
            entrust = (TextView) itemView.findViewById(R.id.entrust);
            manager_item_ll = (LinearLayout) itemView.findViewById(R.id.manager_item_ll);
            describ = (TextView) itemView.findViewById(R.id.describ);
            iv_ren_zheng = (ImageView) itemView.findViewById(R.id.iv_ren_zheng);
        }

    }

    /**
     * Both methods are called from click handlers with values read from view tags at click time.
     */
    public interface EntrustManagerCallBack {

        void entrustManger(String managerId, String name);

        void managerDetail(String managerId);
    }
}
