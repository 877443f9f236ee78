/*
 * Shows the priced sub-items of one service passed in through the intent, lets the user change
 * each item's quantity, and keeps a running fee total in the list footer. initHeader reads the
 * ServeItemEntity and points list at its items, and save_num later snapshots the starting
 * quantities and row subtotals from that list. The adapter callback in initWidget writes new
 * quantities into those same item objects and updates selectnum and total on the entity. formOut
 * then hands that same entity back to the caller as the activity result.
 */
package com.fenrenix.aunt.ui.activity.hourwork;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.ServeInfoEntity;
import com.fenrenix.aunt.entity.ServeItemEntity;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.adapter.CommonItemAdapter;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonItemActivity extends BaseActivity {

	/**
	 * Result code that formOut passes to setResult, so the calling screen can recognise this
	 * screen's answer.
	 */
	public static final int COMITEM_RE = 0x1005;
	public static final String COMITEM_INFO = "comitem_info";

	private ListView lv_commonitem;
	private View headerView = null;
	private TextView tv_commonitem_header;

	private View footerView = null;
	private TextView tv_commonitem_footer1;// 费用总计
	private TextView tv_commonitem_footer2;
	
	private TextView tv_commonitem_save;
	
	private TextView act_commonitem_save_tv;

	private CommonItemAdapter adapter;

	private ServeItemEntity serveItemEntity = new ServeItemEntity();

	/**
	 * After initHeader this is the entity's own items list, so quantity edits made here are
	 * carried in the entity that formOut returns.
	 */
	private List<ServeInfoEntity> list = new ArrayList<ServeInfoEntity>();

	/**
	 * Quantity each row had when it last changed selected state; changeItem compares against it to
	 * detect a row crossing its threshold.
	 */
	private List<Integer> old_num = new ArrayList<Integer>();

	/**
	 * Per-row subtotals, where slot i belongs to list row i; changeItem always sums all four
	 * slots.
	 */
	private int[] _total = { 0, 0, 0, 0 };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_commonitem);
	}

	@Override
	protected void initHeader() {
		// Replaces the default entity; if the extra is empty, list keeps its empty default and the
		// title is not set.
		serveItemEntity = (ServeItemEntity) getIntent().getSerializableExtra(COMITEM_INFO);
		if (!CheckUtil.isEmpty(serveItemEntity)) {
			list = serveItemEntity.items;
		}
		
		showLeftBtn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showRightBtn("type_right_btn_info", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!CheckUtil.isEmpty(serveItemEntity)&&!CheckUtil.isEmpty(serveItemEntity.info)){
					toInfo(serveItemEntity.info);
				}
			}
		});
		if (!CheckUtil.isEmpty(serveItemEntity)) {
			showTitle(serveItemEntity.sname);
		}
	}

	@Override
	protected void initWidget() {
		lv_commonitem = (ListView) findViewById(R.id.lv_commonitem);

		headerView = View.inflate(this, R.layout.adp_commonitem_header, null);
		act_commonitem_save_tv = (TextView) findViewById(R.id.act_commonitem_save_tv);
		RelayoutViewTool.relayoutViewWithScale(headerView, Aunt.screenWidthScale);
		tv_commonitem_header = (TextView) headerView.findViewById(R.id.tv_commonitem_header);

		footerView = View.inflate(this, R.layout.adp_commonitem_footer, null);
		RelayoutViewTool.relayoutViewWithScale(footerView, Aunt.screenWidthScale);
		tv_commonitem_footer1 = (TextView) footerView.findViewById(R.id.tv_commonitem_footer1);
		tv_commonitem_footer2 = (TextView) footerView.findViewById(R.id.tv_commonitem_footer2);
		// Runs before the adapter exists, so the callback's first comparison uses the quantities
		// the entity arrived with.
		save_num();
		adapter = new CommonItemAdapter(this, new CommonItemAdapter.CommonItemOnclicklistener() {

			@Override
			public void changeItem(int position, int num) {
				if (!CheckUtil.isEmpty(list) && list.size() > 0) {
					list.get(position).num = num;
					int total;
					
					// "地板保养" uses tiered pricing that continues from each tier's end: 49 gives
					// 490, 60 gives 490 + 11*8 = 578, 99 gives 890, and 100 gives 890 + 1*6 = 896;
					// other services use num * uprice.
					if (!serveItemEntity.sname.equals("地板保养")) {
						total = num * list.get(position).uprice;
						_total[position] = total;
					} else {
						if (num < 50) {
							total = num * 10;
							_total[position] = total;
						} else if (num >= 50 && num < 100) {
							total = 490 + (num - 49) * 8;
							_total[position] = total;
						} else {
							total = 890 + (num - 99) * 6;
							_total[position] = total;
						}
					}
					
					// 判断是否为：地板保养、擦洗玻璃
					if (!serveItemEntity.sname.equals("地板保养") && !serveItemEntity.sname.equals("擦洗玻璃")) {
						// A row counts toward selectnum when it leaves 0 and stops counting when
						// it returns to 0. old_num is only updated on those two transitions.
						if (old_num.get(position) > 0 && num == 0) {
							old_num.set(position, num);
							serveItemEntity.selectnum -= 1;
						}
						if (old_num.get(position) == 0 && num > 0) {
							old_num.set(position, num);
							serveItemEntity.selectnum += 1;
						}
					} else {
						// For these two services the "unselected" value is 19 or 9 instead of 0,
						// so the same transitions are tested against that base.
						if ("地板保养".equals(serveItemEntity.sname)) {
							if (old_num.get(position) > 19 && num == 19) {
								old_num.set(position, num);
								serveItemEntity.selectnum -= 1;
							}
							if (old_num.get(position) == 19 && num > 19) {
								old_num.set(position, num);
								serveItemEntity.selectnum += 1;
							}
						} else {
							if (old_num.get(position) > 9 && num == 9) {
								old_num.set(position, num);
								serveItemEntity.selectnum -= 1;
							}
							if (old_num.get(position) == 9 && num > 9) {
								old_num.set(position, num);
								serveItemEntity.selectnum += 1;
							}
						}

					}
					// Rows the user has not touched still contribute the subtotals that save_num
					// computed.
					int all_total = 0;
					for (int i = 0; i < 4; i++) {
						all_total += _total[i];
					}
					// At the base quantity the shown total is forced to 0, even though the slot
					// holds, for example, 19 * 10 = 190.
					if (serveItemEntity.sname.equals("地板保养") && num == 19) {
						all_total = 0;
					}
					if (serveItemEntity.sname.equals("擦洗玻璃") && num == 9) {
						all_total = 0;
					}
					serveItemEntity.total = all_total;
					String all_info = "<b><font color=\"#e64040\">" + serveItemEntity.total + "</font></b>";
					tv_commonitem_footer2.setText(Html.fromHtml(all_info));
				}
			}
		});

		
		
	}

	@Override
	protected void setWidgetState() {
		// The header and footer are added before setAdapter, which older ListView versions
		// require.
		lv_commonitem.addHeaderView(headerView, null, false);
		lv_commonitem.addFooterView(footerView, null, false);

		lv_commonitem.setAdapter(adapter);

		if (!CheckUtil.isEmpty(serveItemEntity)) {
			setBaseInfo();
		}
		act_commonitem_save_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				formOut();
			}
		});

	}

	/**
	 * For the two special services the header shows fixed price text. For other services it lists
	 * each row as ename-uprice元/eunit, two per line: indices 0,1,2 give "A、B<br>C".
	 */
	private void setBaseInfo() {
		if (!CheckUtil.isEmpty(list) && list.size() > 0) {
			String baseinfo = "";
			for (int i = 0; i < list.size(); i++) {
				ServeInfoEntity serveInfoEntity = list.get(i);
				if (serveItemEntity.sname.trim().equals("地板保养")) {
					baseinfo = "50平米以下-10元/平, 50-100平-8元/平\n" + "100平米以上-6元/平，20平米起";
				} else if (serveItemEntity.sname.trim().equals("擦洗玻璃")) {
					baseinfo = "8元/平，10平米起";
				} else {
					baseinfo += (i % 2 == 1 ? "、" : "") + ((i > 0 && i % 2 == 0) ? "<br>" : "") + serveInfoEntity.ename
							+ "-<b><font color=\"#6a6a6a\">" + serveInfoEntity.uprice + "</font></b>元/"
							+ serveInfoEntity.eunit;
				}

			}
			// The fixed price text contains "\n", which Html.fromHtml would turn into a space, so
			// it is set as plain text.
			if (!serveItemEntity.sname.trim().equals("地板保养") && !serveItemEntity.sname.trim().equals("擦洗玻璃")) {
				tv_commonitem_header.setText(Html.fromHtml(baseinfo));
			} else {
				tv_commonitem_header.setText(baseinfo);
			}
			// The adapter only gets data when list is non-empty, so an empty service shows just
			// the header and footer.
			adapter.resData(list);
		}
		tv_commonitem_footer1.setText(serveItemEntity.sname + "费用总计: ");
		String all_info = "<b><font color=\"#e64040\">" + serveItemEntity.total + "</font></b><font color=\"#2f2e2e\"></font>";
		tv_commonitem_footer2.setText(Html.fromHtml(all_info));
	}

	/**
	 * Maps the trimmed service name to a page type from 1 to 7; a name not listed keeps type 1.
	 */
	private void toInfo(String url) {
		Intent intent = new Intent(this, ServiceInfoActivity.class);
		int type = 1;
		if (serveItemEntity.sname.trim().equals("家庭保洁")) {
			type = 1;
		} else if (serveItemEntity.sname.trim().equals("擦洗玻璃")) {
			type = 2;
		} else if (serveItemEntity.sname.trim().equals("地板保养")) {
			type = 3;
		} else if (serveItemEntity.sname.trim().equals("空调清洗")) {
			type = 4;
		} else if (serveItemEntity.sname.trim().equals("冰箱除臭")) {
			type = 5;
		} else if (serveItemEntity.sname.trim().equals("油烟机清洗")) {
			type = 6;
		} else if (serveItemEntity.sname.trim().equals("卫生间保养")) {
			type = 7;
		}
		intent.putExtra("web_url", "http://serviceapp.example/ws/info.html?type=" + type);
		startActivity(intent);
	}

	/**
	 * Returns the edited entity (quantities, selectnum, total) under "choose_info" and closes.
	 */
	private void formOut() {
		Intent intent = new Intent();
		intent.putExtra("choose_info", serveItemEntity);
		setResult(COMITEM_RE, intent);
		finish();
		
	}

	/**
	 * Assumes list is already filled by initHeader. Each subtotal is num * uprice, with no tiered
	 * pricing.
	 */
	private void save_num() {
		for (int i = 0; i < list.size(); i++) {
			old_num.add(list.get(i).num);
		}
		for (int i = 0; i < list.size(); i++) {
			_total[i] = list.get(i).num * list.get(i).uprice;
		}
	}
}
