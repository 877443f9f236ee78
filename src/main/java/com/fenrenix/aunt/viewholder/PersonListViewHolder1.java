/*
 * Binds one person entry into the aunt_item1 row and switches between two layouts by the entry's
 * type. Type 2 shows only a banner, which opens a web page in YuYue_Web_Activity with the saved
 * login token appended. Every other type fills the person card: photo, name, summary, verification
 * badge, identity label, favorite count and a row of craft tags. Taps on the card, the appraise
 * button, the checkbox and the favorite area go to the AppraiseAuntCallBack the adapter supplies,
 * using ids stored as view tags during binding. The favorite tap also flips is_favorite and the
 * hot count on the bean itself, so a later rebind shows the new state.
 */
package com.fenrenix.aunt.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.activity.LoginActivity;
import com.fenrenix.aunt.activity.YuYue_Web_Activity;
import com.fenrenix.aunt.bean.PersonBean;
import com.fenrenix.aunt.utils.LogE;
import com.fenrenix.aunt.view.WordWrapView;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;

public class PersonListViewHolder1 extends BaseViewHolder<PersonBean.DataBean> {
    /**
     * Set once from the constructor; when true, each bound non-banner card shows its selection
     * checkbox, otherwise the checkbox is gone.
     */
    boolean showCheck = false;
    Context context;
    /**
     * One params object (wrap_content, with a right margin of 3 raw pixels, not converted from dp)
     * is shared by every craft tag view this holder creates.
     */
    LinearLayout.LayoutParams layoutParams;
    /**
     * Receives all user actions from the card; it is called without a null check, so the adapter
     * must pass a non-null listener.
     */
    AppraiseAuntCallBack callBack;


