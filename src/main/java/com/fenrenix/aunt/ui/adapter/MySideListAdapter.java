/*
 * Binds one flat MySideEntity list that holds three sections in order: aunts, then agents, then
 * shops. Each row's type is chosen by comparing its position with the counts passed to resetData.
 * With auntListSize 2, shopListSize 3 and 8 entries, rows 0–1 are aunts, 2–4 agents and 5–7 shops;
 * the agent range comes from the list size minus shopListSize. initData shows only the matching
 * section layout, fills it, and stores ids, phone numbers or whole entities as view tags. onClick
 * is shared by all rows: it reads those tags to open detail screens, the dialer or a web page, or
 * hands map and "more" taps to the MySideViewClickListener.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.MySideEntity;
import com.fenrenix.aunt.ui.activity.agent.AgentInfoActivity;
import com.fenrenix.aunt.ui.activity.aunt.AuntDetailsActivity;
import com.fenrenix.aunt.ui.activity.main.WebActivity;
import com.fenrenix.library.net.ImageLoading;
import com.fenrenix.library.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.library.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class MySideListAdapter extends LibraryBaseAdapter implements View.OnClickListener {
	private Context context;
	/**
	 * 阿姨列表条数
	 */
	private int auntListSize;
	/**
	 * 代理商列表条数
	 */
	private int agentListSize;
	/**
	 * 研选商家列表条数
	 */
	private int shopListSize;

	/**
	 * 数据源列表
	 */
	private List<MySideEntity> data = new ArrayList<MySideEntity>();

	/**
	 * Receives map and "more" taps; the forwarding methods call it without a null check, so the
	 * constructor needs a non-null listener.
	 */
	private MySideViewClickListener clickListener;

	public interface MySideViewClickListener {
		/**
		 * 显示更多
		 * 
		 * @param isAuntList
		 *            "isAuntList" 阿姨列表 "isAgentList" 代理商列表 "isShopList" 研选商家列表
		 */
		public void showMore(String isAuntList);

		/**
		 * 显示阿姨地址
		 * 
		 * @param mySideEntity
		 */
		public void clickAuntAdr(MySideEntity mySideEntity);

		/**
		 * 显示代理商地址
		 * 
		 * @param mySideEntity
		 */
		public void clickAgentAdr(MySideEntity mySideEntity);

		/**
		 * 显示商家地址
		 * 
		 * @param mySideEntity
		 */
		public void clickShopAdr(MySideEntity mySideEntity);
	}

	public MySideListAdapter(Context context, MySideViewClickListener clickListener) {
		this.context = context;
		this.clickListener = clickListener;
	}

	@Override
	public View getView() {
		return View.inflate(context, R.layout.item_mysidelist, null);
	}

	/**
	 * Section key of the row currently being bound; it is overwritten on every bind, so each
	 * "more" bar keeps its own copy as a view tag and onClick reads that tag rather than this
	 * field.
	 */
	private String isAuntList;

	@Override
	public void initData(int position, View convertView, ViewGroup parent) {

		LinearLayout item_mysidelist_auntpart_ll = (LinearLayout) convertView
				.findViewById(R.id.item_mysidelist_auntpart_ll);
		LinearLayout item_mysidelist_agentpart_ll = (LinearLayout) convertView
				.findViewById(R.id.item_mysidelist_agentpart_ll);
		LinearLayout item_mysidelist_aunt_toinfo_ll = (LinearLayout) convertView
				.findViewById(R.id.item_mysidelist_aunt_toinfo_ll);
		LinearLayout item_mysidelist_ap_toinfo_ll = (LinearLayout) convertView
				.findViewById(R.id.item_mysidelist_ap_toinfo_ll);
		LinearLayout item_mysidelist_sitepart_ll = (LinearLayout) convertView
				.findViewById(R.id.item_mysidelist_sitepart_ll);
		ImageView item_mysidelist_ap_head_iv = (ImageView) convertView.findViewById(R.id.item_mysidelist_ap_head_iv);
		ImageView item_mysidelist_aunt_head_iv = (ImageView) convertView
				.findViewById(R.id.item_mysidelist_aunt_head_iv);
		TextView item_mysidelist_agentname_tv = (TextView) convertView.findViewById(R.id.item_mysidelist_agentname_tv);
		TextView item_mysidelist_auntname_tv = (TextView) convertView.findViewById(R.id.item_mysidelist_auntname_tv);
		TextView item_mysidelist_auntdistance_tv = (TextView) convertView
				.findViewById(R.id.item_mysidelist_auntdistance_tv);
		TextView item_mysidelist_agentdistance_tv = (TextView) convertView
				.findViewById(R.id.item_mysidelist_agentdistance_tv);
		TextView item_mysidelist_aunt_salary_tv = (TextView) convertView
				.findViewById(R.id.item_mysidelist_aunt_salary_tv);
		RatingBar item_mysidelist_ap_ratingbar_rb = (RatingBar) convertView
				.findViewById(R.id.item_mysidelist_ap_ratingbar_rb);
		ImageView item_mysidelist_auntposition_iv = (ImageView) convertView
				.findViewById(R.id.item_mysidelist_auntposition_iv);
		ImageView item_mysidelist_agentposition_iv = (ImageView) convertView
				.findViewById(R.id.item_mysidelist_agentposition_iv);
		TextView item_mysidelist_aunt_hint_tv = (TextView) convertView.findViewById(R.id.item_mysidelist_aunt_hint_tv);
		TextView item_mysidelist_hint_tv = (TextView) convertView.findViewById(R.id.item_mysidelist_hint_tv);
		ImageView item_mysidelist_aunt_mobile_iv = (ImageView) convertView
				.findViewById(R.id.item_mysidelist_aunt_mobile_iv);
		ImageView item_mysidelist_mobile_iv = (ImageView) convertView.findViewById(R.id.item_mysidelist_mobile_iv);

		LinearLayout item_mysidelist_sp_toh5_ll = (LinearLayout) convertView
				.findViewById(R.id.item_mysidelist_sp_toh5_ll);
		TextView item_mysidelist_sp_sitename_tv = (TextView) convertView
				.findViewById(R.id.item_mysidelist_sp_sitename_tv);
		TextView item_mysidelist_sp_distance_tv = (TextView) convertView
				.findViewById(R.id.item_mysidelist_sp_distance_tv);
		RelativeLayout item_mysidelist_sp_tomap_rl = (RelativeLayout) convertView
				.findViewById(R.id.item_mysidelist_sp_tomap_rl);
		TextView itemt_mysidelist_siteaddress_tv = (TextView) convertView
				.findViewById(R.id.itemt_mysidelist_siteaddress_tv);

		LinearLayout item_mysidelist_more_ll = (LinearLayout) convertView.findViewById(R.id.item_mysidelist_more_ll);
		TextView item_mysidelist_more_tv = (TextView) convertView.findViewById(R.id.item_mysidelist_more_tv);

		// Set before the empty check below, so the listener is attached even to rows that return
		// early.
		item_mysidelist_more_ll.setOnClickListener(this);

		MySideEntity mySideEntity = data.get(position);
		// When CheckUtil reports the entity empty, binding stops here without touching the section
		// layouts.
		if (CheckUtil.isEmpty(mySideEntity)) {
			return;
		}

		// Aunt section covers positions 0 through auntListSize - 1; with auntListSize 0 this
		// branch never runs.
		if (position < auntListSize) {
			isAuntList = "isAuntList";
			item_mysidelist_auntpart_ll.setVisibility(View.VISIBLE);
			item_mysidelist_agentpart_ll.setVisibility(View.GONE);
			item_mysidelist_sitepart_ll.setVisibility(View.GONE);

			// These tags are what onClick uses: the aunt id for the detail screen, the whole
			// entity for the map callback and the phone number for the dialer.
			item_mysidelist_aunt_toinfo_ll.setOnClickListener(this);
			item_mysidelist_aunt_toinfo_ll.setTag(mySideEntity.AuntInfoID);
			item_mysidelist_auntposition_iv.setTag(mySideEntity);
			item_mysidelist_auntposition_iv.setOnClickListener(this);
			item_mysidelist_aunt_mobile_iv.setOnClickListener(this);
			item_mysidelist_aunt_mobile_iv.setTag(mySideEntity.PhoneNumber);

			// Only the last aunt row shows the "more" bar, tagged with the section key that
			// showMore later receives.
			if (position == auntListSize - 1) {
				item_mysidelist_more_ll.setVisibility(View.VISIBLE);
				item_mysidelist_more_ll.setTag(isAuntList);
				item_mysidelist_more_tv
						.setText(context.getResources().getString(R.string.item_mysidelist_moreaunt_str));
			} else {
				item_mysidelist_more_ll.setVisibility(View.GONE);
			}

			ImageLoading.getInstance().downLoadImage(item_mysidelist_aunt_head_iv, mySideEntity.HeadPhoto,
					R.drawable.default_header_110, 110, 5f);

			// Names longer than three characters are cut to their first three plus "...", so a
			// five-character name shows three characters and the ellipsis.
			if (!CheckUtil.isEmpty(mySideEntity.RealName) && mySideEntity.RealName.length() > 3) {
				item_mysidelist_auntname_tv.setText(mySideEntity.RealName.substring(0, 3) + "...");
			} else {
				item_mysidelist_auntname_tv.setText(mySideEntity.RealName);
			}
			item_mysidelist_auntdistance_tv.setText("距离您"+ mySideEntity.Distance + "米");
			item_mysidelist_aunt_hint_tv.setText(mySideEntity.PublicSay);

			// A Salary that is zero, or that CheckUtil reports empty, is shown as 0 per month; any
			// other value is shown with the per-month suffix.
			if (!CheckUtil.isEmpty(mySideEntity.Salary) && !(0 == mySideEntity.Salary)) {
				item_mysidelist_aunt_salary_tv.setText(mySideEntity.Salary + "元/月");
			} else {
				item_mysidelist_aunt_salary_tv.setText("0元/月");
			}
		}
		// Agent section runs from auntListSize through data.size() - shopListSize - 1. When
		// auntListSize + shopListSize does not exceed the list size, the three ranges split the
		// positions without overlap. With 2, 3 and 8, positions 2, 3 and 4 land here.
		if (position >= auntListSize && position <= data.size() - shopListSize - 1) {
			isAuntList = "isAgentList";
			item_mysidelist_auntpart_ll.setVisibility(View.GONE);
			item_mysidelist_agentpart_ll.setVisibility(View.VISIBLE);
			item_mysidelist_sitepart_ll.setVisibility(View.GONE);

			item_mysidelist_ap_toinfo_ll.setOnClickListener(this);
			item_mysidelist_ap_toinfo_ll.setTag(mySideEntity.BrokerID);
			item_mysidelist_agentposition_iv.setTag(mySideEntity);
			item_mysidelist_agentposition_iv.setOnClickListener(this);
			item_mysidelist_mobile_iv.setOnClickListener(this);
			item_mysidelist_mobile_iv.setTag(mySideEntity.PhoneNumber);

			// The last agent row is the one just before the first shop, at data.size() -
			// shopListSize - 1, and it carries the agent "more" bar.
			if (position == data.size() - shopListSize - 1) {
				item_mysidelist_more_ll.setVisibility(View.VISIBLE);
				item_mysidelist_more_ll.setTag(isAuntList);
				item_mysidelist_more_tv
						.setText(context.getResources().getString(R.string.item_mysidelist_moreagent_str));
			} else {
				item_mysidelist_more_ll.setVisibility(View.GONE);
			}

			ImageLoading.getInstance().downLoadImage(item_mysidelist_ap_head_iv, mySideEntity.HeadPhoto,
					R.drawable.default_header_110, 110, 5f);

			if (!CheckUtil.isEmpty(mySideEntity.RealName) && mySideEntity.RealName.length() > 3) {
				item_mysidelist_agentname_tv.setText(mySideEntity.RealName.substring(0, 3) + "...");
			} else {
				item_mysidelist_agentname_tv.setText(mySideEntity.RealName);
			}
			item_mysidelist_agentdistance_tv.setText("距离您" + mySideEntity.Distance + "米");
			item_mysidelist_hint_tv.setText(mySideEntity.PublicSay);

			// A nonzero ServiceScore sets both the number of stars and the rating to the score, so
			// a score of 4 shows four full stars; otherwise the bar is made INVISIBLE, which keeps
			// its space in the row.
			if (!CheckUtil.isEmpty(mySideEntity.ServiceScore) && !(0 == mySideEntity.ServiceScore)) {
				item_mysidelist_aunt_salary_tv.setText(mySideEntity.ServiceScore + "元/月");
				item_mysidelist_ap_ratingbar_rb.setVisibility(View.VISIBLE);
				item_mysidelist_ap_ratingbar_rb.setNumStars(mySideEntity.ServiceScore);
				item_mysidelist_ap_ratingbar_rb.setRating(mySideEntity.ServiceScore);
			} else {
				item_mysidelist_ap_ratingbar_rb.setVisibility(View.INVISIBLE);
			}
		}
		// Shop section is the last shopListSize positions; with shopListSize 0 the lower bound
		// becomes data.size() - 1 and no position passes it.
		if (position > data.size() - shopListSize - 1 && position <= data.size() - 1) {
			isAuntList = "isShopList";
			item_mysidelist_auntpart_ll.setVisibility(View.GONE);
			item_mysidelist_agentpart_ll.setVisibility(View.GONE);
			item_mysidelist_sitepart_ll.setVisibility(View.VISIBLE);

			// Both shop views carry the whole entity: toSiteH5 reads its home page URL and
			// toSiteMap hands it to the listener.
			item_mysidelist_sp_toh5_ll.setOnClickListener(this);
			item_mysidelist_sp_toh5_ll.setTag(mySideEntity);
			item_mysidelist_sp_tomap_rl.setTag(mySideEntity);
			item_mysidelist_sp_tomap_rl.setOnClickListener(this);

			item_mysidelist_sp_sitename_tv.setText("(" + mySideEntity.ShopName + ")");
			item_mysidelist_sp_distance_tv.setText("距离您" + mySideEntity.Distance + "米");
			itemt_mysidelist_siteaddress_tv.setText(mySideEntity.ShopAddress);

			// The final row of the list closes the shop section, so it shows the shop "more" bar.
			if (position == data.size() - 1) {
				item_mysidelist_more_ll.setVisibility(View.VISIBLE);
				item_mysidelist_more_ll.setTag(isAuntList);
				item_mysidelist_more_tv.setText(context.getResources().getString(R.string.item_mysidelist_moreshop_str));
			} else {
				item_mysidelist_more_ll.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 设置列表数据
	 * 
	 * @param auntListSize
	 *            阿姨列表条数
	 * @param agentListSize
	 *            代理商列表条数
	 * @param shopListSize
	 *            研选商家列表条数
	 * @param listData
	 *            数据源列表
	 */
	public void resetData(int auntListSize, int agentListSize, int shopListSize, List<MySideEntity> listData) {
		// The counts must describe how listData is ordered, because initData picks each row's
		// section only from them. They are stored before the list is replaced, so the rebind
		// triggered by notifyDataSetChanged sees matching values.
		this.auntListSize = auntListSize;
		this.agentListSize = agentListSize;
		this.shopListSize = shopListSize;
		data.clear();
		data.addAll(listData);
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; each case reads the tag that initData put on that
		// same view, as a string id, phone number, entity or section key.
		switch (v.getId()) {
		case R.id.item_mysidelist_aunt_toinfo_ll:
			toAuntDetail(v.getTag().toString());
			break;
		case R.id.item_mysidelist_aunt_mobile_iv:
			toAuntMobile(v.getTag().toString());
			break;
		case R.id.item_mysidelist_auntposition_iv:
			toAuntMap((MySideEntity) v.getTag(), clickListener);
			break;
		case R.id.item_mysidelist_ap_toinfo_ll:
			toAgentDetail(v.getTag().toString());
			break;
		case R.id.item_mysidelist_mobile_iv:
			toAgentMobile(v.getTag().toString());
			break;
		case R.id.item_mysidelist_agentposition_iv:
			toAgentMap((MySideEntity) v.getTag(), clickListener);
			break;
		case R.id.item_mysidelist_sp_toh5_ll:
			toSiteH5((MySideEntity) v.getTag());
			break;
		case R.id.item_mysidelist_sp_tomap_rl:
			toSiteMap((MySideEntity) v.getTag(), clickListener);
			break;
		case R.id.item_mysidelist_more_ll:
			listMore((String) v.getTag(), clickListener);
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转至阿姨详情
	 * 
	 * @param auntId
	 *            阿姨id
	 */
	private void toAuntDetail(String auntId) {
		Intent intent = new Intent();
		// The detail screen receives where it was opened from and the aunt id, which arrives as
		// the tag's string form.
		intent.putExtra("from_page", "MySideActivity");
		intent.putExtra("pass_data_aunt_id", auntId);
		context.startActivity(intent.setClass(context, AuntDetailsActivity.class));
	}

	private void toAuntMobile(String mobile) {
		// ACTION_DIAL opens the dialer with the number from the tel: URI filled in; it does not
		// place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
		context.startActivity(intent);
	}

	private void toAuntMap(MySideEntity mySideEntity, MySideViewClickListener clickListener2) {
		// Map taps are only forwarded; the listener decides how to show the aunt's address.
		clickListener2.clickAuntAdr(mySideEntity);
	}

	/**
	 * 跳转至代理商详情
	 */
	private void toAgentDetail(String agentId) {
		Intent intent = new Intent();
		// The agent id, taken from the BrokerID tag, is passed under agent_id.
		intent.putExtra("agent_id", agentId);
		context.startActivity(intent.setClass(context, AgentInfoActivity.class));
	}

	private void toAgentMap(MySideEntity mySideEntity, MySideViewClickListener clickListener2) {
		clickListener2.clickAgentAdr(mySideEntity);
	}

	private void toAgentMobile(String mobile) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
		context.startActivity(intent);
	}

	private void listMore(String isAuntList, MySideViewClickListener clickListener2) {
		// The key is one of isAuntList, isAgentList or isShopList, as set on the "more" bar during
		// binding.
		clickListener2.showMore(isAuntList);
	}

	private void toSiteH5(MySideEntity mySideEntity) {
        Intent intent = new Intent();
        // The shop's home page URL goes to WebActivity as web_url, with order marking the request
        // as coming from this list.
        intent.putExtra("web_url", mySideEntity.ShopHomeUrl);
        intent.putExtra("order", "myside");
        context.startActivity(intent.setClass(context, WebActivity.class));
	}

	private void toSiteMap(MySideEntity mySideEntity, MySideViewClickListener clickListener2) {
		clickListener2.clickShopAdr(mySideEntity);
	}
}
