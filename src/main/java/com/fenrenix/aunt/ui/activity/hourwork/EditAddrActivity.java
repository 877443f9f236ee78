/*
 * Form screen that creates a new address or edits an existing one, then returns the result to the
 * caller. initHeader reads the mode from EDIT_STATE, defaulting to add, and in edit mode loads the
 * AddrEntity from the intent. setWidgetState fills the fields from that entity. Save runs
 * CheckInfo, which both validates the inputs and copies them into addr, then sends an add or edit
 * request through AuntLoading. When the server reports State 1, addr is returned with
 * EDIT_STATE_RECODE. The city is picked in ChooseCityActivity and stored in onActivityResult.
 */
package com.fenrenix.aunt.ui.activity.hourwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.AddrEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.aunt.ChooseCityActivity;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.util.NumberUtil;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.ToastUtil;

/**
 * 编辑地址
 */
public class EditAddrActivity extends BaseActivity implements View.OnClickListener {

	public static final String EDIT_INFO = "edit_info";
	public static final String EDIT_STATE = "edit_state";

	/**
	 * Screen modes read from EDIT_STATE; they are separate from the request and result codes
	 * below.
	 */
	public static final int EDIT_STATE_ADD = 4440;
	public static final int EDIT_STATE_EDIT = 4441;

	/**
	 * Result code for a successful save, and request code for the city picker.
	 */
	public static final int EDIT_STATE_RECODE = 4040;
	public static final int EDIT_CITY_RECODE = 4041;

	private EditText et_etaddr_tag;
	private EditText et_etaddr_user;
	private EditText et_etaddr_mobile;
	private TextView tv_etaddr_area;
	private EditText et_etaddr_info;
	private TextView tv_etaddr_save;

	/**
	 * Shared by the form, CheckInfo and both requests. City is only written in onActivityResult,
	 * never from the text field.
	 */
	private AddrEntity addr = new AddrEntity();

