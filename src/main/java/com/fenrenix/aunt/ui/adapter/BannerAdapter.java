/*
 * Feeds a looping banner of BannerEntity images. getCount reports Integer.MAX_VALUE unless there
 * is exactly one banner. getItem, getItemId and initData map any position back into the real list
 * using position modulo the list size.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.BannerEntity;
import com.fenrenix.library.net.ImageLoading;
import com.fenrenix.library.ui.adapter.LibraryBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends LibraryBaseAdapter {
    private List<BannerEntity> data = new ArrayList<BannerEntity>();

    private Context context;

    public BannerAdapter(Context context) {
        this.context = context;
    }

    public void resetData(List<BannerEntity> newData) {
        this.data.clear();
        this.data.addAll(newData);
        notifyDataSetChanged();
    }

    public int getCount() {
        // 非单张时返回极大值，实现循环滚动
        return data.size() == 1 ? data.size() : Integer.MAX_VALUE;
    }

    /**
     * Real banner count, unlike getCount, which is inflated to allow looping.
     */
    public int getSize() {
        return data.size();
    }

    public BannerEntity getItem(int position) {
        // With 3 banners, position 7 maps to 7 % 3 = 1, the second banner. An empty list returns
        // null instead of dividing by zero.
        return data.size() == 0 ? null : data.get(position % data.size());
    }

    public long getItemId(int position) {
        return data.size() == 0 ? 0 : position % data.size();
    }

    /**
     * Builds a bare ImageView that fills the gallery cell and is stretched with FIT_XY.
     */
    public View getView() {
        ImageView img_banner = new ImageView(context);
        img_banner.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
        img_banner.setScaleType(ImageView.ScaleType.FIT_XY);

        return img_banner;
    }

    public void initData(int position, View view, ViewGroup viewGroup) {

        // 无图片时 getCount 仍返回极大值，此处直接跳过
        if (data.size() == 0) return;
        int _position = position % data.size();
        BannerEntity bannerEntity = data.get(_position);

        final ImageView img = (ImageView) view;

        // Exceptions from image loading are printed and swallowed, so a failing banner does not
        // break binding.
        try {
            ImageLoading.getInstance().downLoadImage(img, bannerEntity.Img, R.drawable.default_banner_home, 640, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
