/*
 * Supplies an AdapterView with gallery photos from an AAuntDetail gallery list, loading each
 * thumbnail with Glide and optionally showing a delete icon on every item. setData swaps the list
 * and the delete flag together and refreshes the view. Taps on a photo or its delete icon are
 * reported to the registered OnPhotoClickListener with the item position, which each view carries
 * in its tag.
 */
package com.fenrenix.aunt.aunt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.aunt.bean.AAuntDetail;
import com.telnonix.BaseActivity;

import java.util.List;

public class APhotoAdapter extends BaseAdapter {
    Context context;
    List<AAuntDetail.DataBean.GallaryBean> data;
    boolean showDel = false;
    OnPhotoClickListener listener;

    public APhotoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null data is allowed and gives an empty view, because getCount returns 0 for it; the delete
     * flag applies to every item.
     */
    public void setData(List<AAuntDetail.DataBean.GallaryBean> data, boolean showDel) {
        this.data = data;
        this.showDel = showDel;
        notifyDataSetChanged();
    }

    public void setListener(OnPhotoClickListener listener){
        this.listener=listener;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The context must be a BaseActivity because its inflater is used, and each call inflates a
     * new row. The photo and delete views store the position in separate tag slots (keyed and
     * unkeyed), so each click handler reads back its own row index.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        view = ((BaseActivity) context).getLayoutInflater().inflate(R.layout.item_a_photo_adapter, viewGroup, false);
        ImageView ivPhoto = view.findViewById(R.id.iv_photo_a_adapter);
        ImageView ivDel=view.findViewById(R.id.iv_del_photo_a_adapter);
        ivPhoto.setTag(R.id.a_photo_adapter,position);
        ivDel.setTag(position);
        Glide.with(MyApplication.getInstance()).load(data.get(position).getThumb_url()).into(ivPhoto);

        if(showDel)
            ivDel.setVisibility(View.VISIBLE);
        else
            ivDel.setVisibility(View.GONE);

        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click made before any listener is set is ignored rather than failing.
                if(listener==null)
                    return;
                listener.onClickImg((int)v.getTag(R.id.a_photo_adapter));
            }
        });

        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener==null)
                    return;
                listener.onClickDel((int) v.getTag());
            }
        });

        return view;
    }

    public interface OnPhotoClickListener{
        void onClickImg(int position);
        void onClickDel(int position);
    }
}
