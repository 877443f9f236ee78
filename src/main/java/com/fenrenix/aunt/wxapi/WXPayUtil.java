/*
 * Runs a WeChat app payment in two signed steps. pay checks on the calling thread that the WeChat
 * client is installed and that the amount parses, then starts a worker thread. On that thread
 * buildPayReq signs the unified-order fields, posts them as XML, reads prepay_id from the XML
 * reply and builds a second, separately signed PayReq. That PayReq goes to the WeChat client on
 * the UI thread. The singleton keeps the Activity last passed to getInstance and pay reads it, so
 * getInstance(activity) must come before pay. Both signatures come from sign over a TreeMap, so
 * fields are always taken in ascending key order.
 */
package com.fenrenix.aunt.wxapi;

import android.app.Activity;
import android.util.Xml;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * 微信支付：向微信统一下单取 prepay_id，再调起微信客户端支付
 */
public class WXPayUtil
{
    /** 微信开放平台 AppID */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /** 商户号 */
    public static final String MCH_ID = "YOUR_WECHAT_MCH_ID";
    /** 商户 API 密钥 */
    public static final String API_KEY = "YOUR_WECHAT_API_KEY";
    /** 支付结果通知地址 */
    public static final String NOTIFY_URL = "YOUR_WECHAT_NOTIFY_URL";

    private static final String UNIFIED_ORDER_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";

    private static WXPayUtil instance;

    private Activity activity;

    private WXPayUtil()
    {
    }

    public static synchronized WXPayUtil getInstance(Activity activity)
    {
        if (instance == null)
        {
            instance = new WXPayUtil();
        }
        // Every call replaces the stored Activity, so a later getInstance from another screen
        // changes the one that pay will use.
        instance.activity = activity;
        return instance;
    }

