/*
 * Shows one contract in a list. Each setData call looks up the row's views in itemView and writes
 * the ID, service time and address from an OrderListBean.DataBean. It picks the status icon
 * through StatusIconSetUtil and makes the card open ContractDetailActivity with that row's sn.
 * setTitle turns the craft flag into an icon and a text colour, loading the drawable with the
 * Context kept by the constructor.
 */
package com.fenrenix.aunt.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.activity.ContractDetailActivity;
import com.fenrenix.aunt.bean.OrderListBean;
import com.fenrenix.aunt.utils.StatusIconSetUtil;

public class ContractListViewHolder extends BaseViewHolder<OrderListBean.DataBean> {

    Context context;

    /**
     * The Context is kept for setTitle's resource lookup and for starting the detail screen on
     * click.
     */
    public ContractListViewHolder(Context context, ViewGroup root) {
        super(root, R.layout.contract_item);
        this.context = context;
    }

    @Override
    public void setData(final OrderListBean.DataBean data) {
        super.setData(data);
        TextView title=(TextView)itemView.findViewById(R.id.title);
        TextView time=(TextView)itemView.findViewById(R.id.time);
        TextView address=(TextView)itemView.findViewById(R.id.address);
        TextView sn=(TextView)itemView.findViewById(R.id.sn);
        ImageView status=(ImageView)itemView.findViewById(R.id.status_img);
        CardView orderitem=(CardView)itemView.findViewById(R.id.orderitem);
        // The flag chooses the icon and colour, while the craft name becomes the text.
        setTitle(title,data.getCraft_flag(),data.getCraft());
        sn.setText("ID:"+data.getSn());
        time.setText("服务时间："+data.getDate_time());
        address.setText("服务地址："+data.getWork_addr());
        StatusIconSetUtil.setContractIcon(status,data.getStatus());
        // A fresh listener replaces the one from any row this view showed before, so a click opens
        // the sn captured in this bind.
        orderitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContractDetailActivity.tome(context,data.getSn());
            }
        });
    }

    /*
            craft_flag
            hourly(包月小时),baby(育儿嫂),old(老年护理),mother(月嫂),clean(家政保洁),house(家务员)
            */
    private void setTitle(TextView textView,String tp,String txt) {

        // With no craft_flag, the row is treated like an unknown flag so a reused view does not
        // keep the title, colour and icon from its previous row.
        if (tp == null)
            tp = "";
        // These defaults stand for any flag no case matches, including the empty string a null
        // flag becomes.
        int res = R.mipmap.other_img;
        String color = "#788bb3";
        // A String switch compares with equals, so matching is case-sensitive: "meeting" gives
        // meeting_img in #e09c52, while "Meeting" falls back to other_img in #788bb3. Cases that
        // set no colour keep the default.
        switch (tp) {
            case "hourly":
                res = R.mipmap.hourly_img;

                break;
            case "baby":
                res = R.mipmap.baby_img;

                break;
            case "old":
                res = R.mipmap.old_img;
                break;
            case "mother":
                res = R.mipmap.mother_img;
                break;
            case "clean":
                res = R.mipmap.clean_img;


                break;
            case "house":
                res = R.mipmap.house_img;


                break;
            case "meeting":
                res = R.mipmap.meeting_img;
                color = "#e09c52";

                break;
            case "manager":
                res = R.mipmap.manager_img;
                color = "#64adb2";

                break;
            case "other":
                res = R.mipmap.other_img;
                break;
            case "store":
                res = R.mipmap.store_img;
                color = "#ad746e";

                break;

        }
        textView.setTextColor(Color.parseColor(color));
        textView.setText(txt);
        // The icon goes on the left at its intrinsic size, 5 pixels from the text.
        Drawable drawable = context.getResources().getDrawable(res);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        textView.setCompoundDrawablePadding(5);
    }

}