	private int state = EDIT_STATE_ADD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_edit_addrinfo);
	}

	@Override
	protected void initHeader() {
		// Any value other than EDIT_STATE_ADD opens the screen in edit mode.
		state = getIntent().getIntExtra(EDIT_STATE, EDIT_STATE_ADD);
		if (state == EDIT_STATE_ADD) {
			showTitle("新建地址");
		} else {
			// The passed entity must carry AddrId and UserId, or editAddrInfo sends nothing.
			addr = (AddrEntity) getIntent().getSerializableExtra(EDIT_INFO);
			showTitle("编辑地址");
		}
		showLeftBtn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initWidget() {
		et_etaddr_tag = (EditText) findViewById(R.id.et_etaddr_tag);
		et_etaddr_user = (EditText) findViewById(R.id.et_etaddr_user);
		et_etaddr_mobile = (EditText) findViewById(R.id.et_etaddr_mobile);
		tv_etaddr_area = (TextView) findViewById(R.id.tv_etaddr_area);
		et_etaddr_info = (EditText) findViewById(R.id.et_etaddr_info);

		tv_etaddr_save = (TextView) findViewById(R.id.tv_etaddr_save);

	}

	@Override
	protected void setWidgetState() {
		tv_etaddr_area.setOnClickListener(this);
		tv_etaddr_save.setOnClickListener(this);
		setData();
	}

	/**
	 * 设置默认数据
	 */
	private void setData() {
		// In add mode this fills the fields from the fresh default entity.
		if (!CheckUtil.isEmpty(addr)) {
			et_etaddr_tag.setText(addr.SimpAddr);
			et_etaddr_user.setText(addr.ReceiveName);
			et_etaddr_mobile.setText(addr.ReceiveMobile);
			tv_etaddr_area.setText(addr.City);
			et_etaddr_info.setText(addr.ReceiveAddr);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_etaddr_area:
			toChooseCity();
			break;
		case R.id.tv_etaddr_save:
			// CheckInfo must run first, because it writes the field values into addr that both
			// requests send.
			if (CheckInfo()) {
				if (state == EDIT_STATE_ADD) {
					doAddrInfo();
				} else {
					editAddrInfo();
				}
			}
			break;

		default:
			break;
		}
	}

	private void toChooseCity() {
		Intent intent = new Intent(this, ChooseCityActivity.class);
		// The answer arrives in onActivityResult under EDIT_CITY_RECODE.
		startActivityForResult(intent, EDIT_CITY_RECODE);
	}

	/**
	 * 新增地址
	 */
	private void doAddrInfo() {
		// Sends addr.City as set by the city picker, not the text shown in tv_etaddr_area.
		AuntLoading.getInstance().doAddAddr(this, addr.ReceiveName, addr.ReceiveMobile, addr.ReceiveAddr, addr.SimpAddr, addr.City,
				new AuntRequest.AuntRequestCallback() {

					@Override
					public void requestSuccess(Exception ex, String content, boolean isCache) {
						// A request error or empty content is ignored without any message, and the
						// screen stays open.
						if (CheckUtil.isEmpty(ex) && !CheckUtil.isEmpty(content)) {
							JsonObject root = new Gson().fromJson(content, JsonObject.class);
							JsonObject d = root.getAsJsonObject("d");
							// JsonElement.toString() returns the raw JSON text. State must
							// therefore be a bare JSON number. Message is read as plain text,
							// and a JSON null becomes null.
							int state = Integer.parseInt(d.get("State").toString());
							String message = d.get("Message").isJsonNull() ? null : d.get("Message").getAsString();
							if (state == 1) {
								Intent intent = new Intent();
								intent.putExtra("addr_manage", addr);
								setResult(EDIT_STATE_RECODE, intent);
								finish();
							} else {
								if (!CheckUtil.isEmpty(message)) {
									ToastUtil.toast(message);
								}
							}
						}
					}
				});
	}

	

	/**
	 * 修改地址
	 */
	private void editAddrInfo() {
		// Without AddrId or UserId, saving silently does nothing.
		if (!CheckUtil.isEmpty(addr) && !CheckUtil.isEmpty(addr.AddrId) && !CheckUtil.isEmpty(addr.UserId)) {
			AuntLoading.getInstance().editAddAddr(this, addr.AddrId, addr.UserId, addr.ReceiveName, addr.ReceiveMobile, addr.ReceiveAddr,
					addr.SimpAddr, addr.City, new AuntRequest.AuntRequestCallback() {

						@Override
						public void requestSuccess(Exception ex, String content, boolean isCache) {
							if (CheckUtil.isEmpty(ex) && !CheckUtil.isEmpty(content)) {
								JsonObject root = new Gson().fromJson(content, JsonObject.class);
								JsonObject d = root.getAsJsonObject("d");
								// The response is parsed and handled the same way as in
								// doAddrInfo.
								int state = Integer.parseInt(d.get("State").toString());
								String message = d.get("Message").isJsonNull() ? null : d.get("Message").getAsString();
								if (state == 1) {
									Intent intent = new Intent();
									intent.putExtra("addr_manage", addr);
									setResult(EDIT_STATE_RECODE, intent);
									finish();
								} else {
									if (!CheckUtil.isEmpty(message)) {
										ToastUtil.toast(message);
									}
								}
							}
						}
					});
		}
	}

	/**
	 * 校验参数
	 */
	private boolean CheckInfo() {
		// Checks run in a fixed order (tag, user, mobile, area, detail, quotes) and stop at the
		// first failure with one toast. Fields are copied into addr as they pass, so a failed save
		// can leave addr partly updated.
		boolean result = false;
		String tag = et_etaddr_tag.getText().toString();
		String user = et_etaddr_user.getText().toString();
		String mobile = et_etaddr_mobile.getText().toString();
		String area = tv_etaddr_area.getText().toString();
		String info = et_etaddr_info.getText().toString();
		if (CheckUtil.isEmpty(tag)) {
			ToastUtil.toast("易记名字为空...");
		} else {
			addr.SimpAddr = tag;
			if (CheckUtil.isEmpty(user)) {
				ToastUtil.toast("联系人为空...");
			} else {
				addr.ReceiveName = user;
				if (CheckUtil.isEmpty(mobile)) {
					ToastUtil.toast("手机号码为空...");
				} else {
					// A non-empty mobile must also pass NumberUtil.isMobileNO before it is stored.
					if (NumberUtil.isMobileNO(mobile)) {// 手机号
						addr.ReceiveMobile = mobile;
						// Area is only checked as shown text; addr.City keeps whatever value
						// onActivityResult last set.
						if (CheckUtil.isEmpty(area)) {
							ToastUtil.toast("地区为空...");
						} else {
							if (CheckUtil.isEmpty(info)) {
								ToastUtil.toast("详细地址为空...");
							} else {
								// Double quotes are rejected in the tag, user and detail fields,
								// so a tag such as Home "A" fails here; the mobile number is not
								// checked.
								if (tag.indexOf("\"") == -1 && user.indexOf("\"") == -1 && info.indexOf("\"") == -1) {
									addr.ReceiveAddr = info;
									result = true;
								} else {
									ToastUtil.toast("内容中不能有引号...");
								}
							}
						}
					} else {
						ToastUtil.toast("手机号码不正确...");
					}
				}
			}
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The value must contain '&', and its first two parts are joined, so "A&B" becomes "AB".
		if (requestCode == EDIT_CITY_RECODE && resultCode == ChooseCityActivity.RESULT_CODE_CHOOSE_CITY) {
			String city = data.getStringExtra("pass_data_choose_area");
			if (!CheckUtil.isEmpty(city)) {
				// Parts after the second are dropped, so "A&B&C" also becomes "AB".
				String[] infos = city.split("&");
				addr.City = infos[0] + infos[1];
				tv_etaddr_area.setText(addr.City);
			}
		}
	}

}