    /**
     * @param orderId  商户订单号
     * @param body     商品描述
     * @param attach   附加数据
     * @param totalFen 金额（分），callers may pass a decimal text such as "3500.0"
     */
    public void pay(final String orderId, final String body, final String attach, String totalFen)
    {
        // Held in a local so the worker thread and the UI runnable keep using this Activity even
        // if getInstance is called again while the order is fetched.
        final Activity payActivity = activity;
        final IWXAPI api = WXAPIFactory.createWXAPI(payActivity, APP_ID);
        api.registerApp(APP_ID);
        if (!api.isWXAppInstalled())
        {
            Toast.makeText(payActivity, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        final long fen;
        try
        {
            // Math.round turns decimal text into whole fen: "3500.0" gives 3500 and "3500.6" gives
            // 3501. Null or non-numeric text throws, is caught below, and ends in a toast without
            // any network call.
            fen = Math.round(Double.parseDouble(totalFen));
        } catch (Exception e)
        {
            Toast.makeText(payActivity, "支付金额有误", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(payActivity, "正在获取订单...", Toast.LENGTH_SHORT).show();
        // The unified order is a network call, so it runs off the main thread.
        new Thread()
        {
            @Override
            public void run()
            {
                // buildPayReq returns null on every failure (network, XML, or a reply that is not
                // SUCCESS), so null is the only error signal the UI runnable checks.
                final PayReq req = buildPayReq(orderId, body, attach, fen);
                payActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (req == null)
                        {
                            Toast.makeText(payActivity, "获取订单失败", Toast.LENGTH_SHORT).show();
                        } else
                        {
                            api.sendReq(req);
                        }
                    }
                });
            }
        }.start();
    }

    private PayReq buildPayReq(String orderId, String body, String attach, long fen)
    {
        try
        {
            // A TreeMap keeps the keys sorted, which the signature needs; toXml then writes the
            // fields in that same order.
            Map<String, String> params = new TreeMap<String, String>();
            params.put("appid", APP_ID);
            params.put("mch_id", MCH_ID);
            params.put("nonce_str", getNonceStr());
            params.put("body", body);
            params.put("attach", attach);
            params.put("out_trade_no", orderId);
            params.put("total_fee", String.valueOf(fen));
            params.put("spbill_create_ip", "127.0.0.1");
            params.put("notify_url", NOTIFY_URL);
            params.put("trade_type", "APP");
            // Added last. sign also skips the "sign" key, so the signature covers only the fields
            // above.
            params.put("sign", sign(params));

            Map<String, String> reply = parseXml(post(UNIFIED_ORDER_URL, toXml(params)));
            String prepayId = reply.get("prepay_id");
            // Both return_code and result_code must be "SUCCESS" and prepay_id must be present;
            // anything else yields null and the "获取订单失败" toast.
            if (!"SUCCESS".equals(reply.get("return_code")) || !"SUCCESS".equals(reply.get("result_code")) || prepayId == null)
            {
                return null;
            }

            PayReq req = new PayReq();
            req.appId = APP_ID;
            req.partnerId = MCH_ID;
            req.prepayId = prepayId;
            req.packageValue = "Sign=WXPay";
            // A fresh nonce, separate from the one sent with the unified order.
            req.nonceStr = getNonceStr();
            // Unix time in seconds, not milliseconds.
            req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            // The client request is signed under these lower-case key names, which differ from the
            // PayReq field names; sorted, they give appid, noncestr, package, partnerid, prepayid,
            // timestamp.
            Map<String, String> signParams = new TreeMap<String, String>();
            signParams.put("appid", req.appId);
            signParams.put("noncestr", req.nonceStr);
            signParams.put("package", req.packageValue);
            signParams.put("partnerid", req.partnerId);
            signParams.put("prepayid", req.prepayId);
            signParams.put("timestamp", req.timeStamp);
            req.sign = sign(signParams);
            return req;
        } catch (Exception e)
        {
            // Any exception, including a timeout or an HTTP error status from post, ends as null.
            e.printStackTrace();
            return null;
        }
    }

    /** 参数按名排序，拼 key=value&...&key=API_KEY 后 MD5 大写 */
    private String sign(Map<String, String> sortedParams)
    {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedParams.entrySet())
        {
            // Null and empty values and the "sign" entry are left out. For example, {appid=a,
            // attach=, mch_id=m} gives "appid=a&mch_id=m&" before the key is appended.
            if (entry.getValue() != null && entry.getValue().length() > 0 && !"sign".equals(entry.getKey()))
            {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append(API_KEY);
        // The MD5 text from MD5Utils, upper-cased.
        return MD5Utils.getMD5Str(sb.toString()).toUpperCase();
    }

    private String getNonceStr()
    {
        // A random number below 10000 joined to System.nanoTime() and hashed, so two orders in the
        // same millisecond still get different nonces.
        return MD5Utils.getMD5Str(String.valueOf(new Random().nextInt(10000)) + System.nanoTime());
    }

    private String toXml(Map<String, String> params)
    {
        StringBuilder sb = new StringBuilder("<xml>");
        for (Map.Entry<String, String> entry : params.entrySet())
        {
            // Each value is wrapped in CDATA, so characters such as '<' or '&' in body or attach
            // go out unescaped.
            sb.append('<').append(entry.getKey()).append("><![CDATA[").append(entry.getValue()).append("]]></")
                    .append(entry.getKey()).append('>');
        }
        sb.append("</xml>");
        return sb.toString();
    }

    private Map<String, String> parseXml(String xml) throws Exception
    {
        Map<String, String> map = new TreeMap<String, String>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new java.io.StringReader(xml));
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT)
        {
            // The root "xml" element is skipped. nextText reads a leaf element's text and moves to
            // its end tag, so each child becomes one map entry.
            if (event == XmlPullParser.START_TAG && !"xml".equals(parser.getName()))
            {
                map.put(parser.getName(), parser.nextText());
            }
            event = parser.next();
        }
        return map;
    }

    private String post(String url, String content) throws Exception
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try
        {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(content.getBytes("UTF-8"));
            // Closing the output stream finishes the request body before the reply is read.
            out.close();
            // HttpURLConnection throws here for an error status, which buildPayReq turns into
            // null.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1)
            {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new String(bytes.toByteArray(), "UTF-8");
        } finally
        {
            // Runs on success and failure alike.
            conn.disconnect();
        }
    }
}
