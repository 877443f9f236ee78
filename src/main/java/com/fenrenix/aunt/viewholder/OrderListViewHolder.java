/*
 * Binds one order row, showing a title with a craft-specific icon and colour, the serial number,
 * an optional service date, the address and a status icon. The Context passed to the constructor
 * loads the title icon and opens OrderDetailActivity when the card is tapped.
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
import com.fenrenix.aunt.activity.OrderDetailActivity;
import com.fenrenix.aunt.bean.OrderListBean;
import com.fenrenix.aunt.utils.StatusIconSetUtil;
import com.telnonix.utils.L;

public class OrderListViewHolder extends BaseViewHolder<OrderListBean.DataBean> {
    /**
     * Supplied by the creator and used for resources and navigation in place of itemView's
     * context.
     */
    Context context;
    public OrderListViewHolder(Context context, ViewGroup parent) {
        super(parent, R.layout.contract_item);
        this.context = context;
    }

    @Override
    public void setData(final OrderListBean.DataBean data) {
        super.setData(data);
        // Views are looked up on every bind.
        TextView title = (TextView)itemView.findViewById(R.id.title);
        TextView time = (TextView)itemView.findViewById(R.id.time);
        TextView address =(TextView)itemView.findViewById(R.id.address);
        TextView sn = (TextView)itemView.findViewById(R.id.sn);
        ImageView status_img = (ImageView)itemView.findViewById(R.id.status_img);
        CardView orderitem  = (CardView)itemView.findViewById(R.id.orderitem) ;

        // A null craft_flag is treated like an unknown one.
        setTitle(title,data.getCraft_flag(),data.getCraft());
        // The "ID:" label carries the serial number, while taps use the id.
        sn.setText("ID:"+data.getSn());
        // The date row shows only when start_date is non-null, non-empty and not the literal
        // "null". Otherwise it is removed with GONE.
        if(data.getStart_date()!=null&&!data.getStart_date().equals("null")&&!data.getStart_date().equals("")){
            time.setVisibility(View.VISIBLE);
            time.setText("服务时间："+data.getStart_date());
        }else {
            time.setVisibility(View.GONE);
        }
        address.setText("服务地址："+data.getWork_addr());
        // StatusIconSetUtil chooses the status image from the raw status value.
        StatusIconSetUtil.setOrderIcon(status_img,data.getStatus());
        // The listener is replaced on each bind and captures this bind's data.
        orderitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailActivity.tome(context,data.getId());
            }
        });
    }
    /**
     * Maps craft_flag to an icon and a text colour. Most kinds share one colour, while manager,
     * store and meeting have their own. Unknown and null flags fall back to the "other" icon, so
     * every flag gets an icon.
     */
    private void setTitle(TextView title, String craft_flag, String craft_name) {
        // A switch on a null String throws NullPointerException, so null is turned into "", which
        // then reaches the default case.
        if (craft_flag == null) craft_flag = "";
        int img;
        String color;
        // For example, "manager" gives manager_img in #64adb2, while an unlisted value such as
        // "garden" gives other_img in #788bb3.
        switch (craft_flag) {
            case "house":
                img = R.mipmap.house_img;
                color = "#788bb3";
                break;
            case "old":
                img = R.mipmap.old_img;
                color = "#788bb3";
                break;
            case "baby":
                img = R.mipmap.baby_img;
                color = "#788bb3";
                break;
            case "manager":
                img = R.mipmap.manager_img;
                color = "#64adb2";
                break;
            case "store":
                img = R.mipmap.store_img;
                color = "#ad746e";
                break;
            case "hourly":
                img = R.mipmap.hourly_img;
                color = "#788bb3";
                break;
            case "other":
                img = R.mipmap.other_img;
                color = "#788bb3";
                break;
            case "clean":
                img = R.mipmap.clean_img;
                color = "#788bb3";
                break;
            case "mother":
                img = R.mipmap.mother_img;
                color = "#788bb3";
                break;
            case "meeting":
                img = R.mipmap.meeting_img;
                color = "#e09c52";
                break;
            default:
                img=R.mipmap.other_img;
                color = "#788bb3";
                break;
        }
        // Color.parseColor reads the "#rrggbb" strings chosen above.
        title.setTextColor(Color.parseColor(color));
        title.setText(craft_name);
        L.e("-----"+craft_flag+"----"+craft_name);
        Drawable drawable= context.getResources().getDrawable(img);
        // The icon is drawn at its intrinsic size to the left of the text.
        title.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        // The 5 here is raw pixels, not dp.
        title.setCompoundDrawablePadding(5);
    }
}
