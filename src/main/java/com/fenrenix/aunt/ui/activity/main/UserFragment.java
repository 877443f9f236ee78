/*
 * Shows the logged-in user's profile screen (name, phone, balance and default address) and routes
 * taps on its rows to other screens. initData fills the name and phone from stored values keyed by
 * the phone number, then balanceResult fetches the balance and also requests the default address,
 * which onStart requests again. A name edited in EditHwActivity comes back through
 * onActivityResult, is sent to the server, and is written to the view and preferences only when
 * the server reports success. Setting the static need_change flag makes the next onResume clear it
 * and reload every field through refreshData.
 */
package com.fenrenix.aunt.ui.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.AccountRecordEntity;
import com.fenrenix.aunt.entity.ItemAddrEntity;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseFragment;
import com.fenrenix.aunt.ui.activity.hourwork.AddrManageActivity3;
import com.fenrenix.aunt.ui.activity.hourwork.EditHwActivity;
import com.fenrenix.aunt.ui.activity.hourwork.RechargeActivity;
import com.fenrenix.aunt.ui.activity.mine.AccountRecordActivity;
import com.fenrenix.aunt.ui.activity.mine.InviteFriendActivity;
import com.fenrenix.aunt.ui.activity.mine.MySqrCodeActivity;
import com.fenrenix.aunt.ui.activity.mine.PactActivity;
import com.fenrenix.aunt.ui.activity.mine.SettingActivity;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.PreferencesUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的界面
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Extra key for the edited name that comes back with result code EDIT_RESULT.
	 */
	public static final String EDIT_INFO = "edit_info";
	/**
	 * Int extra read from the address screen's result; the value 1 means the default address
	 * changed and triggers a reload of it without the loading bar.
	 */
	public static final String USER_ADDR_STATE = "user_addr_state";
	/**
	 * The name result is matched by result code EDIT_RESULT alone, not by this request code.
	 */
	private static final int REQUEST_NAME = 2001;
	/**
	 * The address result is only handled when result code ADDR_RESULT comes back for this
	 * request code.
	 */
	private static final int REQUEST_ADDR = 2002;
	
	private ImageView iv_userinfo_headimg;
	private TextView tv_userinfo_name;
	private TextView tv_userinfo_phone;
	private TextView tv_userinfo_level;
	private TextView tv_userinfo_money;
	private TextView tv_userinfo_addr;
	
	private RelativeLayout rl_userinfo_infriend;
	private RelativeLayout rl_userinfo_wallet;
	private RelativeLayout rl_userinfo_userscan;
	private RelativeLayout rl_userinfo_money;
	private RelativeLayout rl_userinfo_txtcenter;
	private RelativeLayout rl_userinfo_userset;
	
	/**
	 * Static so code outside this fragment can set it; onResume clears it, so each time it is set
	 * causes exactly one refresh.
	 */
	public static boolean need_change = false;

	/**
	 * The balance callback replaces this list with the parsed one rather than filling it; only its
	 * first record is displayed.
	 */
	private List<AccountRecordEntity> list=new ArrayList<AccountRecordEntity>();
	/**
	 * Also the prefix of the stored-name key: phone "123" reads and writes the key "123user_name",
	 * so each account on the device keeps its own name.
	 */
	private String mobile_number = "";
	/**
	 * Holds the first address from the latest default-address reply.
	 */
	private ItemAddrEntity addr=new ItemAddrEntity();

	/**
	 * Returns a new fragment on every call; no instance is shared.
	 */
	public static UserFragment getInstance() {
		return new UserFragment();
	}

	@Override
	public View onCreateView() {
		return View.inflate(getActivity(), R.layout.fra_userinfo, null);
	}

	@Override
	public void onResume() {
		// The flag is true here, so negating it clears it before the refresh.
		if (need_change) {
			need_change = !need_change;
			UserFragment.this.refreshData();
		}
		super.onResume();
	}

	private void initHeader(View view) {
		showTitle(view, R.string.user_info_manager);
	}

	@Override
	public void initWidget(View view) {
		initHeader(view);
		
		iv_userinfo_headimg = (ImageView) view.findViewById(R.id.iv_userinfo_headimg);
		tv_userinfo_name = (TextView) view.findViewById(R.id.tv_userinfo_name);
		tv_userinfo_phone = (TextView) view.findViewById(R.id.tv_userinfo_phone);
		tv_userinfo_money = (TextView) view.findViewById(R.id.tv_userinfo_money);
		tv_userinfo_addr = (TextView) view.findViewById(R.id.tv_userinfo_addr);
		rl_userinfo_infriend = (RelativeLayout) view.findViewById(R.id.rl_userinfo_infriend);
		rl_userinfo_wallet = (RelativeLayout) view.findViewById(R.id.rl_userinfo_wallet);
		rl_userinfo_userscan = (RelativeLayout) view.findViewById(R.id.rl_userinfo_userscan);
		rl_userinfo_money = (RelativeLayout) view.findViewById(R.id.rl_userinfo_money);
		rl_userinfo_txtcenter = (RelativeLayout) view.findViewById(R.id.rl_userinfo_txtcenter);
		rl_userinfo_userset = (RelativeLayout) view.findViewById(R.id.rl_userinfo_userset);
	}

	@Override
	public void addListener() {
		tv_userinfo_name.setOnClickListener(this);
		tv_userinfo_addr.setOnClickListener(this);
		rl_userinfo_infriend.setOnClickListener(this);
		rl_userinfo_wallet.setOnClickListener(this);
		rl_userinfo_userscan.setOnClickListener(this);
		rl_userinfo_money.setOnClickListener(this);
		rl_userinfo_txtcenter.setOnClickListener(this);
		rl_userinfo_userset.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// 取得登陆的用户手机号
		mobile_number = (String) Db4o.get("login_phone_number");
		// A stored name replaces the text and color only when it is non-empty; otherwise the
		// layout's default text stays, unlike refreshData, which resets it.
		if (!CheckUtil.isEmpty(PreferencesUtil.getPreferences(mobile_number + "user_name", ""))) {
			tv_userinfo_name.setText(PreferencesUtil.getPreferences(mobile_number + "user_name", ""));
			tv_userinfo_name.setTextColor(getResources().getColor(R.color.item_user_center_name));
		}

		if (!CheckUtil.isEmpty(mobile_number)) {
			tv_userinfo_phone.setText(mobile_number);
		}
		// balanceResult also starts a default-address request with the loading bar shown.
		balanceResult();
	}

	@Override
	public void onClick(View v) {
		// Only the name and address rows wait for a result; the other rows just open their
		// screens.
		switch (v.getId()) {
		case R.id.tv_userinfo_name:
			modifyname();
			break;
		case R.id.tv_userinfo_addr:
			Intent intent = new Intent().setClass(getActivity().getApplicationContext(), AddrManageActivity3.class);
			startActivityForResult(intent, REQUEST_ADDR);
			break;
		case R.id.rl_userinfo_infriend:
			startActivity(new Intent().setClass(getActivity().getApplicationContext(), InviteFriendActivity.class));
			break;
		case R.id.rl_userinfo_wallet:  // 交易明细
			startActivity(new Intent().setClass(getActivity().getApplicationContext(), AccountRecordActivity.class));
			break;
		case R.id.rl_userinfo_userscan:
			startActivity(new Intent().setClass(getActivity().getApplicationContext(), MySqrCodeActivity.class));
			break;
		case R.id.rl_userinfo_money: // 立即充值
			toRecharge();
			break;
		case R.id.rl_userinfo_txtcenter:
			startActivity(new Intent().setClass(getActivity().getApplicationContext(), PactActivity.class));
			break;
		case R.id.rl_userinfo_userset:
			startActivity(new Intent().setClass(getActivity().getApplicationContext(), SettingActivity.class));
			break;
		}
	}

	// 修改用户姓名
	private void modifyname() {
		// Sends the current name with edit state EDIT_NAME. The edited value comes back in
		// EDIT_INFO with result code EDIT_RESULT.
		String name = PreferencesUtil.getPreferences(mobile_number + "user_name", "");
		Intent intent_name = new Intent(getActivity(), EditHwActivity.class);
		intent_name.putExtra("edithw_state", EditHwActivity.EDIT_NAME);
		intent_name.putExtra("edithw_info", name);
		intent_name.putExtra("from_framine", "MineFragment");
		startActivityForResult(intent_name, REQUEST_NAME);
	}

	// 去充值
	private void toRecharge() {
		Intent intent = new Intent(getActivity(), RechargeActivity.class);
		// Tells RechargeActivity which page it was opened from.
		intent.putExtra("from_page", "MineFragment");
		startActivity(intent);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs each time the fragment becomes visible, so the address is fetched again after
		// returning from another screen, with the loading bar shown.
		getDefaultAddr(true);
	}
	
	// 账户余额
	private void balanceResult() {
		getDefaultAddr(true);
		// 已登录的用户手机号
		final String mobile = (String) Db4o.get("login_phone_number");
		AuntLoading.getInstance().balanceResult(getActivity(), mobile, new AuntRequest.AuntRequestCallback() {
			@Override
			public void requestSuccess(Exception exception, String result, boolean isCache) {
				// A failed request is ignored, and the balance text keeps whatever it showed
				// before.
				if (!CheckUtil.isEmpty(exception)) {
					
				} else if (!CheckUtil.isEmpty(result)) {
					// 解析返回值
					Map map = AccountRecordEntity.getAccountResult(result);
					// Only state 1 counts as success. The first record's Money gets ".00元"
					// appended, so Money 50 displays "￥50.00元".
					if (Integer.parseInt(map.get("resuest_state").toString()) == 1) {
						list.clear();
						list=(List) map.get("request_data");
						if (!CheckUtil.isEmpty(list)) {
							AccountRecordEntity entity=list.get(0);
							tv_userinfo_money.setText("￥"+entity.Money+".00元");
						}
					}
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == EditHwActivity.EDIT_RESULT) {
			final String info_get = data.getStringExtra(EDIT_INFO);
			String name = PreferencesUtil.getPreferences(mobile_number + "user_name", "");
			// The server is called only when the edited name differs from the stored one; an
			// unchanged name sends no request.
			if (!info_get.equals(name)) {
				// 修改用户基本信息
				String mobile = (String) Db4o.get("login_phone_number");
				AuntLoading.getInstance().updateInfo(getActivity(), mobile, info_get, new AuntRequest.AuntRequestCallback() {
					@Override
					public void requestSuccess(Exception exception, String result, boolean isCache) {
						// An exception or an empty result shows the toast.
						if (!CheckUtil.isEmpty(exception)) {
							ToastUtil.toast("服务器访问出错");
							
						} else if (!CheckUtil.isEmpty(result)) {
							// 解析返回值
							Map map = StateEntity.getResult(result);
							// On state 1 the view and the stored name change together; any other
							// state leaves both unchanged and shows no toast.
							if (Integer.parseInt(map.get("resuest_state").toString()) == 1) {
								tv_userinfo_name.setText(info_get);
								tv_userinfo_name.setTextColor(getResources().getColor(R.color.item_user_center_name));
								PreferencesUtil.putPreferences(mobile_number + "user_name", info_get);
							}
						} else {
							ToastUtil.toast("服务器访问出错");
						}
					}
				});
			}
		} else if (resultCode == AddrManageActivity3.ADDR_RESULT) {
			if (requestCode == REQUEST_ADDR) {
				ItemAddrEntity entity = (ItemAddrEntity) data.getSerializableExtra("addr_from_entity");
				// The address line joins region, building and detail with no separators, and is
				// set only when the returned entity has a non-empty detail.
				if (!CheckUtil.isEmpty(entity) && !CheckUtil.isEmpty(entity.AdressDetail)) {
					tv_userinfo_addr.setText(entity.RegionDetail + entity.BuildingName + entity.AdressDetail);
					tv_userinfo_addr.setTextColor(getResources().getColor(R.color.item_user_center_name));
				}
				int state = data.getIntExtra(USER_ADDR_STATE, 0);
				if (state == 1) { // 修改了默认地址
					// False hides the loading bar for this background reload.
					getDefaultAddr(false);
				}
			}
		}
	}
	
	/**
	 * getDefaultAddr(获得默认地址)
	 * 
	 */
	private void getDefaultAddr(boolean isShowBar) {
		// Without a stored user id, or once the fragment has no activity, no request is made and
		// the address text stays as it is.
		final String userId = (String) Db4o.get("aunt_user_id");
		if (CheckUtil.isEmpty(userId)) {
			return;
		} 
		if(CheckUtil.isEmpty(getActivity())){
			return ;
		}
		AuntLoading.getInstance().GetMyDefaultAddress(getActivity(),userId,isShowBar,new AuntRequest.AuntRequestCallback() {
			@Override
			public void requestSuccess(final Exception exception, final String result,boolean isCache) {
				// Every reply first resets the text to the placeholder, so an error, an empty
				// reply or the empty array "[]" leaves the placeholder showing.
				tv_userinfo_addr.setText(getString(R.string.item_addrmanage_info3));
				tv_userinfo_addr.setTextColor(getResources().getColor(R.color.my_estimate_edit_info));
				if (!CheckUtil.isEmpty(exception)) {

				} else if (!CheckUtil.isEmpty(result)) {
					String data = StateEntity.getData(result).get("result_data").toString();
					if (CheckUtil.isEmpty(data) || data.equals("[]")) {
						return;
					}
					// The reply data is a JSON array of addresses parsed with Gson; its first
					// element is taken as the default address.
					Gson g = new Gson();
					List<ItemAddrEntity> list = g.fromJson(data, new TypeToken<List<ItemAddrEntity>>() {
					}.getType());
					if (!CheckUtil.isEmpty(list) && list.size()>0) {
						addr = list.get(0);
						tv_userinfo_addr.setText(addr.RegionDetail+addr.BuildingName+addr.AdressDetail);
						tv_userinfo_addr.setTextColor(getResources().getColor(R.color.item_user_center_name));
					}
				}
			}
		});
	}
	
	/**
	 * refreshData(刷新数据)
	 * 
	 */
	private void refreshData(){
		// 取得登陆的用户手机号
		mobile_number = (String) Db4o.get("login_phone_number");
		// The balance shows this placeholder until balanceResult's reply replaces it.
		tv_userinfo_money.setText("￥--元");
		if (!CheckUtil.isEmpty(PreferencesUtil.getPreferences(mobile_number + "user_name", ""))) {
			tv_userinfo_name.setText(PreferencesUtil.getPreferences(mobile_number + "user_name", ""));
			tv_userinfo_name.setTextColor(getResources().getColor(R.color.item_user_center_name));
		}else {
			// With no stored name the prompt text and grey color come back, so a previous
			// account's name is not left on screen.
			tv_userinfo_name.setText(getResources().getString(R.string.fra_userinfo_inputname_str));
			tv_userinfo_name.setTextColor(getResources().getColor(R.color.my_estimate_edit_info));
		}
		if (!CheckUtil.isEmpty(mobile_number)) {
			tv_userinfo_phone.setText(mobile_number);
		} else {
			// Clears the phone when none is stored, for the same reason as the name.
			tv_userinfo_phone.setText("");
		}
		balanceResult();
		// The address is requested twice here: once inside balanceResult with the loading bar, and
		// once here without it.
		getDefaultAddr(false);
	}
}
