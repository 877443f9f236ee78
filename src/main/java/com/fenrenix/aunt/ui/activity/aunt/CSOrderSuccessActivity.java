/*
 * Confirmation screen shown after an order, offering to pay now or to go back. The order arrives
 * as a serializable TradeRequestEntity under ORDER_ENTITY. Pay-now forwards it under the same key
 * to OnlinePayActivity. The other button finishes this screen with RESULT_CODE and a true
 * "finish_act" extra for the calling activity to read.
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.TradeRequestEntity;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.activity.hourwork.OnlinePayActivity;

public class CSOrderSuccessActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView act_csordersuc_paynow_tv;
	private TextView act_csordersuc_gotit_tv;
	private TradeRequestEntity entity;

	/**
	 * Result code sent by doBack together with the "finish_act" extra.
	 */
	public static final int RESULT_CODE = 2001;
	public static final String ORDER_ENTITY = "order_entity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_csordersuccess);
	}

	@Override
	protected void initHeader() {
		showLeftBtn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showTitle(R.string.act_csordersuc_title_str);
	}

	@Override
	protected void initWidget() {
		// If the extra is absent, entity stays null and doPay forwards that null to the payment
		// screen.
		entity = (TradeRequestEntity) getIntent().getSerializableExtra(
				ORDER_ENTITY);
		act_csordersuc_paynow_tv = (TextView) findViewById(R.id.act_csordersuc_paynow_tv);
		act_csordersuc_gotit_tv = (TextView) findViewById(R.id.act_csordersuc_gotit_tv);

		act_csordersuc_paynow_tv.setOnClickListener(this);
		act_csordersuc_gotit_tv.setOnClickListener(this);
	}

	@Override
	protected void setWidgetState() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_csordersuc_paynow_tv:
			doPay(entity);
			break;
		case R.id.act_csordersuc_gotit_tv:
			doBack();
			break;
		}
	}

	private void doPay(TradeRequestEntity entity) {
		Intent data = new Intent();
		data.putExtra(ORDER_ENTITY, entity);
		// Started with startActivity rather than for a result, so this screen stays open beneath
		// the payment screen.
		startActivity(data.setClass(CSOrderSuccessActivity.this,
				OnlinePayActivity.class));
	}

	private void doBack() {
		Intent data = new Intent();
		data.putExtra("finish_act", true);
		setResult(RESULT_CODE, data);
		finish();
	}

}
