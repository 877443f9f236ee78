/*
 * Logs a user in with a phone number and an SMS verification code. Tapping the get-code button
 * validates the number, starts a 60-second countdown on the button and requests a code. The code
 * the server returns is kept in a field, and tapping login checks the typed code against it before
 * calling the register request. A Timer thread posts a tick each second to a main-thread Handler,
 * which decrements the shared counter and restores the button at zero. On a successful login the
 * phone number, user id, QR value and name are stored, and the static flag decides whether
 * MainActivity is opened before finishing.
 */
package com.fenrenix.aunt.ui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.PhoneNumUtil;
import com.fenrenix.library.util.PreferencesUtil;
import com.fenrenix.library.util.ToastUtil;
import com.fenrenix.push.PushManager;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Static, so it is shared across instances and also read by MainActivity.onResume. When true,
	 * a successful login sets UserFragment.need_change and starts MainActivity before finishing.
	 */
	public static boolean main_finish = false;//是否需要跳转
	
	// 手机号码
	private EditText act_login_et_number;
	// 验证码
	private EditText act_login_et_code;
	// 获取验证码按钮
	private TextView act_login_txt_get_code;
	// 登录按钮
	private TextView act_login_txt_login;
	
	/**
	 * Set only after the code request returns state 1; checkInput refuses to log in until then.
	 */
	private boolean is_get_code = false;// 是否获取过验证码
	private Timer timer = null;
	private TimerTask timerTask = null;// 定时器
	private final int TIMER_FLAG = 0x0;// Handler的message.what标志
	/**
	 * Seconds left in the countdown; the handler decrements it and stopTimer resets it to 60.
	 */
	private int codenum = 60;			// 发送验证码时间限制
	/**
	 * Holds the code returned by the server; checkInput requires the trimmed typed code to equal
	 * it exactly.
	 */
	private String code = "";// 验证码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
	}

	@Override
	protected void initHeader() {
		showLeftBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showTitle(R.string.act_login_title);
	}

	@Override
	protected void initWidget() {
		act_login_et_number = (EditText) findViewById(R.id.act_login_et_number);
		act_login_txt_get_code = (TextView) findViewById(R.id.act_login_txt_get_code);
		act_login_et_code = (EditText) findViewById(R.id.act_login_et_code);
		act_login_txt_login = (TextView) findViewById(R.id.act_login_txt_login);
	}

	@Override
	protected void setWidgetState() {
		act_login_txt_get_code.setOnClickListener(this);
		act_login_txt_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.act_login_txt_get_code:
			this.doGetCode();
			break;
		case R.id.act_login_txt_login:
			this.doLogin();
			break;
		default:
			break;
		}
	}
	
	/** 请求获取验证码 */
	private void doGetCode()
	{
		final String number = act_login_et_number.getText().toString().trim();// 电话号码
		if(CheckUtil.isEmpty(number))
		{
			ToastUtil.toast("请输入手机号！");
		}
		else if(!PhoneNumUtil.isPhoneNum(number))
		{
			ToastUtil.toast("请输入正确格式的手机号！");
		}
		else
		{
			// Disabled here and re-enabled only in stopTimer, that is when the countdown reaches
			// zero or the code request throws.
			act_login_txt_get_code.setClickable(false);
			this.setCode();	// 设置预发送状态
			this.doNet_Code(number);// 网络获取验证码
		}
	}
	
	/** 修改按钮为预发送状态 */
	private void setCode()
	{
		// Starts the countdown only when the button shows its idle label, so a second call while
		// counting does not start another timer.
		if(act_login_txt_get_code.getText().equals("获取验证码"))
		{
			act_login_txt_get_code.setSelected(true);
			act_login_txt_get_code.setText(codenum+"");
			startTimer();
		}
	}
	
	/** 请求登录 */
	private void doLogin()
	{
		if(this.checkInput())// 检查输入
		{
			final String number = act_login_et_number.getText().toString().trim();
			final String code = act_login_et_code.getText().toString().trim();
			this.autoLogin(number, code);// 自动填写信息登录
		}
	}

	/**
	 * 自动登录
	 * 
	 * @param number（手机号码）
	 * @param code（验证码）
	 */
	private void autoLogin(final String number,final String code) 
	{	
		// An exception or an empty result is reported as a login failure; a parsed state other
		// than 1 shows a server error instead.
		AuntLoading.getInstance().register(this,number,code,new AuntRequest.AuntRequestCallback() 
		{
			@Override
			public void requestSuccess(Exception e, String result,boolean isCache) {
				if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) 
				{
					Map<String, Object> resultMap = StateEntity.getResult(result);
					// result_data is expected to be a JSON array string, and only its first
					// element is read below.
					String request_data = StateEntity.getData(result).get("result_data").toString();
					int resuest_state = Integer.parseInt(resultMap.get("resuest_state").toString());
					// 登录返回数据 1:success, 其他:fail
					if (resuest_state == 1) {// 登录成功
						Db4o.put("login_phone_number", number);
						
						// 推送绑定别名和标签
						PushManager.setAlias(number);
						PushManager.tag(true, number);
						
						if(!CheckUtil.isEmpty(request_data))
						{
							JsonObject jsonObj_user = new Gson().fromJson(request_data, JsonArray.class).get(0).getAsJsonObject();
							String id = jsonObj_user.get("UserID").getAsString();
							String qrcode = jsonObj_user.get("QRCodeValue").getAsString();
							String mobile = jsonObj_user.get("Mobile").getAsString();
							String name =  jsonObj_user.get("Name").getAsString();
							// A name of "-1" is treated as unset: it is stored as empty and the
							// user is asked to fill it in.
							if(name.equals("-1"))
							{
								name="";
							}
							PreferencesUtil.putPreferences("aunt_user_scan_code", qrcode);
							// The name key is prefixed with the mobile number, so each account
							// keeps its own stored name.
							PreferencesUtil.putPreferences(mobile+"user_name", name);
							Db4o.put("aunt_user_id", id);
							if(CheckUtil.isEmpty(name))
							{
								ToastUtil.toast("请进入个人管理填写姓名");
							}
						}
						if(main_finish)// 来源于主页面的登录才判断此标实
						{
							UserFragment.need_change = true;
							Intent intent = new Intent(LoginActivity.this,MainActivity.class);
							startActivity(intent);
							finish();
						}
						else
						{
							finish();// 终止Activity
						}
						
					} else {// 登录失败
						ToastUtil.toast("服务器访问出错");
					}
				}
				else
				{
					ToastUtil.toast("登录失败！");
				}
			}
		});
	}
	
	/** 检查是否为空  */
	private boolean checkInput()
	{
		final String phone_num = act_login_et_number.getText().toString().trim();// 电话号码
		if(CheckUtil.isEmpty(phone_num))
		{
			ToastUtil.toast("请输入手机号");
			return false;
		}
		
		final String input_code = act_login_et_code.getText().toString().trim();// 验证码
		// An empty code is only reported once a code has been requested; before that, the
		// get-code-first message below is shown after the format check.
		if(CheckUtil.isEmpty(input_code)&&is_get_code)
		{
			ToastUtil.toast("请输入验证码");
			return false;
		}
		if(!PhoneNumUtil.isPhoneNum(phone_num))
		{
			ToastUtil.toast("请输入正确格式的电话号码");
			return false;
		}
		if(!is_get_code)
		{
			ToastUtil.toast("请先点击获取验证码");
			return false;
		}
		// Compares against the code from the latest successful doNet_Code response, which
		// overwrites any earlier one.
		if(!input_code.equals(code))
		{
			ToastUtil.toast("验证码错误");
			return false;
		}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the timer and removing queued ticks keeps the handler from updating the
		// button after the activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timerTask = null;
		handler.removeMessages(TIMER_FLAG);
		super.onDestroy();
	}
	
	/** 启动计时器 */
	private void startTimer() 
	{
		timer = new Timer();
		timerTask = new GetCodeTimerTask();
		// With a delay of 0 the first tick arrives at once, so the label goes from 60 to 59 almost
		// immediately and reaches 0 after about 60 seconds.
		timer.schedule(timerTask, 0, 1000);// 立即启动Timer
	}

	/** 禁用计时器 */
	private void stopTimer() 
	{
		// 还原发送验证码UI状态
		act_login_txt_get_code.setSelected(false); 
		act_login_txt_get_code.setText(R.string.act_login_txt_get_code); 
		act_login_txt_get_code.setClickable(true); 
		
		// 还原读秒数值
		codenum = 60;
		
		// 销毁计时器
		if (timerTask != null) 
		{
			// Nulling timerTask also makes any tick already queued from it fail the identity check
			// in the handler.
			timerTask.cancel();
			timerTask = null;
		}
		
		if (timer != null) 
		{
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * 计时器
	 */
	private class GetCodeTimerTask extends TimerTask {
		@Override
		public void run() 
		{
			// Runs on the timer thread, so it only posts a message carrying itself; the view
			// update happens in the handler on the main thread.
			Message msg = new Message();
			msg.what = TIMER_FLAG;
			msg.obj = this;
			handler.sendMessage(msg);
		}

	}
	
	/** 界面数据处理 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIMER_FLAG:
				// Ticks from a cancelled or replaced task are dropped, so only the current
				// countdown changes the counter.
				if (msg.obj != timerTask) {
					break;
				}
				codenum -= 1;// 减1
				int time = codenum;
				act_login_txt_get_code.setText(time + "");
				// At zero, stopTimer restores the label, clickability and the counter value of 60.
				if (time <= 0) {
					stopTimer();
				}
				break;
			}
		}
	};
	
	// ---------------------------------网络请求---------------------------------
	/** 网络获取验证码(围绕发送状态的改变前后) */
	private void doNet_Code(String _number)
	{
		AuntLoading.getInstance().RegCode(this, _number, new AuntRequest.AuntRequestCallback() {
			
			@Override
			public void requestSuccess(Exception e, String result,boolean isCache) {
				// A thrown request stops the countdown so the button can be tapped again. A state
				// other than 1 only shows a toast, and the countdown keeps running.
				if(!CheckUtil.isEmpty(e))
				{
					ToastUtil.toast("获取验证码失败！");
					// 发送失败，停止定时发送计时器
					stopTimer();
				}
				else
				{
					if(!CheckUtil.isEmpty(result))
					{
						Map<String, Object> resultMap = StateEntity.getResultCode(result);
						int resuest_state = Integer.parseInt(resultMap.get("resuest_state").toString());
						// 服务器访问数据 1:成功, 其他:失败
						if(resuest_state==1)// 请求成功
						{	
							code = resultMap.get("request_data").toString();
							is_get_code = true;
							ToastUtil.toast("验证码已发送，请注意接收");
						}
						else
						{
							ToastUtil.toast("服务器访问出错");
						}
					}
				}
			}
		});
	}
}
