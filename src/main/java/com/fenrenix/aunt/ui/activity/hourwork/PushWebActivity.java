/*
 * Shows a web page whose address comes from an intent extra, with a back button and a title.
 * Subclasses change only the title and the extra key through title and urlKey; the loading steps
 * stay shared.
 */
package com.fenrenix.aunt.ui.activity.hourwork;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.ToastUtil;

/**
 * 推送消息网页，点击推送通知打开（extra "pushwwb_url" 为网址）
 */
public class PushWebActivity extends BaseActivity {
	private WebView act_web_wv;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web);
		// Relies on initWidget having already read url and found the WebView by this point; an
		// empty or missing address shows a toast and loads nothing.
		if (!CheckUtil.isEmpty(url)) {
			act_web_wv.loadUrl(url);
		} else {
			ToastUtil.toast("信息获取失败..");
		}
	}

	@Override
	protected void initHeader() {
		showLeftBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Goes through title() so a subclass sets its own heading.
		showTitle(title());
	}

	@Override
	protected void initWidget() {
		// Goes through urlKey() so a subclass reads a different extra.
		url = getIntent().getStringExtra(urlKey());
		act_web_wv = (WebView) findViewById(R.id.act_web_wv);
	}

	@Override
	protected void setWidgetState() {
		WebSettings settings = act_web_wv.getSettings();
		settings.setJavaScriptEnabled(true);
		// Links open inside this page instead of an outside browser.
		act_web_wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the link here keeps navigation in this WebView.
				view.loadUrl(url);
				return true;
			}
		});
	}

	protected String title() {
		return "消息";
	}

	/** The extra that holds the address. */
	protected String urlKey() {
		return "pushwwb_url";
	}
}
