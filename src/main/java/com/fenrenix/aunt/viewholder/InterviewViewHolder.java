/*
 * Binds one interview record to a list row, showing the appointment time, photo, name, summary and
 * a wrapped row of craft tags parsed from a pipe-separated string. The constructor looks up every
 * view once, and each setData call reuses them. Tapping the appraise text opens YuYueActivity with
 * the record's id and name. Tapping the row opens AuntDetailActivity with the id, which is stored
 * on the row as a view tag.
 */
package com.fenrenix.aunt.viewholder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.activity.AuntDetailActivity;
import com.fenrenix.aunt.activity.YuYueActivity;
import com.fenrenix.aunt.bean.InterviewBean;
import com.fenrenix.aunt.view.WordWrapView;
import com.telnonix.utils.CommonMethod;

public class InterviewViewHolder extends BaseViewHolder<InterviewBean.DataBean> {
    TextView time,tv_name_interview_item,summary_interview_item,appraise_interview_item;
    ImageView iv_head_interview_item;
    WordWrapView craft_ll_interview_item;
    LinearLayout aunt_item_ll;
    /**
     * Shared by every tag TextView created in setData, with a 3 px right margin in raw pixels, not
     * dp.
     */
    LinearLayout.LayoutParams layoutParams;
    public InterviewViewHolder(ViewGroup parent) {
        super(parent, R.layout.layout_interview_item);
        layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin=3;
        time=(TextView)findViewById(R.id.time);
        iv_head_interview_item=(ImageView)findViewById(R.id.iv_head_interview_item);
        tv_name_interview_item=(TextView)findViewById(R.id.tv_name_interview_item);
        craft_ll_interview_item=(WordWrapView)findViewById(R.id.craft_ll_interview_item);
        summary_interview_item=(TextView)findViewById(R.id.summary_interview_item);
        appraise_interview_item=(TextView)findViewById(R.id.appraise_interview_item);
        aunt_item_ll=(LinearLayout)findViewById(R.id.aunt_item_ll);
        // Spacing does not depend on the bound data, so it is set once per holder. Each of the
        // four values is a dp amount converted to pixels for the screen density.
        craft_ll_interview_item.setValue(CommonMethod.dip2px(parent.getContext(),10),CommonMethod.dip2px(parent.getContext(),4),
                CommonMethod.dip2px(parent.getContext(),7),CommonMethod.dip2px(parent.getContext(),7));
    }

    @Override
    public void setData(final InterviewBean.DataBean data) {
        super.setData(data);
        time.setText("预约时间："+data.getDatetime());
        Glide.with(MyApplication.getInstance()).load(data.getPhoto()).into(iv_head_interview_item);
        tv_name_interview_item.setText(data.getName());
        // Spaces are removed before splitting on a literal pipe, which is escaped because split
        // takes a regex. For example, "保洁 | 做饭" becomes "保洁|做饭" and then ["保洁", "做饭"]. An empty
        // craft string still yields one element, so one empty tag is drawn.
        String[] craft=data.getCraft().replace(" ","").split("\\|");
        // The holder is recycled, so without this clear the tags from earlier binds would pile up
        // in the wrap view.
        craft_ll_interview_item.removeAllViews();
        for(int i=0;i<craft.length;i++){
            TextView tv=new TextView(itemView.getContext());
            tv.setLayoutParams(layoutParams);
            tv.setText(craft[i]);
            tv.setPadding(CommonMethod.dip2px(itemView.getContext(),5),CommonMethod.dip2px(itemView.getContext(),2),CommonMethod.dip2px(itemView.getContext(),5),CommonMethod.dip2px(itemView.getContext(),2));
            tv.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.btn_argbpink));
            tv.setTextColor(itemView.getContext().getResources().getColor(R.color.pink2));
            tv.setTextSize(11f);
            craft_ll_interview_item.addView(tv);
        }
        summary_interview_item.setText(data.getSummary());
        // The listener is replaced on every bind and captures this bind's data, so a recycled row
        // never opens a previous record.
        appraise_interview_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", data.getId());
                bundle.putString("person_name",data.getName());
                YuYueActivity.tome(itemView.getContext(),bundle);
            }
        });
        // The id is kept as a tag keyed by a resource id, and the listener reads it back from the
        // clicked view when the tap happens.
        aunt_item_ll.setTag(R.id.person_detial_item2,data.getId());
        aunt_item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id= (String) v.getTag(R.id.person_detial_item2);
                AuntDetailActivity.tome(itemView.getContext(),id);
            }
        });


    }

}
