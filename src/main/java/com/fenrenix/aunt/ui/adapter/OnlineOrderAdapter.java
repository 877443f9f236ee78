/*
 * Shows a fixed five-row order form whose row texts come from a list of strings. Icons and hints
 * come from two arrays indexed by position. Row 0 is an editable name field; its TextWatcher
 * writes the trimmed text back into the list and reports it through
 * OnlineOrderListener.modifyName. The other rows show the stored text or, when it is empty, the
 * row's hint, and choose between item_img_link and item_intro_link by position. The arrays have
 * five entries, so the list given to resData can hold at most five.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.library.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.Lg;

import java.util.ArrayList;
import java.util.List;

public class OnlineOrderAdapter extends LibraryBaseAdapter {

	private Context context;
	private List<String> list = new ArrayList<String>();

	public static interface OnlineOrderListener {
		void modifyName(String newname);
	}

	private OnlineOrderListener listener;

	public OnlineOrderAdapter(Context context, OnlineOrderListener _listener) {
		this.listener = _listener;
		this.context = context;
	}

	/**
	 * Copies the strings in; their order must match the icon and hint arrays, since each row's
	 * meaning comes only from its position.
	 */
	public void resData(List<String> data) {
		list.clear();
		list.addAll(data);
		notifyDataSetChanged();
	}


	@Override
	public View getView() {
		return View.inflate(context, R.layout.adp_orderhourworker, null);
	}

	@Override
	public void initData(final int position, View convertView, ViewGroup parent) {
		ImageView iv_hourworker_itemicon = (ImageView) convertView.findViewById(R.id.iv_hourworker_itemicon);
		TextView tv_hourworker_iteminfo = (TextView) convertView.findViewById(R.id.tv_hourworker_iteminfo);

		ImageView item_img_link = (ImageView) convertView.findViewById(R.id.item_img_link);
		TextView item_intro_link = (TextView) convertView.findViewById(R.id.item_intro_link);
		EditText adp_hourworker_iteminfo_et = (EditText) convertView.findViewById(R.id.adp_hourworker_iteminfo_et);
		// Resets to the default state: plain text shown, edit field and intro link hidden. The
		// branches below then change only what differs for their position.
		item_intro_link.setVisibility(View.GONE);
		adp_hourworker_iteminfo_et.setVisibility(View.GONE);
		tv_hourworker_iteminfo.setVisibility(View.VISIBLE);

		iv_hourworker_itemicon.setBackgroundResource(ids[position]);

		// Non-empty text is shown, and row 0 also puts it into the edit field with the cursor at
		// its end, at index 3 for a three-character name.
		if (!CheckUtil.isEmpty(list.get(position))) {
			Lg.d("<list>-------", list.toString());
			tv_hourworker_iteminfo.setText(list.get(position));
			if (position == 0) {
				adp_hourworker_iteminfo_et.setText(list.get(position));
				adp_hourworker_iteminfo_et.setSelection(list.get(position).length());
			}
		} else {
			// Empty rows show their hint instead; rows 3 and 4 also clear their text so the hint
			// becomes visible.
			tv_hourworker_iteminfo.setHint(context.getResources().getString((hints[position])));
			if (position == 0) {
				adp_hourworker_iteminfo_et.setHint(context.getResources().getString((hints[position])));
			} else if (position == 4 || position == 3) {
				tv_hourworker_iteminfo.setText("");
			}
		}

		// Row 1 hides item_img_link; row 0 swaps the text view for the edit field; rows 2 and 3
		// show item_img_link; row 4 shows item_intro_link.
		if (position == 1) {
			item_img_link.setVisibility(View.GONE);
		} else if (position == 0) {
			adp_hourworker_iteminfo_et.setVisibility(View.VISIBLE);
			tv_hourworker_iteminfo.setVisibility(View.GONE);
			item_intro_link.setVisibility(View.GONE);
			item_img_link.setVisibility(View.GONE);
			// The watcher from an earlier bind is kept as a tag keyed by the EditText's id and
			// removed first, so binding row 0 again doesn't leave two watchers that both report
			// every edit.
			Object oldWatcher = adp_hourworker_iteminfo_et.getTag(R.id.adp_hourworker_iteminfo_et);
			if (oldWatcher instanceof TextWatcher) {
				adp_hourworker_iteminfo_et.removeTextChangedListener((TextWatcher) oldWatcher);
			}
			TextWatcher watcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				// There is no notifyDataSetChanged here, so typing updates the list without
				// rebinding the row being edited.
				@Override
				public void afterTextChanged(Editable s) {
					listener.modifyName(s.toString().trim());
					list.set(0, s.toString().trim());
				}
			};
			adp_hourworker_iteminfo_et.addTextChangedListener(watcher);
			adp_hourworker_iteminfo_et.setTag(R.id.adp_hourworker_iteminfo_et, watcher);
		} else {
			if (position > 3) {
				item_intro_link.setVisibility(View.VISIBLE);
				item_img_link.setVisibility(View.GONE);
			} else {
				item_intro_link.setVisibility(View.GONE);
				item_img_link.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * One icon per row, in the same order as hints; any position of 5 or more would fall outside
	 * both arrays.
	 */
	private int[] ids = { R.drawable.item_hourworker_user, R.drawable.item_hourworker_moblie,
			R.drawable.item_content_img_what, R.drawable.item_hourworker_addr, R.drawable.item_hourworker_edit };

	private int[] hints = { R.string.item_content_hint_name, R.string.item_content_hint_number,
			R.string.item_content_hint_ability, R.string.item_content_hint_address, R.string.item_content_hint_need };

}
