/*
 * Lists the signed-in user's saved addresses and lets them pick, edit, add, delete or make one the
 * default, with every change sent over the network. The list's header view holds province, city
 * and area pickers plus a detail text field, and the shared field entity is the address those
 * pickers, the save path and the returned results all work on. Picking one region level loads the
 * next level and opens its dialog. Opening a row for editing instead resolves its three region
 * names from ids without dialogs. After an add or update the list is reloaded, and its default
 * entry goes through setDefaultAddr, which finishes the screen and returns that address.
 */
package com.fenrenix.aunt.ui.activity.hourwork;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.ItemAddrEntity;
import com.fenrenix.aunt.entity.RegionEntity;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest.AuntRequestCallback;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.adapter.AddrManageAdapter2;
import com.fenrenix.aunt.ui.adapter.AddrManageAdapter2.AddrManageListener;
import com.fenrenix.aunt.ui.util.DialogUtil;
import com.fenrenix.aunt.ui.util.DialogUtil.DialogListDataListener;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.Lg;
import com.fenrenix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户家庭住址管理界面
 */
public class AddrManageActivity2 extends BaseActivity implements OnClickListener {

	private ListView  lv_addr_manage;	// 住址列表
	private View headerView;			// 列表的头部
	private View footerView;			// 列表的底部
	
	private View act_addr_manage_blank_v;	// 列表底部的空白视图
	
	private RelativeLayout rl_switch;	// 切换的按钮
	private ImageView iv_switch_on;		// 切换状态为开时，要显示的图标
	private ImageView iv_switch_off;	// 切换状态为关时，要显示的图标
	private LinearLayout ll_addrmanage_province;	// 省份父布局
	private TextView tv_addrmanage_province;		// 省份
	private LinearLayout ll_addrmanage_city;	// 城市父布局
	private TextView tv_addrmanage_city;		// 城市
	private LinearLayout ll_addrmanage_area;	// 地区父布局
	private TextView tv_addrmanage_area;		// 地区
	private EditText et_addrmanage_addrinfo;	// 要设置的详细地址
	private TextView item_head_addrmanage_tips_tv;	// 省市区下方的提示语
	private TextView tv_addrmanage_save;			// 保存按钮
	
