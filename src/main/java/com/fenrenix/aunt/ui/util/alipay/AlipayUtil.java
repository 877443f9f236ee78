/*
 * Builds an Alipay order string, signs it with the merchant RSA key, and starts the Alipay pay
 * screen on a background thread. Every outcome, including a failed signature or an SDK error,
 * reaches the handler as a Message with what=1 and the result string in obj, so callers only read
 * that one message. getInstance must be called before pay, since it sets the activity and handler
 * used.
 */
package com.fenrenix.aunt.ui.util.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝支付：拼订单信息、签名、调起支付宝；结果以 what=1、obj=结果字符串 发给 handler
 */
public class AlipayUtil
{
    /** 商户PID */
    public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
    /** 商户收款账号 */
    public static final String SELLER = "YOUR_ALIPAY_SELLER";
    /** 商户私钥，pkcs8格式 (Base64) */
    public static final String RSA_PRIVATE = "YOUR_ALIPAY_RSA_PRIVATE";
    /** 服务器异步通知页面路径 */
    public static final String NOTIFY_URL = "YOUR_ALIPAY_NOTIFY_URL";

    /**
     * The what value of every result message.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * One shared instance for the whole process.
     */
    private static AlipayUtil instance;

    private Activity activity;
    private Handler handler;

    private AlipayUtil()
    {
    }

    /**
     * Each call replaces the stored activity and handler, so the last caller's pair is the one the
     * next pay uses.
     */
    public static synchronized AlipayUtil getInstance(Activity activity, Handler handler)
    {
        if (instance == null)
        {
            instance = new AlipayUtil();
        }
        instance.activity = activity;
        instance.handler = handler;
        return instance;
    }

    /**
     * @param orderId 商户订单号
     * @param subject 商品名称
     * @param body    商品详情
     * @param price   金额（元）
     */
    public void pay(String orderId, String subject, String body, String price)
    {
        // Copied into locals so a payment already under way still reports to the handler current
        // when it started, even if getInstance is called again.
        final Activity payActivity = activity;
        final Handler payHandler = handler;
        String orderInfo = getOrderInfo(orderId, subject, body, price);
        String sign = sign(orderInfo);
        if (sign == null)
        {
            // Without a usable merchant key no order can be signed, so the payment fails here.
            sendResult(payHandler, "resultStatus={4000};memo={订单签名失败};result={}");
            return;
        }
        final String payInfo;
        try
        {
            // The Base64 signature can hold +, / and =, so it is URL-encoded before being added to
            // the order string.
            payInfo = orderInfo + "&sign=\"" + URLEncoder.encode(sign, "UTF-8") + "\"&sign_type=\"RSA\"";
        } catch (Exception e)
        {
            sendResult(payHandler, "resultStatus={4000};memo={" + e.getMessage() + "};result={}");
            return;
        }
        // PayTask.pay blocks until the Alipay screen returns, so it runs on its own thread.
        new Thread()
        {
            @Override
            public void run()
            {
                String result;
                try
                {
                    result = new PayTask(payActivity).pay(payInfo, true);
                } catch (Throwable t)
                {
                    // Catches Throwable so any failure inside the SDK still becomes a 4000 result
                    // for the handler.
                    result = "resultStatus={4000};memo={" + t.getMessage() + "};result={}";
                }
                sendResult(payHandler, result);
            }
        }.start();
    }

    private void sendResult(Handler target, String result)
    {
        // With no handler the result is dropped.
        if (target == null)
        {
            return;
        }
        // Message.obtain takes a message from the shared pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = SDK_PAY_FLAG;
        msg.obj = result;
        target.sendMessage(msg);
    }

    /**
     * Each value is put between double quotes as is, without escaping; this exact string is what
     * gets signed, so the signed text and the sent text match.
     */
    private String getOrderInfo(String orderId, String subject, String body, String price)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"").append(PARTNER).append("\"");
        sb.append("&seller_id=\"").append(SELLER).append("\"");
        sb.append("&out_trade_no=\"").append(orderId).append("\"");
        sb.append("&subject=\"").append(subject).append("\"");
        sb.append("&body=\"").append(body).append("\"");
        sb.append("&total_fee=\"").append(price).append("\"");
        sb.append("&notify_url=\"").append(NOTIFY_URL).append("\"");
        sb.append("&service=\"mobile.securitypay.pay\"");
        sb.append("&payment_type=\"1\"");
        sb.append("&_input_charset=\"utf-8\"");
        sb.append("&it_b_pay=\"30m\"");
        return sb.toString();
    }

    /**
     * RSA (SHA1) signature of content in Base64, or null when the private key is not usable.
     */
    private String sign(String content)
    {
        try
        {
            // The key is Base64 text of a PKCS#8 key; bad Base64 or a bad key throws and is caught
            // below.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            // SHA-1 with RSA, matching sign_type "RSA" in the order string.
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps line breaks out of the signature string.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
