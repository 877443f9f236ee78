/*
 * Shows the details of one service order that arrives in the intent as a serialized
 * CommonServiceEntity under ORDER_INFO_ENTITY. setWidgetState stores that entity and hands it to
 * setData. setData fills the views bound in initWidget and picks the title and labels by comparing
 * ServiceTypeID with five fixed ids. For the last id it also requests the order detail by
 * ServiceOrderID, and the callback writes the first returned item's start time, duration and
 * frequency. The header's right button opens the dialer, and doPay builds a consume trade request
 * from the stored entity for OnlinePayActivity.
 */
package com.fenrenix.aunt.ui.activity.orderrecord;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.CommonServiceEntity;
import com.fenrenix.aunt.entity.TradeRequestEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.activity.hourwork.OnlinePayActivity;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.Lg;
import com.fenrenix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * @title  常用服务额订单详情
 *
 */
public class CSDetailActivity extends BaseActivity
{
	/** 待支付去支付的订单bean数据 */
	public static final String ORDER_INFO_ENTITY = "order_info_entity";
	/**
	 * ordernumber and ordertime are filled only when ServiceTypeID matches one of the five ids in
	 * setData.
	 */
	private TextView ordernumber; 
	private TextView ordertime; 
	private TextView act_csdetail_salary_tv;
	private TextView act_common_as_salary_title_tv;
	private TextView act_csdetail_timetitle_tv; 
	private TextView act_csdetail_time_tv;
	private TextView act_csdetail_address_tv;
	private TextView act_csdetail_otherneed_tv;
	/**
	 * setData sets this row and its divider VISIBLE only in the last ServiceTypeID branch; in
	 * every other case they keep the state the layout gives them.
	 */
	private LinearLayout act_csdetail_monthhw_frequency_ll;
	private TextView act_csdetail_monthhw_frequency_tv;
	private TextView act_csdetail_monthhw_frequency_divider_tv;
   