    /**
     * Inflates aunt_item1 through the base holder and stores the options; nothing is shown for a
     * person until setData runs.
     */
    public PersonListViewHolder1(ViewGroup parent, Context context, boolean showCheck, AppraiseAuntCallBack listener) {
        super(parent, R.layout.aunt_item1);
        this.context = context;
        this.showCheck = showCheck;
        this.callBack = listener;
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
        RelativeLayout type2_ll = (RelativeLayout) itemView.findViewById(R.id.type2);
        LinearLayout type1_ll = (LinearLayout) itemView.findViewById(R.id.type1);
        ImageView iv_xihan_img = (ImageView) itemView.findViewById(R.id.iv_xihan_img);
        LinearLayout zanclick = (LinearLayout) itemView.findViewById(R.id.zanclick);

        // Both containers are toggled in each branch because a recycled row may last have shown
        // the other type.
        if (data.getType() == 2) {

            type2_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                // The URL is the base web address plus a fixed path, with the token read from
                // SpUtils at click time and tokentype=2.
                YuYue_Web_Activity.tome(PersonListViewHolder1.this.context, UrlManager.getInstance().baseWebUrl()+ "/pages/ayis/wantayi?apptoken=" + SpUtils.getInstance(PersonListViewHolder1.this.context).getToken() + "&tokentype=2");


                }
            });
            type2_ll.setVisibility(View.VISIBLE);
            type1_ll.setVisibility(View.GONE);


        } else {
            type2_ll.setVisibility(View.GONE);
            type1_ll.setVisibility(View.VISIBLE);
            // Only a non-null identity changes the label: an empty string hides it, and any other
            // value is shown as text.
            if (data.getIdentity() != null) {
                if (data.getIdentity().equals("")) {
                    icon_ll.setVisibility(View.GONE);
                } else {
                    icon_ll.setVisibility(View.VISIBLE);
                    icon_text.setText(data.getIdentity() + "");
                }
            }
            // hot is a count held as a string and shown as is; the favorite tap below parses it as
            // an integer.
            iv_xihan.setText(data.getHot());


            // An empty token means not logged in; then the favorite icon is not set here and keeps
            // its earlier image.
            if (!SpUtils.getInstance(context).getToken().equals("")) {
                if (data.getIs_favorite() == 0) {
                    iv_xihan_img.setImageResource(R.mipmap.m_collect_img);
                } else {
                    iv_xihan_img.setImageResource(R.mipmap.shoucang_icon);
                }
            }
            // Toggles the favorite state and updates the shown count locally
            zanclick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-out tap opens the login screen and changes neither the bean nor the
                    // views.
                    if (SpUtils.getInstance(context).getToken().equals("")) {
                        LoginActivity.tome(PersonListViewHolder1.this.context);
                        return;
                    }
                    // is_favorite 0 means not yet a favorite; the flag is flipped on the bean
                    // before the callback, so the bean already holds the new state when shoucang
                    // runs.
                    if (data.getIs_favorite() == 0) {

                        data.setIs_favorite(1);
                        callBack.shoucang(data.getId(), data.getName());
                        iv_xihan_img.setImageResource(R.mipmap.shoucang_icon);
                        // Example: hot "12" becomes "13"; a hot value that is not a whole number
                        // makes Integer.parseInt throw NumberFormatException here.
                        data.setHot("" + (Integer.parseInt(data.getHot()) + 1));
                        iv_xihan.setText(data.getHot() + "");

                    } else {
                        // Undo path: hot "13" drops back to "12", the icon returns to the
                        // uncollected image, and quxiao receives only the id.
                        data.setHot("" + (Integer.parseInt(data.getHot()) - 1));
                        iv_xihan_img.setImageResource(R.mipmap.m_collect_img);
                        data.setIs_favorite(0);
                        iv_xihan.setText(data.getHot() + "");
                        callBack.quxiao(data.getId());


                    }

                }
            });
            appraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the array stored under appraise_item at the end of setData; its order
                    // is id, craft, name.
                    String[] strings = (String[]) v.getTag(R.id.appraise_item);
                    callBack.appraiseAunt(strings[0], strings[1], strings[2]);
                }
            });
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String s = (String) v.getTag(R.id.person_detial_opera);
                    // Reports the adapter position at click time and the box's new checked state,
                    // leaving the meaning of selection to the callback.
                    if (((CheckBox) v).isChecked()) {
                        callBack.operation(getAdapterPosition(), true);
                    } else {
                        callBack.operation(getAdapterPosition(), false);
                    }
                }
            });

            aunt_item_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id comes from the tag written at the end of this same setData call, so
                    // the click uses the latest bound person.
                    String s = (String) v.getTag(R.id.person_detial_item);
                    callBack.openAuntDetail(s);

                }
            });

            if (showCheck) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            // The checked state is restored from the bean on each bind, so selection lives in the
            // data and not in the recycled view.
            checkBox.setChecked(data.isChecked());

            if (data.getVerify() == 1) {
                iv_ren_zheng.setVisibility(View.VISIBLE);
            } else {
                iv_ren_zheng.setVisibility(View.GONE);
            }
            Glide.with(MyApplication.getInstance()).load(data.getPhoto()).into(imageView);
            name.setText(data.getName());
            // A null special clears the text, so a recycled row does not keep the previous
            // person's value.
            if (data.getSpecial() != null) {
                special.setText("擅长" + data.getSpecial());
            } else {
                special.setText("");
            }
            summary.setText(data.getSummary());

            // Old tag views are removed first; without this, a recycled row would add the new tags
            // after the previous person's.
            craft_ll.removeAllViews();
            // Four sizes converted with dip2px are handed to WordWrapView before any tags are
            // added.
            craft_ll.setValue(CommonMethod.dip2px(itemView.getContext(), 10), CommonMethod.dip2px(itemView.getContext(), 4), CommonMethod.dip2px(itemView.getContext(), 7), CommonMethod.dip2px(itemView.getContext(), 7));


            // craft must be non-null. Spaces are stripped and the text is split on '|', so "cook |
            // clean" gives two tags and an empty string gives one empty tag.
            String craft = data.getCraft();
            LogE.LogAllE(" craft   " + craft);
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


            // The tags are written after the listeners but are read only on click, so the order of
            // these statements does not matter.
            appraise.setTag(R.id.appraise_item, new String[]{data.getId(), data.getCraft(), data.getName()});
            aunt_item_ll.setTag(R.id.person_detial_item, data.getId());
            checkBox.setTag(R.id.person_detial_opera, data.getId());
        }
    }

    /**
     * Each method carries ids from the bound bean; shoucang and quxiao are called after the local
     * favorite toggle has already updated the bean and views.
     */
    public interface AppraiseAuntCallBack {
        void appraiseAunt(String id, String craft, String name);

        void operation(int position, boolean checked);

        void openAuntDetail(String id);

        void shoucang(String id, String name);

        void quxiao(String id);

    }
}
