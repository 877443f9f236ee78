/*
 * Shows the people attached to an order as cards; an entry whose id is addNew is drawn as an add
 * button instead of a person. Tapping the add card opens CollectActivity with the order id and a
 * comma-joined string of every id in the list. Tapping a person card opens AuntDetailActivity with
 * that person's id. After setShowDel(true), person cards show a delete icon that asks for
 * confirmation, then posts a delete request for the order and person and removes the entry locally
 * on success. setData supplies the list and the order id, and setNeed supplies the loading dialog
 * and fragment manager used by the request.
 */
package com.fenrenix.aunt.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.activity.AuntDetailActivity;
import com.fenrenix.aunt.activity.CollectActivity;
import com.fenrenix.aunt.bean.OrderDetailBean;
import com.fenrenix.aunt.dialog.PhoneDialogFragment;
import com.fenrenix.aunt.utils.GoPhoneUtils;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.LoadingDialogFragment;
import com.telnonix.network.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuntImageCardAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<OrderDetailBean.DataBean.PersonBean> listData;

    /**
     * Null until setNeed is called, and passed as-is to HasLoadingListener in delete.
     */
    LoadingDialogFragment dialog;
    FragmentManager fragmentManager;
    /**
     * Empty until setData runs. It is sent as the id parameter of the delete request and as the
     * order id given to CollectActivity.
     */
    private String orderId = "";
    /**
     * Read only at bind time, so a change applies to cards bound afterwards.
     */
    private boolean showDel = false;

    public AuntImageCardAdapter(Context context) {
        this.context = context;
        listData = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.aunt_card_item, parent, false);
        return new AuntCardVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The literal id addNew marks the add card. Every entry needs a non-null id, because
        // equals is called on it.
        if (listData.get(position).getId().equals("addNew")) {//添加按钮
            ((AuntCardVH) holder).ll_bg.setBackground(context.getResources().getDrawable(R.mipmap.add_pic));
            // Loads a colour resource into the head image so a photo left by a recycled person
            // card is replaced.
            Glide.with(MyApplication.getInstance()).load(R.color.translucent).into(((AuntCardVH) holder).head_img);
            ((AuntCardVH) holder).iv_del_card.setVisibility(View.GONE);
            ((AuntCardVH) holder).name.setText("");
            ((AuntCardVH) holder).describ.setText("");
            ((AuntCardVH) holder).card_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Joins ids in list order with commas and no trailing comma. For ids p1, p2
                    // and addNew the result is p1,p2,addNew, because the loop includes the add
                    // card's own entry.
                    String collectedId = "";
                    for (int i = 0; i < listData.size(); i++) {
                        if (i == 0) {
                            collectedId = listData.get(i).getId();
                        } else {
                            collectedId = collectedId + "," + listData.get(i).getId();
                        }
                    }
                    CollectActivity.tome(context, orderId, collectedId);
                }
            });
        } else {
            if (showDel) {
                ((AuntCardVH) holder).iv_del_card.setVisibility(View.VISIBLE);
                ((AuntCardVH) holder).iv_del_card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog names the person at the bound position. Only the confirm
                        // action, which invokes call, deletes; call2 and close do nothing.
                        new GoPhoneUtils(context).NormalShow("温馨提示", "确定删除" + listData.get(position).getName() + "?", "确定", "取消",
                                false, new PhoneDialogFragment.OnOkClickListener() {
                                    @Override
                                    public void call(String dataStr) {
                                        delete(position);
                                    }

                                    @Override
                                    public void call2() {

                                    }

                                    @Override
                                    public void close() {

                                    }
                                });
                    }
                });
            } else {
                ((AuntCardVH) holder).iv_del_card.setVisibility(View.GONE);
            }

            ((AuntCardVH) holder).ll_bg.setBackground(context.getResources().getDrawable(R.color.white));
            // Person cards reset the white background and set the photo, name and craft, which
            // overwrites whatever an add card left on a recycled holder.
            Glide.with(MyApplication.getInstance()).load(listData.get(position).getPhoto()).into(((AuntCardVH) holder).head_img);
            ((AuntCardVH) holder).name.setText(listData.get(position).getName());
            ((AuntCardVH) holder).describ.setText(listData.get(position).getCraft());
            ((AuntCardVH) holder).card_item.setTag(R.id.order_aunt_item, listData.get(position).getId());
            ((AuntCardVH) holder).card_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String detailId = (String) v.getTag(R.id.order_aunt_item);
                    AuntDetailActivity.tome(context, detailId);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * This setter does not rebind existing cards. Call it before the list is bound, or follow it
     * with setData, which notifies.
     */
    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
    }

    public void setNeed(LoadingDialogFragment dialog, FragmentManager fragmentManager) {
        this.dialog = dialog;
        this.fragmentManager = fragmentManager;
    }


    /**
     * Keeps the caller's list by reference, and delete later removes from this same list object.
     */
    public void setData(List<OrderDetailBean.DataBean.PersonBean> listdata, String orderId) {
        this.listData = listdata;
        this.orderId = orderId;
        notifyDataSetChanged();
    }

    class AuntCardVH extends RecyclerView.ViewHolder {

        CardView card_item;
        ImageView head_img;
        ImageView iv_del_card;
        TextView name;
        TextView describ;
        LinearLayout ll_bg;

        public AuntCardVH(View itemView) {
            super(itemView);
            card_item = (CardView) itemView.findViewById(R.id.card_item);
            head_img = (ImageView) itemView.findViewById(R.id.head_img);
            iv_del_card = (ImageView) itemView.findViewById(R.id.iv_del_card);
            name = (TextView) itemView.findViewById(R.id.name);
            describ = (TextView) itemView.findViewById(R.id.describ);
            ll_bg = (LinearLayout) itemView.findViewById(R.id.ll_bg);
        }

    }

    /**
     * Posts the order id and the person id to the deleteAunt URL, using the position captured when
     * the card was bound.
     */
    private void delete(final int position) {
        String url = UrlManager.getInstance().deleteAunt();

        HashMap<String, String> params = new HashMap<>();
        params.put("id", orderId);
        params.put("person_id", listData.get(position).getId());
        OkHttpUtils.getInstance().post(url, params, new HasLoadingListener(dialog, fragmentManager) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                Toast.makeText(context, "删除失败:" + msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s) {
                // The parent handler runs first in both callbacks, before the toast or the list
                // update.
                super.onResponse(s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.optString("status");
                    // Only a status of exactly success removes the entry. Any other status shows
                    // the server's message, and a body that is not JSON shows the parse error
                    // text.
                    if (status.equals("success")) {
                        listData.remove(position);
                        // A full refresh rebinds every card, so the positions captured by the
                        // remaining delete listeners match the shortened list.
                        notifyDataSetChanged();
                    } else {
                        String msg = jsonObject.optString("message");
                        Toast.makeText(context, "删除失败:" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "删除失败:" +e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
