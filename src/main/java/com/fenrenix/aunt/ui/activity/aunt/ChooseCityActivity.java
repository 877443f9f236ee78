/*
 * Lets the user pick a city and then a district, and returns both. getData loads all cities from
 * the server into cityEntityList and the adapter. It shows the GPS city name from preferences in a
 * header row and matches that name to the first city whose Name contains it. Tapping the header
 * row, or a list row whose city has districts, opens ChooseAreaActivity for a result. When that
 * activity returns RESULT_CODE_CHOOSE_AREA, its "city&area" string is passed on with
 * RESULT_CODE_CHOOSE_CITY and this screen finishes.
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.CityEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.adapter.ChooseCityAdapter;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.PreferencesUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChooseCityActivity extends BaseActivity implements View.OnClickListener {

	private ListView act_cc_lv_city;
	private ChooseCityAdapter chooseCityAdapter;
	private View view_header;

	private LinearLayout item_cc_llayout_item;
	private TextView item_cc_location_city_name;

	private List<CityEntity> cityEntityList = new ArrayList<CityEntity>();
	/**
	 * City matched to the GPS name; it stays null when no name is stored or no city matches, and a
	 * header click then shows a toast instead.
	 */
	private CityEntity headerCityEntity;

	public static final String DATA_CITY = "data_city";
	public static final int REQUEST_CODE_AREA = 2000;
	public static final int RESULT_CODE_CHOOSE_CITY = 5000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_choose_city);
		// The callback in getData writes to chooseCityAdapter and the header text view, which
		// initWidget creates.
		getData();
	}

	@Override
	protected void initHeader() {
		showLeftBtn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showTitle(R.string.act_choose_city_title2);
	}

	@Override
	protected void initWidget() {

		act_cc_lv_city = (ListView) findViewById(R.id.act_cc_lv_city);
		view_header = View.inflate(this, R.layout.item_choose_city_header, null);
		RelayoutViewTool.relayoutViewWithScale(view_header,
				Aunt.screenWidthScale);
		item_cc_llayout_item = (LinearLayout) view_header
				.findViewById(R.id.item_cc_llayout_item);
		item_cc_location_city_name = (TextView) view_header
				.findViewById(R.id.item_cc_city_name);

		// The header is added before setAdapter because older ListView versions reject later
		// headers; it takes position 0, so every city row is shifted down by one.
		act_cc_lv_city.addHeaderView(view_header);

		chooseCityAdapter = new ChooseCityAdapter(this);
		act_cc_lv_city.setAdapter(chooseCityAdapter);

	}

	@Override
	protected void setWidgetState() {

		item_cc_llayout_item.setOnClickListener(this);
		act_cc_lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				CityEntity cityE = new CityEntity();
				// Positions count the header as 0, so position 3 maps to cityEntityList index 2;
				// position 0 keeps the new empty CityEntity, whose District is checked next.
				int posi = position - 1;
				if (posi != -1) {
					cityE = cityEntityList.get(posi);
				}
				// Cities with an empty District list are ignored, so no area page opens for them.
				if (!CheckUtil.isEmpty(cityE.District)) {
					skipChooseAreaPage(cityE);
				}
			}
		});
	}

	private void getData() {

		AuntLoading.getInstance().allCity(this, new AuntRequest.AuntRequestCallback() {

			@Override
			public void requestSuccess(Exception e, String result,
					boolean isCache) {

				if (!CheckUtil.isEmpty(e)) {

					ToastUtil.toast(e.toString());
				} else {
					if (!CheckUtil.isEmpty(result)) {

						// The list is cleared before parsing; when the state is 1 the field is
						// then replaced by the parsed list rather than filled.
						cityEntityList.clear();
						Map map = CityEntity.getCityEntityList(result);
						// Only a state value of 1 counts as success; any other value shows a
						// server-error toast.
						if (Integer.parseInt(map.get(
								"resuest_state").toString()) == 1) {
							@SuppressWarnings("unchecked")
							List<CityEntity> cityEntities = (List<CityEntity>) map
									.get("request_data");
							cityEntityList = cityEntities;

							if (!CheckUtil.isEmpty(cityEntityList)) {
								chooseCityAdapter.resetData(cityEntityList);

								// An empty stored name means there is no GPS city, so the header
								// shows a failure message and the matching below is skipped.
								String cityName = PreferencesUtil
										.getPreferences("key-address-city", "");
								if (!CheckUtil.isEmpty(cityName)) {
									item_cc_location_city_name.setText(cityName
											+ "(GPS)");
								} else {
									item_cc_location_city_name
											.setText("定位失败，请手动选择城市！");
									return;
								}

								// 默认自动选择为GPS定位的城市
								for (CityEntity cityEntity : cityEntityList) {

									// Substring match on the stored name: for example, stored "X"
									// matches a Name "X City". The first match wins because of the
									// return, and the header then shows the full Name.
									if (cityEntity.Name.indexOf(cityName) != -1) {
										headerCityEntity = cityEntity;
										item_cc_location_city_name
												.setText(headerCityEntity.Name
														+ "(GPS)");
										return;
									}
								}
							}

						} else {
							ToastUtil.toast("服务器访问出错");
						}

					}
				}

			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.item_cc_llayout_item:
			if (!CheckUtil.isEmpty(headerCityEntity)) {
				skipChooseAreaPage(headerCityEntity);
			}else {
				ToastUtil.toast("未能获取该城市下的区域列表！");
			}
			break;

		default:
			break;
		}
	}

	private void skipChooseAreaPage(CityEntity cityE) {

		Intent data = new Intent(this, ChooseAreaActivity.class);
		data.putExtra(DATA_CITY, cityE);
		// The request code is checked in onActivityResult together with the area page's result
		// code.
		startActivityForResult(data, REQUEST_CODE_AREA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match, so leaving the area page without a choice returns no
		// RESULT_CODE_CHOOSE_AREA and keeps this screen open.
		if (resultCode == ChooseAreaActivity.RESULT_CODE_CHOOSE_AREA
				&& requestCode == REQUEST_CODE_AREA) {

			// OnlineOrderActivity is not launched here; the Intent only carries the string back to
			// the caller.
			Intent backData = new Intent(this, OnlineOrderActivity.class);
			String data_str = data
					.getStringExtra(ChooseAreaActivity.PASS_DATA_CA);
			// The "city&area" string is forwarded unchanged under the same PASS_DATA_CA key.
			backData.putExtra(ChooseAreaActivity.PASS_DATA_CA, data_str);
			setResult(RESULT_CODE_CHOOSE_CITY, backData);
			finish();
		}
	}
}
