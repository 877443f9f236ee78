/*
 * Fetches the city list from the server, shows it in a list, and returns the city the user taps.
 * The tapped city's name and id are saved to preferences, and the CityEntity goes back to the
 * caller as the result. The stored longitude and latitude, read in onCreate, decide in initHeader
 * whether a back button is shown.
 */
package com.fenrenix.aunt.ui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.CityEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.adapter.CityChooseAdapter;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.PreferencesUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CityChooseActivity extends BaseActivity implements android.view.View.OnClickListener {
	public static final String PASS_DATA_SELECTED_CITY = "pass_data_selected_city";
	private ListView								act_citychoose_lv_list;
	private CityChooseAdapter						adapter	= new CityChooseAdapter(this);
	/**
	 * Holds the cities currently shown; item clicks index into it by position, so it must stay the
	 * same list last passed to adapter.resetData.
	 */
	private List<CityEntity>						list	= new ArrayList<CityEntity>();
	private String lng;
	private String lat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// An empty-string default means no saved location; when both values are empty the header
		// gets no back button.
		lng = PreferencesUtil.getPreferences("Location_Longitude", "");
		lat = PreferencesUtil.getPreferences("Location_Latitude", "");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_citychoose);
		
		getData();
	}
	
	@Override
	protected void initHeader() {
		// 已有定位信息时才显示返回按钮
		if(!CheckUtil.isEmpty(lng) || !CheckUtil.isEmpty(lat))
		{
			showLeftBtn(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finishing without setResult leaves the caller with RESULT_CANCELED.
					finish();
				}
			});
		}
		showTitle(R.string.act_choose_city_title);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void initWidget() {
		
		act_citychoose_lv_list = (ListView) findViewById(R.id.act_citychoose_lv_list);
	}
	@Override
	protected void setWidgetState() {
		adapter = new CityChooseAdapter(this);
		act_citychoose_lv_list.setAdapter(adapter);
		act_citychoose_lv_list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Position maps straight into list because the adapter was filled from this same
				// list.
				String select_city = list.get(position).Name;
				PreferencesUtil.putPreferences("key-address-city", select_city);//保存选择的城市名称到本地
				PreferencesUtil.putPreferences("city_id", list.get(position).Id);//保存选择的城市ID到本地
				adapter.resetData(list);
				
				Intent intent = new Intent();
				// The entity travels as an Intent extra under PASS_DATA_SELECTED_CITY for the
				// caller's onActivityResult.
				intent.putExtra(PASS_DATA_SELECTED_CITY, list.get(position));//城市实体
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	@Override
	public void onClick(View view) {
	}
	private void getData() {
		AuntLoading.getInstance().allCity(this, new AuntRequest.AuntRequestCallback() {
			@Override
			public void requestSuccess(Exception e, String data, boolean isCache) {
				// On a request error only a toast is shown and the current list is left untouched.
				if(!CheckUtil.isEmpty(e)) {
					ToastUtil.toast(e.toString());
				}
				else if(!CheckUtil.isEmpty(data)) {
					list.clear();
					Map map = CityEntity.getCityEntityList(data);
					// State 1 means success; any other value shows a server-error toast, and a
					// non-numeric value makes parseInt throw.
					if (Integer.parseInt(map.get("resuest_state").toString()) == 1) {
						list = (List<CityEntity>)map.get("request_data");
						if(!CheckUtil.isEmpty(list)) {
							adapter.resetData(list);
						}
					}else {
						ToastUtil.toast("服务器访问出错");
					}
				}
			}
		});
	}
}
