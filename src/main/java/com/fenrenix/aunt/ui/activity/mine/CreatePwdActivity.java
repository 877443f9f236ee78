/*
 * Collects a new payment password twice, checks it and saves it for the phone number stored in
 * Db4o. Tapping commit runs doCreatePassword, which validates the inputs and calls createPayPwd;
 * that method sends the request and handles the reply. When opened from the online payment screen,
 * it passes the trade data from its own intent on to the password-entry screen after success.
 */
package com.fenrenix.aunt.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.entity.TradeRequestEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.activity.hourwork.InputPwdActivity;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.StringUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.Map;

/**
 * 支付密码创建Activity
 */
public class CreatePwdActivity extends BaseActivity implements OnClickListener {
	/**
	 * Intent extra key naming the caller; the value OnlinePayActivity triggers the forward to
	 * InputPwdActivity after success.
	 */
	public static final String FROM_PAGE = "from_page";
	
	/**
	 * 创建新密码EditView
	 */
	private EditText act_createpwd_newpwd_et;
	/**
	 * 重新输入新密码EditView
	 */
	private EditText act_createpwd_newpwdagain_et;
	/**
	 * 提交TextView
	 */
	private TextView act_createpwd_commit_tv;
	
	private TradeRequestEntity entity = new TradeRequestEntity();
	
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so from is set before anything the base class runs.
		from = getIntent().getStringExtra(FROM_PAGE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_createpwd);
	}

	@Override
	protected void initHeader() {
		showLeftBtn(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		showTitle(R.string.act_createpwd_title_str);
	}

	@Override
	protected void initWidget() {
		// Replaces the default entity with the trade passed in by the caller, which is forwarded
		// unchanged on success.
		entity = (TradeRequestEntity) getIntent().getSerializableExtra("pass_data_trade");

		act_createpwd_newpwd_et = (EditText) super.findViewById(R.id.act_createpwd_newpwd_et);
		act_createpwd_newpwdagain_et = (EditText) super.findViewById(R.id.act_createpwd_newpwdagain_et);
		act_createpwd_commit_tv = (TextView) super.findViewById(R.id.act_createpwd_commit_tv);
	}

	@Override
	protected void setWidgetState() {
		act_createpwd_commit_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.act_createpwd_commit_tv:

			doCreatePassword();
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 验证支付密码是否有效
	 */
	private boolean doCreatePassword() {
		// Checks run in order: both fields filled, both 6 to 20 characters after trimming, then
		// equal. The first failing check shows its toast and stops; for example, 12345 in both
		// fields fails the length check. Returns true only when createPayPwd was called.
		boolean r = false;
		String newpwd = act_createpwd_newpwd_et.getText().toString().trim();
		String newpwdagain = act_createpwd_newpwdagain_et.getText().toString().trim();

		if (!StringUtil.isEmpty(newpwd) && !StringUtil.isEmpty(newpwdagain)) {
			if (newpwd.length() < 6 || newpwd.length() > 20 || newpwdagain.length() < 6 || newpwdagain.length() > 20) {
				ToastUtil.toast("密码长度是6-20位");
			} else {
				if (!newpwd.equals(newpwdagain)) {
					ToastUtil.toast("两次输入的密码不一致");
				} else {
					createPayPwd(newpwd);
					r = true;
				}
			}
		} else {
			ToastUtil.toast("密码为空");
		}

		return r;
	}
	
	/**
	 * 创建支付密码
	 * @param password
	 */
	private void createPayPwd(String password) {
		String mobile = (String) Db4o.get("login_phone_number");

		// Without a stored phone number, no request is made and no message is shown.
		if (!CheckUtil.isEmpty(mobile)) {
			AuntLoading.getInstance().savePwd(CreatePwdActivity.this, mobile, password, new AuntRequest.AuntRequestCallback() {

				@Override
				public void requestSuccess(Exception e, String result, boolean isFromCache) {
					// Replies with an exception or an empty body are dropped without a message.
					if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {
						Map<String, Object> map = StateEntity.getResult(result);
						// The reply's resuest_state value decides the outcome; 1 means the
						// password was saved.
						int state = Integer.parseInt(map.get("resuest_state").toString());

						if (state == 1) {
							ToastUtil.toast("创建支付密码成功");
							
							if ("OnlinePayActivity".equals(from)) {
								Intent intent = new Intent(CreatePwdActivity.this, InputPwdActivity.class);
								intent.putExtra("pass_data_trade", entity);
								CreatePwdActivity.this.startActivity(intent);
							}
							// The screen closes after any success, with or without the forward.
							finish();
						} else {
							ToastUtil.toast("创建支付密码失败");
						}
					}
				}
			});
		}
	}
}
