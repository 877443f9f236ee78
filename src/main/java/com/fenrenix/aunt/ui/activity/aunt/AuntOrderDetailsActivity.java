/*
 * Shows a submitted aunt order taken from the serializable "data_aunt_order_details" extra.
 * initData copies each non-empty field into its TextView, and empty fields keep the layout's text.
 * The submit button calls doBack, which uses the "from_page" extra to go back to the screen that
 * opened this one and then finishes.
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.OrderAuntEntity;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.activity.main.MainActivity;
import com.fenrenix.aunt.ui.activity.mine.MySavingActivity;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.Lg;

public class AuntOrderDetailsActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView act_aod_txt_order_num, act_aod_txt_order_time, act_aod_txt_my_name, 
	                 act_aod_txt_my_phone, act_aod_txt_work_type, act_aod_txt_city,
	                 act_aod_txt_address, act_aod_txt_service_content, act_aod_txt_submit;
	
	private OrderAuntEntity orderAuntEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_aunt_order_details);
		
		// initData writes into the TextViews looked up in initWidget, so it relies on those
		// already being assigned at this point.
		initData();
	}

	@Override
	protected void initHeader() {
		showTitle(R.string.act_aod_title);
	}

	@Override
	protected void initWidget() {
	
		
		act_aod_txt_order_num = (TextView) findViewById(R.id.act_aod_txt_order_num);
		
		act_aod_txt_order_time = (TextView) findViewById(R.id.act_aod_txt_order_time);
		
		act_aod_txt_my_name = (TextView) findViewById(R.id.act_aod_txt_my_name);
		
		act_aod_txt_my_phone = (TextView) findViewById(R.id.act_aod_txt_my_phone);
		
		act_aod_txt_work_type = (TextView) findViewById(R.id.act_aod_txt_work_type);
		
		act_aod_txt_city = (TextView) findViewById(R.id.act_aod_txt_city);
		
		act_aod_txt_address = (TextView) findViewById(R.id.act_aod_txt_address);
		
		act_aod_txt_service_content = (TextView) findViewById(R.id.act_aod_txt_service_content);
		
		act_aod_txt_submit = (TextView) findViewById(R.id.act_aod_txt_submit);
		
	}

	@Override
	protected void setWidgetState() {
		act_aod_txt_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_aod_txt_submit:
			
			doBack();
			
			break;

		default:
			break;
		}
	}

	/**
	 * Returns to the screen named by from_page. With FLAG_ACTIVITY_CLEAR_TOP, an existing instance
	 * of the list or saving screen in the back stack is brought forward and the activities above
	 * it are closed. "MySideActivity" leads to MainActivity without that flag. Any other value
	 * only finishes this screen.
	 */
	private void doBack() {
		
		String from_page = getIntent().getStringExtra("from_page");
		// from_page must be present, because the comparisons below call equals on it.
		Lg.d("cccc", from_page);
        if (from_page.equals("AuntListActivity" )) {
			
        	Intent intent = new Intent(this, AuntListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
        	
		}else if(from_page.equals("MySavingActivity")){
			
			Intent intent = new Intent(this, MySavingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}else if(from_page.equals("MySideActivity")){
			
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
        
		this.finish();
	}

	private void initData() {
		// A missing extra yields null; the emptiness check then skips filling every field.
		orderAuntEntity = (OrderAuntEntity)getIntent().getSerializableExtra("data_aunt_order_details");
		if(!CheckUtil.isEmpty(orderAuntEntity)){

			if(!CheckUtil.isEmpty(orderAuntEntity.OrderId))
				act_aod_txt_order_num.setText(orderAuntEntity.OrderId);
			if(!CheckUtil.isEmpty(orderAuntEntity.DateTime))
				act_aod_txt_order_time.setText(orderAuntEntity.DateTime);
			if(!CheckUtil.isEmpty(orderAuntEntity.name))
				act_aod_txt_my_name.setText(orderAuntEntity.name);
			if(!CheckUtil.isEmpty(orderAuntEntity.mobile))
				act_aod_txt_my_phone.setText(orderAuntEntity.mobile);
			if(!CheckUtil.isEmpty(orderAuntEntity.workType))
				act_aod_txt_work_type.setText(orderAuntEntity.workType);
			if(!CheckUtil.isEmpty(orderAuntEntity.workCity))
				act_aod_txt_city.setText(orderAuntEntity.workCity);
			if(!CheckUtil.isEmpty(orderAuntEntity.workAddr))
				act_aod_txt_address.setText(orderAuntEntity.workAddr);
			if(!CheckUtil.isEmpty(orderAuntEntity.workDetail))
				act_aod_txt_service_content.setText(orderAuntEntity.workDetail);
			
		}
	}

}
