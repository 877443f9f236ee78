/*
 * Lists the user's saved addresses fetched from the server through AuntLoading, and lets the user
 * add, edit, delete or choose a default one. initWidget builds the adapter and footer that
 * setWidgetState then attaches before the first load. The list field is shared by all requests:
 * getData replaces it wholesale, delData removes from it by index, and setDefault changes
 * selection flags in it. isEdit, toggled by the header button, decides whether taps add or choose
 * a default. When opened with ADDR_SET_DEFAULT, a successful default choice returns the entry to
 * the caller and closes the screen.
 */
package com.fenrenix.aunt.ui.activity.hourwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.AddrEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.adapter.AddrManageAdapter;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 	Description: 地址管理
 * 
 */
public class AddrManageActivity extends BaseActivity {
	// -----------------------------------------------------------------
	// 数据
	private List<AddrEntity>		list		= new ArrayList<AddrEntity>();
	/**
	 * Holds the AddrEntity last returned by EditAddrActivity under ADDR_MANAGE; it only decides
	 * whether the list is reloaded.
	 */
	private AddrEntity				entity		= new AddrEntity();
	/**
	 * Index into list of the row last sent for editing, set in doEdit.
	 */
	private int						position;
	/**
	 * True when the caller passed ADDR_SET_DEFAULT; then tapping a row sets it as default, and
	 * resData passes this flag on to the adapter.
	 */
	private boolean					isDefault	= false;

	// -----------------------------------------------------------------
	// UI
	private TextView				common_title_right_txt_content;
	private ListView				lv_manage_addr;
	private View					footer;
	private TextView				tv_addr_footer_add;

	// -----------------------------------------------------------------
	// 适配
	private AddrManageAdapter		adapter;

	// -----------------------------------------------------------------
	// Intent
	public static final String		ADDR_MANAGE_INFO		= "addr_manage_info";
	/**
	 * Extra key that onActivityResult reads the edited or added AddrEntity from.
	 */
	public static final String		ADDR_MANAGE				= "addr_manage";
	/**
	 * Boolean extra key read in initWidget to turn on default-choosing mode.
	 */
	public static final String		ADDR_SET_DEFAULT		= "addr_set_default";
	// -----------------------------------------------------------------
	private boolean					isEdit;									// 是否是编辑
	// -----------------------------------------------------------------
	public static final int			ADDR_EDIT_INFO			= 2101;
	public static final int			ADDR_ADD_INFO			= 2102;
	public static final int			ADDR_ADD_SET			= 2103;					// 设置默认地址

	// -----------------------------------------------------------------
	// 生命周期
	// -----------------------------------------------------------------

