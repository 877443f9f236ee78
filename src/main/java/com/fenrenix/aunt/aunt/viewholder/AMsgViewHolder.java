package com.fenrenix.aunt.aunt.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.activity.ContractDetailActivity;
import com.fenrenix.aunt.activity.WebViewActivity;
import com.fenrenix.aunt.aunt.activity.AJobDetailActivity;
import com.fenrenix.aunt.bean.MessageBean;
import com.fenrenix.aunt.utils.TokenUtil;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.L;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message row. It shows a red dot while the message is unread, and when the message has a link it
 * opens that link and marks the message read.
 */
public class AMsgViewHolder extends BaseViewHolder<MessageBean> {


    public AMsgViewHolder(ViewGroup viewGroup) {
        super(viewGroup, R.layout.amsg_item);
    }

    @Override
    public void setData(final MessageBean data) {
        super.setData(data);
        // These views are looked up again on every bind instead of being kept in fields.
        final TextView tv_time_message = (TextView) itemView.findViewById(R.id.tv_time_message);
        TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        LinearLayout ll_detail_message = (LinearLayout) itemView.findViewById(R.id.ll_detail_message);
        TextView tv_content_message = (TextView) itemView.findViewById(R.id.tv_content_message);
        //获取红点，根据请求数据判断是否要显示
        TextView tv = (TextView) findViewById(R.id.tv_red_msg);
        // Read status "0" means unread. Any other value hides the dot with INVISIBLE, so the row
        // keeps that space in its layout.
        if (data.getRead_status().equals("0")) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.INVISIBLE);
        }
        //标题验证
        if (data.getTitle() == null || data.getTitle().equals("null") || data.getTitle().length() <= 0) {
            tv_title.setVisibility(View.INVISIBLE);
        } else {
            tv_title.setText(data.getTitle());
            tv_title.setVisibility(View.VISIBLE);
        }
        //验证时间
        String datetime = data.getDatetime();
        tv_time_message.setText(datetime == null || datetime.length() == 0 ? "未知" : datetime);
        //验证内容
        String content = data.getContent();
        content = content == null || content.length() == 0 ? "" : content;
        if (content.length() == 0) {
            tv_content_message.setVisibility(View.GONE);
        } else {
            tv_content_message.setVisibility(View.VISIBLE);
            tv_content_message.setText(content);
        }
        //第二个模块跳转
        if (null != data.getLink() && !data.getLink().equals("null") && !data.getLink().equals("")) {
            tv_content_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(data);
                }
            });
            ll_detail_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(data);
                }
            });
            ll_detail_message.setVisibility(View.VISIBLE);
        } else {
            // With no link, this tap sends a read request only for an unread message. Nothing
            // opens.
            tv_content_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.getRead_status().equals("0")) {
                        read(data);
                    }
                }
            });
            ll_detail_message.setVisibility(View.GONE);
        }
    }

    /**
     * Marks an unread message read before navigating. A link containing "http" opens in the web
     * view. Any other link is split on ':' and its prefix picks the screen. For "order:57", job
     * detail opens with "57". "contract:" opens contract detail. Other prefixes do nothing.
     */
    private void click(MessageBean data) {
        if (data.getRead_status().equals("0")) {
            read(data);
        }
        if (null != data.getLink() && data.getLink().contains("http")) {
            WebViewActivity.toMe(itemView.getContext(), data.getTitle(), data.getLink());
        }else if(null!=data.getLink()){
            String[] strs=data.getLink().split(":");
            switch (strs[0]){
                case "contract":
                    ContractDetailActivity.tome(itemView.getContext(),strs[1]);
                    break;
                case "order":
                    AJobDetailActivity.toMe(itemView.getContext(),strs[1]);
                    break;
            }
        }
    }

    /**
     * Posts the message id to the read endpoint. On failure the error text goes to the token
     * helper, and its success callback sends the same request again.
     */
    private void read(final MessageBean data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", data.getId());
        OkHttpUtils.getInstance().post(UrlManager.getInstance().readOne(), map, new BaseListener() {
            @Override
            public void onFailure(String s) {
                //处理返回token过期问题
                TokenUtil.tokenproblem(itemView.getContext(), s, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        read(data);
                    }

                });
                L.e(s);
            }

            @Override
            public void onResponse(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.getString("status").equals("success")) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
