/*
 * Shows a header carousel of banner images sized to the screen width. setData hands the bound
 * beans to the Banner along with a loader that draws each image through Glide. The loader also
 * wires a click that opens EmployerMeetingActivity with that bean's type, title, link and id, and
 * the banner then starts rotating.
 */
package com.fenrenix.aunt.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lemon.view.adapter.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.activity.EmployerMeetingActivity;
import com.fenrenix.aunt.bean.HomeBean;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

public class BannerViewHolder extends BaseViewHolder<List<HomeBean.DataBean.BannerBean>> {
    private Banner banner;
    private int show_height;
    public BannerViewHolder(ViewGroup parent) {
        super(parent, R.layout.banner_header);
    };

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        banner=(Banner)findViewById(R.id.banner);
        int width = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
        // Height is the width divided by 2.3 and truncated; for example, a 1080 px wide screen
        // gives 1080/2.3 = 469.56, so 469 px.
        LinearLayout.LayoutParams layoutParams = new  LinearLayout.LayoutParams(width,(int)(width/2.3f));
        banner.setLayoutParams(layoutParams);
    }

    @Override
    public void setData(List<HomeBean.DataBean.BannerBean> data) {
        super.setData(data);
        addBannerImg(data);
    }

    /*
        * 设置轮播图数据
        * */
    private void addBannerImg(final List<HomeBean.DataBean.BannerBean> bannerImgs) {
        // An empty list returns before setImages, so the banner is neither refilled nor started.
        if (bannerImgs.size()==0)return;
        bannerImgs.get(0).getImage();
        // The beans themselves are passed as images, so the loader receives each bean as its path
        // argument and casts it back.
        banner.setImages(bannerImgs).setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                final HomeBean.DataBean.BannerBean slider = (HomeBean.DataBean.BannerBean) path;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(MyApplication.getInstance()).load(slider.getImage()).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any exception from the launch is caught and printed, so a bad banner
                        // entry does not crash the click.
                        try {
                            doOnItemCLick(slider);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    private void doOnItemCLick(HomeBean.DataBean.BannerBean slider) throws Exception {
        // A null type sends "app_banner" as the sixth argument; otherwise the type fills both the
        // second and sixth positions.
        if(slider.getType()==null){
            EmployerMeetingActivity.toMe(itemView.getContext(), slider.getType(), null, slider.getTitle(), slider.getLink(),"app_banner",false,slider.getId());
        }else {
            EmployerMeetingActivity.toMe(itemView.getContext(), slider.getType(), null, slider.getTitle(), slider.getLink(),slider.getType(),false,slider.getId());
        }




    }
}
