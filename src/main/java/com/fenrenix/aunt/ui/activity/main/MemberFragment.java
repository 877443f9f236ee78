/*
 * Shows the membership levels in a list with an info footer under it, and sets the shared title
 * bar text. The levels come from MemberEntity.getData. Tapping open on a level starts
 * RechargeActivity with that level's recharge amount.
 */
package com.fenrenix.aunt.ui.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.MemberEntity;
import com.fenrenix.aunt.ui.activity.base.BaseFragment;
import com.fenrenix.aunt.ui.activity.hourwork.RechargeActivity;
import com.fenrenix.aunt.ui.adapter.MemberAdapter;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员
 */
public class MemberFragment extends BaseFragment {

	private TextView common_title_center_txt_title;
	/** 会员等级列表 */
	private ListView fra_member_lv_member;
	/** 列表底部视图块 */
	private View view_footer;
	// --------------------------------底部视图----------------------------------
	private TextView fra_member_footer_txt_info;
	// --------------------------------底部视图----------------------------------
	// 适配器
	private MemberAdapter memberAdapter;
	// 会员等级实体
	private List<MemberEntity> memberEntityList = new ArrayList<MemberEntity>();
	
	public static MemberFragment getInstance() {
		// Returns a new instance on every call, so MainActivity builds a fresh member page each
		// time the tab is chosen.
		MemberFragment memberFragment = new MemberFragment();
		return memberFragment;
	}

	@Override
	public View onCreateView() {
		View view = View.inflate(getActivity(), R.layout.fra_member, null);
		return view;
	}

	@Override
	public void initWidget(View view) {
		common_title_center_txt_title = (TextView) view.findViewById(R.id.common_title_center_txt_title);
		common_title_center_txt_title.setVisibility(View.VISIBLE);
		common_title_center_txt_title.setText(getString(R.string.fra_member_title));
		// 获取列表
		fra_member_lv_member = (ListView) view.findViewById(R.id.fra_member_lv_member);
		// 获取布局块
		view_footer = View.inflate(getActivity(), R.layout.fra_member_footer, null);
		// The footer is inflated on its own, so it is scaled here by the app-wide screen width
		// scale.
		RelayoutViewTool.relayoutViewWithScale(view_footer, Aunt.screenWidthScale);
		
		fra_member_footer_txt_info = (TextView) view_footer.findViewById(R.id.fra_member_footer_txt_info);
		// 挂接到listview底部
		fra_member_lv_member.addFooterView(view_footer);
		// 适配器在这里
		memberAdapter = new MemberAdapter(getActivity(), new MemberAdapter.MemberListener() {

			@Override
			public void doClickOpen(MemberEntity memberEntity) {
				
				// from_page tells RechargeActivity which page it came from, and the level's
				// recharge value is passed as an int extra.
				Intent intent = new Intent(getActivity(), RechargeActivity.class);
				intent.putExtra("from_page", "MemberFragment");
				int money = memberEntity.recharge;
				
				intent.putExtra("data_recharge_money", money);
				startActivity(intent);
				
			}
		});
		// 添加到适配器
		fra_member_lv_member.setAdapter(memberAdapter);
		
	}

	@Override
	public void addListener() {
	}

	@Override
	public void initData() {
		// Clearing first keeps repeated initData calls from duplicating levels; an empty result
		// leaves the adapter's data unchanged.
		memberEntityList.clear();
		memberEntityList.addAll(MemberEntity.getData());
		if (!CheckUtil.isEmpty(memberEntityList)) {
			memberAdapter.resetData(memberEntityList);
		}
	}
	
}
