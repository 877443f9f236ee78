/*
 * Shows a screen-wide date picker anchored to the bottom and hands the chosen date to a listener
 * as both text and epoch milliseconds. onActivityCreated sizes the window and calls initData.
 * initData sets curDate to today, keeps it in step with the picker, and bounds the picker at today
 * according to maxOrMin. setListener and setMaxOrMin have to be called before the dialog is shown,
 * because initData reads maxOrMin once and the confirm button calls listener directly.
 */
package com.fenrenix.aunt.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrenix.aunt.R;
import com.telnonix.utils.CommonMethod;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DataPickDialogFragment extends DialogFragment {
    DatePicker datePick_dialog;
    TextView tv_choose_datapick;
    OnDatePickListener listener;
    private String curDate = "";
    SimpleDateFormat simpleDateFormat;

    /**
     * Values other than 0 and 1 leave the picker unbounded.
     */
    int maxOrMin = 0;//0则是最小时间，1则是最大时间

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle has to run before the dialog is created, which is why it comes before
        // super.onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ShareDialog);
        super.onCreate(savedInstanceState);
    }

    public void setMaxOrMin(int maxOrMin) {
        this.maxOrMin = maxOrMin;
    }

    public void setListener(OnDatePickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_date_pick_dialog, container, false);
        datePick_dialog = (DatePicker) v.findViewById(R.id.datePick_dialog);
        tv_choose_datapick = (TextView) v.findViewById(R.id.tv_choose_datapick);
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = CommonMethod.getScreenSize()[0];
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.BOTTOM;
        window.setAttributes(windowParams);
        initData();
    }


    private void initData() {
        simpleDateFormat = new SimpleDateFormat(
                "yyyy.MM.dd");
        tv_choose_datapick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time;
                try {
                    // curDate has an unpadded month and day, e.g. monthOfYear 2 and dayOfMonth 5
                    // give "Y.3.5". SimpleDateFormat still parses this because dots separate the
                    // fields.
                    time = simpleDateFormat.parse(curDate).getTime();
                    listener.onPick(curDate, time);
                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "时间转换错误", Toast.LENGTH_SHORT).show();
                }
                // Dismisses whether or not parsing worked. On failure the listener is not called
                // and only a toast is shown.
                DataPickDialogFragment.this.dismiss();
            }
        });
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, hence the +1 both here and in onDateChanged.
        curDate = year + "." + (monthOfYear + 1) + "." + dayOfMonth;
        datePick_dialog.init(year, monthOfYear, dayOfMonth,
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                        curDate = year + "." + (monthOfYear + 1) + "." + dayOfMonth;
                    }
                });
        // The bound is the current instant. With 0, earlier days cannot be picked; with 1, later
        // days cannot be picked.
        if (maxOrMin == 0) {
            datePick_dialog.setMinDate(calendar.getTimeInMillis());
        } else if (maxOrMin == 1) {
            datePick_dialog.setMaxDate(calendar.getTimeInMillis());
        }

    }

    /**
     * Returns false until the dialog exists, otherwise the dialog's current showing state.
     */
    public boolean isShowimg() {
        if (getDialog() == null) {
            return false;
        } else {
            return getDialog().isShowing();
        }
    }

    public interface OnDatePickListener {
        void onPick(String time, long millisecond);
    }
}
