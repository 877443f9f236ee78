/*
 * Collects a booking request (contact name, phone, craft type, appointment time, service address
 * and toggled option chips) and posts it as an order. The craft tag, from the intent or from the
 * craft dialog, drives showEditByCraft, which rebuilds the chip groups for that craft; the
 * "mother" craft also loads level chips with a fee and description list. The commit click
 * validates the form, fills the *_str fields and tags, then calls YuYueAunt, which reads those
 * fields. A response with confirm "1" offers a second submission with confirm=1, whose answer
 * leads to a suggestion dialog posted by commitContent. Network failures go to TokenUtil, whose
 * callbacks repeat the request.
 */
package com.fenrenix.aunt.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.bean.CraftListBean;
import com.fenrenix.aunt.bean.MotherLevelBean;
import com.fenrenix.aunt.dialog.DataPickDialogFragment;
import com.fenrenix.aunt.dialog.PhoneDialogFragment;
import com.fenrenix.aunt.utils.GoPhoneUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.view.WordWrapView;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;
import com.telnonix.utils.TShow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements StatusCallBack so that when TokenUtil resolves a failed order request, tokensuccess
 * resubmits the same order.
 */
public class YuYueActivity extends BaseActivity implements View.OnClickListener, TokenUtil.StatusCallBack {

	/**
	 * Craft tag from the launching intent; it stays "" when none is given, and showEditByCraft
	 * still runs with it, leaving every craft section hidden.
	 */
	private String type = "";
	private String type_name = "";
	/**
	 * Person id from the "detail" bundle; when non-null the craft becomes mandatory on commit and
	 * is sent as person_id.
	 */
	private String id;
	private String person_name;//被预约保姆的姓名
	private LinearLayout topbar;
	private TextView nav_title, btn_left;
	private TextView commit, craft_check, address;
	private EditText name;
	private TextView phone;
	private EditText describ_content;
	private WordWrapView basic_info, basic_info2, basic_info_new;
	private WordWrapView detail_info1, detail_info2, detail_info3, detail_info4, detail_info5;
	private LinearLayout level_ll, detail_check_ll, show_more_ll;
	private TextView et_time_yuyue, yuchan_time, hospital;
	private TextView person_title;
	TextView service_time;
	private WordWrapView level_list;
	private RecyclerView recy_level_list;
	/**
	 * Whether the expanded section is open; it outlives craft changes because showEditByCraft
	 * reopens show_more_ll when this is true.
	 */
	private boolean isShowing = false;
	/**
	 * Selects which field the shared date picker writes to; set in onClick just before the picker
	 * is shown.
	 */
	int time_type;  //1=预产期
	/**
	 * Sent to the server only when it is 1, which happens after the user picks the second button
	 * on the confirm prompt.
	 */
	int confirm = 0;
	/**
	 * Order id from the last successful order response; commitContent attaches it to the
	 * suggestion.
	 */
	String orderId = "";
	LevelAdapter levelAdapter;
	/**
	 * Set when an order with confirm=1 is posted, so the next non-"1" response opens the
	 * suggestion dialog instead of showOK.
	 */
	boolean changeShow = false;

	/**
	 * Without a stored token this opens login instead; otherwise the bundle travels as the
	 * "detail" extra, from which onCreate reads "id", "type" and "person_name".
	 */
	public static void tome(Context context, Bundle bundle) {
		if (SpUtils.getInstance(context).getToken().equals("")) {
			LoginActivity.tome(context);
			return;
		}
		Intent intent = new Intent(context, YuYueActivity.class);
		intent.putExtra("detail", bundle);
		context.startActivity(intent);
	}

	/**
	 * Same login gate as the bundle variant; passes the craft tag and display name as separate
	 * extras.
	 */
	public static void tome(Context context, String type, String type_name) {
		if (SpUtils.getInstance(context).getToken().equals("")) {
			LoginActivity.tome(context);
			return;
		}
		Intent intent = new Intent(context, YuYueActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("type_name", type_name);
		context.startActivity(intent);
	}

	/**
	 * Cached craft list; null until getCraftList succeeds, so showCraftList fetches it first and
	 * opens the dialog from the response.
	 */
	CraftListBean craftListBean;
	/**
	 * Cached level list, filled by getLevelData and indexed by showLevelDetail using the chip
	 * index.
	 */
	MotherLevelBean motherLevelBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yu_yue);
		Intent intent = getIntent();
		if (intent.hasExtra("detail")) {
			Bundle bundle = intent.getBundleExtra("detail");
			// The default passed here is the id field, which is still null at this point, so a
			// bundle without "id" leaves id null.
			id = bundle.getString("id", id);
			type = bundle.getString("type", "");
			person_name = bundle.getString("person_name");
		}
		// A top-level "type" extra is read after the bundle, so it wins when both are present.
		if (intent.hasExtra("type")) {
			type = intent.getStringExtra("type");
		}
		if (intent.hasExtra("type_name")) {
			type_name = intent.getStringExtra("type_name");
			// getStringExtra can return null even when the key exists, so this keeps type_name
			// non-null for the equals check in getCraftList.
			if (type_name == null) {
				type_name = "";
			}
		}

