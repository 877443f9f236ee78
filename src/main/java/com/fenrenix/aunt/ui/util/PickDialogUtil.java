/*
 * Builds and shows wheel-picker dialogs: a date-and-hour picker, a date-only picker, a single-list
 * sort picker, an address picker, a three-column time picker and an info list picker. Each method
 * inflates a layout, scales it by Aunt.screenWidthScale and wraps it in a dialog from
 * UIDialogUtil. It then fills the wheels with adapters and reports the chosen values through one
 * of the nested listener interfaces when the confirm view is tapped. The shared singleton keeps
 * some selections in fields: presentProvince, and hour/minute/howLong. Wheel-change listeners
 * write these fields, and confirm handlers read them. In the two-level date pickers, a change on
 * the year wheel reloads the month/day wheel from the nested list of the chosen entry.
 */
package com.fenrenix.aunt.ui.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.AuntyFilterContEntity;
import com.fenrenix.aunt.entity.DialogPrickInfoEntity;
import com.fenrenix.aunt.entity.DialogPrickStageInfoEntity;
import com.fenrenix.aunt.ui.util.picker.AddressWheelView;
import com.fenrenix.aunt.ui.util.picker.ArrayWheelAdapter;
import com.fenrenix.aunt.ui.util.picker.ListWheelAdapter;
import com.fenrenix.aunt.ui.util.picker.ListWheelAdapter1;
import com.fenrenix.aunt.ui.util.picker.OnWheelChangedListener;
import com.fenrenix.aunt.ui.util.picker.SortWheelView;
import com.fenrenix.aunt.ui.util.picker.WheelView;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.ui.util.UIDialogUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.Calendar;
import java.util.List;

public class PickDialogUtil {
	/**
	 * Created on the first getInstance call and reused afterwards, so the fields below are shared
	 * by every dialog shown through it.
	 */
	private static PickDialogUtil instance;
	/**
	 * Index last reported by the province wheel's change listener; set back to 0 at the start of
	 * every addressPickDialg call.
	 */
	private int presentProvince = 0;
	/**
	 * hour, minute and howLong hold the current choices of monthHWPickDialog. Each is seeded with
	 * the first list entry, updated by its wheel's change listener and read by the confirm
	 * handler, so opening a second dialog overwrites the first one's values.
	 */
	private String hour = "";
	private String minute = "";
	private String howLong = "";

	/**
	 * Result callback of showPrickDialog: year and month names (empty in the one-level layout),
	 * the time label and a day index.
	 */
	public interface DialogListener {
		public void clickOk(String year, String month, String time, int day);

		public void clickCancel();
	}

	/**
	 * Result callback of showPickDialog1, the same as DialogListener without the time label.
	 */
	public interface DialogPickListener1 {
		public void clickOk(String year, String month, int day);

		public void clickCancel();
	}
	// 排序
	public interface DialogPickListener {
		/**
		 * sortPickDialog calls this overload with the entry's FilterCont and FilterContId; the int
		 * overload is never called in this class.
		 */
		public void clickOk(String titleName, String titleId);
		
		public void clickOk(String titleName, int days);

		public void clickCancel();
	}

	/**
	 * addressPickDialg always passes an empty string as city.
	 */
	public interface AddressPickListener {
		public void clickOk(String province, String city);

		public void clickCancel();
	}

	
	
	// 兼职时间
	public interface DialogPickListener2 {
		/**
		 * Receives the three strings that monthHWPickDialog has stored in the shared fields.
		 */
		public void clickOk(String hour, String minute, String howLong);

		public void clickCancel();
	}

	/**
	 * Lazy creation without locking; it is meant for calls from the UI thread.
	 */
	public static PickDialogUtil getInstance() {
		if (instance == null) {
			instance = new PickDialogUtil();
		}
		return instance;
	}

