/*
 * Binds one worker row in the rating list: star score, a photo loaded by Glide, service term,
 * name, summary, a verified badge, a row of craft tags and two click targets. The constructor
 * inflates appraise_aunt_item and prepares the tag layout params. onInitializeView looks up the
 * child views, and setData refills them on every bind, so anything a previous row set on this
 * reused holder must be reset here. The appraise button opens the comment web page when comments
 * exist and the rating screen otherwise. The row container opens the worker detail.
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
import com.fenrenix.aunt.activity.AppraiseAuntActivity;
import com.fenrenix.aunt.activity.AppraiseWebActivity;
import com.fenrenix.aunt.activity.AuntDetailActivity;
import com.fenrenix.aunt.bean.AppraiseListBean;
import com.fenrenix.aunt.view.WordWrapView;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;

public class AppraiseAuntListViewHolder extends BaseViewHolder<AppraiseListBean.DataBean> {
    TextView time;
    TextView appraise;
    RatingBar ratingBar;
    ImageView head_picture;
    TextView name,summary;
    WordWrapView craft_ll;
    LinearLayout aunt_item_ll;
    ImageView iv_ren_zheng;
    Context context;
    /**
     * Shared by every craft tag view; the right margin of 3 is in raw pixels, not dp.
     */
    LinearLayout.LayoutParams layoutParams;
    public AppraiseAuntListViewHolder(Context context,ViewGroup parent) {
        super(parent, R.layout.appraise_aunt_item);
        this.context =context;
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = 3;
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

        craft_ll = (WordWrapView) itemView.findViewById(R.id.craft_ll);
        aunt_item_ll = (LinearLayout) itemView.findViewById(R.id.aunt_item_ll);
        iv_ren_zheng = (ImageView) itemView.findViewById(R.id.iv_ren_zheng);
    }

    @Override
    public void setData(final AppraiseListBean.DataBean data) {
        super.setData(data);
        ratingBar.setStar(data.getStar());
        Glide.with(MyApplication.getInstance()).load(data.getPhoto()).into(head_picture);
        time.setText("服务期:"+data.getWork_term());
        name.setText(data.getName());
        summary.setText(data.getSummary());
        // The click listener below repeats the same null-or-empty comment test, so the label and
        // the screen it opens follow one rule.
        if (data.getComment()!=null&&data.getComment().size()>0){
            appraise.setText("查看评价");
        }else {
            appraise.setText("点评");
        }

        // Only a verify value of exactly 1 shows the badge; any other value hides it.
        if (data.getVerify()==1){
            iv_ren_zheng.setVisibility(View.VISIBLE);
        }else {
            iv_ren_zheng.setVisibility(View.GONE);
        }
        // Clears the tags left by the row this holder showed before; without it, tags would pile
        // up on reuse.
        craft_ll.removeAllViews();
        craft_ll.setValue(CommonMethod.dip2px(context, 10), CommonMethod.dip2px(context, 4),CommonMethod.dip2px(context, 7), CommonMethod.dip2px(context, 7));
        // Spaces are stripped and the text is split on a literal pipe, so "A | B" becomes the tags
        // "A" and "B". An empty craft string still yields one empty tag.
        String craft = data.getCraft().replace(" ","");
        String[] craft_array = craft.split("\\|");
        for (int i=0;i<craft_array.length;i++){
            TextView textView = new TextView(context);
            textView.setLayoutParams(layoutParams);
            textView.setText(craft_array[i]);
            textView.setPadding(CommonMethod.dip2px(context, 5), CommonMethod.dip2px(context, 2),CommonMethod.dip2px(context, 5), CommonMethod.dip2px(context, 2));
            textView.setBackground(context.getResources().getDrawable(R.drawable.btn_argbpink));
            textView.setTextColor(context.getResources().getColor(R.color.pink2));
            textView.setTextSize(11);
            craft_ll.addView(textView);
        }
        appraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getComment()!=null&&data.getComment().size()>0){
                    // The URL appends the row id, type=1 and the stored app token to the comment
                    // list address.
                    String appraiseurl = UrlManager.getInstance().MyauntCommentList()+data.getId() + "&type=1&apptoken=" + SpUtils.getInstance(itemView.getContext()).getToken();
                    AppraiseWebActivity.toMe(itemView.getContext(), "评论",appraiseurl, data);
                }else {
                    AppraiseAuntActivity.tome(context,data);
                }
            }
        });
        // The id travels in a keyed tag and is read back from the clicked view as a String.
        aunt_item_ll.setTag(R.id.person_detial_item, data.getId());
        aunt_item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String id = (String) view.getTag(R.id.person_detial_item);
                AuntDetailActivity.tome(itemView.getContext(), id);
            }
        });
    }

    @Override
    public void onItemViewClick(AppraiseListBean.DataBean dataBean) {
        super.onItemViewClick(dataBean);
    }
}