		initView();
	}

	/**
	 * One picker instance serves both date fields; time_type tells onPick where the value goes.
	 */
	DataPickDialogFragment dataPickDialogFragment;

	private void initView() {
		dataPickDialogFragment = new DataPickDialogFragment();
		dataPickDialogFragment.setListener(new DataPickDialogFragment.OnDatePickListener() {
			@Override
			public void onPick(String time, long time_s) {
				// The picker value is divided by 1000 and kept in the view's tag, while the text
				// shows the formatted string; submission reads the tag, so 86400000 is sent as
				// 86400.
				long timestamp = time_s / 1000;
				L.e("时间：" + time + "," + timestamp);
				if (time_type == 0) {
					et_time_yuyue.setText(time);
					et_time_yuyue.setTag(timestamp);
				} else {
					//预产期
					yuchan_time.setText(time);
					yuchan_time.setTag(timestamp);
				}
			}
		});
		topbar = (LinearLayout) findViewById(R.id.topbar);
		// Top padding adds the status bar height plus 5 px so the bar's content sits below the
		// status bar.
		topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
		nav_title = (TextView) findViewById(R.id.nav_title);
		btn_left = (TextView) findViewById(R.id.btn_left);
		commit = (TextView) findViewById(R.id.commit);
		craft_check = (TextView) findViewById(R.id.craft_check);
		address = (TextView) findViewById(R.id.address);
		name = (EditText) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		describ_content = (EditText) findViewById(R.id.describ_content);
		person_title = (TextView) findViewById(R.id.person_title);

		level_ll = (LinearLayout) findViewById(R.id.level_ll);
		level_list = (WordWrapView) findViewById(R.id.level_list);
		recy_level_list = (RecyclerView) findViewById(R.id.recy_level_list);
		detail_check_ll = (LinearLayout) findViewById(R.id.detail_check_ll);
		show_more_ll = (LinearLayout) findViewById(R.id.show_more_ll);//展开更多
		basic_info_new = (WordWrapView) findViewById(R.id.basic_info_new);//钟点工房子小时数
		service_time = (TextView) findViewById(R.id.service_time);//钟点工-服务时间
		// All craft sections start hidden and are shown only by showEditByCraft for a known craft
		// tag.
		level_ll.setVisibility(View.GONE);
		detail_check_ll.setVisibility(View.GONE);
		show_more_ll.setVisibility(View.GONE);
		et_time_yuyue = (TextView) findViewById(R.id.et_time_yuyue);
		basic_info = (WordWrapView) findViewById(R.id.basic_info);
		yuchan_time = (TextView) findViewById(R.id.yuchan_time);//预产期
		hospital = (TextView) findViewById(R.id.hospital);//预约医院
		basic_info2 = (WordWrapView) findViewById(R.id.basic_info2);
		detail_info1 = (WordWrapView) findViewById(R.id.detail_info1);
		detail_info2 = (WordWrapView) findViewById(R.id.detail_info2);
		detail_info3 = (WordWrapView) findViewById(R.id.detail_info3);
		detail_info4 = (WordWrapView) findViewById(R.id.detail_info4);
		detail_info5 = (WordWrapView) findViewById(R.id.detail_info5);
		nav_title.setText("立即预约");
		phone.setOnClickListener(this);
		if (person_name != null) {
			person_title.setVisibility(View.VISIBLE);
			person_title.setText("预约的阿姨：" + person_name);
		}
		recy_level_list.setLayoutManager(new LinearLayoutManager(this));
		levelAdapter = new LevelAdapter();
		recy_level_list.setAdapter(levelAdapter);
		btn_left.setOnClickListener(this);
		commit.setOnClickListener(this);
		craft_check.setOnClickListener(this);
		detail_check_ll.setOnClickListener(this);
		address.setOnClickListener(this);
		et_time_yuyue.setOnClickListener(this);
		yuchan_time.setOnClickListener(this);
		// Must run before the network calls below, since getCraftList's response may overwrite
		// craft_check's text with the name looked up for this tag.
		if (type != null) {
			showEditByCraft(type, type_name);
		}

		// Both requests run at startup; getCraftList(false) only caches the list and fills in the
		// craft name when a tag arrived without one.
		getDefaultAddress();//获取默认地址
		getCraftList(false);//获取工种列表
	}

	@Override
	protected void onResume() {
		super.onResume();
		// toLogin is set in onPause, so after the activity has been left once, resuming without a
		// token closes it.
		if (toLogin && (SpUtils.getInstance(this).getToken() == null
				|| SpUtils.getInstance(this).getToken().equals(""))) {
			finish();
			return;
		}
		// The phone is reloaded from stored values on every resume, which shows a number just
		// bound in BindMobileActivity. The stored name fills the name field only while it is empty.
		if (name.getText().toString().trim().equals("")) {
			name.setText("" + SpUtils.getInstance(this).getUserName());
		}
		phone.setText("" + SpUtils.getInstance(this).getPhone());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Marks that the screen has been left, arming the token check in onResume.
		toLogin = true;
		MobclickAgent.onPause(this);
	}

	String name_str, phone_str, craft_str, describ_str, address_str, tags;
	String time_str;

	/**
	 * Craft dialog kept as a field so the cancel icon and each list item can dismiss it.
	 */
	AlertDialog dialog = null;

	@Override
	public void onClick(View pView) {
		switch (pView.getId()) {
			case R.id.et_time_yuyue:
				time_type = 0;
				// Guards against opening a second picker while one is already showing.
				if (dataPickDialogFragment.isShowimg()) return;
				dataPickDialogFragment.show(getSupportFragmentManager(), "datePick");
				break;
			case R.id.yuchan_time:
				time_type = 1;
				if (dataPickDialogFragment.isShowimg()) return;
				dataPickDialogFragment.show(getSupportFragmentManager(), "datePick");
				break;
			// The phone field is not typed into; tapping it opens the binding screen, and onResume
			// shows the result.
			case R.id.phone:
				BindMobileActivity.tome(this);
				break;
			case R.id.btn_left:
				finish();
				break;
			case R.id.craft_check:
				showCraftList();
				break;
			case R.id.commit:
				tags = getTags();
				name_str = name.getText().toString().trim();
				if (name_str.equals("")) {
					TShow.makeText(YuYueActivity.this, "请输入昵称");
					return;
				}
				phone_str = phone.getText().toString().trim();
				if (phone_str.equals("")) {
					TShow.makeText(YuYueActivity.this, "请填写手机号码");
					return;
				}
				// The craft is read from craft_check's tag, which showEditByCraft and the dialog
				// set to the craft tag rather than the display name.
				craft_str = craft_check.getTag() == null ? "" : craft_check.getTag().toString();
				//id不为空，就是预约保姆
				if (id != null) {
					if (craft_str == null || craft_str.equals("")) {
						TShow.makeText(YuYueActivity.this, "请选择工种");
						return;
					}
				}
				L.e("工种：" + craft_str);
				// The time is taken from the tag holding the seconds value, not from the visible
				// text, so an unpicked time stays "" and blocks submission.
				time_str = et_time_yuyue.getTag() == null ? "" : et_time_yuyue.getTag() + "";
				if (time_str.equals("")) {
					TShow.makeText(YuYueActivity.this, "请选择预约时间");
					return;
				}
				address_str = address.getText().toString().trim();
				if (address_str.equals("")) {
					TShow.makeText(YuYueActivity.this, "请选择服务地址");
					return;
				}
				// Tags are rebuilt after validation and then extended with the due-date seconds
				// value and the hospital text, each comma-joined; chips "A" and "B" plus a due
				// date tagged 86400 give "A,B,86400".
				tags = getTags();
				// yuchan_time has text only for the "club" craft, because showEditByCraft clears
				// it on every craft change.
				if (!yuchan_time.getText().toString().equals("")) {
					if (tags.equals("")) {
						tags = "" + yuchan_time.getTag();
					} else {
						tags += "," + yuchan_time.getTag();
					}
				}
				if (!hospital.getText().toString().equals("")) {
					if (tags.equals("")) {
						tags = hospital.getText().toString();
					} else {
						tags += "," + hospital.getText().toString();
					}
				}
				describ_str = describ_content.getText().toString().trim();
				YuYueAunt();

				break;
			case R.id.detail_check_ll:
				// Toggles the extra options section and records the state so a later craft change
				// can restore it.
				if (isShowing) {
					show_more_ll.setVisibility(View.GONE);
				} else {
					show_more_ll.setVisibility(View.VISIBLE);
				}
				isShowing = !isShowing;
				break;
			case R.id.address:
				// Request code 221 pairs with onActivityResult, which accepts only result code
				// 222.
				AddressListActivity.tomeForResult(this, 221);
				break;
		}
	}

	/**
	 * Shared by every chip; showEditByCraft creates it before any setInfoData call, including
	 * those made from getLevelData.
	 */
	LinearLayout.LayoutParams layoutParams;

	/**
	 * Fetches the craft list and caches it; isShow opens the craft dialog once data arrives. A
	 * non-success status is ignored, and the failure callback passed to TokenUtil does nothing.
	 */
	private void getCraftList(final boolean isShow) {
		String reqUrl = UrlManager.getInstance().getCraftList();
		OkHttpUtils.getInstance().get(reqUrl, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
			@Override
			public void onFailure(String pE) {
				super.onFailure(pE);
				TokenUtil.tokenproblem(YuYueActivity.this, pE, new TokenUtil.StatusCallBack() {
					@Override
					public void tokensuccess() {
					}
				});
			}

			@Override
			public void onResponse(String pResponse) {
				super.onResponse(pResponse);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(pResponse);
					if (jsonObject.getString("status").equals("success")) {
						//只要抓取数据即可
						craftListBean = new Gson().fromJson(pResponse, CraftListBean.class);
						if (isShow) {
							showDialog();
						}
						// Fills in the display name only when a tag came without one, by matching
						// the tag against each entry and stopping at the first match.
						if (type != null && type_name != null && !type.equals("") && type_name.equals("")) {
							//设置工种显示名
							for (CraftListBean.DataBean bean : craftListBean.getData()) {
								if (type.equals(bean.getTag())) {
									type_name = bean.getName();
									craft_check.setText(type_name);
									break;
								}
							}
						}
					}
				} catch (JSONException pE) {
					pE.printStackTrace();
				}
			}
		});
	}

	/**
	 * Opens the dialog from the cache, or fetches the list first and opens it from the response.
	 */
	private void showCraftList() {
		if (craftListBean != null) {
			showDialog();
		} else {
			getCraftList(true);
		}
	}

	/**
	 * Builds a craft picker listing every cached craft name. Picking one stores name and tag on
	 * craft_check and rebuilds the form through showEditByCraft. Outside touches are ignored, so
	 * the dialog closes only through the cancel icon or a pick.
	 */
	private void showDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.craft_dialog, null);
		//取消按钮点击事件
		ImageView cancel_x = (ImageView) view.findViewById(R.id.cancel_x);
		RecyclerView recy_crafts = (RecyclerView) view.findViewById(R.id.craft_list);
		cancel_x.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		recy_crafts.setLayoutManager(new LinearLayoutManager(this));
		recy_crafts.setAdapter(new RecyclerView.Adapter() {
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				// Rows are plain TextViews built in code; size and padding are applied in
				// onBindViewHolder.
				TextView mTextView = new TextView(YuYueActivity.this);
				return new RecyclerView.ViewHolder(mTextView) {

				};
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
				//将创建的View注册点击事件
				((TextView) holder.itemView).setText(craftListBean.getData().get(position).getName());
				holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
				// Padding is 20 dp left, 15 dp top, 15 dp right and none at the bottom.
				holder.itemView.setPadding(CommonMethod.dip2px(YuYueActivity.this, 20), CommonMethod.dip2px(YuYueActivity.this, 15), CommonMethod.dip2px(YuYueActivity.this, 15), 0);
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						craft_check.setText(craftListBean.getData().get(position).getName());
						craft_check.setTag(craftListBean.getData().get(position).getTag());
						showEditByCraft(craftListBean.getData().get(position).getTag(), craftListBean.getData().get(position).getName());
						dialog.dismiss();
					}
				});
			}

			@Override
			public int getItemCount() {
				return craftListBean.getData().size();
			}
		});
		builder.setView(view);
		dialog = builder.create();
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setDimAmount(0.35f);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Width is fixed at 220 dp and height wraps the list, applied to the window after show().
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = CommonMethod.dip2px(this, 220);
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * Resets the craft-dependent part of the form, then shows and fills the chip groups for the
	 * given tag. Every group is cleared first, including each single-select marker, so chips
	 * selected for an earlier craft never reach getTags. Due date and hospital lose text and tag.
	 * An unknown tag leaves all sections hidden but still stores the tag on craft_check, where
	 * commit reads it.
	 */
	private void showEditByCraft(String tag, String name) {
		level_ll.setVisibility(View.GONE);
		service_time.setVisibility(View.GONE);
		detail_check_ll.setVisibility(View.GONE);
		show_more_ll.setVisibility(View.GONE);
		yuchan_time.setVisibility(View.GONE);
		yuchan_time.setText("");
		yuchan_time.setTag("");
		hospital.setVisibility(View.GONE);
		hospital.setText("");
		ViewClear(level_list);
		ViewClear(basic_info);
		ViewClear(basic_info2);
		ViewClear(detail_info1);
		ViewClear(detail_info2);
		ViewClear(detail_info3);
		ViewClear(detail_info4);
		ViewClear(detail_info5);
		ViewClear(basic_info_new);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = 3;
		craft_check.setText(name);
		craft_check.setTag(tag);
		// A switch on a null String throws NullPointerException, so callers pass a non-null tag;
		// initView checks type before calling.
		switch (tag) {
			case "baby":
				//baby
				detail_check_ll.setVisibility(View.VISIBLE);
				if (isShowing) {
					show_more_ll.setVisibility(View.VISIBLE);
				}
				setInfoData(basic_info, baby_basicInfo);
				setInfoData(basic_info2, baby_basicInfo2);
				setInfoData(detail_info1, baby_detailInfo1);
				setInfoData(detail_info2, baby_detailInfo2);
				setInfoData(detail_info3, baby_detailInfo3);
				setInfoData(detail_info4, baby_detailInfo4);
				break;
			case "mother":
				//mother
				level_ll.setVisibility(View.VISIBLE);
				// Shows the level chips from the cache, or fetches them; the fee and description
				// list stays hidden until a level is tapped.
				getLevelData();
				detail_check_ll.setVisibility(View.VISIBLE);
				if (isShowing) {
					show_more_ll.setVisibility(View.VISIBLE);
				}
				setInfoData(basic_info, mother_basicInfo);
				setInfoData(detail_info1, mother_detailInfo1);
				setInfoData(detail_info2, mother_detailInfo2);
				setInfoData(detail_info3, mother_detailInfo3);
				setInfoData(detail_info4, mother_detailInfo4);
				break;
			case "old":
				//old
				detail_check_ll.setVisibility(View.VISIBLE);
				if (isShowing) {
					show_more_ll.setVisibility(View.VISIBLE);
				}
				setInfoData(basic_info, old_basicInfo);
				setInfoData(basic_info2, old_basicInfo2);
				setInfoData(detail_info1, old_detailInfo1);
				setInfoData(detail_info2, old_detailInfo2);
				setInfoData(detail_info3, old_detailInfo3);
				setInfoData(detail_info4, old_detailInfo4);
				setInfoData(detail_info5, old_detailInfo5);
				break;
			case "house":
				//house
				detail_check_ll.setVisibility(View.VISIBLE);
				if (isShowing) {
					show_more_ll.setVisibility(View.VISIBLE);
				}
				setInfoData(basic_info, house_basicInfo);
				setInfoData(detail_info1, house_detailInfo1);
				setInfoData(detail_info2, house_detailInfo2);
				setInfoData(detail_info3, house_detailInfo3);
				setInfoData(detail_info4, house_detailInfo4);
				break;
			case "club":
				//月子会所
				detail_check_ll.setVisibility(View.VISIBLE);
				if (isShowing) {
					show_more_ll.setVisibility(View.VISIBLE);
				}
				setInfoData(basic_info, club_basicInfo);
				setInfoData(detail_info1, club_detailInfo1);
				yuchan_time.setVisibility(View.VISIBLE);
				hospital.setVisibility(View.VISIBLE);
				break;
			// Reuses the house option arrays and adds the hours group in basic_info_new, plus the
			// service time field.
			case "hourly":
				detail_check_ll.setVisibility(View.VISIBLE);
				service_time.setVisibility(View.VISIBLE);
				basic_info_new.setVisibility(View.VISIBLE);
				if (isShowing) {
					show_more_ll.setVisibility(View.VISIBLE);
				}
				setInfoData(basic_info, house_basicInfo);
				setInfoData(detail_info1, house_detailInfo1);
				setInfoData(basic_info_new, house_detailInfo_new);
				setInfoData(detail_info2, house_detailInfo2);
				setInfoData(detail_info3, house_detailInfo3);
				setInfoData(detail_info4, house_detailInfo4);
				break;
			default:
				break;
		}
	}

	/**
	 * Option labels per craft; a selected label goes into the tags string exactly as written here.
	 */
	String[] baby_basicInfo = {"小王子", "小公主"};
	String[] baby_basicInfo2 = {"2-6个月", "6-12个月", "12-18个月", "18-36个月"};
	String[] baby_detailInfo1 = {"住家", "不住家"};
	String[] baby_detailInfo2 = {"新手", "熟手", "资深", "专家"};
	String[] baby_detailInfo3 = {"会做辅食", "早教经验", "会唱儿歌", "有证书"};
	String[] baby_detailInfo4 = {"本地人", "南方人", "北方人"};
	String[] mother_basicInfo = {"头胎", "二胎"};
	String[] mother_detailInfo1 = {"26天", "42天", "52天", "78天"};
	String[] mother_detailInfo2 = {"催乳", "产后修复", "月子餐"};
	String[] mother_detailInfo3 = {"新手", "熟手", "资深", "专家"};
	String[] mother_detailInfo4 = {"本地人", "南方人", "北方人"};
	String[] house_basicInfo = {"100平以内", "100-200平", "200平以上"};
	String[] house_detailInfo_new = {"4小时", "5小时", "6小时", "7小时", "8小时"};
	String[] house_detailInfo1 = {"住家", "不住家"};
	String[] house_detailInfo2 = {"新手", "熟手", "资深", "专家"};
	String[] house_detailInfo3 = {"本地人", "南方人", "北方人"};
	String[] house_detailInfo4 = {"家有监控", "别墅家务", "手持抹布擦地"};
	String[] old_basicInfo = {"100平以内", "100-200平", "200平以上"};
	String[] old_basicInfo2 = {"自理", "半自理", "不自理"};
	String[] old_detailInfo1 = {"住家", "不住家"};
	String[] old_detailInfo2 = {"新手", "熟手", "资深", "专家"};
	String[] old_detailInfo3 = {"会家务", "会鼻饲", "会棋牌"};
	String[] old_detailInfo4 = {"本地人", "南方人", "北方人"};
	String[] old_detailInfo5 = {"需喂药", "需给老人洗澡", "需给老人按摩", "需处理污物"};
	String[] club_basicInfo = {"头胎", "二胎"};
	String[] club_detailInfo1 = {"14天", "28天", "42天", "56天"};

	/**
	 * Multi-select variant: each chip's tag is a Boolean selection flag flipped on every click,
	 * with the pink or gray look switched to match. getTags casts every chip tag in its groups to
	 * boolean, so chips in those groups must be built here.
	 */
	private void setInfoData(final WordWrapView wordWrapView, String[] str) {
		wordWrapView.removeAllViews();
		for (int i = 0; i < str.length; i++) {
			final TextView textView = new TextView(this);
			textView.setLayoutParams(layoutParams);
			textView.setText(str[i]);
			textView.setTag(false);
			textView.setPadding(CommonMethod.dip2px(this, 15), 0, CommonMethod.dip2px(this, 15), 0);
			textView.setBackground(getResources().getDrawable(R.drawable.bord_gray));
			textView.setTextColor(getResources().getColor(R.color.color_ff666666));
			textView.setTextSize(12);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!(boolean) v.getTag()) {
						textView.setTag(true);
						v.setBackground(getResources().getDrawable(R.drawable.btn_pink));
						((TextView) v).setTextColor(getResources().getColor(R.color.white));
					} else {
						textView.setTag(false);
						v.setBackground(getResources().getDrawable(R.drawable.bord_gray));
						((TextView) v).setTextColor(getResources().getColor(R.color.color_ff666666));
					}
				}
			});
			wordWrapView.addView(textView);
		}
	}

	/**
	 * @param nextDetail   是否需要显示详情
	 */
	private void setInfoData(final WordWrapView wordWrapView, String[] str, final boolean nextDetail) {
		wordWrapView.removeAllViews();
		for (int i = 0; i < str.length; i++) {
			final TextView textView = new TextView(this);
			textView.setLayoutParams(layoutParams);
			textView.setText(str[i]);
			textView.setTag(i);
			textView.setPadding(CommonMethod.dip2px(this, 15), 0, CommonMethod.dip2px(this, 15), 0);
			textView.setBackground(getResources().getDrawable(R.drawable.bord_gray));
			textView.setTextColor(getResources().getColor(R.color.color_ff666666));
			textView.setTextSize(12);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The group tag is the previously selected chip, or null when nothing has been
					// picked since the last ViewClear.
					TextView tag = (TextView) wordWrapView.getTag();
					if (tag != null) {
						tag.setBackground(getResources().getDrawable(R.drawable.bord_gray));
						tag.setTextColor(getResources().getColor(R.color.color_ff666666));
					}
					v.setBackground(getResources().getDrawable(R.drawable.btn_pink));
					((TextView) v).setTextColor(getResources().getColor(R.color.white));
					wordWrapView.setTag(v);
					if (nextDetail) {
						showLevelDetail((int) v.getTag());
					}
				}
			});
			wordWrapView.addView(textView);
		}
	}

	/**
	 * Shows the level detail list for the chip at pos, or hides it for -1. The first row is the
	 * fee, followed by the description split on the full-width semicolon; a description "a；b"
	 * yields the rows fee, "a", "b".
	 */
	private void showLevelDetail(int pos) {
		if (pos == -1) {
			recy_level_list.setVisibility(View.GONE);
			return;
		}
		recy_level_list.setVisibility(View.VISIBLE);
		//加载描述
		String des = motherLevelBean.getData().get(pos).getDescription();
		// A null description hides the detail list and returns early.
		if (des == null) {
			recy_level_list.setVisibility(View.GONE);
			return;
		}
		String[] s_array = des.split("；");
		List<String> list = new ArrayList<>();
		list.add(motherLevelBean.getData().get(pos).getFee());
		list.addAll(new ArrayList(Arrays.asList(s_array)));

		levelAdapter.setData(list);
	}

	/**
	 * On later calls it rebuilds the level chips from the cache and hides the detail list.
	 * Otherwise it fetches the levels, keeps one label per entry in level_str in server order, and
	 * builds chips whose index matches motherLevelBean's data. A non-success response shows the
	 * server message.
	 */
	private void getLevelData() {
		if (motherLevelBean != null && level_str != null) {
			level_ll.setVisibility(View.VISIBLE);
			setInfoData(level_list, level_str, true);
			//默认隐藏详情
			showLevelDetail(-1);
			return;
		}
		String reqUrl = UrlManager.getInstance().getMonthLevel();
		OkHttpUtils.getInstance().get(reqUrl, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
			@Override
			public void onFailure(String pE) {
				super.onFailure(pE);
			}

			@Override
			public void onResponse(String pResponse) {
				super.onResponse(pResponse);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(pResponse);
					if (jsonObject.getString("status").equals("success")) {
						//只要抓取数据即可
						motherLevelBean = new Gson().fromJson(pResponse, MotherLevelBean.class);
						// level_str is sized to the entry count, so chip index i always points to
						// data entry i in showLevelDetail.
						level_str = new String[motherLevelBean.getData().size()];
						for (int i = 0; i < motherLevelBean.getData().size(); i++) {
							level_str[i] = motherLevelBean.getData().get(i).getLevel();
						}
						setInfoData(level_list, level_str, true);
					} else {
						TShow.makeText(YuYueActivity.this, jsonObject.getString("message"));
					}
				} catch (JSONException pE) {
					pE.printStackTrace();
				}
			}
		});
	}

	/**
	 * Posts the order from the fields filled in onClick, so it is only valid after a commit has
	 * passed validation; tokensuccess and the confirm prompt call it again with the same values.
	 */
	private void YuYueAunt() {//预约保姆
		String reqUrl = UrlManager.getInstance().buildOrder();

		Map<String, String> map = new HashMap<>();
		map.put("name", name_str);
		map.put("craft", craft_str);
		if (id != null) {
			map.put("person_id", id);
		}
		map.put("mobile", phone_str);
		map.put("datetime", time_str);
		map.put("address", address_str);
		map.put("detail", describ_str);
		map.put("tags", tags);
		// changeShow is set at send time, so the response handler knows this request was the
		// resubmission.
		if (confirm == 1) {
			changeShow = true;
			map.put("confirm", confirm + "");
		}
		OkHttpUtils.getInstance().post(reqUrl, map, new HasLoadingListener(loadingDialogFragment,
				getSupportFragmentManager()) {
			@Override
			public void onFailure(String pE) {
				super.onFailure(pE);
				// The activity is its own callback here, so a resolved token problem resubmits
				// through tokensuccess.
				TokenUtil.tokenproblem(YuYueActivity.this, pE, YuYueActivity.this);
			}

			@Override
			public void onResponse(String pResponse) {
				super.onResponse(pResponse);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(pResponse);
					if (jsonObject.getString("status").equals("success")) {
						JSONObject jsonObject1 = jsonObject.optJSONObject("data");
						// A success without a data object ends quietly, with no dialog.
						if (jsonObject1 == null) return;

						// optString yields "" for a missing key, which sends the flow to the else
						// branch.
						String confirm = jsonObject1.optString("confirm");
						if (confirm == null) return;
						if (jsonObject1.has("order_id")) {
							orderId = jsonObject1.optString("order_id");
							if (orderId == null) return;
						}
						// confirm "1" asks whether to keep the current agent: the first button
						// ends with showDetailFinish, the second posts again with confirm=1.
						if (confirm.equals("1")) {
							new GoPhoneUtils(YuYueActivity.this).NormalShow(
									"预约反馈", "预约成功！请问是否由原经纪人继续为您服务？",
									"委托原经纪人", "更换经纪人", false,
									new PhoneDialogFragment.OnOkClickListener() {
										@Override
										public void call(String content) {
											showDetailFinish();
										}

										@Override
										public void call2() {
											//继续预约
											YuYueActivity.this.confirm = 1;
											YuYueAunt();
										}

										@Override
										public void close() {

										}
									});
						} else {
							// After the resubmission the user is asked for a suggestion; after a
							// first-time order only the success dialog is shown.
							if (changeShow) {
								showDetailForEdit();
								return;
							}
							showOK();
						}
					}
				} catch (JSONException pE) {
					pE.printStackTrace();
				}
			}
		});
	}

	@Override
	public void tokensuccess() {
		YuYueAunt();
	}

	/**
	 * Level labels from the server; null until the first level fetch succeeds, which makes
	 * getLevelData fetch.
	 */
	String[] level_str;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Accepts the address only for the request code sent from onClick and result code 222.
		if (requestCode == 221 && resultCode == 222) {
			address.setText(data.getStringExtra("address"));
		}
	}

	/**
	 * Joins selected chip texts with commas: the selected level first, then selected chips group
	 * by group in the array's order. Level "L" with chips "A" and "C" selected gives "L,A,C"; with
	 * nothing selected it returns "".
	 */
	private String getTags() {
		String tags = "";
		if (level_list.getTag() != null) {
			tags = ((TextView) level_list.getTag()).getText().toString();
		} else if (level_list.getTag() != null) {
			tags = "," + ((TextView) level_list.getTag()).getText().toString();
		}
		WordWrapView infoViews[] = {basic_info, basic_info2, basic_info_new, detail_info1, detail_info2, detail_info3, detail_info4, detail_info5};
		for (int i = 0; i < infoViews.length; i++) {
			// Null entries are skipped; cleared groups simply have no children to read.
			if (infoViews[i] == null) continue;
			for (int j = 0; j < infoViews[i].getChildCount(); j++) {
				TextView text = (TextView) infoViews[i].getChildAt(j);
				// Cast works because every chip in these groups comes from the Boolean-tag
				// setInfoData.
				boolean select = (boolean) text.getTag();
				if (select && tags.equals("")) {
					tags = text.getText().toString();
				} else if (select) {
					tags += "," + text.getText().toString();
				}
			}
		}

		L.e("选择结果：" + tags);
		return tags;
	}

	/**
	 * Removes the chips and drops the single-select marker, so getTags never reads a chip that is
	 * no longer shown.
	 */
	private void ViewClear(WordWrapView view) {
		view.removeAllViews();
		view.setTag(null);
	}

	/**
	 * The text passed to call is posted as a suggestion when non-empty; empty text goes straight
	 * to showOK, and closing the dialog ends the activity without submitting.
	 */
	private void showDetailForEdit() {
		new GoPhoneUtils(YuYueActivity.this).NormalShow(
				"预约反馈", "已将您的需求提交给工作人员！", "确定", null,
				true, new PhoneDialogFragment.OnOkClickListener() {
					@Override
					public void call(String content) {
						L.e("经纪人建议：" + content);
						if (!content.equals("")) {
							//建议提交
							commitContent(content);
						} else {
							showOK();
						}
					}

					@Override
					public void call2() {

					}

					@Override
					public void close() {
						//取消提交
						finish();
					}
				});
	}

	/**
	 * Either button or closing ends the activity; the order has already been accepted at this
	 * point.
	 */
	private void showDetailFinish() {
		new GoPhoneUtils(YuYueActivity.this).NormalShow(
				"预约反馈", "已将您的需求提交给经纪人，请您耐心等候！", "知道了", null,
				false, new PhoneDialogFragment.OnOkClickListener() {
					@Override
					public void call(String content) {
						finish();
					}

					@Override
					public void call2() {

					}

					@Override
					public void close() {
						finish();
					}
				});
	}

	/**
	 * Final success dialog; both of its exits finish the activity.
	 */
	private void showOK() {
		new GoPhoneUtils(YuYueActivity.this).NormalShow(
				"预约反馈", "预约成功！稍后会有工作人员联系您，请保持电话畅通！", "知道了", null,
				false, new PhoneDialogFragment.OnOkClickListener() {
					@Override
					public void call(String content) {
						finish();
					}

					@Override
					public void call2() {

					}

					@Override
					public void close() {
						finish();
					}
				});
	}

	/**
	 * Posts the suggestion with orderId and a fixed contact label, then shows showOK on success. A
	 * transport failure or a non-success response goes to TokenUtil, whose callback resends the
	 * same content.
	 */
	private void commitContent(final String content_str) {
		String reqUrl = UrlManager.getInstance().addSuggest();
		Map<String, String> map = new HashMap<>();
		map.put("content", content_str);
		map.put("order_id", orderId);
		map.put("contact", "换经纪人");

		OkHttpUtils.getInstance().post(reqUrl, map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
			@Override
			public void onFailure(String pE) {
				super.onFailure(pE);
				TokenUtil.tokenproblem(YuYueActivity.this, pE, new TokenUtil.StatusCallBack() {
					@Override
					public void tokensuccess() {
						//try again
						commitContent(content_str);
					}
				});
			}

			@Override
			public void onResponse(String pResponse) {
				super.onResponse(pResponse);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(pResponse);
					if (jsonObject.getString("status").equals("success")) {
						showOK();
					} else {
						// The whole non-success body is passed to TokenUtil so it can decide
						// whether a token problem caused it.
						TokenUtil.tokenproblem(YuYueActivity.this, pResponse, new TokenUtil.StatusCallBack() {
							@Override
							public void tokensuccess() {
								//try again
								commitContent(content_str);
							}
						});
					}
				} catch (JSONException pE) {
					pE.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fills the address with the account's default when data is a JSON object; otherwise the field
	 * stays as it is until the user picks one from the address list.
	 */
	private void getDefaultAddress() {
		String reqUrl = UrlManager.getInstance().getMAddress();
		OkHttpUtils.getInstance().get(reqUrl, new HasLoadingListener(loadingDialogFragment,
				getSupportFragmentManager()) {
			@Override
			public void onFailure(String pE) {
				super.onFailure(pE);
				TokenUtil.tokenproblem(YuYueActivity.this, pE, new TokenUtil.StatusCallBack() {
					@Override
					public void tokensuccess() {
						//try again
						getDefaultAddress();
					}
				});
			}

			@Override
			public void onResponse(String pResponse) {
				super.onResponse(pResponse);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(pResponse);
					if (jsonObject.getString("status").equals("success")) {
						if (jsonObject.has("data") && (jsonObject
								.opt("data") instanceof JSONObject)) {
							JSONObject data = jsonObject.getJSONObject("data");
							// A missing full_address key throws JSONException, which the catch
							// below logs, leaving the field unchanged.
							if (data.getString("full_address") != null) {
								address.setText(data.getString("full_address"));
							}
						}
					}
				} catch (JSONException pE) {
					pE.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows the fee and description rows built by showLevelDetail; setData replaces the list
	 * reference and redraws every row.
	 */
	class LevelAdapter extends RecyclerView.Adapter {
		private List<String> listData = new ArrayList<>();

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(YuYueActivity.this).inflate(R.layout.level_txt_item, parent, false);
			return new TextViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			((TextViewHolder) holder).text.setText(listData.get(position));
		}

		@Override
		public int getItemCount() {
			return listData.size();
		}

		public void setData(List<String> listData) {
			this.listData = listData;
			notifyDataSetChanged();
		}

		/**
		 * Holds the text view from level_txt_item so binding needs no repeated lookup.
		 */
		class TextViewHolder extends RecyclerView.ViewHolder {
			TextView text;

			public TextViewHolder(View itemView) {
				super(itemView);
				text = (TextView) itemView.findViewById(R.id.text);
			}
		}
	}

}
