/*
 * Binds one worker row with an optional selection checkbox, a verification badge, an identity
 * label, a "hot" action and craft tags. User actions go to an AppraiseAuntCallBack supplied by the
 * creator. setData stores ids and other values as view tags, and the listeners read them back when
 * tapped. showCheck decides once per holder whether the checkbox shows, while the checked state
 * comes from each bean. Toggles are reported by adapter position so the owner can update its list.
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
import com.telnonix.utils.TShow;

public class PersonListViewHolder extends BaseViewHolder<PersonBean.DataBean> {
    /**
     * Fixed at construction and applied on every bind.
     */
    boolean showCheck = false;
    /**
     * Shared by all tag TextViews, with a 3 px right margin in raw pixels.
     */
    LinearLayout.LayoutParams layoutParams;
    AppraiseAuntCallBack callBack;
    Context context;
    public PersonListViewHolder(ViewGroup parent, Context context, boolean showCheck, AppraiseAuntCallBack callBack) {
        super(parent, R.layout.aunt_item2);
        this.context = context;
        this.showCheck = showCheck;
        this.callBack = callBack;
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = 3;
    }

    @Override
    public void setData(final PersonBean.DataBean data) {
        super.setData(data);
        CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.chec_aunt);
        ImageView head = (ImageView) itemView.findViewById(R.id.head_picture);
        TextView name = (TextView) itemView.findViewById(R.id.name);
        TextView summary = (TextView) itemView.findViewById(R.id.summary);
        WordWrapView craft_ll = (WordWrapView) itemView.findViewById(R.id.craft_ll);
        TextView appraise = (TextView) itemView.findViewById(R.id.appraise);
        LinearLayout aunt_item_ll = (LinearLayout)itemView.findViewById(R.id.aunt_item_ll);
        ImageView verify = (ImageView) itemView.findViewById(R.id.iv_ren_zheng);
        TextView special = (TextView) itemView.findViewById(R.id.special);
        TextView hot = (TextView) itemView.findViewById(R.id.iv_xihan);
        LinearLayout ll = (LinearLayout) itemView.findViewById(R.id.icon_ll);
        TextView icon_text = (TextView) itemView.findViewById(R.id.icon_text);
        // An empty identity hides the whole icon row, and any other value is shown as its label.
        if ((data.getIdentity()).equals("")) {
            ll.setVisibility(View.GONE);
        } else {
            ll.setVisibility(View.VISIBLE);
            icon_text.setText(""+data.getIdentity());
        }
        hot.setText(data.getHot());
        // Listeners are attached only when type is not 5. For type 5 any listeners that a
        // recycled view already carries are cleared.
        if(data.getType()!=5) {
            hot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty token means no user is signed in, so the login screen opens instead
                    // of the callback.
                    if (SpUtils.getInstance(context).getToken().equals("")) {
                        LoginActivity.tome(context);
                        return;
                    }
                    // When is_favorite is 0 the owner is asked to book, and any other value shows
                    // the toast "您已预约过了".
                    if (data.getIs_favorite() == 0) {
                        callBack.shoucang(data.getId(), data.getName());
                    } else {
                        TShow.makeText(context, "您已预约过了");
                    }
                }
            });
            appraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The array is tagged near the end of setData in the order id, craft, name,
                    // which matches the appraiseAunt parameters.
                    String[] strings = (String[]) v.getTag(R.id.appraise_item);
                    callBack.appraiseAunt(strings[0], strings[1], strings[2]);
                }
            });

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = (String) v.getTag(R.id.person_detial_opera);
                    if (((CheckBox) v).isChecked()) {
                        // getAdapterPosition is read when the tap happens, so it reflects where
                        // the row sits at that moment.
                        callBack.operation(getAdapterPosition(), true);
                    } else {
                        callBack.operation(getAdapterPosition(), false);
                    }
                }
            });
            aunt_item_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = (String) v.getTag(R.id.person_detial_item);
                    callBack.openAuntDetail(id);
                }
            });
        } else {
            hot.setOnClickListener(null);
            appraise.setOnClickListener(null);
            checkBox.setOnClickListener(null);
            aunt_item_ll.setOnClickListener(null);
        }
        if (showCheck) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // setChecked does not fire a click listener, so restoring the bean's state here never
        // calls operation.
        checkBox.setChecked(data.isChecked());
        if (data.getVerify() == 1) {
            verify.setVisibility(View.VISIBLE);
        } else {
            verify.setVisibility(View.GONE);
        }
        Glide.with(MyApplication.getInstance()).load(data.getPhoto()).into(head);
        name.setText(data.getName());
        // A null special clears the text rather than showing "擅长" followed by "null".
        if(data.getSpecial()!=null) {
            special.setText("擅长"+data.getSpecial());
        } else {
            special.setText("");
        }
        summary.setText(data.getSummary());

        // Clears tags from the previous bind, because the row is recycled.
        craft_ll.removeAllViews();
        // Unlike in InterviewViewHolder, the spacing is set again on every bind.
        craft_ll.setValue(CommonMethod.dip2px(itemView.getContext(), 10), CommonMethod.dip2px(itemView.getContext(), 4),
                CommonMethod.dip2px(itemView.getContext(), 7), CommonMethod.dip2px(itemView.getContext(), 7));
        // Same parsing as the interview row: for example, "做饭 | 育儿" becomes ["做饭", "育儿"], and an
        // empty string yields one empty tag.
        String[] craft = data.getCraft().replace(" ", "").split("\\|");
        for (int i = 0; i < craft.length; i++) {
            TextView tv = new TextView(context);
            tv.setLayoutParams(layoutParams);
            tv.setText(craft[i]);
            tv.setPadding(CommonMethod.dip2px(context, 5), CommonMethod.dip2px(context, 2), CommonMethod.dip2px(context, 5), CommonMethod.dip2px(context, 2));
            tv.setBackground(context.getResources().getDrawable(R.drawable.btn_argbpink));
            tv.setTextColor(context.getResources().getColor(R.color.pink2));
            tv.setTextSize(11f);
            craft_ll.addView(tv);
        }
        // Carries the raw craft string with its pipes and spaces, not the split tags.
        appraise.setTag(R.id.appraise_item, new String[]{data.getId(), data.getCraft(), data.getName()});

        // Both tags are rewritten on each bind, so the listeners always read the current row's id.
        aunt_item_ll.setTag(R.id.person_detial_item, data.getId());
        checkBox.setTag(R.id.person_detial_opera, data.getId());
    }

    /*
    * 回调接口
    * */
    public interface AppraiseAuntCallBack {
        /**
         * craft_name receives the unsplit craft string from the bean.
         */
        void appraiseAunt(String id, String craft_name, String name);

        /**
         * position comes from getAdapterPosition at tap time, and ischecked is the checkbox state
         * after the tap.
         */
        void operation(int position, boolean ischecked);

        /**
         * id is read from the row's person_detial_item tag.
         */
        void openAuntDetail(String id);

        /**
         * Called only when a token exists and is_favorite is 0.
         */
        void shoucang(String id, String name);

    }

}
