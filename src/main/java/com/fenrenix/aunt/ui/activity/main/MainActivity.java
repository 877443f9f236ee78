/*
 * Hosts the four bottom tabs (home, member, order, mine) and swaps a fragment into the content
 * frame for the chosen tab. Clicks map a tab layout to a PAGE_ constant and go through changePage.
 * That method ignores the current page, and it sends the user to LoginActivity instead of opening
 * order or mine when no phone number is stored. Otherwise it highlights the tab and replaces the
 * fragment. The activity also checks for a new version at creation, exits on a second back press
 * within two seconds, and on resume falls back to home when the login flag is set but login data
 * is missing.
 */
package com.fenrenix.aunt.ui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.ui.activity.base.BaseFragment;
import com.fenrenix.aunt.ui.activity.base.BaseFragmentActivity;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.ToastUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 主界面，里面界面包含：首页、会员、订单、我的
 */
public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private LinearLayout act_main_llayout_home; // 首页
	private View act_main_v_home;
	private TextView act_main_txt_home;

	private LinearLayout act_main_llayout_member; // 会员
	private View act_main_v_member;
	private TextView act_main_txt_member;

	private LinearLayout act_main_llayout_order;// 订单
	private View act_main_v_order;
	private TextView act_main_txt_order;

	private LinearLayout act_main_llayout_mine; // 我的
	private View act_main_v_mine;
	private TextView act_main_txt_mine;

	// ---------------------------------public---------------------------------
	public static final int PAGE_HOME = 0;
	/**
	 * Tab indices; they also index views and txts, so their order must match initWidget.
	 */
	public static final int PAGE_MEMBER = 1;
	public static final int PAGE_ORDER = 2;
	public static final int PAGE_MINE = 3;

	// ---------------------------------private---------------------------------
	private int page = -1;
	/**
	 * Indicator views and labels for each tab, filled by initWidget in PAGE_ order and walked by
	 * setItemState.
	 */
	private View[] views = new View[4];
	private TextView[] txts = new TextView[4];
	/**
	 * Time in milliseconds of the last back press that showed the exit hint.
	 */
	private long back_time;
	/**
	 * The fragment last committed; changePage compares against it to decide whether to clear the
	 * back stack.
	 */
	private BaseFragment presentFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		this.doCheckUpdate();
	}

	@Override
	protected void initHeader() {
	}

	@Override
	protected void initWidget() {
		act_main_llayout_home = (LinearLayout) findViewById(R.id.act_main_llayout_home);
		act_main_v_home = findViewById(R.id.act_main_v_home);
		views[0] = act_main_v_home;
		act_main_txt_home = (TextView) findViewById(R.id.act_main_txt_home);
		txts[0] = act_main_txt_home;

		act_main_llayout_member = (LinearLayout) findViewById(R.id.act_main_llayout_member);
		act_main_v_member = findViewById(R.id.act_main_v_member);
		views[1] = act_main_v_member;
		act_main_txt_member = (TextView) findViewById(R.id.act_main_txt_member);
		txts[1] = act_main_txt_member;
		
		act_main_llayout_order = (LinearLayout) findViewById(R.id.act_main_llayout_order);
		act_main_v_order = findViewById(R.id.act_main_v_order);
		views[2] = act_main_v_order;
		act_main_txt_order = (TextView) findViewById(R.id.act_main_txt_order);
		txts[2] = act_main_txt_order;
		
		act_main_llayout_mine = (LinearLayout) findViewById(R.id.act_main_llayout_mine);
		act_main_v_mine = findViewById(R.id.act_main_v_mine);
		views[3] = act_main_v_mine;
		act_main_txt_mine = (TextView) findViewById(R.id.act_main_txt_mine);
		txts[3] = act_main_txt_mine;
	}

	@Override
	protected void setWidgetState() {
		act_main_llayout_home.setOnClickListener(this);
		act_main_llayout_member.setOnClickListener(this);
		act_main_llayout_order.setOnClickListener(this);
		act_main_llayout_mine.setOnClickListener(this);
		
		// Called after the listeners are set; because page starts at -1, the home fragment is
		// always committed here.
		this.changePage(PAGE_HOME);
	}

	/**
	 * 切换界面
	 * 
	 * @param _page
	 */
	private void changePage(int _page) {
		Intent intent = new Intent();
		BaseFragment fragment;
		// Re-selecting the current tab does nothing.
		if (page != _page) {
			switch (_page) {
			case PAGE_HOME:
				page = _page;
				this.setItemState(_page);
				fragment = HomeFragment.getInstance();
				break;
			case PAGE_MEMBER:
				page = _page;
				this.setItemState(_page);
				fragment = MemberFragment.getInstance();
				break;
			case PAGE_ORDER:
				// Without a stored phone number, the page index and tab highlight stay as they are
				// and the current fragment is committed again.
				if (CheckUtil.isEmpty((String) Db4o.get("login_phone_number"))) {
					ToastUtil.toast("请先登录");
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
					fragment = presentFragment;
				} else {
					page = _page;
					this.setItemState(_page);
					fragment = OrderFragment.getInstance();
				}
				break;
			case PAGE_MINE:
				if (CheckUtil.isEmpty((String) Db4o.get("login_phone_number"))) {
					ToastUtil.toast("请先登录");
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
					fragment = presentFragment;
				} else {
					page = _page;
					this.setItemState(_page);
					fragment = UserFragment.getInstance();
				}
				break;
			default:
				// An unknown index shows the home fragment without changing page or the tab
				// highlight.
				fragment = HomeFragment.getInstance();
			}
			FragmentManager fm = getSupportFragmentManager();
			// A different fragment clears the whole back stack first, so back never returns to an
			// earlier tab; each commit then adds one entry.
			if (fragment != presentFragment) {
				fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			this.presentFragment = fragment;
			FragmentTransaction ft = fm.beginTransaction();

			ft.addToBackStack(null);
			ft.replace(R.id.act_main_flayout_content, fragment);
			ft.commit();
		}
	}

	/**
	 * 选中低端功能标签
	 * 
	 * @param item
	 */
	private void setItemState(int item) {
		for (int i = 0; i < views.length; i++) {
			// For example, item 2 selects views[2] and colours txts[2] as selected, while the
			// other three are deselected and reset to the default colour.
			if (i == item) {
				views[i].setSelected(true);
				txts[i].setTextColor(getResources().getColor(
						R.color.act_main_item_font_selected1));
			} else {
				views[i].setSelected(false);
				txts[i].setTextColor(getResources().getColor(
						R.color.act_main_item_font_default1));
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		int page;
		switch (id) {
		case R.id.act_main_llayout_home: // 首页
			page = PAGE_HOME;
			break;
		case R.id.act_main_llayout_member: // 会员
			page = PAGE_MEMBER;
			break;
		case R.id.act_main_llayout_order: // 订单
			page = PAGE_ORDER;
			break;
		case R.id.act_main_llayout_mine: // 我的
			page = PAGE_MINE;
			break;
		default:
			page = PAGE_HOME;
		}
		this.changePage(page);
	}

	/** 按两次返回键退出程序 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// The first press, or one more than 2000 ms after the last hint, shows the hint and
			// records the time. A second press within 2000 ms finishes the activity and ends the
			// process.
			if (System.currentTimeMillis() - back_time > 2000) {
				ToastUtil.toast(getResources().getString(
						R.string.act_main_exit_info));

				back_time = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// The back key is consumed in both cases, so the default back handling does not run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 检查版本更新 */
	private void doCheckUpdate() {

		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		// Auto-popup is off, so the update dialog is shown only by the listener below, and only
		// when the status is 0.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(
							getApplicationContext(), updateInfo);
					break;
				}
			}
		});
		UmengUpdateAgent.update(this);
	}
	
	@Override
	public void onResume()
	{
		// Only acts when the static login flag is set; if either the phone number or the user id
		// is missing, the main view is reset to home.
		if(LoginActivity.main_finish)//来源于其他界面；已在登录界面做验证
		{
			String login_number = (String) Db4o.get("login_phone_number");
			String aunt_user_id = (String)Db4o.get("aunt_user_id");
			if(CheckUtil.isEmpty(login_number)||CheckUtil.isEmpty(aunt_user_id))
			{
				this.changePage(PAGE_HOME);// 从登录界面返回时，如果账号错误，跳到首页
			}
		}
		super.onResume();
	}
}
