/*
 * Shows a web page in a WebView with JavaScript enabled, picking the page and title from the
 * launching intent. initWidget takes the URL from the WEB_URL extra, then initData uses the ORDER
 * extra to replace the title and URL from a passed entity or a fixed page. setWidgetState opens a
 * progress bar that onPageFinished closes, and initData closes it itself when nothing is loaded.
 * initData dereferences act_web_wv, which only initWidget assigns, so the widget setup must run
 * before it.
 */
package com.fenrenix.aunt.ui.activity.main;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.BannerEntity;
import com.fenrenix.aunt.entity.HomeItemEntity;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.ToastUtil;

public class WebActivity extends BaseActivity{
	/**
	 * Extra key for a direct URL. It is loaded only when ORDER is present but sets no URL:
	 * ORDER=MYSIDE with this extra set shows "我的身边" and loads it, while a missing ORDER loads
	 * nothing.
	 */
	public static final String WEB_URL = "web_url";
	public static final String ORDER = "order";// 根据order分类
	// 用户协议
	public static final String URL_PROTOCOL = "http://app.homeservice.example/ws/law.html";
	// 关于我们
	public static final String URL_ABOUT = "http://app.homeservice.example/ApplyWeb/AboutUs.html";
	public static final String MYSIDE = "myside";
	
	private WebView act_web_wv;

	private String title = "";
	private String url;
	private String order;// 根据order分类
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_web);
		
		initData();
	}

	@Override
	protected void initHeader() {
		showLeftBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Generic title, replaced in initData whenever ORDER is non-empty.
		showTitle("网页");
	}

	@Override
	protected void initWidget() {
		url = getIntent().getStringExtra(WEB_URL);
		act_web_wv = (WebView) findViewById(R.id.act_web_wv);
	}

	@Override
	protected void setWidgetState() {
		act_web_wv.setHorizontalScrollBarEnabled(false);
		act_web_wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// 支持js
		WebSettings settings = act_web_wv.getSettings();
		settings.setJavaScriptEnabled(true);
		act_web_wv.setWebChromeClient(new WebChromeClient());
		// Closed in onPageFinished, or in initData when no page is loaded.
		startProgressBar(R.string.progreessbar_wait,true,false,null);
		act_web_wv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each link followed inside the page is loaded in this same WebView.
				view.loadUrl(url);
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				closeProgressBar();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
		});
	}

	private void initData(){
		order= getIntent().getStringExtra(ORDER);
		if(!CheckUtil.isEmpty(order)){
			// 首页item
			if (order.equals("order_home_item")) {
				HomeItemEntity entiry = (HomeItemEntity) getIntent().getSerializableExtra("pass_data_home_item");
				title = entiry.Intro;
				// The entity's ImgUrl field is used as the page address.
				url = entiry.ImgUrl;
			}else if (order.equals("order_home_banner")) {
				BannerEntity entity = (BannerEntity) getIntent().getSerializableExtra("pass_data_home_banner");
				title = entity.ImgUrlTitle;
				url = entity.ImgUrl;
			}else if (order.equals("order_protocol")) {
				title = "用户协议";
				url = URL_PROTOCOL;
			}else if (order.equals("order_user_protocol")) {
				title = "用户协议";
				url = URL_PROTOCOL;
			}else if (order.equals("order_about")) {
				title = "关于我们";
				url = URL_ABOUT;
			}else if(order.equals(MYSIDE)){ // 我的身边
				title = "我的身边";
			}
			showTitle(title);
			if(!CheckUtil.isEmpty(url)){
				act_web_wv.loadUrl(url);
			}else{
				ToastUtil.toast("信息获取失败..");
				closeProgressBar();
			}
		}else{
			// Without ORDER nothing is loaded, so the bar opened in setWidgetState is closed here.
			closeProgressBar();
		}
	}
	
	
}
