/*
 * Shows one menu entry as a single image, loaded with Glide through the application object. A tap
 * does something only for an entry whose getPosition() returns 5. That entry opens
 * EmployerMeetingActivity with "baby" as both type arguments, plus its title and link.
 */
package com.fenrenix.aunt.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.activity.EmployerMeetingActivity;
import com.fenrenix.aunt.bean.HomeBean;

public class ImageViewHolder extends BaseViewHolder<HomeBean.DataBean.MenuBean> {
    ImageView longimg;

    public ImageViewHolder(ViewGroup root) {
        super(root, R.layout.imglayout);
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        // Looked up once per view, before any bind, and reused by every setData.
        longimg = (ImageView) itemView.findViewById(R.id.longimg);
    }

    @Override
    public void setData(final HomeBean.DataBean.MenuBean data) {
        super.setData(data);
        Glide.with(MyApplication.getInstance()).load(data.getImage()).into(longimg);
        // The listener is replaced on every bind, so a reused view never keeps the previous
        // entry's click.
        longimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getPosition() == 5) {
                    EmployerMeetingActivity.toMe(itemView.getContext(), "baby", data.getTitle(), data.getTitle(), data.getLink(), "baby", true);
                }
            }
        });
    }

    @Override
    public void onItemViewClick(HomeBean.DataBean.MenuBean data) {
        super.onItemViewClick(data);
    }
}