	/**
	 * 选择时间控件
	 * @param mContext
	 * @param days
	 * @param time
	 * @param prickInfo
	 * @param dialogListener
	 */
	public void showPrickDialog(Activity mContext, final int days, final int time,final DialogPrickInfoEntity prickInfo, final DialogListener dialogListener) {
		// The layout depends on prickInfo.twoStageList. If the list is empty or its first entry
		// has no nested list, the year wheel is hidden and the middle wheel shows the top-level
		// list directly. Otherwise the year wheel shows the top-level entries and the middle wheel
		// shows the nested entries of the chosen one. days is treated as 1-based, so days-1 is the
		// preselected middle index.
		View view = View.inflate(mContext, R.layout.dialog_picker, null);
		RelayoutViewTool.relayoutViewWithScale(view, Aunt.screenWidthScale);
		final Dialog dialog = UIDialogUtil.getInstance().buildDialog(mContext,
				view, true);
		TextView titleTest = (TextView) view.findViewById(R.id.dialog_picker_title);
		final WheelView pkyear = (WheelView) view.findViewById(R.id.pkyear);
		final WheelView pkmonth_day = (WheelView) view.findViewById(R.id.pkmonth_day);
		final WheelView pktime = (WheelView) view.findViewById(R.id.pktime);
		Button cancelBtn = (Button) view.findViewById(R.id.dialog_picker_cancel_btn);
		Button okBtn = (Button) view.findViewById(R.id.dialog_picker_ok_btn);
		
		titleTest.setText(prickInfo.titleName);
		
		//设置有年月日
		if (prickInfo.twoStageList.isEmpty()
				|| prickInfo.twoStageList.get(0).dialogPrickTwoStageInfos
						.isEmpty()) {
			pkyear.setVisibility(View.GONE);
			// One-level layout: the middle wheel lists the top-level entries themselves.
			pkmonth_day.setAdapter(new ArrayWheelAdapter<DialogPrickStageInfoEntity>(prickInfo.twoStageList));
			pkmonth_day.setCurrentItem(days-1);
		} else {
			pkyear.setVisibility(View.VISIBLE);
			pkyear.setVisibleItems(5);
			pkyear.setAdapter(new ArrayWheelAdapter<DialogPrickStageInfoEntity>(prickInfo.twoStageList));
			// Each year change swaps in that year's nested list and reselects days-1, so the
			// middle selection is reset rather than kept.
			pkyear.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(Object wheel, int oldValue, int newValue) {
					pkmonth_day.setAdapter(new ArrayWheelAdapter<DialogPrickStageInfoEntity>(prickInfo.twoStageList.get(newValue).dialogPrickTwoStageInfos));
					pkmonth_day.setCurrentItem(days-1);
				}
			});
			// The middle wheel first shows the nested list of entry 0, matching the year wheel's
			// initial position.
			pkmonth_day.setAdapter(new ArrayWheelAdapter<DialogPrickStageInfoEntity>(prickInfo.twoStageList.get(0).dialogPrickTwoStageInfos));
			pkmonth_day.setCurrentItem(days-1);
			pkyear.setCurrentItem(0);
		}
		
		pkmonth_day.setCyclic(true);
		pkmonth_day.setVisibleItems(5);
		pktime.setCyclic(true);
		pktime.setVisibleItems(5);
		// The time wheel always lists the static stage entries from DialogPrickInfoEntity,
		// whatever prickInfo holds.
		pktime.setAdapter(new ArrayWheelAdapter<DialogPrickStageInfoEntity>(DialogPrickInfoEntity.getStage()));
		//默认
		if(time<8){
			pkmonth_day.setCurrentItem(days-1);
			pktime.setCurrentItem(0);
		}else if(time>=8 && time<18){
			pkmonth_day.setCurrentItem(days-1);
			pktime.setCurrentItem((time+1)%24-8);
		}else if(time==18){
			pkmonth_day.setCurrentItem(days);
			pktime.setCurrentItem((time+1)%24-8);
		}else{
			pkmonth_day.setCurrentItem(days);
			pktime.setCurrentItem(0);
		}
		// Cancel tells the listener, if there is one, before dismissing.
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (dialogListener != null) {
					dialogListener.clickCancel();
				}
				dialog.dismiss();
			}
		});
		

		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// year and month stay empty unless the two-level layout is used and the chosen
				// nested entry has an empty prickId. In that case both names are taken and
				// where_day becomes the middle wheel index. Otherwise where_day keeps the passed
				// days value.
				String year = "";
				String month = "";
				int where_day = days;
				if (!prickInfo.twoStageList.isEmpty()
						&& !prickInfo.twoStageList.get(0).dialogPrickTwoStageInfos
								.isEmpty()) {
					DialogPrickStageInfoEntity dialogPrickStageInfoEntity1 = prickInfo.twoStageList.get(pkyear.getCurrentItem());
					DialogPrickStageInfoEntity dialogPrickStageInfoEntity2 = dialogPrickStageInfoEntity1.dialogPrickTwoStageInfos.get(pkmonth_day.getCurrentItem());
					if (TextUtils.isEmpty(dialogPrickStageInfoEntity2.prickId)) {
						year = dialogPrickStageInfoEntity1.prickName;
						month = dialogPrickStageInfoEntity2.prickName;
						where_day = pkmonth_day.getCurrentItem();
					}
				}
				// The time label is read from the stage list at the time wheel's index, so the
				// lists must stay in the same order as the adapter.
				String time = DialogPrickInfoEntity.getStage().get(pktime.getCurrentItem()).prickName;
				
				//判断当前时间
				Calendar c = Calendar.getInstance(); 
				// The check runs only when year is set and, once "年" is stripped, parses to the
				// current year. It then treats where_day+1 as a day of the year. Example: on day
				// 100 at 14:00, a selection with where_day 99 and time "14点" is rejected (14 <=
				// 14), while "15点" is accepted. Any text left after stripping that is not digits
				// makes parseInt throw NumberFormatException.
				int today_year = c.get(Calendar.YEAR);
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int day = c.get(Calendar.DAY_OF_YEAR);
				// With a null listener the confirm tap does nothing and the dialog stays open.
				if (dialogListener != null) {
					if(!TextUtils.isEmpty(year) && today_year==Integer.parseInt(year.replace("年", ""))&&
							(where_day+1<day||(where_day+1==day && Integer.parseInt(time.replace("点", ""))<=hour))){
						ToastUtil.toast("请选择大于当前时间的点..");
					}else{
						// The dialog is dismissed only after a selection passes the check; a
						// rejected one keeps it open with a toast.
						dialogListener.clickOk(year, month, time, where_day);
						dialog.dismiss();
					}
				}
			}
		});
	}
	
	/**
	 * 选择日期控件
	 * @param mContext
	 * @param days
	 * @param prickInfo
	 * @param dialogListener
	 */
	public void showPickDialog1(Activity mContext, final int days, final DialogPrickInfoEntity prickInfo, final DialogPickListener1 dialogListener) {
		// Same wheel setup as showPrickDialog, with the time wheel hidden and no hour-based
		// default adjustment.
		View view = View.inflate(mContext, R.layout.dialog_picker, null);
		RelayoutViewTool.relayoutViewWithScale(view, Aunt.screenWidthScale);
		final Dialog dialog = UIDialogUtil.getInstance().buildDialog(mContext, view, true);
		TextView titleTest = (TextView) view.findViewById(R.id.dialog_picker_title);
		final WheelView pkyear = (WheelView) view.findViewById(R.id.pkyear);
		final WheelView pkmonth_day = (WheelView) view.findViewById(R.id.pkmonth_day);
		final WheelView pktime = (WheelView) view.findViewById(R.id.pktime);
		// Hidden because this variant picks a date only.
		pktime.setVisibility(View.GONE);
		Button cancelBtn = (Button) view.findViewById(R.id.dialog_picker_cancel_btn);
		Button okBtn = (Button) view.findViewById(R.id.dialog_picker_ok_btn);
		
		titleTest.setText(prickInfo.titleName);
		
		//设置有年月日
		if (prickInfo.twoStageList.isEmpty() || prickInfo.twoStageList.get(0).dialogPrickTwoStageInfos.isEmpty()) {
			pkyear.setVisibility(View.GONE);
			pkmonth_day.setAdapter(new ArrayWheelAdapter<DialogPrickStageInfoEntity>(
					prickInfo.twoStageList));
			pkmonth_day.setCurrentItem(days-1);
		} else {
			pkyear.setVisibility(View.VISIBLE);
			pkyear.setVisibleItems(5);
			pkyear.setAdapter(new ArrayWheelAdapter<DialogPrickStageInfoEntity>(prickInfo.twoStageList));
			pkyear.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(Object wheel, int oldValue, int newValue) {
					pkmonth_day.setAdapter(new ArrayWheelAdapter<DialogPrickStageInfoEntity>(prickInfo.twoStageList.get(newValue).dialogPrickTwoStageInfos));
					pkmonth_day.setCurrentItem(days-1);
				}
			});
			pkmonth_day.setAdapter(new ArrayWheelAdapter<DialogPrickStageInfoEntity>(
					prickInfo.twoStageList.get(0).dialogPrickTwoStageInfos));
			pkmonth_day.setCurrentItem(days-1);
			pkyear.setCurrentItem(0);
		}
		
		pkmonth_day.setCyclic(true);
		pkmonth_day.setVisibleItems(5);
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (dialogListener != null) {
					dialogListener.clickCancel();
				}
				dialog.dismiss();
			}
		});

		okBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String year = "";
				String month = "";
				// year, month and where_day are derived the same way as in showPrickDialog.
				int where_day = days;
				if (!prickInfo.twoStageList.isEmpty()
						&& !prickInfo.twoStageList.get(0).dialogPrickTwoStageInfos
								.isEmpty()) {
					DialogPrickStageInfoEntity dialogPrickStageInfoEntity1 = prickInfo.twoStageList.get(pkyear.getCurrentItem());
					DialogPrickStageInfoEntity dialogPrickStageInfoEntity2 = dialogPrickStageInfoEntity1.dialogPrickTwoStageInfos.get(pkmonth_day.getCurrentItem());
					if (TextUtils.isEmpty(dialogPrickStageInfoEntity2.prickId)) {
						year = dialogPrickStageInfoEntity1.prickName;
						month = dialogPrickStageInfoEntity2.prickName;
						where_day = pkmonth_day.getCurrentItem();
					}
				}
				//判断当前时间
				Calendar c = Calendar.getInstance(); 
				int today_year = c.get(Calendar.YEAR);
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int day = c.get(Calendar.DAY_OF_YEAR);
				if (dialogListener != null) {
					// Date-only check: only days strictly before today are rejected, so today
					// itself is accepted.
					if(!TextUtils.isEmpty(year) && today_year==Integer.parseInt(year.replace("年", ""))&&
							(where_day+1<day)){
						ToastUtil.toast("请选择大于当前时间的点..");
					}else{
						dialogListener.clickOk(year, month, where_day);
						dialog.dismiss();
					}
				}
			}
		});
	}
	
	/**
	 * 排序选择
	 *
	 * @param mContext
	 * @param list
	 * @param dialogListener
	 */
	public void sortPickDialog(Activity mContext,
							   final List<AuntyFilterContEntity> list,
							   final DialogPickListener dialogListener) {
		// A single SortWheelView over list, starting at the first entry.
		View view = View.inflate(mContext, R.layout.dialog_sortpicker, null);
		RelayoutViewTool.relayoutViewWithScale(view, Aunt.screenWidthScale);
		final Dialog dialog = UIDialogUtil.getInstance().buildDialog(mContext,
				view, true);
		final SortWheelView picker = (SortWheelView) view.findViewById(R.id.pkitem);
		RelativeLayout dialog_stortpicker_screen_rl = (RelativeLayout) view.findViewById(R.id.dialog_stortpicker_screen_rl);
		RelativeLayout dialog_sortpicker_sure_rl = (RelativeLayout) view.findViewById(R.id.dialog_sortpicker_sure_rl);
		TextView sureTv = (TextView) view.findViewById(R.id.dialog_sortpicker_sure_tv);
		picker.setAdapter(new ListWheelAdapter<AuntyFilterContEntity>(list));
		picker.setVisibleItems(5);
		picker.setCurrentItem(0);
		picker.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(Object wheel, int oldValue, int newValue) {
					// Folds the reported index back into the list's range, for example 7 becomes 2
					// with five entries.
					picker.setCurrentItem(newValue%list.size());
				
			}
		});
		// Tapping the outer area dismisses the dialog without any listener call, including
		// clickCancel.
		dialog_stortpicker_screen_rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog_sortpicker_sure_rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		sureTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the name and id of the current entry and calls dialogListener without a
				// null check, so a listener must be supplied.
				String _titleName = list.get(picker.getCurrentItem()).FilterCont;
				String _titleId = list.get(picker.getCurrentItem()).FilterContId;
				dialogListener.clickOk(_titleName,_titleId);
				dialog.dismiss();
			}
		});
	}

	/**
	 * 地址选择
	 * @param mContext
	 * @param prickOldInfo
	 * @param prickInfo
	 * @param dialogListener
	 */
	public void addressPickDialg(Activity mContext,final DialogPrickInfoEntity prickOldInfo,final DialogPrickInfoEntity prickInfo, final AddressPickListener dialogListener) {
		// Reset so that a previous dialog's province index does not carry over.
		presentProvince = 0;
		View view = View.inflate(mContext, R.layout.dialog_addresspciker, null);
		RelayoutViewTool.relayoutViewWithScale(view, Aunt.screenWidthScale);
		final Dialog dialog = UIDialogUtil.getInstance().buildDialog(mContext, view, true);
		final AddressWheelView pkprovince = (AddressWheelView) view.findViewById(R.id.pkprovince);
		RelativeLayout dialog_addresspicker_screen_rl = (RelativeLayout) view.findViewById(R.id.dialog_addresspicker_screen_rl);
		RelativeLayout dialog_addresspicker_sure_rl = (RelativeLayout) view.findViewById(R.id.dialog_addresspicker_sure_rl);
		TextView sureTv = (TextView) view.findViewById(R.id.dialog_addresspicker_sure_tv);

		// The wheel shows prickInfo.twoStageList, but confirm reads prickOldInfo.twoStageList at
		// the same index, so the two lists have to be index-aligned.
		pkprovince.setAdapter(new ArrayWheelAdapter<DialogPrickStageInfoEntity>(prickInfo.twoStageList));
		pkprovince.setVisibleItems(5);
		pkprovince.setCurrentItem(0);
		pkprovince.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(Object wheel, int oldValue, int newValue) {
				presentProvince = newValue;
			}
		});
		// The outer area dismisses without calling clickCancel.
		dialog_addresspicker_screen_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog_addresspicker_sure_rl.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
						String _city = "";	
						DialogPrickStageInfoEntity dialogPrickStageInfoEntity1 = prickOldInfo.twoStageList.get(pkprovince
								.getCurrentItem());
						// The province name comes from prickOldInfo's entry; the city stays empty.
						String _province = dialogPrickStageInfoEntity1.prickName;
						dialogListener.clickOk(_province, _city);
						dialog.dismiss();
					}
				});
	}
	

	/**
	 * Reuses the address layout with all three wheels shown. Each list must hold at least one
	 * item, because get(0) seeds the shared fields before anything is shown.
	 */
	public void monthHWPickDialog(Activity mContext, final List<String> hourList,final List<String> minuteList,final List<String> howLongList,final DialogPickListener2 dialogListener) {
		hour = hourList.get(0);
		minute = minuteList.get(0);
		howLong = howLongList.get(0);
		View view = View.inflate(mContext, R.layout.dialog_addresspciker, null);
		RelayoutViewTool.relayoutViewWithScale(view, Aunt.screenWidthScale);
		final Dialog dialog = UIDialogUtil.getInstance().buildDialog(mContext, view, true);
		final AddressWheelView pkHour = (AddressWheelView) view.findViewById(R.id.pkprovince);
		final AddressWheelView pkMinute = (AddressWheelView) view.findViewById(R.id.pkcity);
		final AddressWheelView pkHowLong = (AddressWheelView) view.findViewById(R.id.pkarea);
		// The second and third wheels of the address layout serve as the minute and duration
		// columns.
		pkMinute.setVisibility(View.VISIBLE);
		pkHowLong.setVisibility(View.VISIBLE);
		RelativeLayout dialog_addresspicker_screen_rl = (RelativeLayout) view.findViewById(R.id.dialog_addresspicker_screen_rl);
		RelativeLayout dialog_addresspicker_sure_rl = (RelativeLayout) view.findViewById(R.id.dialog_addresspicker_sure_rl);
		TextView sureTv = (TextView) view.findViewById(R.id.dialog_addresspicker_sure_tv);

		pkHour.setAdapter(new ListWheelAdapter1<String>(hourList));
		pkMinute.setAdapter(new ListWheelAdapter1<String>(minuteList));
		pkHowLong.setAdapter(new ListWheelAdapter1<String>(howLongList));
		pkHour.setVisibleItems(5);
		pkMinute.setVisibleItems(5);
		pkHowLong.setVisibleItems(5);
		pkHour.setCurrentItem(0);
		pkMinute.setCurrentItem(0);
		pkHowLong.setCurrentItem(0);
		// These listeners keep the fields in step with the wheels; confirm reads the fields, not
		// the wheel positions.
		pkHour.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(Object wheel, int oldValue, int newValue) {
				hour = hourList.get(newValue);
			}
		});
		pkMinute.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(Object wheel, int oldValue, int newValue) {
				minute = minuteList.get(newValue);
			}
		});
		pkHowLong.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(Object wheel, int oldValue, int newValue) {
				howLong = howLongList.get(newValue);
			}
		});
		// The outer area dismisses without any callback.
		dialog_addresspicker_screen_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog_addresspicker_sure_rl.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
						// Passes the last values the listeners stored, or the first list items if
						// a wheel was never moved.
						dialogListener.clickOk(hour,minute,howLong);
						dialog.dismiss();
					}
				});
	}

	
	/**
	 * Same setup as sortPickDialog, but the confirm text only dismisses, so dialogListener is
	 * never called.
	 */
	public void inforDialog(Activity mContext,
			  final List<AuntyFilterContEntity> list,
			  final DialogPickListener dialogListener) {
		View view = View.inflate(mContext, R.layout.dialog_sortpicker, null);
		RelayoutViewTool.relayoutViewWithScale(view, Aunt.screenWidthScale);
		final Dialog dialog = UIDialogUtil.getInstance().buildDialog(mContext,
		view, true);
		final SortWheelView picker = (SortWheelView) view.findViewById(R.id.pkitem);
		RelativeLayout dialog_stortpicker_screen_rl = (RelativeLayout) view.findViewById(R.id.dialog_stortpicker_screen_rl);
		RelativeLayout dialog_sortpicker_sure_rl = (RelativeLayout) view.findViewById(R.id.dialog_sortpicker_sure_rl);
		TextView sureTv = (TextView) view.findViewById(R.id.dialog_sortpicker_sure_tv);
		picker.setAdapter(new ListWheelAdapter<AuntyFilterContEntity>(list));
		picker.setVisibleItems(5);
		picker.setCurrentItem(0);
		picker.addChangingListener(new OnWheelChangedListener() {
				
				@Override
				public void onChanged(Object wheel, int oldValue, int newValue) {
					// Keeps the index within the list, as in sortPickDialog.
					picker.setCurrentItem(newValue%list.size());
				}
		});
		dialog_stortpicker_screen_rl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
		});
		dialog_sortpicker_sure_rl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
						
				}
		});
		sureTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
		});
	}
	
}
