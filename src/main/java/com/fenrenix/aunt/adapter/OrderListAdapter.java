/*
 * Shows a list of orders as cards. setData swaps in the list and redraws. onBindViewHolder fills
 * each card with the craft title, ID, service time and address. A tap on a card hands that order's
 * id to the OrderListCallBack given to the constructor. The title's colour and left icon come from
 * setTitle, keyed by the craft flag.
 */
package com.fenrenix.aunt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.bean.OrderListBean;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts as an empty list, so no rows show until setData is called. It must never be null,
     * since getItemCount calls size on it.
     */
    private List<OrderListBean.DataBean> listData;
    /**
     * Receives the id of a tapped order. The click listener calls it without a null check.
     */
    private OrderListCallBack orderListCallBack;
    public OrderListAdapter(Context context, OrderListCallBack orderListCallBack){
        this.context=context;
        listData=new ArrayList<>();
        this.orderListCallBack=orderListCallBack;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.contract_item,parent,false);
        OrderVH familyVH=new OrderVH(view);
        return familyVH;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OrderVH vh= (OrderVH) holder;
        // The title shows the craft text, and the flag only picks colour and icon. For example,
        // flag "store" gives colour #ad746e and store_img.
        setTitle(vh.title,listData.get(position).getCraft_flag(),listData.get(position).getCraft());
        vh.sn.setText("ID:"+listData.get(position).getSn());
        vh.time.setText("服务时间："+listData.get(position).getDate_time());
        vh.address.setText("服务地址："+listData.get(position).getWork_addr());
        // The order id is stored as a view tag under R.id.order_item and read back at click time.
        // A recycled card therefore reports the id of the order it was last bound to. The cast in
        // onClick expects getId to return a String.
        vh.orderitem .setTag(R.id.order_item,listData.get(position).getId());
        vh.orderitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String id= (String) view.getTag(R.id.order_item);
                orderListCallBack.orderDetail(id);
            }
        });

    }

    @Override
    public int getItemCount() {
        return listData.size();
    }
    public  void setData(List<OrderListBean.DataBean> list){
        // Keeps a reference to the given list, not a copy. notifyDataSetChanged then redraws every
        // row.
        listData=list;
        notifyDataSetChanged();
    }
    /**
     * A null flag is treated like an unknown flag.
     * An unknown flag falls through to other_img with colour #788bb3. Only manager,
     * store and meeting change the colour.
     */
    private void setTitle(TextView type, String craftFlag,String craft) {
        if (craftFlag==null){
            craftFlag="";
        }
        int imgid= R.mipmap.other_img;
        String color="#788bb3";
        // Flags that match no case, including the empty string, keep the defaults set above.
        switch (craftFlag){
            case "baby"://育婴师
                imgid=R.mipmap.baby_img;
                break;
            case "hourly"://钟点工
                imgid=R.mipmap.hourly_img;
                break;
            case "clean"://保洁
                imgid=R.mipmap.clean_img;
                break;
            case "mother"://月嫂
                imgid=R.mipmap.mother_img;
                break;
            case "manager"://管家
                color="#64adb2";
                imgid=R.mipmap.manager_img;
                break;
            case "old"://养老
                imgid=R.mipmap.old_img;
                break;
            case "store"://商铺
                color="#ad746e";
                imgid=R.mipmap.store_img;
                break;
            case "house"://开荒保洁
                imgid=R.mipmap.house_img;
                break;
            case "meeting"://会所
                color="#e09c52";
                imgid=R.mipmap.meeting_img;
                break;
            case "other"://其它项目
                imgid=R.mipmap.other_img;
                break;

        }
        type.setTextColor(Color.parseColor(color));
        type.setText(craft);
        // The drawable goes on the left at its own intrinsic size. The padding of 5 below is in
        // pixels.
        Drawable d = context.getResources().getDrawable(imgid);
        type.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);//leftdrawable,topdrawable,rightdrawable,bottomdrawable
        type.setCompoundDrawablePadding(5);//设置图片和文字之间的间距
    }
    /**
     * Looks up the card's views once per inflated row, so binding does not search the layout
     * again.
     */
    class OrderVH extends RecyclerView.ViewHolder{
        private ImageView status_img;
        private TextView title;
        private TextView time;
        private TextView address;
        private TextView sn;
        private CardView orderitem;
        public OrderVH(View view){
            super(view);
            title= (TextView) view.findViewById(R.id.title);
            time= (TextView) view.findViewById(R.id.time);
            address= (TextView) view.findViewById(R.id.address);
            sn= (TextView) view.findViewById(R.id.sn);
            status_img= (ImageView) view.findViewById(R.id.status_img);
            orderitem= (CardView) view.findViewById(R.id.orderitem);
        }
    }
    /**
     * Implemented by the screen that owns the list, to open the detail of the order with the given
     * id.
     */
    public interface OrderListCallBack {
        void orderDetail(String id);
    }
}
