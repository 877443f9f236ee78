package com.fenrenix.aunt.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenrenix.aunt.AuntCfg;
import com.telnonix.utils.TShow;

/**
 * Online customer service (在线客服).
 * STAND-IN: the chat ran on the UDesk customer-service SDK and its server, which can't be had here.
 * toChat() instead says the chat isn't available and opens the phone dialer with the service
 * hotline (AuntCfg.SERVICE_PHONE_NUMBER); nothing is sent anywhere.
 */
public class UDeskUtils {

    private Context context;

    public UDeskUtils(Context context) {
        this.context = context;
    }

    public void toChat() {
        TShow.makeText(context, "在线客服暂不可用，请拨打客服电话");
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AuntCfg.SERVICE_PHONE_NUMBER));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
