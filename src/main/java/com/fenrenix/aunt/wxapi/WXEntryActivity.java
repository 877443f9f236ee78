package com.fenrenix.aunt.wxapi;

import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.telnonix.utils.L;

/**
 * Receives WeChat SDK callbacks through WXCallbackActivity and also acts as the IWXAPIEventHandler
 * for them.
 */
public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    private IWXAPI api;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        // Routes the launching intent to onReq or onResp of this handler.
        api.handleIntent(getIntent(), this);


    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only type 2 responses show a toast. Error codes other than 0 and -2 are only logged.
        if(resp.getType() == 2) {
            L.e("onResp == " + resp.errCode);
            if (resp.errCode == 0) {
                //分享成功
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
            } else if (resp.errCode == -2) {
                //用户取消
                Toast.makeText(this, "用户取消", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for every response type, so this screen never stays open.
        finish();
    }
}
