/*
 * Binds one manager row in the rating list the same way as the worker row, but without tag chips.
 * The craft text fills the summary line, and the verified badge shows only for verify 1. The
 * appraise button opens the type=2 comment web page when comments exist and the manager rating
 * screen otherwise. The row container opens the manager detail for the id kept in its tag.
 */
package com.fenrenix.aunt.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.hedgehog.ratingbar.RatingBar;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.activity.AppraiseManagerActivity;
import com.fenrenix.aunt.activity.AppraiseWebActivity;
import com.fenrenix.aunt.activity.ManagerDetailActivity;
import com.fenrenix.aunt.bean.AppraiseListBean;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;

public class AppraiseMangerListViewHolder  extends BaseViewHolder<AppraiseListBean.DataBean>  {
    TextView time;
    TextView appraise;
    RatingBar ratingBar;
    ImageView head_picture;
    TextView name,summary;
    LinearLayout manager_item_ll;
    ImageView iv_ren_zheng;
    Context context;
    public AppraiseMangerListViewHolder(Context context,ViewGroup parent) {
        super(parent, R.layout.appraise_manager_item);
        // Kept for the rating and detail launches in the listeners below.
        this.context = context;
    };

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        time = (TextView) itemView.findViewById(R.id.time);
        appraise = (TextView) itemView.findViewById(R.id.appraise);
        ratingBar = (RatingBar) itemView.findViewById(R.id.ratingbar);

        head_picture = (ImageView) itemView.findViewById(R.id.head_picture);
        name = (TextView) itemView.findViewById(R.id.name);
        summary = (TextView) itemView.findViewById(R.id.summary);

        manager_item_ll = (LinearLayout) itemView.findViewById(R.id.manager_item_ll);
        iv_ren_zheng = (ImageView) itemView.findViewById(R.id.iv_ren_zheng);
    }

    @Override
    public void setData(final AppraiseListBean.DataBean data) {
        super.setData(data);
        ratingBar.setStar(data.getStar());
        Glide.with(MyApplication.getInstance()).load(data.getPhoto()).into(head_picture);
        name.setText(data.getName());
        // The summary view shows the craft string as it is, unlike the worker row, which splits it
        // into tags.
        summary.setText(data.getCraft());
        if (data.getComment()!=null&&data.getComment().size()>0){
            appraise.setText("查看评价");
        }else {
            appraise.setText("点评");
        }

        if (data.getVerify()==1){
            iv_ren_zheng.setVisibility(View.VISIBLE);
        }else {
            iv_ren_zheng.setVisibility(View.GONE);
        }
        appraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked on click with the same rule as the label above, so "查看评价" leads to the
                // web page and "点评" to the rating screen.
                if (data.getComment()!=null&&data.getComment().size()>0){
                    // The id, type=2 and the stored app token are appended to the manager comment
                    // list address, and the full URL is logged.
                    String appraiseurl = UrlManager.getInstance().MymanagerCommentList()+data.getId() + "&type=2&apptoken=" + SpUtils.getInstance(itemView.getContext()).getToken();
                    L.e("地址："+appraiseurl);
                    AppraiseWebActivity.toMe(itemView.getContext(), "评论",appraiseurl,data);
                }else {
                    AppraiseManagerActivity.tome(context,data);
                }
            }
        });
        // The tag keyed by R.id.person_detial_item carries the id to the listener, which reads it
        // back as a String and opens the detail screen with the holder's context.
        manager_item_ll.setTag(R.id.person_detial_item, data.getId());
        manager_item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String id = (String) view.getTag(R.id.person_detial_item);
                ManagerDetailActivity.tome(context,id);
            }
        });
    }

    @Override
    public void onItemViewClick(AppraiseListBean.DataBean dataBean) {
        super.onItemViewClick(dataBean);
    }
}
