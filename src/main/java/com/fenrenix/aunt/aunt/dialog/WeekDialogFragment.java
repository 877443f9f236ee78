/*
 * Lets the user tick days of the week in a dialog and returns the ticked days' labels as one
 * comma-joined string through OnOkClickListener. setListener supplies both the callback and a list
 * of day numbers 1 to 7 to lock. onCreateView binds the seven checkboxes, disables the locked
 * ones, and wires confirm and the close icon. Back and outside touches do not close it, so only
 * those two controls end the dialog.
 */
package com.fenrenix.aunt.aunt.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.aunt.R;

import java.util.List;

public class WeekDialogFragment extends DialogFragment {

    ImageView cancel_x;
    TextView ok;
    CheckBox week1, week2, week3, week4, week5, week6, week7;
    OnOkClickListener listener;
    /**
     * Day numbers to disable, 1 meaning week1 through 7 meaning week7; null or empty locks none.
     */
    List<Integer> weeks_hind;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ShareDialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // Back is consumed so it cannot close the dialog; other keys get default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else
                    return false; // 默认返回 false
            }
        });
        View view = inflater.inflate(R.layout.fragment_week_dialog, container, false);
        cancel_x = (ImageView) view.findViewById(R.id.cancel_x);
        ok = (TextView) view.findViewById(R.id.ok);
        week1 = (CheckBox) view.findViewById(R.id.week1);
        week2 = (CheckBox) view.findViewById(R.id.week2);
        week3 = (CheckBox) view.findViewById(R.id.week3);
        week4 = (CheckBox) view.findViewById(R.id.week4);
        week5 = (CheckBox) view.findViewById(R.id.week5);
        week6 = (CheckBox) view.findViewById(R.id.week6);
        week7 = (CheckBox) view.findViewById(R.id.week7);
        // The list is read only while the view is built, so setListener must come before the
        // dialog is shown for days to be locked. A locked box keeps the checked state the layout
        // gives it, and the confirm handler still reads it.
        if (weeks_hind != null && weeks_hind.size() > 0) {/*hind disable 需要进行卡掉的星期*/
            for (int week : weeks_hind) {
                // Numbers outside 1 to 7 match no case and are ignored; duplicates just disable
                // the same box again.
                switch (week) {
                    case 1:
                        week1.setEnabled(false);
                        week1.setClickable(false);
                        break;
                    case 2:
                        week2.setEnabled(false);
                        week2.setClickable(false);
                        break;
                    case 3:
                        week3.setEnabled(false);
                        week3.setClickable(false);
                        break;
                    case 4:
                        week4.setEnabled(false);
                        week4.setClickable(false);
                        break;
                    case 5:
                        week5.setEnabled(false);
                        week5.setClickable(false);
                        break;
                    case 6:
                        week6.setEnabled(false);
                        week6.setClickable(false);
                        break;
                    case 7:
                        week7.setEnabled(false);
                        week7.setClickable(false);
                        break;
                }
            }
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the boxes in order week1 to week7 and joins their labels, adding a comma
                // only once something is already present. With week2 and week5 ticked the result
                // is the week2 text, a comma, then the week5 text; with nothing ticked it is "".
                String weeks = "";
                if (week1.isChecked()) weeks += week1.getText().toString();
                if (week2.isChecked())
                    weeks += weeks.equals("") ? week2.getText().toString() : "," + week2.getText().toString();
                if (week3.isChecked())
                    weeks += weeks.equals("") ? week3.getText().toString() : "," + week3.getText().toString();
                if (week4.isChecked())
                    weeks += weeks.equals("") ? week4.getText().toString() : "," + week4.getText().toString();
                if (week5.isChecked())
                    weeks += weeks.equals("") ? week5.getText().toString() : "," + week5.getText().toString();
                if (week6.isChecked())
                    weeks += weeks.equals("") ? week6.getText().toString() : "," + week6.getText().toString();
                if (week7.isChecked())
                    weeks += weeks.equals("") ? week7.getText().toString() : "," + week7.getText().toString();
                // The dialog is dismissed before the callback runs, and the callback is skipped
                // when no listener was set; an empty string is still delivered.
                dismiss();
                if (listener != null) {
                    listener.completeClik(weeks);
                }
            }
        });
        cancel_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Stores the list reference as given; changes made to it after onCreateView have no effect on
     * the boxes.
     */
    public void setListener(OnOkClickListener listener, List<Integer> weeks_hind) {
        this.listener = listener;
        this.weeks_hind = weeks_hind;
    }

    public interface OnOkClickListener {
        void completeClik(String weeks);
    }
}
