/*
 * Shows an hour and minute picker in a dialog that only its two buttons can close, and reports the
 * chosen time through OnTimeCheckListener. Callers chain setData and setListener before showing.
 * onCreateView seeds the pickers from hour and min, each picker's change listener writes back into
 * those fields, and the confirm button passes their current values to the listener after
 * dismissing. The picker divider is recoloured by reflection on a platform field name.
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

public class TimeDialog extends DialogFragment {
    NumberPicker hour_ym, min_ym;
    TextView cancel_ym, sure_ym;
    OnTimeCheckListener listener;
    /**
     * Current selection, starting as the setData values and following the pickers once the view is
     * built.
     */
    int hour, min;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ShareDialog);
        super.onCreate(savedInstanceState);
    }

    /**
     * The values are read only in onCreateView, so calling this after the view exists does not
     * move the pickers.
     */
    public TimeDialog setData(int hour, int min) {
        this.hour = hour;
        this.min = min;
        return this;
    }

    public TimeDialog setListener(OnTimeCheckListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // Back is consumed so that, with cancelable off, the dialog closes only through cancel or
        // confirm; other keys fall through to default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else
                    return false; // 默认返回 false
            }
        });
        View view = inflater.inflate(R.layout.dialog_year_month, container, false);
        hour_ym = (NumberPicker) view.findViewById(R.id.year_ym);
        min_ym = (NumberPicker) view.findViewById(R.id.month_ym);
        cancel_ym = (TextView) view.findViewById(R.id.cancel_ym);
        sure_ym = (TextView) view.findViewById(R.id.sure_ym);

        cancel_ym.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure_ym.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hour and min are kept in step by the picker listeners, so the listener receives
                // what is on screen.
                dismiss();
                listener.onCheck(hour, min);
            }
        });

        // 0 and 0 is treated as unset: with no setData, opening at 14:35 shows 14 and 35, and a
        // preset of exactly 00:00 is also replaced by the current time.
        if (hour == 0 && min == 0) {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.setTime(new Date());
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            min = calendar.get(Calendar.MINUTE);
        }
        // These ranges match the 24-hour HOUR_OF_DAY and MINUTE values read from Calendar above.
        hour_ym.setMaxValue(23);
        hour_ym.setMinValue(0);
        hour_ym.setValue(hour);
        hour_ym.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                hour = newVal;
            }
        });
        min_ym.setMaxValue(59);
        min_ym.setMinValue(0);
        min_ym.setValue(min);
        min_ym.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                min = newVal;
            }
        });

        // Blocking descendant focus keeps the pickers' inner text fields from taking focus, so
        // values change by scrolling.
        hour_ym.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        min_ym.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        setNumberPickerDividerColor(hour_ym);
        setNumberPickerDividerColor(min_ym);
        return view;
    }

    // 通过反射修改选中分割线的颜色
    private void setNumberPickerDividerColor(NumberPicker picker) {
        // Looks up the divider field by name among the picker class's declared fields; if no name
        // matches, the loop ends and the default divider stays, and an IllegalAccessException is
        // only printed.
        Field[] pickerFields = picker.getClass().getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.pink1));
                    pf.set(picker, colorDrawable);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }


    public interface OnTimeCheckListener {
        void onCheck(int hour, int min);
    }

}