	private List<ItemAddrEntity> list = new ArrayList<ItemAddrEntity>();	// 所有的地址
	/**
	 * Working address shared by the picker callbacks, the row callbacks, the default-address load
	 * and the result intents. It is replaced outright, not cleared, by clearHeadData and
	 * setDefaultAddr.
	 */
	private ItemAddrEntity entity = new ItemAddrEntity();					// 当前地址
	/**
	 * Snapshot of the row's fields, taken when a row is opened for editing.
	 */
	private ItemAddrEntity old_entity = new ItemAddrEntity();				// 老的地址
	/**
	 * First entry of the default-address response; its ids and detail are copied into entity.
	 */
	private ItemAddrEntity setAddress = new ItemAddrEntity();				// 我的默认地址
	private AddrManageAdapter2 adapter;									// 列表适配器
	private List<RegionEntity> list_city = new ArrayList<RegionEntity>();	// 地区列表
	/**
	 * Buffer that getcitynamefromRegionList clears and refills on each region response before
	 * scanning it.
	 */
	private List<RegionEntity> newprovice = new ArrayList<RegionEntity>();	// 临时列表
	private boolean isSwitch = true;			// 切换的按钮状态，默认为开
	/**
	 * Index of the row being edited, or -1 when none is; addAddr uses it to choose between update
	 * and add.
	 */
	private int position = -1;					// 当前操作的地址索引
	public static String ISFROM = "isfrom";
	/**
	 * Result code used for both result shapes: an address under ADDR_FROM_ENTITY, or the int extra
	 * "user_addr_state".
	 */
	public static final int ADDR_RESULT = 80201;
	public static final String ADDR_FROM_ENTITY = "addr_from_entity";	// 地址
	/**
	 * Region prefix that setAddrTips last wrote at the start of the detail field, kept so the next
	 * call can strip exactly that many characters.
	 */
	private String oldcity = "";
	private String oldaddr = "";
	private String city_for_hourwork = "";
	/**
	 * Set when the default address was or may have been changed; doChangeState returns it as
	 * user_addr_state 1 or 0.
	 */
	private boolean isChange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_addr_manage);
		
		// Starts loading the default address with no progress bar; its callback later fills entity
		// and the detail field.
		getDefaultAddr(false);
	}
	
	String init_area = "";
	/**
	 * Area name of the default address as posted by myHandler case 3; addAddr compares the area
	 * label with it to recognise that the loaded address is unchanged.
	 */
	String newareaname = "";
	
	
	@Override
	protected void initHeader() {
		showLeftBtn(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ISFROM 为 1 或 2 时，带回当前地址后返回
				if (getIntent().getIntExtra(ISFROM, 0) == 1 || getIntent().getIntExtra(ISFROM, 0) == 2) {
					Intent intent = new Intent();
					// entity is whatever the header holds at this moment, which is a blank address
					// after clearHeadData.
					intent.putExtra(ADDR_FROM_ENTITY, entity);

					setResult(ADDR_RESULT, intent);

					finish();
				} else {
					// 其他情况下回传状态更新
					doChangeState();
				}
			}
		});

		showTitle(R.string.act_addrmanage_page);
		// The right button opens the dialer on a fixed number through doCall.
		showRightBtn("type_right_btn_call", new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				doCall();
			}
		});
	}

	@Override
	protected void initWidget() {
		lv_addr_manage = (ListView) findViewById(R.id.lv_addr_manage);
		
		headerView = View.inflate(this, R.layout.item_head_addrmanage, null);
		RelayoutViewTool.relayoutViewWithScale(headerView, Aunt.screenWidthScale);
		rl_switch = (RelativeLayout) headerView.findViewById(R.id.rl_switch);
		iv_switch_on = (ImageView) headerView.findViewById(R.id.iv_switch_on);
		iv_switch_off = (ImageView) headerView.findViewById(R.id.iv_switch_off);
		ll_addrmanage_province = (LinearLayout) headerView.findViewById(R.id.ll_addrmanage_province);
		tv_addrmanage_province = (TextView) headerView.findViewById(R.id.tv_addrmanage_province);
		ll_addrmanage_city = (LinearLayout) headerView.findViewById(R.id.ll_addrmanage_city);
		tv_addrmanage_city = (TextView) headerView.findViewById(R.id.tv_addrmanage_city);
		ll_addrmanage_area = (LinearLayout) headerView.findViewById(R.id.ll_addrmanage_area);
		tv_addrmanage_area = (TextView) headerView.findViewById(R.id.tv_addrmanage_area);
		et_addrmanage_addrinfo =(EditText) headerView.findViewById(R.id.et_addrmanage_addrinfo);
		item_head_addrmanage_tips_tv = (TextView) headerView.findViewById(R.id.item_head_addrmanage_tips_tv);
		tv_addrmanage_save = (TextView) headerView.findViewById(R.id.tv_addrmanage_save); 
		
		footerView = View.inflate(this, R.layout.item_footer_addrmanage, null);
		RelayoutViewTool.relayoutViewWithScale(footerView, Aunt.screenWidthScale);
		
		act_addr_manage_blank_v = footerView.findViewById(R.id.act_addr_manage_blank_v);
		
		adapter = new AddrManageAdapter2(this, new AddrManageListener() {

			@Override
			public void doItem(int pos) {
				// Tapping a row selects it and makes it the default; passing true makes the
				// server's reply be returned as the result and finish the screen.
				position = pos;

				entity = list.get(position);
				// Nothing is sent when the row is null or has no address id.
				if(!CheckUtil.isEmpty(list.get(position))&&!CheckUtil.isEmpty(list.get(position).MyAddressID)){
					setDefaultAddr(list.get(position).MyAddressID,true);
				}
				
			}

			@Override
			public void setItem(int pos,final ItemAddrEntity item) {
				position = pos;

				entity = list.get(position);

				old_entity = new ItemAddrEntity(entity.UserID, entity.MyAddressID, entity.RegionIDOfProvice, entity.RegionIDOfCity, entity.RegionIDOfArea, entity.AdressDetail, entity.IsDefaultAddress);
			
				// The spinner started here is closed at the end of the silent region chain in
				// setEntity, or by getRegionList when a request fails.
				startProgressBar(R.string.progreessbar_wait, true, false, null);
				
				// Remembers whether the row being edited is the default, because upDateAddress
				// does not set isChange itself.
				isChange = entity.IsDefaultAddress == 1;
				
				// With isShowBar false the region lists are not shown; setEntity walks province,
				// then city, then area, turning the row's ids into names.
				getRegionList(1, "", false);
				
				// The detail text is shown at once, before the region names arrive.
				et_addrmanage_addrinfo.setText(CheckUtil.isEmpty(entity) ? "" : (CheckUtil.isEmpty(entity.AdressDetail) ? "" : entity.AdressDetail));
			}

			@Override
			public void doCancle() {
				initState();
			}

			@Override
			public void doDelete(int position) {

				// delMyAddress reads entity and captures it when it is called, so it must run
				// before clearHeadData replaces entity with a blank one.
				entity = list.get(position);

				// When the last address is being deleted, the header is also emptied at once, so
				// the form is blank for a new entry.
				if (list.size() == 1) {
					delMyAddress();
					et_addrmanage_addrinfo.setText("");
					
					clearHeadData();
				} else {
					
					delMyAddress();
				}
			}
		});
		
		// Loads the tip text shown under the region pickers.
		getInfo();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// The hardware back key always returns the user_addr_state result, whatever ISFROM is; a
		// held key that repeats does not trigger it again.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			doChangeState();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void doCall() {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
		startActivity(intent);
	}
	
	@Override
	protected void setWidgetState() {
		// The header and footer are added before setAdapter, which older ListView versions
		// require.
		lv_addr_manage.addHeaderView(headerView);
		lv_addr_manage.addFooterView(footerView);
		lv_addr_manage.setAdapter(adapter);
		
		rl_switch.setOnClickListener(this);
		ll_addrmanage_province.setOnClickListener(this);
		ll_addrmanage_city.setOnClickListener(this);
		ll_addrmanage_area.setOnClickListener(this);
		tv_addrmanage_save.setOnClickListener(this);
		
		// Shows the loading bar; isclose false means a default entry found in the list does not
		// finish the screen.
		getData(true,false);
	}
	
	/**
	 * Fetches all addresses and parses the reply's d object. A Data array replaces list, and each
	 * entry flagged as default is passed to setDefaultAddr with isclose. Any other reply only
	 * shows ResultMessage.
	 */
	private void getData(boolean isShowBar,final boolean isclose) {
		String userId = (String) Db4o.get("aunt_user_id");

		AuntLoading.getInstance().GetMyAddressList(this, userId, isShowBar, new AuntRequestCallback() {

			@Override
			public void requestSuccess(Exception e, String result, boolean isCache) {

				if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {
					
					JsonObject temp_obj = new Gson().fromJson(result, JsonObject.class);
					
					JsonObject d_obj = temp_obj.getAsJsonObject("d");
					
					int Result = Integer.parseInt(d_obj.get("Result").toString());
					String ResultMessage = d_obj.get("ResultMessage").getAsString();
					if (d_obj.get("Data").isJsonArray()) {
						JsonArray Data_obj = d_obj.getAsJsonArray("Data");
						list = new Gson().fromJson(Data_obj, new TypeToken<List<ItemAddrEntity>>() 
						{}.getType());

						if(!CheckUtil.isEmpty(list)){
							for(int i=0;i<list.size();i++){
								if(list.get(i).IsDefaultAddress == 1){
									setDefaultAddr(list.get(i).MyAddressID,isclose);
								}
							}
						}
					}else{
						if(!CheckUtil.isEmpty(ResultMessage)){
							ToastUtil.toast(ResultMessage);
						}
						
					}
					
				}
				
				// The adapter is refreshed on every reply, including errors, with whatever list
				// holds at that moment.
				adapter.resData(list);
			}
		});
	}
	
	private void addAddr() {
		// hidSoftKey also covers the case where no input is active.
		hidSoftKey();

		String	_province = tv_addrmanage_province.getText().toString().trim();
		String _city = tv_addrmanage_city.getText().toString().trim();
		String _area = tv_addrmanage_area.getText().toString().trim();

		// Nothing happens when all three labels are empty.
		if (CheckUtil.isEmpty(_province) && CheckUtil.isEmpty(_city) && CheckUtil.isEmpty(_area)) {
                return;
		}else{
			// These are the placeholders setData shows. The toast fires when any of the three is
			// still a placeholder.
			if (_province.equals("省份") || _city.equals("城市") || _area.equals("区域")) {
			ToastUtil.toast("请选择省市区！");
		}else {
			// The detail is always taken from the text field, not from the region names.
			entity.AdressDetail = et_addrmanage_addrinfo.getText().toString();
			if(! CheckUtil. isEmpty(entity.AdressDetail)){
				// A row being edited is updated. For the default address loaded at start,
				// newareaname holds its area name: if the area text still equals it, that address
				// is updated. Otherwise a new one is added.
				if(!CheckUtil.isEmpty(entity.MyAddressID) && (position != -1 || newareaname.equals(_area))){
					// An address loaded by getDefaultAddr has RegionIDOfArea but no strRegionID,
					// so the area id is copied over before the update is sent.
					if(CheckUtil.isEmpty(entity.strRegionID)){
						entity.strRegionID = entity.RegionIDOfArea;
					}

					upDateAddress();
				}else{
					addMyAddress();
				}

			}
			else{
				ToastUtil.toast("请补全信息..");
			}

		}
		}


		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_switch:
			// Only flips the flag and redraws the two icons.
			isSwitch = ! isSwitch;
			changeState();
			break;
		case R.id.ll_addrmanage_province:
			getRegionList(1, "", true);
			break;
		case R.id.ll_addrmanage_city:
			// The city list needs a chosen province name; its parent id is RegionIDOfProvice.
			if (CheckUtil.isEmpty(entity.province)) {
				ToastUtil.toast("请先选择省!");
			} else {
				getRegionList(2, entity.RegionIDOfProvice, true);
			}
			break;
		case R.id.ll_addrmanage_area:
			// The area list needs a chosen city name; its parent id is RegionIDOfCity.
			if (CheckUtil.isEmpty(entity.city) ) {
				ToastUtil.toast("请先选择市！");
			} else {
				getRegionList(3, entity.RegionIDOfCity, true);
			}
			break;
			case R.id.tv_addrmanage_save:
				addAddr();
				break;
		default:
			break;
		}

	}
	
	/**
	 * Resets the header form and hides the adapter's row buttons.
	 */
	private void initState() {
		clearHeadData();
		adapter.hideBtn();
	}
	
	private void hidSoftKey() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// InputMethodManager.isActive() with no argument reports whether any view is the input
		// target. When it is, the keyboard is hidden; otherwise it is forced open for the detail
		// field.
		if (im.isActive()) {
			im.hideSoftInputFromWindow(et_addrmanage_addrinfo.getWindowToken(), 0);
		} else {
			im.showSoftInput(et_addrmanage_addrinfo,InputMethodManager.SHOW_FORCED);
		}
	}
	
	private void clearHeadData() {
		// Going back to -1 makes the next save an add rather than an update.
		position = -1;
		isSwitch = true;
		// A new object is assigned, so references captured earlier, such as delEntity, keep the
		// old address.
		entity = new ItemAddrEntity();
		changeState();
		setData();
	}
	
	private void setData() {
		// Each label falls back to its placeholder when entity or that name is empty.
		tv_addrmanage_province.setText(CheckUtil.isEmpty(entity) ? "省份" : (CheckUtil.isEmpty(entity.province) ? "省份" : entity.province));
		tv_addrmanage_city.setText(CheckUtil.isEmpty(entity) ? "城市" : (CheckUtil.isEmpty(entity.city) ? "城市" : entity.city));
		tv_addrmanage_area.setText(CheckUtil.isEmpty(entity) ? "区域" : (CheckUtil.isEmpty(entity.area) ? "区域" : entity.area));
	}
	
	private void changeState() {
		// Exactly one of the two icons is visible at a time.
		if (isSwitch) {
			iv_switch_on.setVisibility(View.VISIBLE);
			iv_switch_off.setVisibility(View.GONE);
		} else {
			iv_switch_on.setVisibility(View.GONE);
			iv_switch_off.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * Runs on the thread that created the activity and receives the names posted by
	 * getcitynamefromRegionList, with what equal to the region level: 1 province, 2 city, 3 area.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				tv_addrmanage_province.setText((String) msg.obj);
				break;
			case 2:
				tv_addrmanage_city.setText((String) msg.obj);
				break;
				case 3:
					// Also stored so addAddr can tell that the default address's area is still
					// selected.
					newareaname = (String) msg.obj;
					tv_addrmanage_area.setText(newareaname);
					break;
			default:
				break;

			}
			super.handleMessage(msg);

		}
	};
	
	private void listDialog(List<RegionEntity> datas, final int type) {
		
		// Picking from a dialog starts with an empty detail field.
		et_addrmanage_addrinfo.setText("");
		
		DialogUtil.getInstance().showListDialog(this, datas, type, new DialogListDataListener() {
			
			@Override
			public void doItem(RegionEntity data) {
				String postId = "";
				
				switch (type) {
				case 1:
					// Choosing a level stores its id and name and blanks every lower level; for
					// example, a new province clears the city and area ids and names.
					AddrManageActivity2.this.entity.RegionIDOfProvice = postId = data.RegionID;
					AddrManageActivity2.this.entity.RegionIDOfCity = "";
					AddrManageActivity2.this.entity.RegionIDOfArea = "";
					entity.province = data.RegionName;
					entity.city = "";
					entity.area = "";
					break;
				case 2:
					AddrManageActivity2.this.entity.RegionIDOfCity = postId = data.RegionID;
					AddrManageActivity2.this.entity.RegionIDOfArea = "";
					entity.city = data.RegionName;
					entity.area = "";
					break;
				case 3:
					AddrManageActivity2.this.entity.RegionIDOfArea = postId = data.RegionID;
					// strRegionID is set only at the area level, and it is what addMyAddress and
					// upDateAddress send.
					entity.strRegionID = data.RegionID;
					
					entity.area = data.RegionName;
					// Updates oldcity and entity.city_name; the setText below then replaces the
					// field text.
					setAddrTips();

					break;
				default:
					break;
				}

				setData();
				// The field becomes the plain concatenation; for province "A", city "B" and area
				// "" it reads "AB", with the cursor placed after it.
				et_addrmanage_addrinfo.setText(entity.province + entity.city + entity.area);
				et_addrmanage_addrinfo.setSelection(et_addrmanage_addrinfo.getText().length());
				
				// Loads the next level under the picked id and opens its dialog. After an area
				// pick type is 3, so 4 is requested, which getRegionList ignores, and the chain
				// ends.
				int position = type + 1;
				getRegionList(position, postId, true);
			}
		});
	}
	
	/**
	 * Loads one region level (1 province, 2 city, 3 area) under parent id into list_city.
	 * isShowBar also chooses the mode: false resolves names silently through setEntity, true opens
	 * a pick dialog. Other types do nothing.
	 */
	private void getRegionList(final int type, String id, final boolean isShowBar) {
		if (type >= 1 && type <= 3) {
			// list_city is shared, so each call empties it at once, even before the request is
			// sent.
			list_city.clear();

			// A city list needs a province name or id, and an area list needs a city name or id;
			// otherwise only a toast is shown.
			if(type == 2 && CheckUtil.isEmpty( entity.province) && CheckUtil.isEmpty( entity.RegionIDOfProvice )){
				
				ToastUtil.toast("请先选择省份..");
				return;
			}

			if(type == 3 && CheckUtil.isEmpty( entity.city) && CheckUtil.isEmpty( entity.RegionIDOfCity )){
				ToastUtil.toast("请先选择城市..");
				return;
			}

			AuntLoading.getInstance().getRegionList(this, type, id, isShowBar, new AuntRequestCallback() {

				@Override
				public void requestSuccess(Exception e, String result, boolean isCache) {
					if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {
						JsonObject temp_obj = new Gson().fromJson(result, JsonObject.class);

						JsonObject d_obj = temp_obj.getAsJsonObject("d");
						String ResultMessage = d_obj.get("ResultMessage").getAsString();

						if (d_obj.get("Result").getAsInt() == 1) {
							if (d_obj.get("Data").isJsonArray()) {
								JsonArray Data_obj = d_obj.getAsJsonArray("Data");
								List<RegionEntity> temp = new Gson().fromJson(Data_obj, new TypeToken<List<RegionEntity>>() {
								}.getType());

								list_city.addAll(temp);
								
								if (! isShowBar) {
									setEntity(type);
								}else {
									listDialog(list_city, type);
								}
								// The silent chain or the dialog takes over from here, so the
								// spinner is not closed on this path.
								return;
							}
						} else {
							ToastUtil.toast(ResultMessage);
						}
					}
					// In silent mode a failed or empty reply closes the spinner opened by setItem.
					if (! isShowBar) {
						closeProgressBar();
					}
				}
			});
		}
	}
	
	/**
	 * Builds the region prefix province + city + area and writes it in front of the detail text,
	 * skipping the city name when it equals either of the two fixed names checked. When an earlier
	 * prefix is remembered, that many leading characters are cut first; for example, oldcity "AB",
	 * text "ABRoad 1" and a new prefix "AC" give "ACRoad 1".
	 */
	private void setAddrTips() {

		String addr = "";
		if (!CheckUtil.isEmpty(entity)) {
			if (!CheckUtil.isEmpty(entity.province)) {
				addr += entity.province;
				if (!CheckUtil.isEmpty(entity.city)) {
					if(entity.city.equals("市辖区")||entity.city.equals("县")){
						addr += "";
					}else{
						addr += entity.city;
					}


					if(!CheckUtil.isEmpty(entity.area)){
						addr += entity.area;
					}
				}
			} else if(!CheckUtil.isEmpty(entity.city)){
				if(entity.city.equals("市辖区")||entity.city.equals("县")){
					addr += "";
				}
				else{
				    addr += entity.city;
				}
				if(!CheckUtil.isEmpty(entity.area)){
					addr += entity.area;
				}
			}else if(!CheckUtil.isEmpty(entity.area)){
				addr += entity.area;
			}
		}


		String oldstr = et_addrmanage_addrinfo.getText().toString().trim();


		// With no earlier prefix, the whole current text is kept after the new prefix.
		if(CheckUtil.isEmpty(oldcity)){
			et_addrmanage_addrinfo.setText(addr + oldstr);
			et_addrmanage_addrinfo.setSelection((addr + oldstr).length());
		}
		else{
			// With an earlier prefix but an empty field, the field is left unchanged.
			if(!CheckUtil.isEmpty(oldcity)&&!CheckUtil.isEmpty(oldstr)){
				oldaddr = oldstr.substring(oldcity.length(), oldstr.length()).toString();
				et_addrmanage_addrinfo.setText(addr + oldaddr);
				et_addrmanage_addrinfo.setSelection((addr + oldaddr).length());
			}

		}
		// Remembered so the next call can strip exactly this prefix.
		oldcity = addr;

		entity.city_name = addr;
	}
	
	/**
	 * 根据地区列表补全当前地址的省市区名称
	 * 
	 * @param type
	 */
	private void setEntity(int type) {
		// found records whether this level's id was in list_city; when it is not, the chain stops
		// and the spinner is closed.
		boolean found = false;
		for (int i = 0; i < list_city.size(); i++) {
			switch (type) {
			case 1:
				if (list_city.get(i).RegionID.equals(entity.RegionIDOfProvice )) {
					found = true;
					entity.province = list_city.get(i).RegionName;
					// getRegionList empties list_city at once, so the loop ends right after a
					// province or city match.
					getRegionList(2, entity.RegionIDOfProvice, false);
				}
				break;
			case 2:
				if (list_city.get(i).RegionID.equals(entity.RegionIDOfCity )) {
					found = true;
					entity.city = list_city.get(i).RegionName;
					getRegionList(3, entity.RegionIDOfCity, false);
				}
				break;
			case 3:
				if (list_city.get(i).RegionID.equals(entity.RegionIDOfArea )) {
					found = true;
					entity.area = list_city.get(i).RegionName;
				    entity.strRegionID = entity.RegionIDOfArea;
					setData();
					
					// The progress bar started in setItem is closed here when the area id is found
					// in the area list, and after the loop when a level finds no id.
					closeProgressBar();
				}
				break;
			default:
				break;
			}
		}
		if (!found) {
			closeProgressBar();
		}
	}
	
	private void addMyAddress() {
		String userId = (String) Db4o.get("aunt_user_id");

		// Sends the area id and detail text only; on success isChange is set and the list is
		// reloaded with isclose true, so its default entry makes setDefaultAddr finish the screen.
		AuntLoading.getInstance().addMyAddress(this, userId, entity.strRegionID, entity.AdressDetail, new AuntRequestCallback() {

			@Override
			public void requestSuccess(Exception e, String result, boolean isCache) {

				if (e == null && !CheckUtil.isEmpty(result)) {
					isChange = true;
					getData(false,true);
				}
			}
		});
	}
	
	private void delMyAddress() {
		String userId = (String) Db4o.get("aunt_user_id");
		// Captured because initState replaces entity before this reply arrives.
		final ItemAddrEntity delEntity = entity;

		AuntLoading.getInstance().delMyAddress(this, userId, entity.MyAddressID, new AuntRequestCallback() {

			@Override
			public void requestSuccess(Exception e, String result, boolean isCache) {

				if (e == null && !CheckUtil.isEmpty(result)) {
					if(delEntity.IsDefaultAddress == 1){
						isChange = true;
					}

					// On success the header is reset and the list reloaded, without finishing.
					initState();

					getData(false,false);
				}
			}
		});
	}
	

	private void upDateAddress(){
		String userId = (String) Db4o.get("aunt_user_id");

		Lg.d("update_address",entity.AdressDetail);
		// Sends the address id, area id and detail. On success the list is reloaded with isclose
		// true, which finishes through the default entry.
		AuntLoading.getInstance().UpdateMyAddressDetail(this,userId ,entity.MyAddressID,entity.strRegionID,entity.AdressDetail , new AuntRequestCallback() {
			@Override
			public void requestSuccess(Exception e, String result, boolean isCache) {
				Lg.d("addr===","updte=="+result);
				if (e == null && !CheckUtil.isEmpty(result)) {
					getData(false,true);
				}
			}
		});
	}
	
	/**
	 * Shows entity's detail right away, then asks the server to make the given id the default. The
	 * reply's first Data element becomes entity, and when isFinish is true it is returned under
	 * ADDR_FROM_ENTITY and the screen closes.
	 */
	private void setDefaultAddr(String _myAddressId,final boolean isFinish) {
		et_addrmanage_addrinfo.setText(entity.AdressDetail);
		et_addrmanage_addrinfo.setSelection(et_addrmanage_addrinfo.getText().length());

		String userId = (String) Db4o.get("aunt_user_id");
		AuntLoading.getInstance().SetMyDefaultAddress(this,userId  ,_myAddressId, new AuntRequestCallback() {

			@Override
			public void requestSuccess(Exception e, String result, boolean isCache) {

				if(!CheckUtil.isEmpty(e)){

					Lg.d(e.toString());

				}else{
					if(!CheckUtil.isEmpty(result)){
						JsonObject temp_obj = new Gson().fromJson(result, JsonObject.class);

						JsonObject d_obj = temp_obj.getAsJsonObject("d");
						int Result = Integer.parseInt(d_obj.get("Result").toString());
						String ResultMessage = d_obj.get("ResultMessage").getAsString();
						if (d_obj.get("Data").isJsonArray()) {
							JsonArray Data_obj = d_obj.getAsJsonArray("Data");
							// This local list shadows the field, so the address list is not
							// replaced.
							List<ItemAddrEntity> list = new Gson().fromJson(Data_obj, new TypeToken<List<ItemAddrEntity>>() {}.getType());

							if(!CheckUtil.isEmpty(list)&&!CheckUtil.isEmpty(list.get(0))){
								entity = list.get(0);

								if(isFinish){
									Intent intent = new Intent();
									intent.putExtra(ADDR_FROM_ENTITY, entity);
									setResult(ADDR_RESULT, intent);

									finish();
								}
							}

						}
						else{
							if(!CheckUtil.isEmpty(ResultMessage)){
								ToastUtil.toast(ResultMessage);
							}

						}
					}

				}

			}
		});
	}

	private void doChangeState() {
		// The detail is copied into entity, but the result carries only the isChange flag.
		entity.AdressDetail = et_addrmanage_addrinfo.getText().toString();

		Intent intent = new Intent();
		intent.putExtra("user_addr_state", isChange ? 1 : 0);
		setResult(ADDR_RESULT, intent);
		finish();
	}


	/**
	 * Loads one region level under parent id and posts, for each entry whose id equals currentid,
	 * its name to myHandler with what set to type. getDefaultAddr starts three of these at once,
	 * and each reply clears and refills newprovice before scanning it.
	 */
	public void getcitynamefromRegionList(final int type,String id,boolean isshowbar,final String currentid){
		AuntLoading.getInstance().getRegionList(this, type, id, isshowbar, new AuntRequestCallback() {

			@Override
			public void requestSuccess(Exception e, String result, boolean isCache) {
				if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {
					JsonObject temp_obj = new Gson().fromJson(result, JsonObject.class);

					JsonObject d_obj = temp_obj.getAsJsonObject("d");
					String ResultMessage = d_obj.get("ResultMessage").getAsString();

					if (d_obj.get("Result").getAsInt() == 1) {
						if (d_obj.get("Data").isJsonArray()) {
							JsonArray Data_obj = d_obj.getAsJsonArray("Data");
							List<RegionEntity> temp = new Gson().fromJson(Data_obj, new TypeToken<List<RegionEntity>>() {
							}.getType());
							newprovice.clear();
							newprovice.addAll(temp);

							if (type == 1) {
								for(RegionEntity regionEntity:newprovice){
									if(currentid.equals(regionEntity.RegionID)){
										String provicename = regionEntity.RegionName;
										Message message = new Message();
										message.obj = provicename;
										message.what = 1;
										myHandler.sendMessage(message);
									}

								}
							}
							else if(type == 2){
								for(RegionEntity regionEntity:newprovice){
									if(currentid.equals(regionEntity.RegionID)){
										String cityname = regionEntity.RegionName;
										Message message = new Message();
										message.obj = cityname;
										message.what = 2;
										myHandler.sendMessage(message);
									}

								}
							}
							else if(type == 3){
								for(RegionEntity regionEntity:newprovice){
									if(currentid.equals(regionEntity.RegionID)){
										String areaname = regionEntity.RegionName;
										Message message = new Message();
										message.obj = areaname;
										message.what = 3;
										myHandler.sendMessage(message);
									}

								}
							}
						}
					} else {
						ToastUtil.toast(ResultMessage);
					}
				}
			}
		});
	}

	/**
	 * Fetches the default address when a user id is stored. The first entry's ids and detail go
	 * into entity, and three region lookups post their names to the labels. entity's names and
	 * strRegionID are left unset, and position stays -1, so addAddr relies on newareaname to spot
	 * this address.
	 */
	private void getDefaultAddr(boolean isShowBar) {
		String userId = (String) Db4o.get("aunt_user_id");
		if (!CheckUtil.isEmpty(userId)) {
			AuntLoading.getInstance().GetMyDefaultAddress(this, userId, isShowBar, new AuntRequestCallback() {

				@Override
				public void requestSuccess(Exception e, String result, boolean isCache) {
					if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {
						String data = StateEntity.getData(result).get("result_data").toString();
						if (!CheckUtil.isEmpty(data) || !data.equals("[]")) {
							List<ItemAddrEntity> list = new Gson().fromJson(data, new TypeToken<List<ItemAddrEntity>>() {
							}.getType());
							
							if (!CheckUtil.isEmpty(list) && list.size() > 0) {
								setAddress = list.get(0);
								final String detailaddress = setAddress.AdressDetail;
								final String proviceaddrID = setAddress.RegionIDOfProvice;
								final String cityaddrID = setAddress.RegionIDOfCity;
								final String areaaddrID = setAddress.RegionIDOfArea;
								// The province lookup takes the province id as both parent and
								// target, the city lookup searches under the province, and the
								// area lookup searches under the city.
								getcitynamefromRegionList(1, proviceaddrID, false,proviceaddrID);
								getcitynamefromRegionList(2, proviceaddrID, false,cityaddrID);
								getcitynamefromRegionList(3, cityaddrID, false,areaaddrID);
								entity.MyAddressID = setAddress.MyAddressID;
								entity.AdressDetail = setAddress.AdressDetail;
								entity.RegionIDOfProvice = proviceaddrID;
								entity.RegionIDOfCity = cityaddrID;
								entity.RegionIDOfArea = areaaddrID;
								et_addrmanage_addrinfo.setText(detailaddress);
								et_addrmanage_addrinfo.setSelection(et_addrmanage_addrinfo.getText().length());



							}
						}
					}
				}
			});
		}
	}


	private void getInfo(){
		String userId = (String) Db4o.get("aunt_user_id");

		if(!CheckUtil.isEmpty(userId))
		{
			// Fetches one dictionary entry by a fixed key. Its first element's DictionaryIntro
			// text becomes the tip shown under the region pickers.
			AuntLoading.getInstance().GetOneDictionaryInfo(this, userId, "FE9C9813-DB2E-44E4-8728-4C3CA26D5E30", new AuntRequestCallback() {
				@Override
				public void requestSuccess(Exception e, String result, boolean isCache) {
					if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {
						String data = StateEntity.getData(result).get("result_data").toString();

						String info = new Gson().fromJson(data, JsonArray.class).get(0).getAsJsonObject().get("DictionaryIntro").getAsString();
						// Every escape "\r\n" in the text becomes a line break.
						item_head_addrmanage_tips_tv.setText(info.replace("\\r\\n", "\n"));
					}
				}
			});
		}


	}
}
