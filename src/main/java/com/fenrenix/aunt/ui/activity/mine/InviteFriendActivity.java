/*
 * Offers two ways to invite friends, WeChat and SMS; each row builds a share message and hands it
 * to ShareUtil. Both shares use the same text with the download link appended, and only the WeChat
 * share also sets a title.
 */
package com.fenrenix.aunt.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.ShareEntity;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.util.ShareUtil;

/**
 * 邀请好友Activity
 */
public class InviteFriendActivity extends BaseActivity implements OnClickListener {
	/**
	 * 微信RelativeLayout
	 */
	private RelativeLayout act_invitefriend_weixin_rl;
	/**
	 * 短信RelativeLayout
	 */
	private RelativeLayout act_invitefriend_message_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invitefriend);
	}

	@Override
	protected void initHeader() {
		showLeftBtn(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		showTitle(R.string.framine_invitefriend_str);
	}

	@Override
	protected void initWidget() {
		act_invitefriend_weixin_rl = (RelativeLayout) super.findViewById(R.id.act_invitefriend_weixin_rl);
		act_invitefriend_message_rl = (RelativeLayout) super.findViewById(R.id.act_invitefriend_message_rl);

	}

	@Override
	protected void setWidgetState() {
		// Both rows route to onClick, which picks the share by view id.
		act_invitefriend_weixin_rl.setOnClickListener(this);
		act_invitefriend_message_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.act_invitefriend_weixin_rl:
			skipWeixin();
			break;
		case R.id.act_invitefriend_message_rl:
			skipSms();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 跳转至微信分享
	 */
	private void skipWeixin() {
		ShareEntity shareEntity = new ShareEntity();
		shareEntity.title = "阿姨来了！";
		String url = "http://fir.im/aunt";
		// The link is appended to the text and also set as the url field.
		shareEntity.content="阿姨来了APP提供专业放心的月嫂、育儿嫂、保姆、别墅家务、高端家政、保洁等服务，小伙伴们赶快安装APP体验吧，一键安装APP："+url;
		shareEntity.url = url;
		
		ShareUtil.getInstance(this).toShare(ShareUtil.SHARE_WEIXIN, shareEntity);
	}
	
	/**
	 * 跳转至短信分享
	 */
	private void skipSms() {
		// No title is set here, unlike the WeChat share.
		ShareEntity shareEntity = new ShareEntity();
		String url = "http://fir.im/aunt";
		shareEntity.content ="阿姨来了APP提供专业放心的月嫂、育儿嫂、保姆、别墅家务、高端家政、保洁等服务，小伙伴们赶快安装APP体验吧，一键安装APP："+url;
		shareEntity.url = url;
		
		ShareUtil.getInstance(InviteFriendActivity.this).toShare(ShareUtil.SHARE_SMS, shareEntity);
	}

}
