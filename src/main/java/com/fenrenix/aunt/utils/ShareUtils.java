/*
 * Fetches what to share for a type and an optional id, then shows the share dialog with the
 * reply's title, summary, thumb, image and link. A failed request and any reply whose status is
 * not "success" both go to TokenUtil.tokenproblem. When that renews the token, its tokensuccess
 * callback runs the whole request again with the same arguments. A reply that is not JSON or has
 * no data object shows a toast instead.
 */
package com.fenrenix.aunt.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentManager;

import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.dialog.ShareDialogFragment;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.TShow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server what to share for a share type (app_company, app_person_view ...) and, for the
 * pages of one aunt, agent, job or article, its id; then opens the share sheet with the reply's
 * data {title, summary, thumb, image, link}.
 */
public class ShareUtils {

    public static void shara(final Context context, final FragmentManager fragmentManager, final String type, final String id) {
        // Type and id are URL-encoded so characters such as "&" or spaces cannot break the query
        // string.
        String url = UrlManager.getInstance().getShareInfo() + "?type=" + Uri.encode(type);
        // Null or empty id sends only the type, as for whole-app shares.
        if (id != null && id.length() != 0) {
            url += "&id=" + Uri.encode(id);
        }
        OkHttpUtils.getInstance().get(url, new BaseListener() {
            @Override
            public void onFailure(String error) {
                // The error text is usually not JSON, so TokenUtil shows its network-failure
                // toast; only a JSON body with status "token" leads to the retry below.
                TokenUtil.tokenproblem(context, error, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        // Re-entering with the same arguments makes a new request that now carries
                        // the renewed User-Token header.
                        shara(context, fragmentManager, type, id);
                    }
                });
            }

            @Override
            public void onResponse(String result) {
                JSONObject object;
                try {
                    object = new JSONObject(result);
                } catch (JSONException e) {
                    TShow.makeText(context, "获取分享内容失败");
                    return;
                }
                // TokenUtil then retries on "token", opens login on "login" and shows the server
                // message on "error".
                if (!"success".equals(object.optString("status"))) {
                    TokenUtil.tokenproblem(context, result, new TokenUtil.StatusCallBack() {
                        @Override
                        public void tokensuccess() {
                            shara(context, fragmentManager, type, id);
                        }
                    });
                    return;
                }
                JSONObject data = object.optJSONObject("data");
                if (data == null) {
                    TShow.makeText(context, "获取分享内容失败");
                    return;
                }
                // The null fallback turns missing keys into null rather than an empty string, so
                // the dialog can tell absent fields apart.
                ShareDialogFragment.ShareData shareData = new ShareDialogFragment.ShareData(
                        data.optString("title", null),
                        data.optString("summary", null),
                        data.optString("thumb", null),
                        data.optString("image", null),
                        data.optString("link", null));
                // The reply may come after the screen has been left.
                if (fragmentManager == null || fragmentManager.isStateSaved()) {
                    // Showing a DialogFragment after the host saved its state throws
                    // IllegalStateException, so the share is dropped quietly.
                    return;
                }
                ShareDialogFragment dialog = new ShareDialogFragment();
                dialog.setData(shareData);
                dialog.show(fragmentManager, "share");
            }
        });
    }
}
