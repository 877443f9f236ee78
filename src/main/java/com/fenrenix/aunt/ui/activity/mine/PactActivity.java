/*
 * Shows a screen titled 合同室 with the act_loading layout and a back button that closes it;
 * initWidget and setWidgetState do nothing.
 */
package com.fenrenix.aunt.ui.activity.mine;

import android.os.Bundle;
import android.view.View;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;

public class PactActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_loading);
	}

	@Override
	protected void initHeader() {
		showLeftBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showTitle("合同室");
	}

	@Override
	protected void initWidget() {
		
	}

	@Override
	protected void setWidgetState() {
		
	}
}
