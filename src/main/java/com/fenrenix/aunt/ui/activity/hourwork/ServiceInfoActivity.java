/*
 * Same page as the push web page, with its own heading and read from the "web_url" extra.
 */
package com.fenrenix.aunt.ui.activity.hourwork;

/**
 * 服务说明页面（extra "web_url" 为网址）：推送消息网页的标题与 extra 换成自己的
 */
public class ServiceInfoActivity extends PushWebActivity {

	@Override
	protected String title() {
		return "服务说明";
	}

	@Override
	protected String urlKey() {
		return "web_url";
	}
}
