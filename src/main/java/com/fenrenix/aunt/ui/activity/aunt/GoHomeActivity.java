/*
 * Books a home interview: the user sees a date, an address, a phone number and a price note, then
 * submits an order and moves on to online payment. setWidgetState first fills today's date and the
 * stored login phone, then requests the default address and the price text. The selected address
 * lives in addr. addr comes from the default-address request or from the address screen's result,
 * and submitInter needs its MyAddressID. A successful submit stores the order fields and then
 * calls toPay. toPay opens OnlinePayActivity with a consume trade for that order.
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.DialogPrickInfoEntity;
import com.fenrenix.aunt.entity.ItemAddrEntity;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.entity.TradeRequestEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.activity.hourwork.AddrManageActivity2;
import com.fenrenix.aunt.ui.activity.hourwork.OnlinePayActivity;
import com.fenrenix.aunt.ui.util.PickDialogUtil;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.DateUtils;
import com.fenrenix.library.util.ToastUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GoHomeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the address screen; onActivityResult takes a result only when this code
	 * matches.
	 */
	private final static int GOHOME_REQUST = 91201;
	/**
	 * Static formatter shared by every instance; setDate expects the picker's year, month and time
	 * strings to join into exactly this pattern.
	 */
	public final static DateFormat FORMATOR_YMDHMS_4 = new SimpleDateFormat("yyyy年MM月dd日HH点");
	private LinearLayout ll_go_home_order, ll_go_home_history;
	private TextView tv_go_home_time, tv_go_home_place, tv_go_home_phone, tv_go_home_money, tv_go_home_pay;
	private String order_date,mobile_number;
	private long order_time;
	private double price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_gohome);
	}

	@Override
	protected void initHeader() {
		showLeftBtn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showTitle(R.string.fra_home_txt_dtdinterview);
		showRightBtn("type_right_btn_call",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toPhone();
			}
		});
	}

	@Override
	protected void initWidget() {
		ll_go_home_order = (LinearLayout) findViewById(R.id.ll_go_home_order);
		ll_go_home_history = (LinearLayout) findViewById(R.id.ll_go_home_history);
		tv_go_home_time = (TextView) findViewById(R.id.tv_go_home_time);
		tv_go_home_place = (TextView) findViewById(R.id.tv_go_home_place);
		tv_go_home_phone = (TextView) findViewById(R.id.tv_go_home_phone);
		tv_go_home_money = (TextView) findViewById(R.id.tv_go_home_money);
		tv_go_home_pay = (TextView) findViewById(R.id.tv_go_home_pay);
	}

	@Override
	protected void setWidgetState() {
		ll_go_home_history.setOnClickListener(this);
		tv_go_home_time.setOnClickListener(this);
		tv_go_home_place.setOnClickListener(this);
		tv_go_home_pay.setOnClickListener(this);
		// setData runs first so the date and phone show at once; the two network calls that follow
		// fill the address and price text when they return.
		setData();
		getDefault();
		getInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_go_home_history:
			Intent intent = new Intent(GoHomeActivity.this, AuditionListActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_go_home_time:
			setDate();
			break;
		case R.id.tv_go_home_place:
			Intent intent_addr = new Intent(GoHomeActivity.this, AddrManageActivity2.class);
			startActivityForResult(intent_addr, GOHOME_REQUST);
			break;
		case R.id.tv_go_home_pay:
			submitInter();
			break;
		}
	}
	
	private void toPhone(){
		Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:4000000000"));  
		startActivity(intent);
	}

	private void setDate() {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int day = c.get(Calendar.DAY_OF_YEAR);
		PickDialogUtil.getInstance().showPrickDialog(this, day, hour, DialogPrickInfoEntity.getTimeInfo(), new PickDialogUtil.DialogListener() {
			@Override
			public void clickOk(String year, String month, String time, int where_day) {
				// The year string carries a trailing "年", which is removed before the number is
				// parsed.
				int the_year = Integer.parseInt(year.replace("年", ""));
				// The month string is taken to be two digits, a separator, then the day followed
				// by "日": the first two characters are the month, and everything from index 3 on
				// is the day.
				String the_moth = month.substring(0, 2);
				String the_day = month.substring(3, month.length()).replace("日", "");
				// If the day part is empty, day 1 is used.
				int _day=1;
				if(!CheckUtil.isEmpty(the_day)){
					_day=Integer.parseInt(the_day);
				}
				try {
					// order_date and the label change only if this parse works; on a
					// ParseException both keep their old values.
					Date s = FORMATOR_YMDHMS_4.parse(year+month+time);
					order_time = s.getTime();
					// Days below 10 get a leading zero: day 5 gives "05" and day 12 stays "12".
					order_date=the_year + "-" + the_moth + "-" + (_day>9 ?_day :"0"+_day);
					tv_go_home_time.setText(order_date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				

			}

			@Override
			public void clickCancel() {

			}
		});
	}

	private void setData() {
		long the_time=System.currentTimeMillis()+0;
		order_date =DateUtils.getDateStr(the_time, DateUtils.FORMATOR_YMD_1);
		// Phone number saved at login; the submit later reads the phone back from this label, not
		// from storage.
		mobile_number=(String) Db4o.get("login_phone_number");
		if(!CheckUtil.isEmpty(mobile_number)){
			tv_go_home_phone.setText(mobile_number);
		}
		
		tv_go_home_time.setText(order_date);
	}

	private void getDefault() {
		String userId=(String) Db4o.get("aunt_user_id");
		if(!CheckUtil.isEmpty(userId)){
			AuntLoading.getInstance().GetMyDefaultAddress(this, userId, true, new AuntRequest.AuntRequestCallback() {
				
				@Override
				public void requestSuccess(Exception error, String json, boolean isCache) {
					if(CheckUtil.isEmpty(error)&&!CheckUtil.isEmpty(json)){
						// result_data is expected to be a JSON array of addresses; only its first
						// entry becomes the current addr.
						String data=StateEntity.getData(json).get("result_data").toString();
						if(!CheckUtil.isEmpty(data)||!data.equals("[]")){
							List<ItemAddrEntity> list=new Gson().fromJson(data, new TypeToken<List<ItemAddrEntity>>(){}.getType());
							if(!CheckUtil.isEmpty(list)&&list.size()>0){
								addr=list.get(0);
								tv_go_home_place.setText(addr.AdressDetail);
							}
						}
					}
				}
			});
		}
	}

	private void getInfo() {
		String userId=(String) Db4o.get("aunt_user_id");
		if(!CheckUtil.isEmpty(userId)){
			AuntLoading.getInstance().GetOneDictionaryInfo(this, userId, "e49696fc-54f2-4828-875f-59aaef34535d", new AuntRequest.AuntRequestCallback() {
				
				@Override
				public void requestSuccess(Exception error, String json, boolean isCache) {
					if(CheckUtil.isEmpty(error)&&!CheckUtil.isEmpty(json)){
						String data=StateEntity.getData(json).get("result_data").toString();
						// Only the first element's DictionaryName is shown; the escaped
						// two-character "\n" sequences are turned into real line breaks for the
						// TextView.
						JsonObject jsonObject = new Gson().fromJson(data, JsonArray.class).get(0).getAsJsonObject();
						info=jsonObject.get("DictionaryName").getAsString();
						tv_go_home_money.setText(info.replace("\\n", "\n"));
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code ADDR_RESULT from the address screen carries an "addr_from_entity" extra;
		// other results leave addr unchanged.
		if (requestCode == GOHOME_REQUST && resultCode == AddrManageActivity2.ADDR_RESULT) {
			// If the extra is missing, addr becomes null, and the label keeps its text;
			// submitInter then treats the address as not chosen and shows its toast.
			addr = (ItemAddrEntity)data.getSerializableExtra("addr_from_entity");
			if(!CheckUtil.isEmpty(addr)&&!CheckUtil.isEmpty(addr.AdressDetail)){
				tv_go_home_place.setText(addr.AdressDetail);
			}
		}
	}
	
	/**
	 * Starts as an empty entity with no MyAddressID, so submitting before any address arrives only
	 * shows the choose-address toast.
	 */
	private ItemAddrEntity addr=new ItemAddrEntity();
	
	private double orderAmount;
	private String orderId,receiveAccount,info;
	private int isPay;
	private void submitInter(){
		String userId=(String) Db4o.get("aunt_user_id");
		String phone=tv_go_home_phone.getText().toString();
		
		// With no stored user id or an empty phone label, nothing happens and no message is shown.
		if(!CheckUtil.isEmpty(userId)&&!CheckUtil.isEmpty(phone)){
			if(!CheckUtil.isEmpty(addr)&&!CheckUtil.isEmpty(addr.MyAddressID)){
				AuntLoading.getInstance().SubmitInterviewServiceOrder(this, userId, order_date, addr.MyAddressID, phone, new AuntRequest.AuntRequestCallback() {
					
					@Override
					public void requestSuccess(Exception error, String json, boolean isCache) {
						if(CheckUtil.isEmpty(error)&&!CheckUtil.isEmpty(json)){
							String data=StateEntity.getData(json).get("result_data").toString();
							JsonArray array = new Gson().fromJson(data, JsonArray.class);
							// An empty result array means the order was not created, so payment is
							// not started.
							if(array.size()==0){
								ToastUtil.toast("提交失败..");
								return;
							}
							JsonObject jsonObject = array.get(0).getAsJsonObject();
							orderId=jsonObject.get("OrderID").getAsString();
							orderAmount=jsonObject.get("OrderAmount").getAsDouble();
							receiveAccount=jsonObject.get("ReceiveAccount").getAsString();
							isPay=jsonObject.get("IsPay").getAsInt();
							// Payment opens only after all four order fields have been read from
							// the first array element.
							toPay();
						}
					}
				});
			}else{
				ToastUtil.toast("请选择默认地址..");
			}
		}
	}
	
	private void toPay(){
		String mobile=(String) Db4o.get("login_phone_number");
		// The amount is cast to int, so any fraction is dropped, e.g. 99.5 becomes 99; the mobile
		// number comes from storage rather than from the phone label.
		TradeRequestEntity entity=new TradeRequestEntity(mobile,
				TradeRequestEntity.TRADE_TYPE_CONSUME,
				(int) orderAmount,
				"上门面试",
				orderId,
				0
				);
		Intent intent=new Intent();
		intent.putExtra("order_entity",entity);
		startActivity(intent.setClass(this, OnlinePayActivity.class));
	}
}
