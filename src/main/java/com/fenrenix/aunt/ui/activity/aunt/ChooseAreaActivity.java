/*
 * Lists the districts of one city and returns the one the user picks. The city arrives as a
 * CityEntity under ChooseCityActivity.DATA_CITY. Tapping a district finishes with
 * RESULT_CODE_CHOOSE_AREA, and PASS_DATA_CA carries the city name and the district name joined by
 * "&".
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.CityEntity;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.adapter.ChooseAreaAdapter;
import com.fenrenix.library.util.CheckUtil;

public class ChooseAreaActivity extends BaseActivity {

	private ListView act_ca_lv_area;

	private ChooseAreaAdapter chooseAreaAdapter;

	private CityEntity cityEntity;

	public static final String PASS_DATA_CA = "pass_data_choose_area";
	public static final int RESULT_CODE_CHOOSE_AREA = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// cityEntity must be set before initData runs; initData also needs chooseAreaAdapter, so
		// it is called only after setContentView, once initWidget has created the adapter.
		cityEntity = (CityEntity) getIntent().getSerializableExtra(
				ChooseCityActivity.DATA_CITY);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_choose_area);
		initData();

	}

	@Override
	protected void initHeader() {
		showLeftBtn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showTitle(R.string.act_choose_area_title);
	}

	@Override
	protected void initWidget() {

		act_ca_lv_area = (ListView) findViewById(R.id.act_ca_lv_area);
		chooseAreaAdapter = new ChooseAreaAdapter(this,
				new ChooseAreaAdapter.ChooseAreaListener() {

					@Override
					public void doClickItem(String areaName) {

						// For example, a city Name "A" and an area "B" give "A&B"; the receiver
						// has to split the value on "&".
						String passData = cityEntity.Name + "&" + areaName;
						// The class named in this Intent is not launched; the Intent only carries
						// the extra back through setResult.
						Intent data = new Intent(ChooseAreaActivity.this,
								ChooseCityActivity.class);
						data.putExtra(PASS_DATA_CA, passData);
						setResult(RESULT_CODE_CHOOSE_AREA, data);
						finish();
					}
				});
		act_ca_lv_area.setAdapter(chooseAreaAdapter);
	}

	@Override
	protected void setWidgetState() {

	}

	private void initData() {

		// With no city, or with an empty District list, resetData is not called and the adapter
		// keeps its initial contents.
		if (!CheckUtil.isEmpty(cityEntity)
				&& !CheckUtil.isEmpty(cityEntity.District)) {
			chooseAreaAdapter.resetData(cityEntity.District);
		}

	}

}
