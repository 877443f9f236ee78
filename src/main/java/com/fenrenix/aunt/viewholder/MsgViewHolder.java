/*
 * Renders one message row and handles marking it read and following its link. setData shows a red
 * dot for unread messages and hides an empty title or content. It then chooses click listeners by
 * whether the message has a link. click() marks an unread message as read, then either opens a web
 * page or parses a "kind:id" link to open order or contract details. read() posts the id to the
 * readOne endpoint and sends it again if TokenUtil reports the token recovered.
 */
package com.fenrenix.aunt.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.activity.ContractDetailActivity;
import com.fenrenix.aunt.activity.OrderDetailActivity;
import com.fenrenix.aunt.activity.WebViewActivity;
import com.fenrenix.aunt.bean.MessageBean;
import com.fenrenix.aunt.utils.TokenUtil;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.L;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgViewHolder extends BaseViewHolder<MessageBean> {
    public MsgViewHolder(ViewGroup parent) {
        super(parent, R.layout.msg_item);
    }

    @Override
    public void setData(final MessageBean data) {
        super.setData(data);
        // Views are looked up on every bind instead of being cached in fields.
        TextView tv_time = (TextView) itemView.findViewById(R.id.tv_time_message);
        TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        LinearLayout ll_detail = (LinearLayout) itemView.findViewById(R.id.ll_detail_message);
        TextView tv_content = (TextView) itemView.findViewById(R.id.tv_content_message);
        TextView tv_red = (TextView) findViewById(R.id.tv_red_msg);

        // Only the string "0" counts as unread, and any other value hides the dot. INVISIBLE keeps
        // the dot's space, so the row does not shift.
        if (data.getRead_status().equals("0")) {
            tv_red.setVisibility(View.VISIBLE);
        } else {
            tv_red.setVisibility(View.INVISIBLE);
        }


        // The literal string "null" counts as no title, the same as null or empty.
        if (data.getTitle() != null && !data.getTitle().equals("null") && data.getTitle().length() > 0) {
            tv_title.setText(data.getTitle());
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.INVISIBLE);
        }
        String time = data.getDatetime();
        // A missing time is shown as "未知" rather than left blank.
        if (time == null || time.length() == 0) {
            time = "未知";
        }
        tv_time.setText(time);
        String content = data.getContent();
        if (content == null || content.length() == 0) {
            content = "";
        }
        // Empty content is removed with GONE so it takes no space.
        if (content.length() == 0) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(content);
        }
        // Both branches set the content listener again, so a recycled row never keeps the previous
        // message's behaviour. Without a link, a tap only marks the message read and the detail
        // area is hidden.
        if (data.getLink() == null || data.getLink().equals("null") || data.getLink().equals("")) {
            tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.getRead_status().equals("0")) {
                        read(data);
                    }
                }
            });
            ll_detail.setVisibility(View.GONE);
        } else {
            tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(data);
                }
            });
            ll_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(data);
                }
            });
            ll_detail.setVisibility(View.VISIBLE);
        }
    }

    private void click(MessageBean data) {
        if (data.getRead_status().equals("0")) {
            read(data);
        }
        // The "http" substring test runs first, so both http and https links open in
        // WebViewActivity with the title as the page name.
        if (data.getLink() != null && data.getLink().contains("http")) {
            WebViewActivity.toMe(itemView.getContext(), data.getTitle(), data.getLink());
        } else if (data.getLink() != null) {
            // For example, "order:123" splits into ["order", "123"] and opens OrderDetailActivity
            // with "123". Kinds other than order and contract do nothing.
            String[] link = data.getLink().split(":");
            switch (link[0]) {
                case "order":
                    OrderDetailActivity.tome(itemView.getContext(), link[1]);
                    break;
                case "contract":
                    ContractDetailActivity.tome(itemView.getContext(), link[1]);
                    break;
            }
        }
    }

    private void read(final MessageBean data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", data.getId());
        OkHttpUtils.getInstance().post(UrlManager.getInstance().readOne(), params, new BaseListener() {
            @Override
            public void onFailure(String error) {
                // The failure text goes to TokenUtil. If it calls tokensuccess, the same request
                // is sent again by recursion.
                TokenUtil.tokenproblem(itemView.getContext(), error, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        read(data);
                    }
                });
                L.e(error);
            }

            @Override
            public void onResponse(String response) {
                try {
                    // JSON errors, including a missing "status" key, are caught and only printed.
                    JSONObject json = new JSONObject(response);
                    if (json.getString("status").equals("success")) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