	private boolean isBabySister;
	/**
	 * Set in setWidgetState from the intent; doPay reads SalaryRangeIntro and ServiceOrderID from
	 * it, so it must be set before doPay runs.
	 */
	private CommonServiceEntity entity;
	/**
	 * Both are filled by the detail callback: commonSerList is cleared and refilled on each
	 * non-empty response, and frequent_entity is its first item.
	 */
	private CommonServiceEntity frequent_entity; 
	private List<CommonServiceEntity> commonSerList = new ArrayList<CommonServiceEntity>(); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// initWidget looks its views up in this layout, so the layout must be set before those
		// findViewById calls.
		setContentView(R.layout.act_csdetail);
	}
 
 
	@Override
	protected void initHeader()
	{
		showLeftBtn(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
		        finish();
		     }
		});
		showRightBtn("type_right_btn_call", new View.OnClickListener() 
		{				
			@Override
			public void onClick(View v) 
			{
				doCall();					 
			}
		});
	}

	@Override
	protected void initWidget()
	{
		// Binds every view that setData and the request callback write into, so this has to run
		// before setWidgetState.
		ordernumber = (TextView)findViewById(R.id.ordernumber);
		ordertime = (TextView)findViewById(R.id.ordertime);
		act_csdetail_salary_tv = (TextView)findViewById(R.id.act_csdetail_salary_tv); 
		act_common_as_salary_title_tv = (TextView)findViewById(R.id.act_common_as_salary_title_tv);
		act_csdetail_timetitle_tv = (TextView)findViewById(R.id.act_csdetail_timetitle_tv);
		act_csdetail_time_tv = (TextView)findViewById(R.id.act_csdetail_time_tv);
		act_csdetail_address_tv = (TextView)findViewById(R.id.act_csdetail_address_tv);
		act_csdetail_otherneed_tv = (TextView)findViewById(R.id.act_csdetail_otherneed_tv); 
		act_csdetail_monthhw_frequency_ll = (LinearLayout)findViewById(R.id.act_csdetail_monthhw_frequency_ll);
		act_csdetail_monthhw_frequency_tv = (TextView)findViewById(R.id.act_csdetail_monthhw_frequency_tv);
		act_csdetail_monthhw_frequency_divider_tv = (TextView)findViewById(R.id.act_csdetail_monthhw_frequency_divider_tv);
		
	}

	@Override
	protected void setWidgetState()
	{
		// The caller must put the entity under ORDER_INFO_ENTITY, because setData reads its fields
		// without a null check.
		entity = (CommonServiceEntity) getIntent().getSerializableExtra(ORDER_INFO_ENTITY);
		 
		setData(entity);
	}

	private void doCall()
    {
    	// A DIAL intent opens the dialer with the fixed number filled in but does not place the
    	// call.
    	Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:4000000000"));
	    startActivity(intent); 	
    } 
	
	private void setData(CommonServiceEntity _entity){
		act_csdetail_salary_tv.setText(_entity.SalaryRangeIntro);
		// Keeps the text before the first 'T', so 'yyyy-MM-ddTHH:mm:ss' gives 'yyyy-MM-dd';
		// PlanStartDate must contain a 'T' for the substring bounds to be valid.
		String tempstring = _entity.PlanStartDate.substring(0, _entity.PlanStartDate.indexOf("T"));
		
		// The address is shown only when all three parts are non-empty; if any one is empty the
		// view is cleared instead of showing part of an address.
		if(CheckUtil.isEmpty(_entity.RegionDetail)||CheckUtil.isEmpty(_entity.BuildingName)||
				CheckUtil.isEmpty(_entity.AdressDetail)){
			act_csdetail_address_tv.setText("");
		}else{
			act_csdetail_address_tv.setText(_entity.RegionDetail+entity.BuildingName+entity.AdressDetail);
		}
		
		act_csdetail_otherneed_tv.setText(_entity.OtherNeed);
		
		String serviceId = _entity.ServiceOrderID;
		
		String ordertimestring = _entity.CreateTime;
		Lg.d("ordertimestring", _entity.toString());
		// first is the date before 'T', and second is the five characters after it, so 'HH:mm:ss'
		// gives 'HH:mm'; CreateTime needs at least five characters after the 'T'.
		String first = ordertimestring.substring(0,ordertimestring.indexOf("T"));
		String second = ordertimestring.substring(ordertimestring.indexOf("T")+1, ordertimestring.indexOf("T") + 6);
			 
		// The first four branches differ only in title, time label and isBabySister, and each
		// shows the plan date with '-' replaced by '.', e.g. 'yyyy-MM-dd' becomes 'yyyy.MM.dd'. An
		// id that matches no branch leaves the title, order code and time untouched.
		if(_entity.ServiceTypeID .equals("7de4c552-70ec-47b0-bebf-aa7ec0236a4d"))
		{
			isBabySister = true;
			showTitle(R.string.act_csdetail_BabySister_title_str);
			
			ordernumber.setText(_entity.OrderCode);
			ordertime.setText(first + " " +second);
			act_csdetail_timetitle_tv.setText(R.string.act_common_as_borntime_str);
			
			act_csdetail_time_tv.setText(tempstring.replace("-", "."));
		}
		else if(_entity.ServiceTypeID .equals("43bc8456-76db-4229-9241-d257ff0d04bb"))
		{
			isBabySister = false;
			ordernumber.setText(_entity.OrderCode);
			ordertime.setText(first + " " +second);
			showTitle(R.string.act_csdetail_parental_title_str);
			act_csdetail_timetitle_tv.setText(R.string.act_common_as_borntime2_str);
			act_csdetail_time_tv.setText(tempstring.replace("-", "."));
		}
		else if(_entity.ServiceTypeID .equals("6cfcd891-d483-4754-aa56-3276ac3aa21f"))
		{
			isBabySister = false;
			ordernumber.setText(_entity.OrderCode);
			ordertime.setText(first + " " +second);
			showTitle(R.string.act_csdetail_household_title_str);
			act_csdetail_timetitle_tv.setText(R.string.act_common_as_borntime2_str);
			act_csdetail_time_tv.setText(tempstring.replace("-", "."));
		}
		else if(_entity.ServiceTypeID .equals("a93b31af-b471-4372-b1d6-7398f2ad27a5"))
		{
			isBabySister = false;
			ordernumber.setText(_entity.OrderCode);
			ordertime.setText(first + " " +second);
			showTitle(R.string.act_csdetail_olderside_title_str);
			act_csdetail_timetitle_tv.setText(R.string.act_common_as_borntime2_str);
			act_csdetail_time_tv.setText(tempstring.replace("-", "."));
		}
		else if(_entity.ServiceTypeID .equals("1a054b30-f8b4-45e0-945a-d7d19e9a3afe"))
		{
			// Unlike the other branches, this one does not set the time view directly; the detail
			// callback below fills it once the response arrives.
			showTitle(R.string.act_csdetail_monthhw_title_str);
			ordernumber.setText(_entity.OrderCode);
			ordertime.setText(first + " " +second);
			act_common_as_salary_title_tv.setText(R.string.act_common_as_salary_str2);
			act_csdetail_timetitle_tv.setText(R.string.act_common_as_borntime2_str);
			act_csdetail_monthhw_frequency_ll.setVisibility(View.VISIBLE);
			act_csdetail_monthhw_frequency_divider_tv.setVisibility(View.VISIBLE);
			
			//获取月嫂的轮值服务器
			AuntLoading.getInstance().getServiceOrderDetail(this, serviceId, new AuntRequest.AuntRequestCallback() 
			{
				@Override
				public void requestSuccess(Exception ex, String result,
						boolean isCache) {
					// Work continues only when CheckUtil.isEmpty reports no exception. An empty
					// result shows an error toast, while a resuest_state other than 1 or an empty
					// list leaves the views as they are.
					if (CheckUtil.isEmpty(ex)) 
					{
						if(!CheckUtil.isEmpty(result)){
							//解析
							Map map = CommonServiceEntity.getCommonSerList(result);
							if(Integer.parseInt(map.get("resuest_state").toString())==1){
								List<CommonServiceEntity> templist = (List<CommonServiceEntity>) map.get("request_data");
								 
								if(!CheckUtil.isEmpty(templist)){
									commonSerList.clear();
									commonSerList.addAll(templist);
									
									//月嫂轮值服务器中取工作时间
								   frequent_entity = commonSerList.get(0);
								   String hour = frequent_entity.PlanStartTimeHour;
								   String minute = frequent_entity.PlanStartTimeMimute;
								   act_csdetail_time_tv.setText(hour + ": " + minute+"     "+
										   frequent_entity.WorkDuration+"小时");
								  
								   //月嫂的工作频率，去掉最后一个字符显示
								   String frequentString = frequent_entity.WorkFrequency;
								   // Expects WorkFrequency to hold at least one character and
								   // drops the last one, e.g. 'abc' displays as 'ab'.
								   String frequentStrings = frequentString.substring(0, frequentString.length()-1);
								   act_csdetail_monthhw_frequency_tv.setText(frequentStrings);
								}
							}
						}else{
							ToastUtil.toast("服务器访问出错");
						}
				    }
				}
				 
			});
		}
	}
	
	/** 支付 */
	private void doPay()
	{
		// 去掉单位"元/月"，截取金额
		int payMoney = Integer.parseInt(entity.SalaryRangeIntro.replace("元/月", ""));
		// 自己的手机号码
		String mobile = (String) Db4o.get("login_phone_number");
		// The amount is SalaryRangeIntro with the unit text removed, so '5000元/月' gives 5000;
		// anything else left over makes parseInt throw. The phone number is read from Db4o under
		// login_phone_number.
		TradeRequestEntity _entity = new TradeRequestEntity(mobile, TradeRequestEntity.TRADE_TYPE_CONSUME, payMoney,
				"住家阿姨服务", entity.ServiceOrderID, 0);
		// The trade request reaches OnlinePayActivity under the extra key order_entity.
		Intent intent = new Intent();
		intent.putExtra("order_entity", _entity);
		startActivity(intent.setClass(this, OnlinePayActivity.class));
	}
}
