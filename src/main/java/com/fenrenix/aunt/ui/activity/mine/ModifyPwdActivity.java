/*
 * Lets the user change a payment password by requesting an SMS-style verification code and then
 * submitting the new password with that code. Tapping the code label starts a 60-second countdown
 * on a java.util.Timer, whose background ticks are relayed through the Handler so the label is
 * updated on the main thread. The code returned by the server is kept in `code`, and comparePwd
 * checks the typed code against it before doResetPwd sends the request. stopTimer is the single
 * reset point: it restores the label, re-enables it and cancels the timer on expiry, on request
 * error and in onDestroy.
 */
package com.fenrenix.aunt.ui.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.StringUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改支付密码
 * 
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener
{
	private EditText	act_modifypwd_newpwd_et;
	private EditText	act_modifypwd_newpwdagain_et;
	private EditText	act_modifypwd_code_et;

	private TextView	act_modifypwd_commit_tv;
	private TextView	act_modifypwd_txt_get_code;

	private String		newpwd;
	private String		newpwdagain;
	private String		code;
	private String		code_input;

	/**
	 * Both are non-null only while a countdown is running, and stopTimer sets them back to null.
	 */
	private Timer		timer		= null;
	private TimerTask	timerTask	= null;
	private final int	TIMER_FLAG	= 0;
	/**
	 * Seconds left in the countdown. The timer thread decrements it and stopTimer resets it to 60.
	 */
	private int codenum  = 60;
	/**
	 * Created on the main thread, so each TIMER_FLAG message from the timer thread is handled
	 * there and may touch the views.
	 */
	private Handler		handler		= new Handler()
									{
										@Override
										public void handleMessage(Message msg)
										{
											super.handleMessage(msg);
											switch (msg.what)
											{
												case TIMER_FLAG:
													int num = msg.arg1;
													act_modifypwd_txt_get_code.setText(num + "");
													// With a start of 60 and a tick every second from
													// time 0, the label shows 59 at once and reaches 0
													// after 59 seconds, which ends the countdown.
													if (num <= 0)
														stopTimer();
													break;
											}
										}
									};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_modifypwd);

		// Starts empty, so comparePwd rejects any non-empty typed code until a successful getCode
		// response replaces it.
		code = "";
	}

	@Override
	protected void onDestroy()
	{
		stopTimer();
		// Drops ticks already queued so none reach the handler after the activity is gone.
		handler.removeMessages(TIMER_FLAG);
		super.onDestroy();
	}

	@Override
	protected void initHeader()
	{
		showLeftBtn(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		showTitle(R.string.act_modifypwd_title_str);
	}

	@Override
	protected void initWidget()
	{
		act_modifypwd_newpwd_et = (EditText) findViewById(R.id.act_modifypwd_newpwd_et);
		act_modifypwd_newpwdagain_et = (EditText) findViewById(R.id.act_modifypwd_newpwdagain_et);
		act_modifypwd_code_et = (EditText) findViewById(R.id.act_modifypwd_code_et);

		act_modifypwd_commit_tv = (TextView) findViewById(R.id.act_modifypwd_commit_tv);
		act_modifypwd_txt_get_code = (TextView) findViewById(R.id.act_modifypwd_txt_get_code);
	}

	@Override
	protected void setWidgetState()
	{
		act_modifypwd_commit_tv.setOnClickListener(this);
		act_modifypwd_txt_get_code.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.act_modifypwd_txt_get_code:
				getCode();
				break;

			case R.id.act_modifypwd_commit_tv:
				doResetPwd();
				break;
		}
	}

	private void getCode()
	{
		// Disabled before the request, and only stopTimer makes it clickable again (on expiry or
		// on a request error). If no phone number is stored, the countdown still runs and no
		// request is sent.
		act_modifypwd_txt_get_code.setClickable(false);
		setCode();
		String mobile = (String) Db4o.get("login_phone_number");
		if (!CheckUtil.isEmpty(mobile))
		{
			// 请求接口
			AuntLoading.getInstance().pwdCode(this, mobile, new AuntRequest.AuntRequestCallback()
			{
				@Override
				public void requestSuccess(Exception ex, String resultData, boolean isCache)
				{
					if (!CheckUtil.isEmpty(ex))
					{
						stopTimer();
						return;
					}

					if (!CheckUtil.isEmpty(resultData))
					{
						// State 1 means the response carries the expected code in "request_data".
						// Any other state only shows a toast, and the countdown keeps running.
						Map<String, Object> map = StateEntity.getResultCode(resultData);
						if (Integer.parseInt(map.get("resuest_state").toString()) == 1)
							code = map.get("request_data").toString();
						else
							ToastUtil.toast("获取验证码失败");
					}
				}
			});
		}
	}

	/**
	 * 比较密码
	 */
	private boolean comparePwd()
	{
		boolean flag = false;

		newpwd = act_modifypwd_newpwd_et.getText().toString().trim();
		newpwdagain = act_modifypwd_newpwdagain_et.getText().toString().trim();
		// The trimmed values stay in fields because doResetPwd sends newpwd and code_input after
		// this returns true.
		code_input = act_modifypwd_code_et.getText().toString().trim();

		// Checks run in a fixed order and only the first failure is toasted, so an empty first
		// password hides a mismatch or a wrong code.
		if (StringUtil.isEmpty(newpwd))
			ToastUtil.toast("请输入密码");
		else if (StringUtil.isEmpty(newpwdagain))
			ToastUtil.toast("请再次输入密码");
		else if (StringUtil.isEmpty(code_input))
			ToastUtil.toast("请输入验证码");
		else if (!newpwd.equals(newpwdagain))
			ToastUtil.toast("两次输入的密码不一致");
		else if (!code.equals(code_input))
			ToastUtil.toast("验证码错误");
		else
			flag = true;

		return flag;
	}

	/**
	 * 修改支付密码
	 */
	private void doResetPwd()
	{
		String mobile = (String) Db4o.get("login_phone_number");
		if (CheckUtil.isEmpty(mobile))
			return;

		if (!comparePwd())
			return;

		// 请求接口
		AuntLoading.getInstance().resetPwd(this, mobile, newpwd, code_input, new AuntRequest.AuntRequestCallback()
		{
			@Override
			public void requestSuccess(Exception ex, String resultData, boolean isCache)
			{
				if (!CheckUtil.isEmpty(ex))
					return;

				if (!CheckUtil.isEmpty(resultData))
				{
					// 返回的结果集处理
					Map<String, Object> map = StateEntity.getResult(resultData);
					if (Integer.parseInt(map.get("resuest_state").toString()) == 1)
					{
						ToastUtil.toast("修改支付密码成功");
						finish();
					}
					else
						ToastUtil.toast("修改支付密码失败");
				}
				else
					ToastUtil.toast("修改支付密码失败");
			}
		});
	}

	/**
	 * 开始验证码倒计时
	 */
	private void setCode()
	{
		// The label shows digits while counting, so a repeated tap returns here without starting a
		// second timer.
		if (!act_modifypwd_txt_get_code.getText().equals("获取验证码"))
			return;

		act_modifypwd_txt_get_code.setSelected(true);
		act_modifypwd_txt_get_code.setText(codenum + "");
		startTimer();
	}

	/**
	 * 开始计时器
	 */
	private void startTimer()
	{
		timer = new Timer();
		timerTask = new GetCodeTimerTask();
		// An initial delay of 0 makes the first decrement happen immediately, with later ones
		// every 1000 ms.
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * 停止定时器
	 */
	private void stopTimer()
	{
		act_modifypwd_txt_get_code.setSelected(false);
		act_modifypwd_txt_get_code.setText(R.string.act_login_txt_get_code);
		act_modifypwd_txt_get_code.setClickable(true);
		codenum = 60;
		if (timerTask != null)
		{
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}

	// 定时器功能
	private class GetCodeTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			// Runs on the Timer's own thread, so the value is handed to the handler instead of
			// being written to the view directly.
			codenum--;
			Message msg = new Message();
			msg.what = TIMER_FLAG;
			msg.arg1 = codenum;
			handler.sendMessage(msg);
		}
	}
}
