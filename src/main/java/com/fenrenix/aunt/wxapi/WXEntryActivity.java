/*
 * Receives the results that the WeChat app sends back after a share. onCreate builds an IWXAPI
 * handle and passes the launching intent to handleIntent with this activity as the handler, so the
 * SDK then calls onReq or onResp. onResp reacts only to send-message responses and closes the
 * activity afterwards.
 */
package com.fenrenix.aunt.wxapi;

import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.telnonix.utils.L;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    private IWXAPI api;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        api.handleIntent(getIntent(), this);


    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only share responses show a toast. Error codes other than ERR_OK and ERR_USER_CANCEL are
        // only logged.
        if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            L.e("onResp == " + resp.errCode);
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                //分享成功
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                //用户取消
                Toast.makeText(this, "用户取消", Toast.LENGTH_SHORT).show();
            }
        }
        // This runs for every response type, not only shares, so the activity never stays open
        // once a result has been delivered.
        finish();
    }
}
