/*
 * Sends a delivery request for one order id, after a series of gate checks. An empty id does
 * nothing, and a missing token opens the login screen. A user whose stored "verify" and
 * "userState" are both "0" gets a store appointment dialog instead of a request. Otherwise the id
 * is posted as "order_id" to the AUrlManager URL, with the BaseActivity's loading dialog, and the
 * reply's "status" picks the toast and whether OnFinishListener fires.
 */
package com.fenrenix.aunt.aunt.utils;

import android.content.Context;
import android.widget.Toast;

import com.fenrenix.aunt.activity.LoginActivity;
import com.fenrenix.aunt.aunt.AUrlManager;
import com.fenrenix.aunt.aunt.activity.AShopYuYueActivity;
import com.fenrenix.aunt.dialog.PhoneDialogFragment;
import com.fenrenix.aunt.utils.GoPhoneUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.SpUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class APostResumeUtils {
    /**
     * The constructor casts its argument to BaseActivity, so the caller must pass one. The request
     * listener needs its loadingDialogFragment and support fragment manager.
     */
    BaseActivity context;

    public APostResumeUtils(Context context) {
        this.context = (BaseActivity) context;
    }


    public void post(String ids) {
        if (ids == null || ids.length() == 0) {
            return;
        }
        if (SpUtils.getInstance(context).getToken().length() == 0) {
            LoginActivity.tome(context);
            return;
        }
        // Reached only with a non-empty token. Both stored flags must equal "0" to show the dialog
        // and return without posting.
        if (SpUtils.getInstance(context).getToken().length() > 0 && SpUtils.getInstance(context).getdata("verify").equals("0") && SpUtils.getInstance(context).getdata("userState").equals("0")) {
            GoPhoneUtils utils = new GoPhoneUtils(context);
            // Of the three callbacks, only call acts: it opens the appointment screen through
            // toMeNoStore. close and call2 do nothing.
            utils.NormalShow("提示", "亲爱的阿姨，到店完善资料后才开始找工作哦！", "预约到店", null, false, new PhoneDialogFragment.OnOkClickListener() {
                @Override
                public void close() {

                }

                @Override
                public void call(String phone) {
                    AShopYuYueActivity.toMeNoStore(context);
                }

                @Override
                public void call2() {

                }
            });
            return;
        }
        String url = AUrlManager.getManger().weiTuoManager();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("order_id", ids);
        OkHttpUtils.getInstance().post(url, map, new HasLoadingListener(context.loadingDialogFragment, context.getSupportFragmentManager()) {


            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                // TokenUtil inspects errorMsg. Each time it calls tokensuccess, post runs again
                // with the same ids, including every gate check.
                TokenUtil.tokenproblem(context, errorMsg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        post(ids);
                    }
                });
            }

            @Override
            public void onResponse(String json) {
                super.onResponse(json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String status = jsonObject.optString("status");
                    // Any status other than exactly "success" is treated as failure, including a
                    // missing field, which optString turns into "".
                    if (status.equals("success")) {
                        Toast.makeText(context, "投递成功", Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.finish();
                        }
                    } else {
                        String message = jsonObject.optString("message");
                        // optString gives "" rather than null for a missing key, so the length
                        // check is what brings in the default failure text.
                        if (message == null || message.length() == 0) {
                            message = "操作失败";
                        }
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "提交结果错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    public interface OnFinishListener {
        void finish();
    }


    OnFinishListener listener;

    /**
     * Returns this, so the listener can be set in the same expression as construction, before post
     * is called.
     */
    public APostResumeUtils setListener(OnFinishListener listener) {
        this.listener = listener;
        return this;
    }
}
