/*
 * Shows a training list in an ExpandableListView with an inflated header row, and offers a call
 * button and a save button. The three BaseActivity overrides set up the screen: initHeader sets
 * the back, title and call buttons, initWidget creates the views and the adapter, and
 * setWidgetState attaches the adapter and listeners and then calls getData. getData sends a
 * train-list request with the stored user id and a fixed aunt id. It then fills the shared list
 * field with groups built locally and expands each group. Clicking a child opens a state dialog
 * whose three callbacks each show a debug toast.
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.TrainEntity;
import com.fenrenix.aunt.entity.TrainListEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.adapter.AuntTrainListAdapter;
import com.fenrenix.aunt.ui.util.DialogUtil;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.Lg;
import com.fenrenix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AuntTrainListActivity extends BaseActivity {

	private ExpandableListView lv;
	/**
	 * Groups handed to the adapter; getData appends to this list without clearing it, so each call
	 * adds five more groups.
	 */
	private List<TrainListEntity> list = new ArrayList<TrainListEntity>();
	private TextView tv_train_save;
	private com.fenrenix.aunt.ui.adapter.AuntTrainListAdapter adapter;
	private View headView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_trainlist);
	}

	@Override
	protected void initHeader() {
		showLeftBtn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showTitle(getResources().getString(R.string.train_or_identification));
		showRightBtn("type_right_btn_call", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toPhone();
			}
		});
	}

	@Override
	protected void initWidget() {
		headView = View.inflate(this, R.layout.item_trainlist_head, null);
		// The header is scaled by Aunt.screenWidthScale through RelayoutViewTool before it is
		// added to the list.
		RelayoutViewTool.relayoutViewWithScale(headView, Aunt.screenWidthScale);

		lv = (ExpandableListView) findViewById(R.id.el_trainlist);
		tv_train_save = (TextView) findViewById(R.id.tv_train_save);
		adapter = new AuntTrainListAdapter(AuntTrainListActivity.this);
		// The header is added here, before setWidgetState sets the adapter, because older ListView
		// versions reject headers added after an adapter is set.
		lv.addHeaderView(headView);

	}

	@Override
	protected void setWidgetState() {

		lv.setAdapter(adapter);
		lv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {

				if (lv.isGroupExpanded(groupPosition)) {

				}
			}
		});
		lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				DialogUtil.getInstance().changeTrainStateDialog(
						AuntTrainListActivity.this, new DialogUtil.TrainDailogListener() {

							@Override
							public void state1() {
								ToastUtil.debug("未参加");
							}

							@Override
							public void state2() {
								ToastUtil.debug("参加中");
							}

							@Override
							public void state3() {
								ToastUtil.debug("已结业");
							}
						});
				// Returning false reports the click as unhandled, so the list's default
				// child-click handling still runs after the dialog is requested.
				return false;
			}
		});
		tv_train_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toSave();
			}
		});
		// getData uses lv and adapter, so it runs only after both are created and the adapter is
		// attached.
		getData();
	}

	private void toPhone() {
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
		// no call permission is required.
		Intent intent = new Intent("android.intent.action.DIAL",
				Uri.parse("tel:" + "4000000000"));
		startActivity(intent);
	}

	private void toSave() {
		ToastUtil.toast("保存信息...");
		String user_id = (String) Db4o.get("aunt_user_id");
		String auntId = "a852abac-fb5f-48ef-934a-4eb3d30da4c5";
		String state = "";
		// The update request is skipped when any of the three values is empty.
		if (CheckUtil.isEmpty(user_id) || CheckUtil.isEmpty(auntId)
				|| CheckUtil.isEmpty(state)) {
			return;
		}
		AuntLoading.getInstance().auntUpdateTrain(AuntTrainListActivity.this,
				user_id, auntId, state, new AuntRequest.AuntRequestCallback() {

					@Override
					public void requestSuccess(Exception e, String result,
							boolean isCache) {
					}
				});
	}

	private void getData() {
		try {
			String user_id = (String) Db4o.get("aunt_user_id");
			String auntId = "a852abac-fb5f-48ef-934a-4eb3d30da4c5";
			// The request is skipped when either id is empty.
			if (CheckUtil.isEmpty(user_id) || CheckUtil.isEmpty(auntId)) {
				return;
			}

			AuntLoading.getInstance().auntGetTrainList(
					AuntTrainListActivity.this, user_id, auntId,
					new AuntRequest.AuntRequestCallback() {

						@Override
						public void requestSuccess(Exception e,
								String result, boolean isCache) {
							// The callback only logs the result and the exception; the groups
							// shown below do not come from this response.
							Lg.d("getTrainList:", result + "-->e" + e);

						}
					});
		} catch (Exception e) {
			// Only failures while reading the id or sending the request are caught here; the local
			// list building below still runs afterwards.
			e.printStackTrace();
		}

		// Builds maxnum groups of maxnum children each: with 5 that is 5 groups of 5 TrainEntity
		// items, whose third argument j % 2 alternates 0, 1, 0, 1, 0, and whose time fields come
		// from System.currentTimeMillis().
		int maxnum = 5;

		for (int i = 0; i < maxnum; i++) {
			List<TrainEntity> datas = new ArrayList<TrainEntity>();
			for (int j = 0; j < maxnum; j++) {
				datas.add(new TrainEntity("" + System.currentTimeMillis(), "项目名称"
						+ j, j % 2));
			}
			list.add(new TrainListEntity("项目名称" + i, "" + System.currentTimeMillis(),
					datas));
		}
		adapter.resData(list);
		// Groups are expanded after resData so that the adapter already reports them; groups that
		// are already open are skipped.
		for (int i = 0; i < list.size(); i++) {
			if (!lv.isGroupExpanded(i)) {
				lv.expandGroup(i);
			}
		}

	}

}
