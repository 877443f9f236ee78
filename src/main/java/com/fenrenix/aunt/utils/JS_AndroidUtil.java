/*
 * Handles JSON messages of the form {"action": ..., "data": {...}} and opens the matching screen:
 * an aunt detail, the aunt search list, a shop detail, or a web view for a resume or comment list.
 * Unknown actions do nothing. A JSON error, such as a missing action or id, is caught and only
 * printed.
 */
package com.fenrenix.aunt.utils;

import android.content.Context;

import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.activity.AuntDetailActivity;
import com.fenrenix.aunt.activity.FindAuntActivity;
import com.fenrenix.aunt.activity.ShopDetailActivity;
import com.fenrenix.aunt.activity.WebViewActivity;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JS_AndroidUtil {

    public static void operation(Context context, String response) {

        L.e("交互数据：" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);

            String action = jsonObject.getString("action");

            JSONObject data = null;
            // data must be a JSON object. If it is absent or of another type, the method returns
            // before the switch, so even actions that use no id, such as ayiDetailMoreAyi, are
            // dropped.
            if (jsonObject.has("data")
                    && jsonObject.opt("data") instanceof JSONObject) {
                data = jsonObject.getJSONObject("data");
            }
            if (data == null)
                return;

            // --------------------------------------------------------

            String id = "";

            // Several actions share a target: ayiDetailToAyi, ayiDetailOrderAyi,
            // jingjirenDetailOrderAyi and jingjirenDetailToAyi each open AuntDetailActivity with
            // data.id.
            switch (action) {

                case "ayiDetailToAyi":
                    id = data.getString("id");
                    L.e("id:" + id);
                    AuntDetailActivity.tome(context, id);
                    break;

                case "ayiDetailOrderAyi":
                    id = data.getString("id");
                    L.e("id:" + id);
                    AuntDetailActivity.tome(context, id);
                    break;

                case "ayiDetailMoreAyi":
                    FindAuntActivity.tome(context);
                    break;

                case "ayiDetailLvli":
                    id = data.getString("id");
                    // For id "42" this builds baseWebUrl() + "/pages/ayis/lvli?id=42", shown in a
                    // web view titled as the resume.
                    String url = UrlManager.getInstance().baseWebUrl() + "/pages/ayis/lvli?id=" + id;
                    LogE.LogCs("  a_jianli " + url);
                    WebViewActivity.toMe(context, "简历", url);
                    break;

                case "ayiDetailComments":
                    id = data.getString("id");
                    String token = SpUtils.getInstance(context).getToken();
                    // The id goes right after the auntCommentList() string, followed by &apptoken=
                    // and the stored token.
                    WebViewActivity.toMe(context, "评论", UrlManager.getInstance().auntCommentList() + id + "&apptoken=" + token);
                    break;

                case "ayiDetailDangqi":

                    break;

                case "jingjirenDetailMoreAyi":
                    FindAuntActivity.tome(context);
                    break;

                case "jingjirenDetailOrderAyi":
                    id = data.getString("id");
                    AuntDetailActivity.tome(context, id);
                    break;

                case "jingjirenDetailToAyi":
                    id = data.getString("id");
                    L.e("id:" + id);
                    AuntDetailActivity.tome(context, id);
                    break;

                case "jingjirenDetailComments":
                    id = data.getString("id");
                    // token is the variable declared in the ayiDetailComments case, which stays in
                    // scope across the switch's cases; here it is assigned afresh.
                    token = SpUtils.getInstance(context).getToken();
                    WebViewActivity.toMe(context, "评论", UrlManager.getInstance().managerCommentList() + id + "&apptoken=" + token);
                    break;

                case "jingjirenDetailToMendian":
                    id = data.getString("id");
                    L.e("id:" + id);
                    ShopDetailActivity.toMe(context, id);
                    break;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
