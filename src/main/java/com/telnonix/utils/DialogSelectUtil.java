/*
 * Shows a full-width selection dialog pinned to the bottom of the screen. Its rows come from a
 * NewsBaseAdapter, and the picked row is passed to an OnNewsDialogListener. Both item clicks and
 * the cancel area close the dialog.
 */
package com.telnonix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnonix.R;
import com.telnonix.adapter.NewsBaseAdapter;

import java.util.List;

public class DialogSelectUtil {

	public static interface OnNewsDialogListener {
		/**
		 * index is the clicked position and tag is its list text. createNewsDialog always passes
		 * "" as key.
		 */
		void OnNewsDialog(int index, String tag, String key);
	}

	public static interface OnManangeFriendListener {
		void OnSendInfo();

		void OnAddBlackList();

		void OnDelete();
	}

	// 设置
	public static void createNewsDialog(Context context, String title, final List<String> list, int index, final OnNewsDialogListener listener) {

		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before its content is set, so the custom layout replaces the default
		// AlertDialog content instead of being overwritten when show runs.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.alertdialog_news_setting);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		ListView listView_item = (ListView) window.findViewById(R.id.listView_item);
		TextView dialog_title = (TextView) window.findViewById(R.id.dialog_title);
		TextView cancel = (TextView) window.findViewById(R.id.cancel);
		RelativeLayout rl_cancel_dialog = (RelativeLayout) window.findViewById(R.id.rl_cancel_dialog);
		dialog_title.setText(title);
		// Index 200 recolors the cancel text. The same index value is also passed to the adapter.
		if (index == 200) {
			cancel.setTextColor(context.getResources().getColor(R.color.font_screen_bule));
		}
		NewsBaseAdapter n = new NewsBaseAdapter(context);
		n.setList(list);
		n.setIndex(index);
		listView_item.setAdapter(n);
		listView_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View item, final int index, final long ig) {
				// The dialog closes first, then the callback runs. The clicked position is used
				// directly as an index into list.
				dialog.cancel();
				listener.OnNewsDialog(index, list.get(index), "");
			}
		});

		rl_cancel_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

}