	/**
	 * call OnCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_manage_addr);
	}

	// -----------------------------------------------------------------
	// 重写
	// -----------------------------------------------------------------
	/**
	 * 初始化头部
	 */
	@Override
	protected void initHeader() {
		showLeftBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddrManageActivity.this.finish();
			}
		});
		showTitle(R.string.address_info);
		showRightBtn(R.string.act_address_rightbtn_manage_str, new BaseActivity.BtnListener() {
			@Override
			public void doClickBtn() {
				// Each tap flips between manage and complete. The adapter switches its rows
				// through changeState, and while isEdit is true the footer add and the row-tap
				// default choice do nothing.
				isEdit = !isEdit;
				common_title_right_txt_content.setText(getResources()
						.getString(isEdit ? R.string.act_comment_rightbtn_complete_str
								: R.string.act_address_rightbtn_manage_str));
				adapter.changeState(isEdit);
			}
		});
	}

	/**
	 * 初始化组件
	 */
	@Override
	protected void initWidget() {
		isDefault = getIntent().getBooleanExtra(AddrManageActivity.ADDR_SET_DEFAULT, false);
		lv_manage_addr = (ListView) findViewById(R.id.lv_manage_addr);
		footer = View.inflate(this, R.layout.item_manageaddr_footer, null);
		RelayoutViewTool.relayoutViewWithScale(footer, Aunt.screenWidthScale);
		tv_addr_footer_add = (TextView) footer.findViewById(R.id.tv_addr_footer_add);
		common_title_right_txt_content = (TextView) findViewById(R.id.common_title_right_txt_content);
		// Added before setAdapter is called in setWidgetState, since older ListView versions
		// reject a footer added after an adapter is set.
		lv_manage_addr.addFooterView(footer);
		// The adapter reports row actions by index into list: doEdit opens EditAddrActivity for
		// that entry, and doDelete asks the server to remove it.
		adapter = new AddrManageAdapter(this, new AddrManageAdapter.AddrManageListener() {
			@Override
			public void doEdit(int num) {
				position = num;
				Intent intent = new Intent(AddrManageActivity.this, EditAddrActivity.class);
				// An edit passes EDIT_STATE_EDIT with the chosen entry; an add passes
				// EDIT_STATE_ADD and no entry.
				intent.putExtra("edit_state", EditAddrActivity.EDIT_STATE_EDIT);
				intent.putExtra("edit_info", list.get(position));
				startActivityForResult(intent, ADDR_EDIT_INFO);
			}

			@Override
			public void doDelete(int num) {
				delData(num);
			}
		});
	}

	/**
	 * 设置组件状态
	 */
	@Override
	protected void setWidgetState() {
		// Relies on initWidget having already created adapter and footer.
		lv_manage_addr.setAdapter(adapter);
		tv_addr_footer_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isEdit) {
					Intent intent = new Intent(AddrManageActivity.this, EditAddrActivity.class);
					intent.putExtra("edit_state", EditAddrActivity.EDIT_STATE_ADD);
					startActivityForResult(intent, ADDR_ADD_INFO);
				}
			}
		});

		lv_manage_addr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the footer row has no entry in the list
				if (!isEdit && isDefault && position < list.size()) {
					AddrEntity entity = list.get(position);
					if (!CheckUtil.isEmpty(entity) && !CheckUtil.isEmpty(entity.AddrId)
									&& !CheckUtil.isEmpty(entity.UserId)) {
						setDefault(entity);
					}
				}
			}
		});

		// The first load shows the progress bar; reloads after an edit or add pass false.
		getData(true);
	}

	// -----------------------------------------------------------------
	// 方法
	// -----------------------------------------------------------------

	/**
	 * 设置默认地址
	 */
	private void setDefault(final AddrEntity entity) {
		// Sends the chosen AddrId and UserId to the server. The reply is JSON whose d object
		// carries State, where 1 means success, and Message. An exception or an empty reply is
		// dropped without feedback.
		AuntLoading.getInstance().setDefAddr(this, entity.AddrId, entity.UserId, new AuntRequest.AuntRequestCallback() {
			@Override
			public void requestSuccess(Exception e, String result, boolean isCache) {
				if (!CheckUtil.isEmpty(e) || CheckUtil.isEmpty(result)) {
					return;
				}
				JsonObject jsonObject = new Gson().fromJson(result, JsonObject.class);
				JsonObject dObject = jsonObject.getAsJsonObject("d");
				int state = Integer.parseInt(dObject.get("State").toString());
				// A Message that is not a primitive, such as JSON null, becomes an empty string,
				// so no toast is shown.
				String message = dObject.get("Message").isJsonPrimitive() ? dObject.get("Message").getAsString() : "";
				// Example: for ids A, B and C with B chosen, B ends selected while A and C are
				// cleared. The chosen entity then goes back to the caller as edit_addr with result
				// code ADDR_ADD_SET, and the screen closes.
				if (state == 1) {
					entity.isSelect = true;
					// Writes into the slot that holds this entity, if it is still in the list;
					// the loop below then clears isSelect on every entry whose AddrId differs, so
					// at most that one id stays selected.
					int index = list.indexOf(entity);
					if (index >= 0) {
						list.set(index, entity);
					}
					for (int i = 0; i < list.size(); i++) {
						if (!list.get(i).AddrId.equals(entity.AddrId)) {
							list.get(i).isSelect = false;
						}
					}
					adapter.resData(list, isDefault);
					Intent intent = new Intent();
					intent.putExtra("edit_addr", entity);
					setResult(ADDR_ADD_SET, intent);
					finish();
				} else {
					if (!CheckUtil.isEmpty(message)) {
						ToastUtil.toast(message);
					}
				}
			}
		});

	}

	/**
	 * On State 1 with a Data array, the whole list is replaced by a new one that Gson parses;
	 * otherwise Message is toasted if present.
	 */
	private void getData(boolean isShowBar) {
		AuntLoading.getInstance().getAddrList(this, isShowBar, new AuntRequest.AuntRequestCallback() {
			@Override
			public void requestSuccess(Exception e, String result, boolean isCache) {
				if (CheckUtil.isEmpty(e)) {
					if (!CheckUtil.isEmpty(result)) {
						JsonObject jsonObject = new Gson().fromJson(result, JsonObject.class);
						JsonObject dObject = jsonObject.getAsJsonObject("d");
						int state = Integer.parseInt(dObject.get("State").toString());
						String message = dObject.get("Message").isJsonNull() ? null : dObject.get("Message").getAsString();
						if (state == 1 && dObject.get("Data").isJsonArray()) {
							JsonArray data = dObject.getAsJsonArray("Data");
							list = new Gson().fromJson(data, new TypeToken<List<AddrEntity>>() {
							}.getType());
						} else {
							if (!CheckUtil.isEmpty(message)) {
								ToastUtil.toast(message);
							}
						}
					}
				}
				// Runs after errors and failed states too, so the adapter is refreshed from
				// whatever list holds at that point.
				setData();
			}
		});
	}

	private void setData() {
		// An empty list is not pushed, so the adapter keeps the rows it showed before.
		if (!CheckUtil.isEmpty(list)) {
			adapter.resData(list, isDefault);
		}
	}

	/**
	 * num is a row index into list. The id is read when the request is sent, but the removal uses
	 * the same index when the reply arrives.
	 */
	private void delData(final int num) {
		AuntLoading.getInstance().doDelAddr(this, list.get(num).AddrId,
						new AuntRequest.AuntRequestCallback() {
							@Override
							public void requestSuccess(Exception e, String result,
											boolean isCache) {
								if (CheckUtil.isEmpty(e)) {
									if (!CheckUtil.isEmpty(result)) {
										JsonObject jsonObject = new Gson().fromJson(result,
														JsonObject.class);
										JsonObject dObject = jsonObject.getAsJsonObject("d");
										int state = Integer.parseInt(dObject.get("State")
														.toString());
										String message = dObject.get("Message").isJsonNull() ? null
														: dObject.get("Message").getAsString();
										// The size check stops remove from throwing if list was
										// replaced by a shorter one in the meantime. Example: with
										// three entries and num 2, success removes the third entry
										// and refreshes the adapter.
										if (state == 1 && list.size() > num) {
											list.remove(num);
											adapter.resData(list, isDefault);
										} else {
											if (!CheckUtil.isEmpty(message)) {
												ToastUtil.toast(message);
											}
										}
									}
								}

							}
						});
	}

	/**
	 * 返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code EDIT_STATE_RECODE is handled and read for an AddrEntity under
		// ADDR_MANAGE; any other code is ignored.
		if (resultCode == EditAddrActivity.EDIT_STATE_RECODE) {
			// Both request codes reload the whole list from the server rather than merging the
			// returned entity into list.
			entity = (AddrEntity) data.getSerializableExtra(ADDR_MANAGE);
			switch (requestCode) {
				case ADDR_EDIT_INFO:
					if (!CheckUtil.isEmpty(entity)) {
						getData(false);
					}
					break;
				case ADDR_ADD_INFO:
					if (!CheckUtil.isEmpty(entity)) {
						getData(false);
					}
					break;
				default:
					break;
			}
		}
	}

}
