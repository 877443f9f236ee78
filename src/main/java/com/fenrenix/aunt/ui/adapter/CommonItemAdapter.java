/*
 * Shows service items in a ListView, each row holding a name with its unit, a count field, and
 * minus and plus buttons. Each count lives in a ServeInfoEntity in list. Typing, the minus button
 * and the plus button all end in changeData, which stores the new count and reports it through
 * CommonItemOnclicklistener. getView records each row's field and buttons in arrays indexed by
 * position, which addListener and MyTextWatcher then use. This means resData must size those
 * arrays before any row is drawn. Counts stay between a floor that depends on the item name and
 * 9999.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.ServeInfoEntity;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonItemAdapter extends BaseAdapter {
    private List<ServeInfoEntity> list = new ArrayList<>();
    private Context context;
    private CommonItemOnclicklistener commonItemOnclicklistener;
    /**
     * Row views indexed by list position and kept in step with list by resData; they start empty
     * while list is also empty.
     */
    private EditText[] editTexts = new EditText[0];
    private ImageView[] imageViews_diminish = new ImageView[0];
    private ImageView[] imageViews_plus = new ImageView[0];

    public CommonItemAdapter(Context context, CommonItemOnclicklistener commonItemOnclicklistener) {
        this.context = context;
        this.commonItemOnclicklistener = commonItemOnclicklistener;
    }

    /**
     * Resizes the three view arrays to the new item count before swapping the data, so every
     * position getView is later asked for has a slot.
     */
    public void resData(List<ServeInfoEntity> temp) {
        editTexts = new EditText[temp.size()];
        imageViews_diminish = new ImageView[temp.size()];
        imageViews_plus = new ImageView[temp.size()];
        list.clear();
        list.addAll(temp);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and scaled by the screen width factor once; a recycled convertView
        // is already scaled and is only re-bound below.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adp_commonitem, null);
            RelayoutViewTool.relayoutViewWithScale(convertView, Aunt.screenWidthScale);
        }
        ServeInfoEntity serveInfoEntity = list.get(position);

        ImageView iv_commonitem_diminish = (ImageView) convertView.findViewById(R.id.iv_commonitem_diminish);
        EditText et_commonitem_num = (EditText) convertView.findViewById(R.id.et_commonitem_num);
        ImageView iv_commonitem_plus = (ImageView) convertView.findViewById(R.id.iv_commonitem_plus);
        TextView tv_commonitem_itemname = (TextView) convertView.findViewById(R.id.tv_commonitem_itemname);

        // A recycled view is stored under its new position, so these slots point at whichever row
        // currently shows that item.
        editTexts[position] = et_commonitem_num;
        imageViews_diminish[position] = iv_commonitem_diminish;
        imageViews_plus[position] = iv_commonitem_plus;

        // This runs before the position tag is updated; the watcher ignores it unless the field
        // has focus, because local otherwise stays -1 and cannot equal a position tag.
        et_commonitem_num.setText(serveInfoEntity.num + "");
        tv_commonitem_itemname.setText(serveInfoEntity.ename + "(" + serveInfoEntity.eunit + ")");

        addListener(position);
        // The plain tag tells the field's one watcher which item the field shows right now, since
        // a recycled field moves between positions.
        editTexts[position].setTag(position);
        // The tag_num flag marks that a watcher is already attached, so a recycled field keeps
        // exactly one watcher instead of gaining one per bind.
        if (editTexts[position].getTag(R.id.tag_num) == null) {
            editTexts[position].addTextChangedListener(new MyTextWatcher(editTexts[position]));
            editTexts[position].setTag(R.id.tag_num, Boolean.TRUE);
        }
        return convertView;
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

    class MyTextWatcher implements TextWatcher {
        private EditText editText;

        public MyTextWatcher(EditText holder) {
            this.editText = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int local = -1;
            int min_num = 0;
            if (editText.isFocused()) {
                local = (int) editText.getTag();
                ServeInfoEntity serveInfoEntity = list.get(local);
                // Floors by name: 2, 19 and 9 for these three names, and 0 for any other name.
                if (serveInfoEntity.ename.equals("家庭保洁"))
                    min_num = 2;
                if (serveInfoEntity.ename.equals("地板面积"))
                    min_num = 19;
                if (serveInfoEntity.ename.equals("擦洗玻璃"))
                    min_num = 9;
            }
            if (local == (int) editText.getTag()) {
                int num ;
                // An emptied field is refilled with the floor, e.g. clearing a 地板面积 count writes
                // "19"; replacing s runs this watcher again on the new text.
                if (CheckUtil.isEmpty(s.toString())) {
                    num = min_num;
                    s.replace(0, s.length(), min_num + "");
                } else {
                    // A leading zero is dropped, e.g. "05" becomes "5"; that edit re-enters the
                    // watcher, which clamps the shorter text, so parseInt reads back the corrected
                    // value.
                    if (s.length() > 1 && s.toString().indexOf("0") == 0) {
                        s.delete(0, 1);
                        num = Integer.parseInt(s.toString());
                    } else {
                        num = Integer.parseInt(s.toString());
                        // Other text is clamped into floor..9999: "12345" becomes 9999, and "5"
                        // for 擦洗玻璃 becomes 9.
                        if (num > 9999) {
                            num = 9999;
                            s.replace(0, s.length(), "9999");
                        } else if (num < min_num) {
                            num = min_num;
                            s.replace(0, s.length(),  min_num + "");
                        }
                    }
                }
                // Stores the count without notifyDataSetChanged, so the list is not re-bound while
                // the user types, then redraws only this row's buttons.
                changeData(local, num, false);
                addListener(local);
            }
        }
    }

    public interface CommonItemOnclicklistener {
        void changeItem(int where, int nums);
    }

    /**
     * Writes the count into the entity in place, reports it, and re-binds the whole list only when
     * isFresh is true, as it is for button taps.
     */
    private void changeData(int where, int nums, boolean isFresh) {
        ServeInfoEntity serveInfoEntity = list.get(where);
        serveInfoEntity.num = nums;
        commonItemOnclicklistener.changeItem(where, nums);
        list.set(where, serveInfoEntity);
        if (isFresh)
            notifyDataSetChanged();
    }

    /**
     * Sets both buttons from the current count: each gets an enabled or disabled background plus
     * tags holding its position and entity, and only the enabled state installs a click listener.
     */
    private void addListener(int where) {
        ServeInfoEntity serveInfoEntity = list.get(where);
        // Minus shows as disabled at the floor: 家庭保洁 up to 2, 地板面积 below 20, 擦洗玻璃 below 10, and
        // any other name at 0 or less.
        if ((serveInfoEntity.ename.equals("家庭保洁") && serveInfoEntity.num <= 2) || (serveInfoEntity.ename.equals("地板面积") && serveInfoEntity.num < 20) || (serveInfoEntity.ename.equals("擦洗玻璃") && serveInfoEntity.num < 10) || (!serveInfoEntity.ename.equals("家庭保洁") && !serveInfoEntity.ename.equals("地板面积") && serveInfoEntity.num <= 0)) {
            imageViews_diminish[where].setBackgroundResource(R.drawable.act_serveitem_diminish);
            imageViews_diminish[where].setTag(R.id.tag_position, where);
            imageViews_diminish[where].setTag(R.id.tag_num, serveInfoEntity);
        } else {
            imageViews_diminish[where].setBackgroundResource(R.drawable.item_serveitem_diminish);
            imageViews_diminish[where].setTag(R.id.tag_position, where);
            imageViews_diminish[where].setTag(R.id.tag_num, serveInfoEntity);
            imageViews_diminish[where].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int min_num = 0;
                    int position = (int) v.getTag(R.id.tag_position);
                    ServeInfoEntity ser = (ServeInfoEntity) v.getTag(R.id.tag_num);
                    if (ser.ename.equals("家庭保洁")) min_num = 2;
                    if (ser.ename.equals("地板面积")) min_num = 19;
                    if (ser.ename.equals("擦洗玻璃")) min_num = 9;
                    // Re-checks the floor itself, so a tap at the floor changes nothing; e.g. 地板面积
                    // at 20 goes to 19, and the refresh then shows minus as disabled.
                    if (ser.num > min_num && ser.num <= 9999) {
                        int num = ser.num - 1;
                        changeData(position, num, true);
                    }
                }
            });
        }
        // Plus is disabled at 9999 and above; below that a tap adds one, e.g. 9998 becomes 9999,
        // and the re-bind switches plus to its disabled background.
        if (serveInfoEntity.num >= 9999) {
            imageViews_plus[where].setBackgroundResource(R.drawable.act_serveitem_plusno);
            imageViews_plus[where].setTag(R.id.tag_position, where);
            imageViews_plus[where].setTag(R.id.tag_num, serveInfoEntity);
        } else {
            imageViews_plus[where].setBackgroundResource(R.drawable.item_serveitem_plus);
            imageViews_plus[where].setTag(R.id.tag_position, where);
            imageViews_plus[where].setTag(R.id.tag_num, serveInfoEntity);
            imageViews_plus[where].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag(R.id.tag_position);
                    ServeInfoEntity ser = (ServeInfoEntity) v.getTag(R.id.tag_num);
                    if (ser.num >= 0 && ser.num < 9999) {
                        int num = ser.num + 1;
                        changeData(position, num, true);
                    }
                }
            });
        }
    }
}
