/*
 * Lists rating items by name, each with a RatingBar, and reports every rating change through
 * XinItemCallBack as the item's id and new rating. setData swaps in the caller's list by reference
 * and refreshes; until then the list is empty.
 */
package com.fenrenix.aunt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hedgehog.ratingbar.RatingBar;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.bean.AppraiseItemBean;

import java.util.ArrayList;
import java.util.List;

public class AppraiseItemAdapter extends RecyclerView.Adapter {
    Context context;
    List<AppraiseItemBean.DataBean> listdata;

    XinItemCallBack callBack;

    public AppraiseItemAdapter(Context context,XinItemCallBack callBack) {
        this.context = context;
        this.callBack=callBack;
        listdata = new ArrayList<>();
    }

    public void setData(List<AppraiseItemBean.DataBean> data) {
        // The caller's list is kept, not copied, so later changes to it show up after the next
        // notify.
        listdata = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.appraise_item, parent, false);
        return new AppraiseVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((AppraiseVH) holder).txt.setText(listdata.get(position).getName());
        ((AppraiseVH) holder).rating_fw.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                // The id is read when the rating changes, using the position captured when the row
                // was bound.
                String id=listdata.get(position).getId();
                callBack.xinItemClick(id,RatingCount);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }


    class AppraiseVH extends RecyclerView.ViewHolder {

        TextView txt;
        RatingBar rating_fw;

        public AppraiseVH(View itemView) {
            super(itemView);
            txt = (TextView) itemView.findViewById(R.id.txt);
            rating_fw = (RatingBar) itemView.findViewById(R.id.rating_fw);
        }

    }

    /**
     * Receives the id of the rated item and its new star count as a float.
     */
    public interface XinItemCallBack{

        void xinItemClick(String id, float rating);

    }
}
