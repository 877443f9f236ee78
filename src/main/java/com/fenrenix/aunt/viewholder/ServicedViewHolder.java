/*
 * Shows one previously serviced person from InterviewBean.DataBean in the appraise_aunt_item row:
 * service term, star rating, photo, name, summary and craft tags. Views are found once in
 * onInitializeView and kept in fields, so setData depends on that method having run first. Whether
 * the entry already has comments decides both the appraise button's label and its action. Its tap
 * copies the person's fields into an AppraiseListBean.DataBean for the next screen. Tapping the
 * card opens AuntDetailActivity with the person id held as a view tag.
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
import com.fenrenix.aunt.bean.InterviewBean;
import com.fenrenix.aunt.view.WordWrapView;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;

public class ServicedViewHolder extends BaseViewHolder<InterviewBean.DataBean> {


    TextView time;
    TextView appraise;
    RatingBar ratingBar;
    ImageView head_picture;
    TextView name;
    TextView summary;
    WordWrapView craft_ll;
    LinearLayout aunt_item_ll;
    Context context;
    LinearLayout.LayoutParams layoutParams;

    public ServicedViewHolder(ViewGroup parent) {
        super(parent, R.layout.appraise_aunt_item);
        // The context comes from the parent view, so tag views are created with the list's
        // context.
        context = parent.getContext();
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = 3;
    }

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
        // Spacing is set once here because the same WordWrapView is reused across bindings; the
        // four sizes are converted with dip2px first.
        craft_ll.setValue(CommonMethod.dip2px(itemView.getContext(), 10), CommonMethod.dip2px(itemView.getContext(), 4), CommonMethod.dip2px(itemView.getContext(), 7), CommonMethod.dip2px(itemView.getContext(), 7));


    }

    @Override
    public void setData(final InterviewBean.DataBean data) {
        super.setData(data);

        time.setText("服务期:" + data.getWork_term());
        ratingBar.setStar(data.getStar());

        Glide.with(MyApplication.getInstance()).load(data.getPhoto()).into(head_picture);
        name.setText(data.getName());
        summary.setText(data.getSummary());
        // Null and empty comment lists both count as having no comments; the click handler repeats
        // the same test, so the label and the action stay in step.
        if (data.getComment() != null && data.getComment().size() > 0) {
            appraise.setText("查看评价");
        } else {
            appraise.setText("点评");
        }
        // Clears the tags from the previous binding before this person's tags are added.
        craft_ll.removeAllViews();
        String craft = data.getCraft();
        // Example: "a | b" becomes "a|b" and then two tags; a null craft throws here.
        String[] split = craft.replace(" ", "").split("\\|");
        for (int i = 0; i < split.length; i++) {

            TextView textView = new TextView(context);
            textView.setLayoutParams(layoutParams);
            textView.setText(split[i]);
            textView.setPadding(CommonMethod.dip2px(context, 5), CommonMethod.dip2px(context, 2), CommonMethod.dip2px(context, 5), CommonMethod.dip2px(context, 2));
            textView.setBackground(context.getResources().getDrawable(R.drawable.btn_argbpink));
            textView.setTextColor(context.getResources().getColor(R.color.pink2));
            textView.setTextSize(11);
            craft_ll.addView(textView);
        }
        // Shows existing comments if there are any, otherwise opens the rating screen
        appraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new bean is built on every tap, carrying only the fields copied below from the
                // bound entry.
                AppraiseListBean.DataBean dataBean =new  AppraiseListBean.DataBean();
                dataBean.setId(data.getId());
                dataBean.setCraft(data.getCraft());
                dataBean.setName(data.getName());
                dataBean.setPhoto(data.getPhoto());
                dataBean.setScore(data.getScore());
                dataBean.setSummary(data.getSummary());
                dataBean.setSn(data.getSn());
                dataBean.setVerify(data.getVerify());

                if ((data.getComment() != null && data.getComment().size() > 0)) {
                    // The id is appended right after MyauntCommentList(), followed by type=1 and
                    // the token read at tap time.
                    String striingUrl = UrlManager.getInstance().MyauntCommentList() + data.getId() + "&type=1" + "&apptoken=" + SpUtils.getInstance(itemView.getContext()).getToken();
                    AppraiseWebActivity.toMe(itemView.getContext(), "评论", striingUrl, dataBean);
                } else {
                    AppraiseAuntActivity.tome(context, dataBean);
                }
            }
        });
        // The tag is refreshed on each bind, so the card tap opens the current person's detail.
        aunt_item_ll.setTag(R.id.person_detial_item, data.getId());
        aunt_item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s = (String) v.getTag(R.id.person_detial_item);

                AuntDetailActivity.tome(itemView.getContext(), s);


            }
        });
    }
}
