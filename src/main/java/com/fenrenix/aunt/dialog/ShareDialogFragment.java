/*
 * Shows a bottom-anchored share sheet for one ShareData record, in either link mode or image mode,
 * and sends the chosen content to WeChat, WeChat Moments, QQ or Sina Weibo through the Umeng
 * ShareAction API; in image mode it can also download the image. setData must be called before the
 * fragment's activity is created, because onActivityCreated runs initView, which reads shareData
 * to pick the visible modes and may dismiss at once. curType holds the current mode: onClick
 * changes it through chooseLink or chooseImage, and share reads it to build either a UMWeb or a
 * UMImage payload. The fragment is its own UMShareListener, so platform callbacks return here to
 * dismiss or show a toast.
 */
package com.fenrenix.aunt.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.DownLoadImgUtils;
import com.telnonix.utils.L;
import com.telnonix.utils.TShow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareDialogFragment extends DialogFragment implements View.OnClickListener, UMShareListener{
    /**
     * Mode codes stored in curType; this class only ever assigns these two values.
     */
    public static final int TYPE_LINK = 1;
    public static final int TYPE_IMAGE = 2;
    RadioButton rb_link_share;
    RadioButton rb_image_share;
    LinearLayout ll_link_share;
    LinearLayout ll_image_share;
    LinearLayout ll_wx_share;
    LinearLayout ll_wxcircle_share;
    LinearLayout ll_qq_share;
    LinearLayout ll_wb_share;
    LinearLayout ll_save_share;
    TextView tv_cancel_share;
    ImageView iv_image_share;
    TextView tv_space_link_share;
    /**
     * Starts in link mode; initView switches it to TYPE_IMAGE only when the link is unusable but
     * the image is usable.
     */
    int curType = TYPE_LINK;
    ShareData shareData;
    DownLoadImgUtils downLoadImgUtils;
    /**
     * Holds the URL being downloaded; a non-empty list means a save is in progress and blocks a
     * second one until a download callback clears it.
     */
    List<String> downList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState){
        // The style is set before the dialog is built in onCreateDialog, so the no-title
        // ShareDialog theme applies to it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ShareDialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Only caches view references; listeners and the starting mode are set later in initView,
        // once the dialog window exists.
        View view = inflater.inflate(R.layout.layout_fragment_share, container, false);
        iv_image_share = (ImageView) view.findViewById(R.id.iv_image_share);
        rb_link_share = (RadioButton) view.findViewById(R.id.rb_link_share);
        rb_image_share = (RadioButton) view.findViewById(R.id.rb_image_share);
        ll_link_share = (LinearLayout) view.findViewById(R.id.ll_link_share);
        ll_image_share = (LinearLayout) view.findViewById(R.id.ll_image_share);
        tv_cancel_share = (TextView) view.findViewById(R.id.tv_cancel_share);
        ll_wx_share = (LinearLayout) view.findViewById(R.id.ll_wx_share);
        ll_wxcircle_share = (LinearLayout) view.findViewById(R.id.ll_wxcircle_share);
        ll_qq_share = (LinearLayout) view.findViewById(R.id.ll_qq_share);
        ll_wb_share = (LinearLayout) view.findViewById(R.id.ll_wb_share);
        ll_save_share = (LinearLayout) view.findViewById(R.id.ll_save_share);
        tv_space_link_share = (TextView) view.findViewById(R.id.tv_space_link_share);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // The window spans the full screen width and full height and is anchored at the bottom;
        // this needs the dialog to exist, which is why it runs here and not in onCreateView.
        windowParams.width = CommonMethod.getScreenSize()[0];
        windowParams.height=WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.gravity= Gravity.BOTTOM;
        window.setAttributes(windowParams);
        initView();
        downLoadImgUtils = new DownLoadImgUtils(getContext(), "Aunt");
    }

    private void initView(){
        rb_link_share.setOnClickListener(this);
        rb_image_share.setOnClickListener(this);
        ll_link_share.setOnClickListener(this);
        ll_image_share.setOnClickListener(this);
        ll_wx_share.setOnClickListener(this);
        ll_wxcircle_share.setOnClickListener(this);
        ll_qq_share.setOnClickListener(this);
        ll_wb_share.setOnClickListener(this);
        ll_save_share.setOnClickListener(this);
        tv_cancel_share.setOnClickListener(this);
        // Prefer link sharing; fall back to image sharing; close if neither is usable
        if (shareData.link != null && shareData.link.contains("http")){
            if (shareData.image == null || !shareData.image.contains("http")){
                ll_image_share.setVisibility(View.GONE);
                rb_image_share.setVisibility(View.GONE);
                tv_space_link_share.setVisibility(View.GONE);
            }
            chooseLink();
        } else if (shareData.image != null && shareData.image.contains("http")){
            // curType is set before chooseImage so that later share calls build an image payload.
            curType = TYPE_IMAGE;
            rb_link_share.setVisibility(View.GONE);
            ll_link_share.setVisibility(View.GONE);
            tv_space_link_share.setVisibility(View.GONE);
            chooseImage();
        } else {
            // Neither field is usable, so the dialog closes before anything can be chosen.
            dismiss();
        }
    }

    private void chooseLink(){
        rb_link_share.setChecked(true);
        rb_image_share.setChecked(false);
        // Link mode hides the save button, because only image mode downloads, and stops the
        // preview from drawing without clearing what Glide loaded.
        ll_save_share.setVisibility(View.GONE);
        iv_image_share.setWillNotDraw(true);
    }

    private void chooseImage(){
        rb_link_share.setChecked(false);
        rb_image_share.setChecked(true);
        ll_save_share.setVisibility(View.VISIBLE);
        iv_image_share.setWillNotDraw(false);
        // Glide is bound to the application instead of this fragment, so the load does not follow
        // the fragment's lifecycle; each switch into image mode loads the preview again.
        Glide.with(MyApplication.getInstance())
                .load(shareData.image)
                .into(iv_image_share);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.rb_link_share:
            case R.id.ll_link_share:
                // A click on the mode already selected is ignored, so chooseLink or chooseImage is
                // not run again.
                if (curType == TYPE_LINK) return;
                curType = TYPE_LINK;
                chooseLink();
                break;
            case R.id.rb_image_share:
            case R.id.ll_image_share:
                if (curType == TYPE_IMAGE) return;
                curType = TYPE_IMAGE;
                chooseImage();
                break;
            case R.id.ll_wx_share:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.ll_wxcircle_share:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.ll_qq_share:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.ll_wb_share:
                share(SHARE_MEDIA.SINA);
                break;
            case R.id.ll_save_share:
                saveImage();
                break;
            case R.id.tv_cancel_share:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void share(SHARE_MEDIA platform){
        if (TYPE_LINK == curType){
            if (shareData.link == null || !shareData.link.contains("http")){
                TShow.makeText(getContext(), "没有正确的链接");
                return;
            }
            // Link mode shares a web card: the link as target, title and summary as its text, and
            // the thumb URL as its picture.
            UMImage image = new UMImage(getContext(), shareData.thumb);
            UMWeb web = new UMWeb(shareData.link);
            web.setTitle(shareData.title);
            web.setThumb(image);
            web.setDescription(shareData.summary);
            new ShareAction(getActivity()).setPlatform(platform).withMedia(web).setCallback(this).share();
        } else if (TYPE_IMAGE == curType){
            // Image mode shares the full image, with the summary as accompanying text.
            UMImage image = new UMImage(getContext(), shareData.image);
            new ShareAction(getActivity()).setPlatform(platform).withText(shareData.summary).withMedia(image).setCallback(this).share();
        }
    }

    public boolean isShow(){
        // False before the dialog is created or after it is gone; otherwise reports whether it is
        // showing.
        return getDialog() == null ? false : getDialog().isShowing();
    }

    @Override
    public void onStart(SHARE_MEDIA share_media){
        // For the two WeChat targets the sheet closes as soon as sharing starts, and onResult
        // shows no success toast for them; other platforms keep the sheet open and get the toast.
        if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE){
            dismiss();
        }
    }

    @Override
    public void onResult(SHARE_MEDIA share_media){
        // Share callbacks can arrive after the fragment is detached, when getContext returns null;
        // the toast is skipped then.
        if (getContext() == null) return;
        if (share_media != SHARE_MEDIA.WEIXIN && share_media != SHARE_MEDIA.WEIXIN_CIRCLE){
            Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable){
        // The error is logged before the context check, so it is recorded even when no toast can
        // be shown.
        L.e("分享失败："+throwable.getMessage());
        if (getContext() == null) return;
        Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media){
        if (getContext() == null) return;
        Toast.makeText(getContext(), "取消分享", Toast.LENGTH_SHORT).show();
    }

    /**
     * Must be called before the fragment is shown; initView and share read shareData without a
     * null check.
     */
    public void setData(ShareData shareData){
        this.shareData = shareData;
    }

    private void saveImage(){
        // Only one download runs at a time: downList holds the single URL until success or error
        // clears it.
        if (downList.size() > 0){
            Toast.makeText(getContext(), "正在下载，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        downList.add(shareData.image);
        downLoadImgUtils.add(downList, new DownLoadImgUtils.onFinishListener(){
            @Override
            public void success(List<String> paths, List<File> files){
                // Cleared before the context check so the in-progress state is released even when
                // the fragment is detached.
                downList.clear();
                if (getContext() == null) return;
                // Only one URL was queued, so paths.get(0) is the saved location of that image.
                Toast.makeText(getContext(), "图片保存在："+paths.get(0), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(String error){
                downList.clear();
                if (getContext() == null) return;
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Plain holder of share content; link and image are used only when they contain "http", and
     * thumb is used only for link-mode web cards.
     */
    public static class ShareData{
        public String title;
        public String summary;
        public String thumb;
        public String image;
        public String link;

        public ShareData(String title, String summary, String thumb,String image,String link) {
            this.title = title;
            this.summary = summary;
            this.thumb = thumb;
            this.image = image;
            this.link = link;
        }
    }
}
