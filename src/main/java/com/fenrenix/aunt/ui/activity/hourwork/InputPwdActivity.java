/*
 * Shows the amount of an online trade and checks a typed payment password before forwarding the
 * trade to OnlinePayStateActivity. onCreate fills the amount from the intent and starts check(),
 * which asynchronously stores the user's password from the server in pwd. doPay compares the input
 * against that field, so confirming before the reply arrives ends in the server-error message.
 */
package com.fenrenix.aunt.ui.activity.hourwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.entity.TradeRequestEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.activity.mine.ModifyPwdActivity;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.Map;

public class InputPwdActivity extends BaseActivity implements View.OnClickListener{

	private TextView act_inputpwd_moneynum_tv,act_inputpwd_commit_tv,act_inputpwd_txt_reset;
	private EditText act_inputpwd_pwd_et;
	/**
	 * Replaced in initData by the "pass_data_trade" extra, and that same object is put into the
	 * intent for the next page.
	 */
	private TradeRequestEntity tradeEntity=new TradeRequestEntity();
	private int pwdState=0;
	private String pwd;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_inputpwd);
		// initData writes to act_inputpwd_moneynum_tv, so it needs that view already bound by
		// initWidget.
		initData();
		check();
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
		showTitle(R.string.act_inputpwd_title_str);
	}

	@Override
	protected void initWidget()
	{
		act_inputpwd_moneynum_tv = (TextView)findViewById(R.id.act_inputpwd_moneynum_tv);
		act_inputpwd_pwd_et = (EditText)findViewById(R.id.act_inputpwd_pwd_et);
		act_inputpwd_commit_tv = (TextView)findViewById(R.id.act_inputpwd_commit_tv);
		act_inputpwd_txt_reset = (TextView)findViewById(R.id.act_inputpwd_txt_reset);
	}

	@Override
	protected void setWidgetState()
	{
		act_inputpwd_commit_tv.setOnClickListener(this);
		act_inputpwd_txt_reset.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.act_inputpwd_commit_tv:	//-----------确认支付------------
				doPay();
				break;
			case R.id.act_inputpwd_txt_reset:	//-----------修改密码------------
				skipUpdatePwd();
				break;
			default:
				break;
		}
	}

	private void skipUpdatePwd(){
		Intent intent=new Intent(InputPwdActivity.this,ModifyPwdActivity.class);
		startActivity(intent);
	}
	//页面数据传递
	private void initData(){
		// The intent must carry a TradeRequestEntity under this key; its value field is what the
		// page displays.
		tradeEntity=(TradeRequestEntity) getIntent().getSerializableExtra("pass_data_trade");
		act_inputpwd_moneynum_tv.setText(tradeEntity.value+"");
	}
	//校验密码后跳转支付状态页
	private void doPay(){
		if(!CheckUtil.isEmpty(tradeEntity)){
			// Passes the pwd field, which stays null until check() receives a reply with state 1.
			if(checkInput(pwd)){
				Intent intent = new Intent(InputPwdActivity.this,OnlinePayStateActivity.class);
				intent.putExtra("pass_data_trade", tradeEntity);
				startActivity(intent);
				finish();
			}
		}
	}
	private boolean checkInput(String pwd){
		boolean flag=false;
		// The checks run in order: empty input, length outside 6–20 after trimming, no password
		// loaded yet, then mismatch. For example, "12345" stops at the length check, and only an
		// exact match returns true.
		String input=act_inputpwd_pwd_et.getText().toString().trim();
		if(CheckUtil.isEmpty(input)){
			ToastUtil.toast("请输入支付密码");
		}else if(input.length()<6||input.length()>20){
			ToastUtil.toast("密码长度为6-20位，请重新输入");
		}else if(CheckUtil.isEmpty(pwd)){
			ToastUtil.toast("服务器访问出错");
		}else if(!input.equals(pwd)){
			ToastUtil.toast("密码错误");
		}else{
			flag=true;
		}
		return flag;
	}
	//从服务器获取当前用户的支付密码
	public void check(){
		// Without a stored phone number no request is sent, so pwd stays null and every confirm
		// shows the server-error message.
		String mobile=(String) Db4o.get("login_phone_number");
		if(!CheckUtil.isEmpty(mobile)){
			AuntLoading.getInstance().getPwd(this, mobile, new AuntRequest.AuntRequestCallback(){
				@Override
				public void requestSuccess(Exception e, String result, boolean isFromCache)
				{
					if(CheckUtil.isEmpty(e)){
						if(!CheckUtil.isEmpty(result)){
							Map resultmap=StateEntity.getResultPwd(result);
							if(Integer.parseInt(resultmap.get("resuest_state").toString())==1){
								// The password is kept only on state 1; other replies leave pwd
								// unchanged.
								pwd=(String) resultmap.get("request_data");
							}else{
								ToastUtil.toast("服务器访问出错");
							}
						}else{
							ToastUtil.toast("服务器访问出错");
						}
					}else{
						ToastUtil.toast("服务器访问出错");
					}
				}
			});
		}
		
	}
}
