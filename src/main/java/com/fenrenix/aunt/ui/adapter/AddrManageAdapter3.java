/*
 * Lists item addresses in rows that slide sideways to reveal a delete control, with a marker for
 * the default address. getView wraps each newly inflated layout in a SwipeItemView, caches its
 * child views in a ViewHolder kept as the tag, and on every bind fills the marker and text and
 * rebinds the delete click. The slide listener and a shrink of the list's focused item close rows
 * left open. Deletion is handed to the AddrManageListener, after which the adapter may hide the
 * list's first child and then redraws.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.ItemAddrEntity;
import com.fenrenix.aunt.ui.util.deletelist.CustomSwipeListView;
import com.fenrenix.aunt.ui.util.deletelist.SwipeItemView;

import java.util.ArrayList;
import java.util.List;

public class AddrManageAdapter3 extends BaseAdapter {
	private List<ItemAddrEntity> list = new ArrayList<ItemAddrEntity>();
	private AddrManageListener listener;
	private Context context;
	private RelativeLayout delete_button;
	private LayoutInflater mInflater;
	/**
	 * The row last reported as slid open; it is shrunk when a different row slides.
	 */
	private SwipeItemView mLastSlideViewWithStatusOn;
	private ImageView img_default_addr3;
	private TextView tv_default_addr_info3;
	private View currentview; 
	/**
	 * Leaves context, listener and inflater unset, so getView needs the two-argument constructor
	 * to have been used.
	 */
	public AddrManageAdapter3() {
		super();
	}
	
	public AddrManageAdapter3(Context context,AddrManageListener listener) {
		this.context = context;
		this.listener = listener;
		mInflater = LayoutInflater.from(context);
	}

	public void resData(List<ItemAddrEntity> temp) {
		list.clear();
		list.addAll(temp);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position){
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position,View convertView, final ViewGroup viewGroup){
		// Views this adapter returns are SwipeItemViews built below, so the cast holds for
		// recycled rows.
		SwipeItemView slideView = (SwipeItemView) convertView;
		ViewHolder holder;
		//==1_关联布局文件
		if(slideView == null){
			
			final View itemView = mInflater.inflate(R.layout.adp_addrmanage3,null);

			slideView = new SwipeItemView(context);
			slideView.setContentView(itemView);

			holder = new ViewHolder(slideView);
			slideView.setOnSlideListener(new SwipeItemView.OnSlideListener() {
				@Override
				public void onSlide(View view, int status) {
					// Closing the previously open row first means only the newest slid row stays
					// open.
					if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
						mLastSlideViewWithStatusOn.shrink();
					}
		
					if (status == SwipeItemView.SLIDE_STATUS_ON) {
						mLastSlideViewWithStatusOn = (SwipeItemView) view;
					}
				}
			});
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		
		ItemAddrEntity entity = list.get(position);
		// Any focused row the list holds is closed on each bind, so no row stays open while rows
		// are rebound.
		if (CustomSwipeListView.mFocusedItemView != null) {
			CustomSwipeListView.mFocusedItemView.shrink();
        }
		
		// A value of 1 marks the default address; any other value clears the marker.
		if(list.get(position).IsDefaultAddress==1){
			holder.img_default_addr3.setSelected(true);
		}else{
			holder.img_default_addr3.setSelected(false);
		}
		
		holder.tv_default_addr_info3.setText(list.get(position).RegionDetail+list.get(position).BuildingName+list.get(position).AdressDetail);
		
		holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.doDelete(position);
				// getCount reads this adapter's list, which changes only through resData, so it
				// still gives the count before the delete unless the listener calls resData right
				// away.
				if(getCount()<2){
					// A negative top padding equal to the measured height, for example -120 for a
					// 120-pixel child, pulls the first child up out of view before it is also set
					// GONE.
					viewGroup.getChildAt(0).setPadding(0, viewGroup.getChildAt(0).getMeasuredHeight()*-1, 0, 0);
					viewGroup.getChildAt(0).setVisibility(View.GONE);
				}
				notifyDataSetChanged();
			}
		});
		return slideView;
	}


	private static class ViewHolder {
		public ImageView img_default_addr3;
		public TextView tv_default_addr_info3;
		public LinearLayout ll_default_addr3;
		public ViewGroup deleteHolder;
		/**
		 * Lookups run on the SwipeItemView, which finds the ids inside the content view set on it.
		 */
		ViewHolder(View view) {
			img_default_addr3 = (ImageView) view.findViewById(R.id.img_default_addr3);
			tv_default_addr_info3 = (TextView) view.findViewById(R.id.tv_default_addr_info3);
			ll_default_addr3 = (LinearLayout) view.findViewById(R.id.ll_default_addr3);
			deleteHolder =  (ViewGroup)view.findViewById(R.id.holder);
		}
	}
	
	
	public interface AddrManageListener {
		void setItem(int position, ItemAddrEntity entity);

		void doItem(int position);
		
		void doDelete(int position);
	}

}
