/*
 * Shares a ShareEntity's text, title, link and optional image through the Umeng social SDK to
 * WeChat friends, WeChat Moments or Sina Weibo, or hands the text to the device's SMS app. Callers
 * get the single shared instance from getInstance and then call toShare with one of the SHARE_*
 * codes. getInstance rebinds the instance to the activity it is given, so toShare always works
 * with the most recently passed activity. toShare registers both WeChat handlers, loads
 * platform-specific content into the controller, and calls share. share posts that content and
 * only logs the result code.
 */
package com.fenrenix.aunt.ui.util;

import android.app.Activity;
import android.content.Intent;

import com.fenrenix.aunt.entity.ShareEntity;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.Lg;
import com.fenrenix.library.util.ToastUtil;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareUtil {

    /**
     * Umeng service keyed by the descriptor string. It holds the share content that toShare sets
     * and share later posts, so content from one call stays until the next call replaces it.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * Activity from the latest getInstance call. It is the context for the WeChat handlers, the
     * share images, postShare and the SMS startActivity.
     */
    private Activity activity;

    /**
     * Lazily created single instance that all callers share.
     */
    private static ShareUtil shareUtil;

    //微信
    public static final int SHARE_WEIXIN = 10010;

    //朋友圈
    public static final int SHARE_FIRENDS = 10011;

    //新浪微博
    public static final int SHARE_SINA = 10012;

    //手机短信
    public static final int SHARE_SMS = 10013;


    /**
     * Synchronized so that concurrent first calls cannot each create an instance. The activity is
     * overwritten on every call, so the instance keeps a reference to whichever activity asked
     * last.
     */
    public static synchronized ShareUtil getInstance(Activity activity) {

        if (shareUtil == null) {
            shareUtil = new ShareUtil();
        }
        shareUtil.activity = activity;

        if (shareUtil.mController == null) {
            shareUtil.mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        }
        return shareUtil;
    }


    /**
     * Unknown share codes fall through to default and do nothing. For every handled code, se must
     * be non-null. A null or empty se.img means the share is sent without an image.
     */
    public void toShare(final int share, ShareEntity se) {

        String appId = "YOUR_WEIXIN_APP_ID";
        String appSecret = "YOUR_WEIXIN_APP_SECRET";

        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(activity, appId, appSecret);
        // Both handlers are created and registered on each call, before any content is set. The
        // second one differs only by setToCircle(true), which makes it target Moments instead of a
        // single chat.
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler circleHandler = new UMWXHandler(activity, appId, appSecret);
        circleHandler.setToCircle(true);
        circleHandler.addToSocialSDK();

        switch (share) {
            case SHARE_WEIXIN:
                //设置微信好友分享内容
                WeiXinShareContent weixinContent = new WeiXinShareContent();
                //设置分享文字
                weixinContent.setShareContent(se.content);
                //设置title
                weixinContent.setTitle(se.title);
                //设置分享内容跳转URL
                weixinContent.setTargetUrl(se.url);
                //设置分享图片
                if (!CheckUtil.isEmpty(se.img)) {
                    weixinContent.setShareImage(new UMImage(activity, se.img));
                }
                // Content must be on the controller before share, because postShare sends whatever
                // the controller currently holds. closeToast turns off the SDK's own toasts on the
                // two WeChat paths; the Sina path does not call it.
                mController.setShareMedia(weixinContent);
                mController.getConfig().closeToast();
                share(SHARE_MEDIA.WEIXIN);
                break;

            case SHARE_FIRENDS:


                //设置微信朋友圈分享内容
                CircleShareContent circleMedia = new CircleShareContent();
                circleMedia.setShareContent(se.content);
                //设置朋友圈title
                circleMedia.setTitle(se.title);
                circleMedia.setTargetUrl(se.url);
                if (!CheckUtil.isEmpty(se.img)) {
                    circleMedia.setShareImage(new UMImage(activity, se.img));
                }
                mController.setShareMedia(circleMedia);
                mController.getConfig().closeToast();
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;

            case SHARE_SINA:
                // Sina uses the controller's generic text and image setters instead of a media
                // object, so se.title and se.url are not sent on this path.
                mController.setShareContent(se.content);
                if (!CheckUtil.isEmpty(se.img)) {
                    mController.setShareImage(new UMImage(activity, se.img));
                }
                share(SHARE_MEDIA.SINA);
                break;

            case SHARE_SMS:
                // Opens a view intent typed for the SMS app with the text preloaded. If no app
                // handles it, startActivity throws and the user sees a toast instead.
                try {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setType("vnd.android-dir/mms-sms");
                    it.putExtra("sms_body", se.content);
                    activity.startActivity(it);
                } catch (Exception e) {
                    ToastUtil.toast("您的设备不能发送短信息！");
                }
                break;

            default:
                break;
        }

    }

    /**
     * The post completes asynchronously through the listener. onComplete treats eCode 200 as
     * success and logs any other code with its value appended.
     */
    private void share(SHARE_MEDIA shareType) {
        mController.postShare(activity, shareType, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                //分享开始的回调
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (eCode == 200) {
                    Lg.d("share", "========分享成功=======");
                } else {
                    Lg.d("share", "========分享成功=======eCode===>" + eCode);
                }
            }
        });

    }
}
