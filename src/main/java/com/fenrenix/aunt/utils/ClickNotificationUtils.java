/*
 * Turns a tapped notification's JSON payload into a screen to open, and tells the server the
 * notification was read. reduce parses the payload, fires readThis with its id, then picks a
 * target from the link field: a web page, an order or contract detail page, the role's appraise
 * page, or the role's message list. The role stored in SpUtils decides between the customer and
 * person variant of a screen; with any other role nothing opens. A payload that is not valid JSON
 * falls back to the role's message list and sends no read request.
 */
package com.fenrenix.aunt.utils;

import android.content.Context;
import android.content.Intent;

import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.activity.AppraiseActivity;
import com.fenrenix.aunt.activity.ContractDetailActivity;
import com.fenrenix.aunt.activity.MessageActivity;
import com.fenrenix.aunt.activity.OrderDetailActivity;
import com.fenrenix.aunt.activity.WebViewActivity;
import com.fenrenix.aunt.aunt.activity.AAppraiseActivity;
import com.fenrenix.aunt.aunt.activity.AMessageActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickNotificationUtils {

    /**
     * content is the notification's JSON text. Each Intent carries FLAG_ACTIVITY_NEW_TASK because
     * context need not be an activity, and Android requires that flag to start an activity from
     * any other Context.
     */
    public static void reduce(Context context,String content) {

        try {
            JSONObject jsonObject = new JSONObject(content);
            String link = jsonObject.optString("link");
            String id = jsonObject.optString("id");

            // The read request runs asynchronously and is sent before routing, so the screen opens
            // without waiting for it.
            readThis(context,id);

            L.e("2222  link = " + link);

            if (link == null) {
                if ("app_customer".equals(SpUtils.getInstance(context).getRole())) {
                    Intent intent = new Intent(context, MessageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if ("app_person".equals(SpUtils.getInstance(context).getRole())) {
                    Intent intent = new Intent(context, AMessageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                return;
            }

            // contains matches anywhere in the string, so both http and https links open in the
            // in-app web view, with the payload's title as the page title.
            if (link != null && link.contains("http")) {
                //http网页链接模块
                String title = jsonObject.optString("title");
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", link);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                L.e("5555");

                // Other links have the form "module:id". For example, "order:123" splits into
                // ["order", "123"], so split[0] picks the branch and split[1] becomes the id
                // extra.
                String[] split = link.split(":");
                switch (split[0]) {
                    case "order":
                        //订单模块
                        Intent intent = new Intent(context, OrderDetailActivity.class);
                        intent.putExtra("id", split[1]);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;
                    case "contract":
                        //合同模块
                        Intent contractintent = new Intent(context, ContractDetailActivity.class);
                        contractintent.putExtra("id", split[1]);
                        contractintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(contractintent);
                        break;
                    // A comment link ignores anything after the colon and opens the appraisal list
                    // for the current role.
                    case "comment":
                        //评论模块
                        if ("app_customer".equals(SpUtils.getInstance(context).getRole())) {
                            Intent intent1 = new Intent(context, AppraiseActivity.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        } else if ("app_person".equals(SpUtils.getInstance(context).getRole())) {
                            Intent intent1 = new Intent(context, AAppraiseActivity.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        }
                        break;
                    // An unknown module such as "notice:5" opens the same role-based message list
                    // that is used when parsing fails.
                    default:
                        if ("app_customer".equals(SpUtils.getInstance(context).getRole())) {
                            Intent intent1 = new Intent(context, MessageActivity.class);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        } else if ("app_person".equals(SpUtils.getInstance(context).getRole())) {
                            Intent intent1 = new Intent(context, AMessageActivity.class);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        }
                        break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();

            L.e("4444");


            // Parsing failed, so no id is known and readThis was not called. Only the message list
            // opens.
            if ("app_customer".equals(SpUtils.getInstance(context).getRole())) {
                Intent intent = new Intent(context, MessageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("app_person".equals(SpUtils.getInstance(context).getRole())) {
                Intent intent = new Intent(context, AMessageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }


    /**
     * Marks one notification as read by posting its id to the readOne endpoint.
     */
    private static void readThis(Context context, String id) {

        // The appid, and the user token when one is stored, are put into the OkHttpUtils header
        // map and handed back through setHeaders before the post. An empty token leaves any
        // existing User-Token entry as it was.
        HashMap<String, String> headers = OkHttpUtils.getInstance().getHeaders();
        String token = SpUtils.getInstance(context).getToken();
        headers.put("appid", MyApplication.appid);
        if (token != null && token.length() != 0)
            headers.put("User-Token", token);
        OkHttpUtils.getInstance().setHeaders(headers);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        OkHttpUtils.getInstance().post(UrlManager.getInstance().readOne(), map, new BaseListener() {
            @Override
            public void onFailure(String response) {
                // The failure body goes to TokenUtil. When it reports tokensuccess, the whole
                // method runs again and rebuilds the headers, so the retry uses the token stored
                // at that point.
                TokenUtil.tokenproblemNoLogin(context, response, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        readThis(context, id);
                    }
                });
                L.e(response);
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String string = jsonObject.getString("status");
                    if (string.equals("success")) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

}
