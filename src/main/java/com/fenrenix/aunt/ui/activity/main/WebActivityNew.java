/*
 * Shows one fixed web page in a WebView with JavaScript enabled, and puts a header button that
 * opens the phone dialer with a preset number. setWidgetState opens a progress bar and installs a
 * client that keeps links in the same view and closes the bar in onPageFinished. initData loads
 * the page into act_web_wv, so it relies on initWidget having already assigned that view.
 */
package com.fenrenix.aunt.ui.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.ToastUtil;

public class WebActivityNew extends BaseActivity{
	/**
	 * Unlike WebActivity's WEB_URL, this constant is the page address itself, not an intent extra
	 * key.
	 */
	public static final String WEB_URL = "http://app.homeservice.example/ApplyWeb/Dilu.aspx";
	
	private String title = "阿姨来了";
	private WebView act_web_wv;

	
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
		showTitle("阿姨来了");
		showRightBtn("type_right_btn_call", new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				doCall();
			}
		});
	}

	private void doCall() {
	        // The DIAL action only opens the dialer with the number filled in; the user still has
	        // to place the call.
	        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:4000000000"));  
	        startActivity(intent);
	}
	
	@Override
	protected void initWidget() {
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
		// Closed only in onPageFinished; no other path in this class closes it.
		startProgressBar(R.string.progreessbar_wait,true,false,null);
		act_web_wv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links followed inside the page stay in this WebView rather than opening another
				// app.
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
			// WEB_URL is a non-empty constant, so the load branch is the one taken.
			if(!CheckUtil.isEmpty(WEB_URL)){
				act_web_wv.loadUrl(WEB_URL);
			}else{
				ToastUtil.toast("信息获取失败..");
			}
	}
	
	
}
