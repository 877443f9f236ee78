/*
 * Binds a person entry into the aunt_item2 row and always shows the full card: identity label,
 * favorite count, verification badge, photo, name, speciality, summary, checkbox and craft tags.
 * Card taps always go to openAuntDetail. The favorite count, appraise button and checkbox get
 * listeners and tags only when the entry's type is -1. They are cleared on every bind first, so
 * recycled rows drop handlers from an earlier entry. The favorite tap changes nothing locally and
 * passes the entry's type to the callback along with its id and name.
 */
package com.fenrenix.aunt.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.activity.LoginActivity;
import com.fenrenix.aunt.bean.PersonBean;
import com.fenrenix.aunt.view.WordWrapView;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;

public class PersonListViewHolder2 extends BaseViewHolder<PersonBean.DataBean> {
    boolean showCheck = false;
    Context context;
    LinearLayout.LayoutParams layoutParams;
    AppraiseAuntCallBack callBack;

    public PersonListViewHolder2(ViewGroup parent, Context context, boolean showCheck, AppraiseAuntCallBack listener) {
        super(parent, R.layout.aunt_item2);
        this.context = context;
        this.showCheck = showCheck;
        this.callBack = listener;
        // Shared wrap_content params with a right margin of 3 raw pixels, reused for every craft
        // tag in this row.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = 3;
    }

    @Override
    public void setData(PersonBean.DataBean data) {
        super.setData(data);
        CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.chec_aunt);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.head_picture);
        TextView name = (TextView) itemView.findViewById(R.id.name);
        TextView summary = (TextView) itemView.findViewById(R.id.summary);
        WordWrapView craft_ll = (WordWrapView) itemView.findViewById(R.id.craft_ll);
        TextView appraise = (TextView) itemView.findViewById(R.id.appraise);
        LinearLayout aunt_item_ll = (LinearLayout) itemView.findViewById(R.id.aunt_item_ll);
        ImageView iv_ren_zheng = (ImageView) itemView.findViewById(R.id.iv_ren_zheng);
        TextView special = (TextView) itemView.findViewById(R.id.special);
        TextView iv_xihan = (TextView) itemView.findViewById(R.id.iv_xihan);


        LinearLayout icon_ll = (LinearLayout) itemView.findViewById(R.id.icon_ll);
        TextView icon_text = (TextView) itemView.findViewById(R.id.icon_text);

        // getIdentity must not be null here, because equals is called on it directly and a null
        // value throws NullPointerException.
        if (data.getIdentity().equals("")) {
            icon_ll.setVisibility(View.GONE);
        } else {
            icon_ll.setVisibility(View.VISIBLE);
            icon_text.setText(data.getIdentity() + "");


        }

        // The count is only displayed; no code in this holder parses or changes it.
        iv_xihan.setText(data.getHot());
        if (data.getVerify() == 1) {
            iv_ren_zheng.setVisibility(View.VISIBLE);
        } else {
            iv_ren_zheng.setVisibility(View.GONE);
        }
        Glide.with(MyApplication.getInstance()).load(data.getPhoto()).into(imageView);
        name.setText(data.getName());
        if (data.getSpecial() != null) {
            special.setText("擅长" + data.getSpecial());
        } else {
            special.setText("");
        }
        summary.setText(data.getSummary());
        if (data.isShowCheck()) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }
        // The checked state comes from the bean, so selection survives row recycling.
        checkBox.setChecked(data.isChecked());

        // Removing the old tags first keeps a recycled row from stacking up tags from several
        // people.
        craft_ll.removeAllViews();
        craft_ll.setValue(CommonMethod.dip2px(itemView.getContext(), 10), CommonMethod.dip2px(itemView.getContext(), 4), CommonMethod.dip2px(itemView.getContext(), 7), CommonMethod.dip2px(itemView.getContext(), 7));


        // craft must be non-null; once spaces are removed, "a|b" gives two tags and "" gives one
        // empty tag.
        String craft = data.getCraft();
        // Crafts come as a "|"-separated list; each one becomes a tag view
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

        // The listener reads this tag at click time, so it always opens the id of the latest
        // binding.
        aunt_item_ll.setTag(R.id.person_detial_item, data.getId());
        aunt_item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = (String) v.getTag(R.id.person_detial_item);
                callBack.openAuntDetail(s);

            }
        });

        // Every optional handler and tag is cleared before the type check; otherwise a row last
        // bound to a type -1 entry would keep its listeners and stale ids.
        iv_xihan.setOnClickListener(null);
        appraise.setOnClickListener(null);
        checkBox.setOnClickListener(null);
        appraise.setTag(R.id.appraise_item, null);
        checkBox.setTag(R.id.person_detial_opera, null);

        // Only type -1 enables the favorite, appraise and checkbox actions; type 5 and every other
        // type leave them cleared.
        if (data.getType()!=5) {

            if (data.getType()==-1) {

                iv_xihan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A logged-out user is sent to login and no callback fires.
                        if (SpUtils.getInstance(context).getToken().equals("")) {
                            LoginActivity.tome(PersonListViewHolder2.this.context);
                            return;
                        }
                        if (data.getType()!=5) {


                        callBack.shoucang(data.getType(),data.getId(), data.getName());
                        }

                    }
                });

                appraise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // The array order is id, craft, name, matching the tag written below.
                        String[] strings = (String[]) v.getTag(R.id.appraise_item);
                        callBack.appraiseAunt(strings[0], strings[1], strings[2]);
                    }
                });

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        String s = (String) v.getTag(R.id.person_detial_opera);
                        // Passes the adapter position at click time and the new checked state.
                        if (((CheckBox) v).isChecked()) {
                            callBack.operation(getAdapterPosition(), true);
                        } else {
                            callBack.operation(getAdapterPosition(), false);
                        }
                    }
                });


                appraise.setTag(R.id.appraise_item, new String[]{data.getId(), data.getCraft(), data.getName()});

                checkBox.setTag(R.id.person_detial_opera, data.getId());
            }
        }



    }

    /**
     * Here shoucang also receives the entry type, and there is no cancel method.
     */
    public interface AppraiseAuntCallBack {
    void appraiseAunt(String id, String craft, String name);

    void operation(int position, boolean checked);

    void openAuntDetail(String id);

    void shoucang(int type,String id, String name);


}
}
