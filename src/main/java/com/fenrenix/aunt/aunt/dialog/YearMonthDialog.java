/*
 * Shows a modal year-and-month picker and reports the confirmed pair through OnDateCheckListener.
 * Callers chain setData and setListener before showing it. The year and month fields hold the live
 * selection: the picker change listeners write them, the confirm button reads them, and the
 * instance-state bundle carries them across recreation. If both are still zero when the view is
 * built, today's date fills them. The year picker then spans twenty years on each side of the
 * starting year.
 */
package com.fenrenix.aunt.aunt.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenrenix.aunt.R;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class YearMonthDialog extends DialogFragment {

    NumberPicker year_ym;
    NumberPicker month_ym;

    TextView cancel_ym;
    TextView sure_ym;

    int year;
    int month;

    OnDateCheckListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle has to take effect before the dialog is built, so it runs ahead of
        // super.onCreate.
        setStyle(STYLE_NO_TITLE, R.style.ShareDialog);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Each missing key falls back to the value setData already stored, so a bundle without
            // these keys leaves the caller's choice in place.
            year = savedInstanceState.getInt("year", year);
            month = savedInstanceState.getInt("month", month);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the live fields keeps a scrolled but unconfirmed selection across rotation.
        outState.putInt("year", year);
        outState.putInt("month", month);
    }

    /**
     * Returns this for chaining with setListener. It must run before onCreateView, which reads
     * these fields to place and range the pickers.
     */
    public YearMonthDialog setData(int year, int month){
        this.year = year;
        this.month = month;
        return this;
    }

    public YearMonthDialog setListener(OnDateCheckListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // Returning true for BACK consumes the key. Together with the non-cancelable settings
        // above, only the two buttons can close the dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK)return true;
                else return false;
            }
        });
        View view = inflater.inflate(R.layout.dialog_year_month, container, false);
        year_ym = (NumberPicker)view.findViewById(R.id.year_ym);
        month_ym = (NumberPicker)view.findViewById(R.id.month_ym);

        cancel_ym = (TextView)view.findViewById(R.id.cancel_ym);
        sure_ym = (TextView)view.findViewById(R.id.sure_ym);

        cancel_ym.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sure_ym.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is null when the dialog was recreated without setListener being called
                // again.
                dismiss();
                // The fields already hold the latest picker values, because each change listener
                // writes them as the user scrolls.
                if (listener != null) listener.onCheck(year, month);
            }
        });

        // A zero pair means neither setData nor saved state supplied a date, so today is used.
        // Calendar.MONTH is zero-based, so March gives 2 + 1 = 3, which matches the picker's 1 to
        // 12 range.
        if(year == 0 && month == 0){
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.setTime(new Date());
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
        }


        // The range is centred on the starting year: a start of 2020 gives 2000 to 2040.
        year_ym.setMaxValue(year + 20);
        year_ym.setMinValue(year - 20);
        year_ym.setValue(year);
        year_ym.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                year = newVal;
            }
        });

        month_ym.setMaxValue(12);
        month_ym.setMinValue(1);
        month_ym.setValue(month);
        month_ym.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                month = newVal;
            }
        });

        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values change by scrolling rather than typing.
        year_ym.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        month_ym.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        setNumberPickerDividerColor(year_ym);
        setNumberPickerDividerColor(month_ym);
        return view;
    }

    /**
     * Uses reflection to find the picker class's declared field named mSelectionDivider and
     * replace it with a pink1 colour drawable. getDeclaredFields only covers the exact runtime
     * class, so when no field has that name nothing changes. The loop stops at the first match.
     */
    private void setNumberPickerDividerColor(NumberPicker picker) {
        Field[] pickerFields = picker.getClass().getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(getResources().getColor(R.color.pink1)));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public interface OnDateCheckListener{
        /**
         * Month arrives as 1 to 12 and year as a full calendar year, the same values shown in the
         * pickers.
         */
        public void onCheck(int year, int month);
    }
}
