/*
 * Shows a list of banners in a Banner view that fills the screen width. onInitializeView sizes the
 * banner, and setData passes the list to addBannerImg. There an ImageLoader loads each
 * BannerBean's image and forwards taps on it to OnBannerClickListener.
 */
package com.fenrenix.aunt.aunt.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lemon.view.adapter.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.bean.HomeBean;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

public class ABannerHolder extends BaseViewHolder<List<HomeBean.DataBean.BannerBean>> {
    private Banner banner;


    public ABannerHolder(ViewGroup parent) {
        super(parent, R.layout.banner_header);
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        banner = (Banner) findViewById(R.id.banner);
        // Width is the screen width in pixels and height is width / 2.3, truncated. A
        // 1080-pixel-wide screen gives a 1080 by 469 banner.
        int width = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
        int height = (int) (width / 2.3F);
        // LinearLayout.LayoutParams is used, so this sizing assumes the banner sits in a
        // LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        banner.setLayoutParams(params);
    }

    @Override
    public void setData(List<HomeBean.DataBean.BannerBean> list) {
        super.setData(list);
        addBannerImg(list);
    }

    private void addBannerImg(List<HomeBean.DataBean.BannerBean> stringList) {
        // An empty list returns before setImages, so the banner keeps whatever images and playback
        // it already had.
        if (stringList.size() == 0) {
            return;
        }
        banner.setImages(stringList)
                .setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        // Banner hands each list element back as path. The cast holds because
                        // setImages received BannerBean items.
                        final HomeBean.DataBean.BannerBean imageUrl = (HomeBean.DataBean.BannerBean) path;
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(MyApplication.getInstance()).load(imageUrl.getImage()).into(imageView);

                        // The listener field is read at click time, so setListener must have been
                        // called before any tap.
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onClick(imageUrl);
                            }
                        });
                    }
                }).start();
    }

    OnBannerClickListener listener;

    public ABannerHolder setListener(OnBannerClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnBannerClickListener {
        void onClick(HomeBean.DataBean.BannerBean bean);
    }
}
