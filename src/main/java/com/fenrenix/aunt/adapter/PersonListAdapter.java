/*
 * Shows people as cards with photo, name, summary, a like count, craft chips and a verified badge,
 * and forwards taps to an AppraiseAuntCallBack. setCheckStatus switches a selection mode that
 * shows a checkbox on each card. checkDataRefresh sets every box ticked or unticked. Tapping the
 * like area needs a stored login token. It flips the favourite flag and like count in the bean
 * itself, then reports the change through shoucang or quxiao. Every setter redraws all rows.
 */
package com.fenrenix.aunt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.activity.LoginActivity;
import com.fenrenix.aunt.bean.HomeBean;
import com.fenrenix.aunt.view.WordWrapView;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonListAdapter extends RecyclerView.Adapter {

    private Context context;
    List<HomeBean.DataBean.PersonBean> listData;
    /**
     * Shared by every craft chip: wrap-content size with a right margin of 3 pixels, set up once
     * in the constructor.
     */
    LinearLayout.LayoutParams layoutParams;
    /**
     * Whether cards show their checkbox. It changes only through setCheckStatus.
     */
    boolean showCheck = false;
    /**
     * The checked state given to every checkbox when it is bound. It is set through
     * checkDataRefresh.
     */
    boolean isCheckAll = false;
    AppraiseAuntCallBack callBack;
    private boolean isoperation;

    public PersonListAdapter(Context context, AppraiseAuntCallBack callBack){

        this.context=context;
        listData=new ArrayList<>();
        this.callBack=callBack;
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin=3;
    }

    public void setCheckStatus(boolean isCheck) {//设置是否显示CHECK
        this.showCheck = isCheck;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.aunt_item,parent,false);
        PersonVH familyVH=new PersonVH(view);
        return familyVH;
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Each bind resets the checkbox to isCheckAll. A box ticked by hand is reported only
        // through operation, not stored here.
        if (showCheck) {
            ((PersonVH)viewHolder).chec_aunt.setVisibility(View.VISIBLE);
        } else {
            ((PersonVH)viewHolder).chec_aunt.setVisibility(View.GONE);
        }
        ((PersonVH)viewHolder).chec_aunt.setChecked(isCheckAll);
        Glide.with(MyApplication.getInstance()).load(listData.get(position).getPhoto()).into(((PersonVH)viewHolder).head_picture);
        ((PersonVH)viewHolder).name.setText(listData.get(position).getName());
        ((PersonVH)viewHolder).name.setText(listData.get(position).getName());
        String str = listData.get(position).getEducation();
        if (str.equals("1") || str.equals("2") || str.equals("3")) {
        } else if (str.equals("5")) {
        }
        ((PersonVH)viewHolder).summary.setText(listData.get(position).getSummary());//个人简介
        ((PersonVH)viewHolder).iv_xihan.setText(""+listData.get(position).getHot());//点赞数量

        // The favourite icon is set only when the stored token is non-empty. is_favorite 0 gives
        // m_collect_img, and any other value gives shoucang_icon.
        String token = SpUtils.getInstance(context).getToken();
        if (token.equals("")) {
        } else {
            String token2 = SpUtils.getInstance(context).getToken();
            if (token2.equals("")) {
            } else {
                if (listData.get(position).getIs_favorite() == 0) { //是否收藏 1是 0否
                    ((PersonVH)viewHolder).iv_xihan_img.setImageResource(R.mipmap.m_collect_img);
                } else {
                    ((PersonVH)viewHolder).iv_xihan_img.setImageResource(R.mipmap.shoucang_icon);
                }
            }
        }

        /*******   点击点赞   ********/
        ((PersonVH)viewHolder).zanclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty token means no login, so the tap opens LoginActivity and changes
                // nothing.
                if (SpUtils.getInstance(context).getToken().equals("")){
                   LoginActivity.tome(context);
                }else {
                    // On like, is_favorite becomes 1 and shoucang is called before hot is raised,
                    // so it sees the old count. On unlike, hot and the flag change first and
                    // quxiao is called last. Hot is kept as a string: "12" becomes "13". parseInt
                    // throws if hot is not a whole number. The position is the one captured at
                    // bind time.
                    if (listData.get(position).getIs_favorite() == 0) {
                        listData.get(position).setIs_favorite(1);
                        callBack.shoucang(listData, listData.get(position).getId(), listData.get(position).getName());
                        ((PersonVH)viewHolder).iv_xihan_img.setImageResource(R.mipmap.shoucang_icon);
                        listData.get(position).setHot((Integer.parseInt(listData.get(position).getHot()) + 1) + "");
                        ((PersonVH)viewHolder).iv_xihan.setText(""+listData.get(position).getHot());
                    } else {
                        listData.get(position).setHot((Integer.parseInt(listData.get(position).getHot()) - 1) + "");
                        ((PersonVH)viewHolder).iv_xihan_img.setImageResource(R.mipmap.m_collect_img);
                        listData.get(position).setIs_favorite(0);
                        ((PersonVH)viewHolder).iv_xihan.setText(""+listData.get(position).getHot());
                        callBack.quxiao(listData, listData.get(position).getId());
                    }
                }
            }
        });

        ((PersonVH)viewHolder).craft_ll.setValue(CommonMethod.dip2px(context,10f),CommonMethod.dip2px(context,4),CommonMethod.dip2px(context,7),CommonMethod.dip2px(context,7));
        ((PersonVH)viewHolder).craft_ll.removeAllViews();
        String craftStr=listData.get(position).getCraft();
        // The craft string must not be null. Spaces are removed, then it is split on a literal
        // bar, escaped because | is a regex operator. "clean | baby" becomes ["clean", "baby"],
        // one chip each, while an empty string still yields one empty chip.
        craftStr=craftStr.replace(" ","");
        String[] crafts=craftStr.split("\\|");
        for (int i = 0; i < crafts.length; i++) {
            TextView top_sub =new TextView(context);
            top_sub.setLayoutParams(layoutParams);
            top_sub.setText(crafts[i]);
            // Chip padding is 8dp left and right and 2dp top and bottom. setTextSize(11) is in sp.
            top_sub.setPadding(CommonMethod.dip2px(context,8f),CommonMethod.dip2px(context,2),CommonMethod.dip2px(context,8f),CommonMethod.dip2px(context,2f));
            top_sub.setBackground(context.getResources().getDrawable(R.drawable.btn_argbpink));
            top_sub.setTextColor(context.getResources().getColor(R.color.pink2));
            top_sub.setTextSize(11);
            ((PersonVH)viewHolder).craft_ll.addView(top_sub);
        }
        // Only verify 1 shows the badge, and any other value hides it.
        if (listData.get(position).getVerify() == 1) { //是否是认证阿姨，0否1是
            ((PersonVH)viewHolder).iv_ren_zheng.setVisibility(View.VISIBLE);
        } else {
            ((PersonVH)viewHolder).iv_ren_zheng.setVisibility(View.GONE);
        }
        ((PersonVH)viewHolder).appraise.setTag(R.id.appraise_item,new String[]{listData.get(position).getId(),listData.get(position).getCraft(),listData.get(position).getName()});
        ((PersonVH)viewHolder).appraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] strings= (String[]) view.getTag(R.id.appraise_item);
                callBack.appraiseAunt(strings[0],strings[1],strings[2]);
            }
        });
        ((PersonVH)viewHolder).aunt_item_ll.setTag(R.id.person_detial_item,listData.get(position).getId());
        ((PersonVH)viewHolder).aunt_item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tag= (String) view.getTag(R.id.person_detial_item);
                callBack.openAuntDetail(tag);
            }
        });
        ((PersonVH)viewHolder).chec_aunt.setTag(R.id.person_detial_opera,listData.get(position).getId());
        ((PersonVH)viewHolder).chec_aunt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String id= (String) view.getTag(R.id.person_detial_opera);
                // The listener runs after the box has toggled, so isChecked is the new state
                // passed to operation with the person's id.
                boolean result=((CheckBox)view).isChecked();
                if(result){
                    callBack.operation(id,true);
                }else {
                    callBack.operation(id,false);
                }
            }
        });
    }

    public void setCheck(boolean isoperation) {
        this.isoperation=isoperation;
        notifyDataSetChanged();
    }
    /**
     * Rebinds every row, and each bind applies this value through setChecked.
     */
    public void checkDataRefresh(boolean isCheckAll){
        this.isCheckAll=isCheckAll;
        notifyDataSetChanged();
    }

    /**
     * Holds the caller's list itself. The like handler later edits beans in it and passes it back
     * through shoucang and quxiao.
     */
    public void setData(List<HomeBean.DataBean.PersonBean> listData){
        this.listData=listData;
        notifyDataSetChanged();
    }
    class PersonVH extends RecyclerView.ViewHolder{

        private ImageView head_picture;
        private TextView name;
        private TextView summary;
        private WordWrapView craft_ll;
        private TextView appraise;
        private CheckBox chec_aunt;
        private LinearLayout aunt_item_ll;
        private ImageView iv_ren_zheng;
        private TextView iv_xihan;//点赞数量
        LinearLayout zanclick; //点击喜欢布局ID
        ImageView iv_xihan_img;

        private TextView m_collect_img;

        public PersonVH(View view){
            super(view);
            chec_aunt= (CheckBox) view.findViewById(R.id.chec_aunt);
            head_picture= (ImageView) view.findViewById(R.id.head_picture);
            name= (TextView) view.findViewById(R.id.name);
            summary= (TextView) view.findViewById(R.id.summary);
            craft_ll= (WordWrapView) view.findViewById(R.id.craft_ll);
            appraise= (TextView) view.findViewById(R.id.appraise);
            aunt_item_ll= (LinearLayout) view.findViewById(R.id.aunt_item_ll);
            iv_ren_zheng = (ImageView) view.findViewById(R.id.iv_ren_zheng);
            iv_xihan = (TextView) view.findViewById(R.id.iv_xihan);
            iv_xihan_img = (ImageView) view.findViewById(R.id.iv_xihan_img);
            zanclick = (LinearLayout) view.findViewById(R.id.zanclick);

        }
    }
    /**
     * Implemented by the owning screen. shoucang and quxiao receive the whole list after the
     * bean's favourite flag has already changed.
     */
    public interface AppraiseAuntCallBack{
        void appraiseAunt(String id,String craft,String name);
        void openAuntDetail(String id);
        void operation(String id, boolean result);
        void shoucang(List<HomeBean.DataBean.PersonBean> listData, String id, String name);
        void quxiao(List<HomeBean.DataBean.PersonBean> listData, String id);

    }
}
