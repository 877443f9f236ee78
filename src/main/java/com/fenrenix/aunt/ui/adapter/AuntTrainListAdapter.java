/*
 * Expandable list adapter for training: each group is one course list entry showing its title, and
 * its children are the courses in it, each with its name and state text. resData replaces the
 * whole content; the other methods read from the same list by position.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.TrainEntity;
import com.fenrenix.aunt.entity.TrainListEntity;
import com.fenrenix.library.ui.util.RelayoutViewTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训列表 适配器：组为课程，子项为课程内容
 */
public class AuntTrainListAdapter extends BaseExpandableListAdapter {
	/**
	 * Used to inflate the row layouts.
	 */
	private Context context;
	/**
	 * The adapter's own list; resData copies into it, so the caller's list can change without
	 * affecting the rows until the next resData.
	 */
	private List<TrainListEntity> data = new ArrayList<TrainListEntity>();

	public AuntTrainListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * newData must not be null, since addAll would throw; the old rows are cleared first.
	 */
	public void resData(List<TrainListEntity> newData) {
		data.clear();
		data.addAll(newData);
		notifyDataSetChanged();
	}

	/**
	 * A group whose items are null is treated as empty, so it shows no children instead of
	 * failing.
	 */
	private List<TrainEntity> items(int groupPosition) {
		List<TrainEntity> items = data.get(groupPosition).items;
		return items == null ? new ArrayList<TrainEntity>() : items;
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return items(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return items(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, which is why hasStableIds is false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_train_group, null);
			// Scaled only on first inflation; a recycled view was already scaled when it was made.
			RelayoutViewTool.relayoutViewWithScale(convertView, Aunt.screenWidthScale);
		}
		TextView tv_train_group_title = (TextView) convertView.findViewById(R.id.tv_train_group_title);
		tv_train_group_title.setText(data.get(groupPosition).title);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_train_child, null);
			RelayoutViewTool.relayoutViewWithScale(convertView, Aunt.screenWidthScale);
		}
		TextView tv_train_child_name = (TextView) convertView.findViewById(R.id.tv_train_child_name);
		TextView tv_train_child_state = (TextView) convertView.findViewById(R.id.tv_train_child_state);
		TrainEntity entity = items(groupPosition).get(childPosition);
		tv_train_child_name.setText(entity.name);
		// 0:未参加, 1:参加中, 2:已结业 (the choices of the train-state dialog)
		String state;
		// Any state other than 1 or 2, including unknown codes, shows as not joined.
		switch (entity.state) {
		case 1:
			state = "参加中";
			break;
		case 2:
			state = "已结业";
			break;
		default:
			state = "未参加";
			break;
		}
		tv_train_child_state.setText(state);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children must be selectable, or the list's child-click listener is never called.
		return true;
	}
}
