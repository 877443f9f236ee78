/*
 * Builds and runs a full-screen filter popup with two lists: the left one lists categories fetched
 * from the server, and the right one shows the chosen category's options as a two-column grid, or
 * a start/end date panel for the injected "time" category. showPop requests the category list,
 * fills everyCheckCount with each category's selection limit, may insert the time category, then
 * hands off to show, which inflates the popup below the anchor view. Selections live in
 * checkedData and are mirrored in seletedList, which feeds the chip list in all_check_data;
 * changes are reported through CategroyCallBack. reset sizes the popup to run from dataView's top
 * to the screen bottom, and refreshHeight caps the list area at half the screen height.
 */
package com.fenrenix.aunt.aunt.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.CustomMultiTypeAdapter;
import cn.lemon.view.adapter.IViewHolderFactory;

import com.google.gson.Gson;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.bean.CategroyListBean;
import com.fenrenix.aunt.utils.LogE;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.viewholder.SelectedParamHolder;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowCategroyPopWin {
    PopupWindow popupWindow;
    View view;
    Activity context;
    CategroyListBean listBean;
    RecyclerView recy_left, recy_right;
    LinearLayout recy_ll, time_ll,start_date_ll,end_date_ll;
    GAdapter rightadapter;
    TxtAdapter leftadapter;
    TextView start_date, end_date;
    TextView v_out;
    /**
     * Maps a category key such as "craft" to a map from option value to option text; the "time"
     * entry instead holds a single "date" key with the "start至end" string. It is read and written
     * by both adapters, the chip delete handler and the date pickers, and passed whole to the
     * callback.
     */
    HashMap<String, HashMap<String, String>> checkedData = new HashMap<>();
    CategroyCallBack categroyCallBack;
    /**
     * Per category key, how many options may be chosen at once; showPop stores getMultiple when it
     * is above 1 and 1 otherwise, so a multiple of 0 behaves as single choice.
     */
    HashMap<String, Integer> everyCheckCount = new HashMap<>();
    RefreshRecyclerView dataView;
    int[] screenSize;
    /**
     * One entry per chosen option, holding its category key (paramsName) and display text
     * (showStr); after each change it is copied into adapterSelected to redraw the chips.
     */
    List<SelectedParamHolder.ShowSeleted> seletedList = new ArrayList<>();
    private RecyclerView all_check_data;
    CustomMultiTypeAdapter adapterSelected;
    /**
     * The category highlighted on the left: TxtAdapter compares curStrName to mark its row, while
     * GAdapter uses curStrKey to read and write checkedData.
     */
    private String curStrName = "", curStrKey = "";

    /**
     * Sent as the type query parameter; only the value "person" turns on the time category
     * handling.
     */
    String type = "";

    /**
     * cateSearchData gets the whole selection map, with isOk true after the OK button or a chip
     * delete and false on every dismissal; mostCheck gets the limit when a click would exceed it.
     */
    public interface CategroyCallBack {
        void cateSearchData(HashMap<String, HashMap<String, String>> checkedData, boolean isOk);

        void mostCheck(int num);
    }

    public ShowCategroyPopWin(Activity context, RecyclerView all_check_data, RefreshRecyclerView dataView, CategroyCallBack categroyCallBack, String type) {
        this.context = context;
        this.categroyCallBack = categroyCallBack;
        this.dataView = dataView;
        this.all_check_data = all_check_data;
        this.type = type;
        adapterSelected = new CustomMultiTypeAdapter(context);
        adapterSelected.setViewHolderFactory(new IViewHolderFactory() {
            @Override
            public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
                // Each chip holder is created with a delete listener that removes the chip's
                // option from both seletedList and checkedData.
                return (V) new SelectedParamHolder(parent, context, new SelectedParamHolder.OnDeleteListener() {
                    @Override
                    public void onDelete(SelectedParamHolder.ShowSeleted ss) {
                        // The chip is matched by display text, first hit only; then every value in
                        // that category's map whose text equals it is removed.
                        for (int i = 0; i < seletedList.size(); i++) {
                            if (ss.showStr.equals(seletedList.get(i).showStr)) {
                                String paramNmae = seletedList.get(i).paramsName;
                                String deleteVal = seletedList.get(i).showStr;
                                Set<String> set = checkedData.get(paramNmae).keySet();
                                // Keys are gathered into s2 first and removed afterwards, because
                                // removing from the map while iterating its keySet would throw
                                // ConcurrentModificationException.
                                List<String> s2 = new ArrayList<>();
                                for (String key : set) {
                                    if (checkedData.get(paramNmae).get(key).equals(deleteVal)) {
                                        s2.add(key);
                                    }
                                }
                                for (int j = 0; j < s2.size(); j++) {
                                    checkedData.get(paramNmae).remove(s2.get(j));
                                }
                                // The loop breaks right after removing index i, so the index shift
                                // from remove never matters.
                                seletedList.remove(i);
                                rightadapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        // Chips are rebuilt from seletedList, the caller is asked to search again
                        // with isOk true, and reset resizes the popup since the chip row height
                        // can move dataView.
                        adapterSelected.clear();
                        adapterSelected.addAll(seletedList, 1);
                        categroyCallBack.cateSearchData(checkedData, true);
                        reset();
                    }
                });
            }
        });
        all_check_data.setAdapter(adapterSelected);
    }


    /**
     * 重新计算弹窗位置和大小
     */
    public void reset() {
        // The screen size is read now, but dataView's top is read 100 ms later so the layout can
        // settle after chip changes. Height = screen height minus dataView's top; for a 1920 px
        // screen with dataView at y 480 the popup becomes screen width by 1440. It uses view and
        // popupWindow, so show must have run first.
        screenSize = CommonMethod.getScreenSize();//重新设置屏幕长宽，刷新
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] locations1 = new int[2];
                dataView.getLocationOnScreen(locations1);
                int p = screenSize[1] - locations1[1];        //数据列表顶部到屏幕底部的距离
                popupWindow.update(view, screenSize[0], p);
            }
        }, 100);
    }

    public void showPop(final View v) {
        // The request URL is the category endpoint plus "?type=" with type and "&city=" with the
        // stored address.
        String baseUrl = UrlManager.getInstance().getCategory();
        baseUrl += "?type=" + type;
        baseUrl = baseUrl + "&city=" + SpUtils.getInstance(context).getAddress();
        OkHttpUtils.getInstance().get(baseUrl, new BaseListener() {
            @Override
            public void onFailure(String err) {
                // On failure the token helper is consulted; when it reports success, showPop is
                // simply run again with the same anchor.
                TokenUtil.tokenproblemNoLogin(context, err, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        showPop(v);
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                LogE.LogAllE("阿姨筛选大分类         " + response);
                try {
                    // Nothing is shown unless status is "success". Gson parses the same response
                    // into a fresh listBean, so any time category added earlier is gone and the
                    // check below has to run again.
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        listBean = new Gson().fromJson(response, CategroyListBean.class);
                        // For example, a category with multiple 3 allows three choices, while
                        // multiple 0 or 1 becomes 1.
                        for (int i = 0; i < listBean.getData().size(); i++) {
                            everyCheckCount.put(listBean.getData().get(i).getKey(), listBean.getData().get(i).getMultiple() > 1 ? listBean.getData().get(i).getMultiple() : 1);
                        }
                        //已选工种为mother或hourly时，插入用工时间分类
                        if (type.equals("person")) {
                            // checkedData outlives each fetch, so if craft already holds mother or
                            // hourly, the time category is put back at index 1, right after the
                            // first category.
                            if (checkedData.containsKey("craft")){
                                if (checkedData.get("craft").containsKey("mother")||checkedData.get("craft").containsKey("hourly")){
                                    CategroyListBean.DataBean dataBean = new CategroyListBean.DataBean();
                                    dataBean.setKey("time");
                                    dataBean.setName("用工时间");
                                    dataBean.setMultiple(1);
                                    dataBean.setOption(null);
                                    listBean.getData().add(1, dataBean);
                                }
                            }
                        }
                        // show toggles: if the popup is already open, this call closes it instead.
                        show(v);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void show(final View v) {
        // A call while the popup is visible only dismisses it, which also fires the dismiss
        // callback, and builds nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        // The field view keeps the anchor, which reset uses; the local view below is the popup's
        // own content.
        this.view = v;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_cate_item, null);
        recy_left = view.findViewById(R.id.recy_left);
        recy_right = view.findViewById(R.id.recy_right);
        recy_ll = view.findViewById(R.id.recy_ll);
        time_ll = view.findViewById(R.id.time_ll);        //起始时间布局
        start_date_ll = view.findViewById(R.id.start_date_ll);
        end_date_ll = view.findViewById(R.id.end_date_ll);
        start_date = view.findViewById(R.id.start_date);
        end_date = view.findViewById(R.id.end_date);
        TextView reset = view.findViewById(R.id.reset);          //重置btn
        TextView ok = view.findViewById(R.id.ok);               //确定btn
        v_out = view.findViewById(R.id.v_out);

        recy_left.setLayoutManager(new LinearLayoutManager(context));
        recy_right.setLayoutManager(new GridLayoutManager(context, 2));
        // The left adapter holds listBean's list itself, so adding or removing "time" in that list
        // shows on the left after a notify.
        leftadapter = new TxtAdapter(context, listBean.getData());
        recy_left.setAdapter(leftadapter);
        // Every opening starts on the first category; the right adapter is only created when there
        // is at least one category.
        if (listBean.getData().size() > 0) {
            curStrKey = listBean.getData().get(0).getKey();      //设置默认选中的是第一项
            curStrName = listBean.getData().get(0).getName();
            rightadapter = new GAdapter(context, listBean.getData().get(0).getOption());
            recy_right.setAdapter(rightadapter);
        }
        refreshHeight();//设置高度
        //重置
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every "time" category is collected first and then removed with removeAll. After
                // that all selections, chips and date texts are cleared, and the view returns to
                // the first category's grid.
                List<CategroyListBean.DataBean> dataBeans = new ArrayList<>();
                for (CategroyListBean.DataBean dataBean : listBean.getData()) {
                    if (dataBean.getKey().equals("time")) {
                        dataBeans.add(dataBean);
                    }
                }
                listBean.getData().removeAll(dataBeans);
                checkedData.clear();
                rightadapter.setData(listBean.getData().get(0).getOption());
                seletedList.clear();
                adapterSelected.clear();
                adapterSelected.addAll(seletedList, 1);
                start_date.setText("");
                end_date.setText("");
                time_ll.setVisibility(View.GONE);
                recy_right.setVisibility(View.VISIBLE);
                curStrName = listBean.getData().get(0).getName();
                curStrKey = listBean.getData().get(0).getKey();
                leftadapter.notifyDataSetChanged();
                reset();
            }
        });
        //确定
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss fires onDismiss first, so the caller gets cateSearchData with false and
                // then with true, in that order.
                popupWindow.dismiss();
                categroyCallBack.cateSearchData(checkedData, true);
            }
        });

        // The picker's starting date is today in GMT+8; Calendar.MONTH is 0-based, the same as
        // DatePickerDialog expects.
        Calendar ca = Calendar.getInstance();
        ca.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        mYear = ca.get(Calendar.YEAR); // 获取当前年份
        mMonth = ca.get(Calendar.MONTH);// 获取当前月份
        mDay = ca.get(Calendar.DAY_OF_MONTH);// 获取当日期

        //起始时间选择器
        start_date_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        // Only the start picker writes back to mYear, mMonth and mDay, so
                        // reopening either picker starts from the last chosen start date.
                        mYear = year;
                        mMonth = month;
                        mDay = dayOfMonth;
                        // The text has no zero padding and shows month + 1; a picker month of 2 is
                        // written as 3.
                        StringBuffer sb1 = new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay);
                        start_date.setText(sb1.toString());
                        // If no end date is set yet, the combined text is just the start date
                        // followed by "至".
                        String time = start_date.getText() + "至" + end_date.getText();
                        // The start picker only replaces an existing time chip and entry; until
                        // the end date has been picked once, a start date alone is not stored in
                        // seletedList or checkedData.
                        for (int i = 0; i < seletedList.size(); i++) {
                            if (seletedList.get(i).paramsName.equals("time")) {
                                // Removing and then adding moves the time chip to the end of the
                                // chip list.
                                seletedList.remove(i);
                                seletedList.add(new SelectedParamHolder.ShowSeleted("time", time));
                                adapterSelected.clear();
                                adapterSelected.addAll(seletedList, 1);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("date", time);
                                checkedData.put("time", map);
                                break;
                            }
                        }
                    }
                }, mYear, mMonth, mDay);
                dialog.show();
            }
        });
        //截至时间选择器
        end_date_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        StringBuffer sb1 = new StringBuffer().append(year).append("-").append(month + 1).append("-").append(dayOfMonth);
                        end_date.setText(sb1.toString());
                        String time = start_date.getText() + "至" + end_date.getText();
                        // Unlike the start picker, this one always adds the time chip and always
                        // writes the "date" entry to checkedData, after dropping any old time
                        // chip.
                        for (int i = 0; i < seletedList.size(); i++) {
                            if (seletedList.get(i).paramsName.equals("time")) {
                                seletedList.remove(i);
                                break;
                            }
                        }
                        seletedList.add(new SelectedParamHolder.ShowSeleted("time", time));
                        adapterSelected.clear();
                        adapterSelected.addAll(seletedList, 1);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("date", time);
                        checkedData.put("time", map);
                    }
                }, mYear, mMonth, mDay);
                dialog.show();
            }
        });
        // The popup is created at MATCH_PARENT and its real size is set by reset after it is
        // shown.
        screenSize = CommonMethod.getScreenSize();//重新设置屏幕长宽，刷新
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(view);
        // Outside touches, the back key (through focus) and the background drawable together let
        // the popup close without the buttons.
        popupWindow.setOutsideTouchable(true);
        // v_out is a layout view whose click closes the popup.
        v_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_bg));
        // Every dismissal, whether by the OK button, v_out, an outside touch or the show toggle,
        // reports the current selection with isOk false.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                categroyCallBack.cateSearchData(checkedData, false);
            }
        });
        // Shown below the anchor; reset then shrinks it to fit between dataView's top and the
        // screen bottom.
        popupWindow.showAsDropDown(v);
        reset();
    }

    /**
     * Starting date for both pickers, with a 0-based month, updated only by the start picker.
     */
    int mYear;
    int mMonth;
    int mDay;

    //右侧内容适配器
    public class GAdapter extends RecyclerView.Adapter {
        Context context;
        List<CategroyListBean.DataBean.OptionBean> list;

        public GAdapter(Context context, List<CategroyListBean.DataBean.OptionBean> list) {
            this.context = context;
            this.list = list;
        }

        /**
         * Swaps the list reference and redraws every row.
         */
        public void setData(List<CategroyListBean.DataBean.OptionBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.txt_item, parent, false);
            return new TVH(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final TVH vh = (TVH) holder;
            vh.txt.setText(list.get(position).getText());
            // A row counts as checked when its text, not its value, is among the current
            // category's chosen texts.
            if (checkedData.get(curStrKey) != null) {
                vh.txt.setBackground(checkedData.get(curStrKey).containsValue(list.get(position).getText()) ? context.getResources().getDrawable(R.mipmap.icon_checked_bord) : context.getResources().getDrawable(R.mipmap.icon_normal_bord));
                vh.txt.setTextColor(checkedData.get(curStrKey).containsValue(list.get(position).getText()) ? context.getResources().getColor(R.color.pink1) : context.getResources().getColor(R.color.grey_9c));
            } else {
                vh.txt.setBackground(context.getResources().getDrawable(R.mipmap.icon_normal_bord));
                vh.txt.setTextColor(context.getResources().getColor(R.color.grey_9c));
            }
            // Icons are picked by row position: the animal and zodiac option lists must keep the
            // same order as animalIcons and zodiacIcons and hold at most 12 entries. A longer list
            // throws ArrayIndexOutOfBoundsException.
            if (curStrKey.equals("animal")) {
                Drawable drawable = context.getResources().getDrawable(animalIcons[position]);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                vh.txt.setCompoundDrawables(drawable, null, null, null);
            } else if (curStrKey.equals("zodiac")) {
                Drawable drawable = context.getResources().getDrawable(zodiacIcons[position]);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                vh.txt.setCompoundDrawables(drawable, null, null, null);
            } else {
                vh.txt.setCompoundDrawables(null, null, null, null);
            }
            vh.txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the clicked option. The map is fetched or created here, and it is
                    // always written back to checkedData further down.
                    HashMap<String, String> map = checkedData.get(curStrKey);
                    if (map == null) {
                        map = new HashMap<>();
                    }
                    // Deselect: the value is dropped, the first chip with the same text is
                    // removed, and so is the first "time" category in the left list.
                    if (map.containsKey(list.get(position).getValue())) {
                        map.remove(list.get(position).getValue());
                        for (int i = 0; i < seletedList.size(); i++) {
                            if (seletedList.get(i).showStr.equals(list.get(position).getText())) {
                                seletedList.remove(i);
                                break;
                            }
                        }
                        for (int i = 0; i < listBean.getData().size(); i++) {
                            if (listBean.getData().get(i).getKey().equals("time")) {
                                listBean.getData().remove(i);
                                break;
                            }
                        }

                    } else {
                        // Single choice: a new map holding only this option replaces the old one,
                        // and the category's old chip is swapped out. Choosing A and then B in a
                        // single-choice category leaves just B.
                        if (everyCheckCount.get(curStrKey) == 1) {
                            map = new HashMap<>();
                            map.put(list.get(position).getValue(), list.get(position).getText());
                            for (int i = 0; i < seletedList.size(); i++) {
                                if (seletedList.get(i).paramsName.equals(curStrKey)) {
                                    seletedList.remove(i);
                                    break;
                                }
                            }
                            seletedList.add(new SelectedParamHolder.ShowSeleted(curStrKey, list.get(position).getText()));
                            // For person type, picking mother or hourly adds the time category at
                            // index 1 unless index 1 is already "time".
                            if (type.equals("person") && (list.get(position).getValue().equals("mother") || list.get(position).getValue().equals("hourly"))) {
                                if (!listBean.getData().get(1).getKey().equals("time")) {
                                    CategroyListBean.DataBean dataBean = new CategroyListBean.DataBean();
                                    dataBean.setKey("time");
                                    dataBean.setName("用工时间");
                                    dataBean.setMultiple(1);
                                    dataBean.setOption(null);
                                    listBean.getData().add(1, dataBean);
                                }
                            } else if (curStrKey.equals("craft")) {
                                checkedData.remove("time");
                                for (int i = 0; i < seletedList.size(); i++) {
                                    if (seletedList.get(i).paramsName.equals("time")) {
                                        seletedList.remove(i);
                                        break;
                                    }
                                }
                                for (int i = 0; i < listBean.getData().size(); i++) {
                                    if (listBean.getData().get(i).getKey().equals("time")) {
                                        listBean.getData().remove(i);
                                        break;
                                    }
                                }
                            }
                        } else if (everyCheckCount.get(curStrKey) > map.size()) {
                            map.put(list.get(position).getValue(), list.get(position).getText());
                            seletedList.add(new SelectedParamHolder.ShowSeleted(curStrKey, list.get(position).getText()));
                        } else if (everyCheckCount.get(curStrKey) <= map.size())
                            categroyCallBack.mostCheck(everyCheckCount.get(curStrKey));
                    }
                    // The map is written back even when it is unchanged or empty, so a key can
                    // stay with an empty map. Both lists, the chips and the popup size are then
                    // refreshed.
                    checkedData.put(curStrKey, map);
                    notifyDataSetChanged();
                    leftadapter.notifyDataSetChanged();
                    adapterSelected.clear();
                    adapterSelected.addAll(seletedList, 1);
                    reset();
                    refreshHeight();
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Margins are 10 dp left and right and 5 dp top and bottom, and padding matches; the cast
         * needs txt's parent in txt_item to be a LinearLayout.
         */
        class TVH extends RecyclerView.ViewHolder {
            TextView txt;

            public TVH(View itemView) {
                super(itemView);
                txt = itemView.findViewById(R.id.txt);
                //设置边距
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txt.getLayoutParams();
                int dipValue = CommonMethod.dip2px(context, 10);
                int dipValue2 = CommonMethod.dip2px(context, 5);
                layoutParams.setMargins(dipValue, dipValue2, dipValue, dipValue2);
                txt.setLayoutParams(layoutParams);
                txt.setPadding(dipValue, dipValue2, dipValue, dipValue2);
            }
        }
    }


    /**
     * The left category list; a click picks which category the right side shows.
     */
    public class TxtAdapter extends RecyclerView.Adapter {
        Activity context;
        List<CategroyListBean.DataBean> list;

        public TxtAdapter(Activity context, List<CategroyListBean.DataBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.txt_item, parent, false);
            return new TVH(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final TVH vh = (TVH) holder;
            vh.txt.setText(list.get(position).getName());
            // The highlighted row is found by name, not by key.
            vh.txt.setBackground(curStrName.equals(list.get(position).getName()) ? context.getResources().getDrawable(R.mipmap.bg_icon_checked) : context.getResources().getDrawable(R.mipmap.bg_icon_normal));
            vh.txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Categories with options show the grid. A null option list, as on the
                    // inserted time category, shows the date panel instead. Moving to an option
                    // category clears the date texts but leaves any "time" entry in checkedData.
                    if (list.get(position).getOption() != null) {
                        recy_right.setVisibility(View.VISIBLE);
                        time_ll.setVisibility(View.GONE);
                        start_date.setText("");
                        end_date.setText("");
                        rightadapter.setData(list.get(position).getOption());
                    } else {
                        recy_right.setVisibility(View.GONE);
                        time_ll.setVisibility(View.VISIBLE);
                    }
                    // setData only schedules a rebind; rows are bound on the next layout pass,
                    // which comes after curStrKey is updated here, so the grid reads the new key.
                    curStrName = list.get(position).getName();
                    curStrKey = list.get(position).getKey();
                    notifyDataSetChanged();
                    refreshHeight();
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class TVH extends RecyclerView.ViewHolder {
            TextView txt;

            public TVH(View itemView) {
                super(itemView);
                txt = itemView.findViewById(R.id.txt);
            }
        }
    }

    /**
     * Indexed by option row position in GAdapter, twelve icons in each array.
     */
    int[] animalIcons = {R.mipmap.rat, R.mipmap.ox, R.mipmap.tiger, R.mipmap.rabbit, R.mipmap.dragon, R.mipmap.snake, R.mipmap.horse, R.mipmap.goat, R.mipmap.monkey, R.mipmap.rooster, R.mipmap.dog, R.mipmap.boar};
    int[] zodiacIcons = {R.mipmap.one, R.mipmap.two, R.mipmap.thr, R.mipmap.four, R.mipmap.five, R.mipmap.six, R.mipmap.seven, R.mipmap.eight, R.mipmap.nine, R.mipmap.ten, R.mipmap.eleven, R.mipmap.twent};


    /**
     * The raw pixel sizes are passed as measure specs; their mode bits are zero, so both lists are
     * measured without limit, to their full content height.
     */
    private void refreshHeight() {
        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        recy_right.measure(size.x, size.y);
        int hr = recy_right.getMeasuredHeight();
        recy_left.measure(size.x, size.y);
        int hl = recy_left.getMeasuredHeight();
        // The threshold is half the screen height. On a 1920 px screen it is 960: heights of 600
        // and 400 give 600, while a right list of 1200 caps the area at 960.
        if (hr > CommonMethod.getScreenSize()[1] / 2 || hl > CommonMethod.getScreenSize()[1] / 2) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) recy_ll.getLayoutParams();
            lp.height = CommonMethod.getScreenSize()[1] / 2;
            recy_ll.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) recy_ll.getLayoutParams();
            lp.height = hr > hl ? hr : hl;
            recy_ll.setLayoutParams(lp);
        }
    }
}
