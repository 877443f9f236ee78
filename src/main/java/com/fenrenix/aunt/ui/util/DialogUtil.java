/*
 * Builds and wires the app's modal dialogs: each show method inflates a layout, scales it with
 * RelayoutViewTool by Aunt.screenWidthScale, gets a Dialog from UIDialogUtil, fills its views and
 * attaches click handlers. Selection handlers pass the choice to a caller-supplied listener
 * interface declared at the bottom and then dismiss the dialog, so callers react through callbacks
 * instead of return values. Cancel and close buttons only dismiss. The class is a lazily created
 * singleton, and its one instance field holds the adapter of the most recent frequency picker. The
 * other methods keep no state between calls.
 */
package com.fenrenix.aunt.ui.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.CSMonthHWTimeEntity;
import com.fenrenix.aunt.entity.DialogHeaderEntity;
import com.fenrenix.aunt.entity.RegionEntity;
import com.fenrenix.aunt.entity.SortEntity;
import com.fenrenix.aunt.ui.adapter.PickFrequencyAdapter;
import com.fenrenix.aunt.ui.adapter.RegionAdapter;
import com.fenrenix.aunt.ui.adapter.SortAdapter;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.ui.util.UIDialogUtil;
import com.fenrenix.library.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Dailog工具类
 */
public class DialogUtil {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static DialogUtil instance;
    /**
     * Reassigned on every showPickFreDialog call, so it refers to the adapter of the most recently
     * opened frequency picker.
     */
    private PickFrequencyAdapter adapter;

    private DialogUtil() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances; every later call
     * returns the same object.
     */
    public static synchronized DialogUtil getInstance() {
        if (instance == null) {
            instance = new DialogUtil();
        }
        return instance;
    }

    /**
     * 自定义对话框<br/>
     * 左，右button根据传入的text是否为null来判断是否显示控件<br/>
     * listener用于接收左右button的点击时间的回调<br/>
     */
    public void showDialog(Activity mContext, String title, String msg, String leftButton, String rightButton,
                           final DialogUtilListener dialogListener) {
        View view = View.inflate(mContext, R.layout.dialog_common, null);
        // The inflated layout is scaled by the screen-width factor before the dialog is built, as
        // in every method of this class.
        RelayoutViewTool.relayoutViewWithScale(view, Aunt.screenWidthScale);

        final Dialog dialog = UIDialogUtil.getInstance().buildDialog(mContext, view, false);

        TextView dialog_common_txt_title = (TextView) view.findViewById(R.id.dialog_common_txt_title);
        TextView dialog_common_txt_content = (TextView) view.findViewById(R.id.dialog_common_txt_content);
        TextView dialog_common_txt_left = (TextView) view.findViewById(R.id.dialog_common_txt_left);
        View dialog_common_v_line = view.findViewById(R.id.dialog_common_v_line);
        TextView dialog_common_txt_right = (TextView) view.findViewById(R.id.dialog_common_txt_right);

        // An empty title hides the title view entirely instead of leaving a blank row.
        if (!CheckUtil.isEmpty(title)) {
            dialog_common_txt_title.setVisibility(View.VISIBLE);
            dialog_common_txt_title.setText(title);
        } else {
            dialog_common_txt_title.setVisibility(View.GONE);
        }
        // A button whose label is empty is hidden, so passing null for one side gives a
        // single-button dialog.
        if (!CheckUtil.isEmpty(leftButton)) {
            dialog_common_txt_left.setText(leftButton);
            dialog_common_txt_left.setVisibility(View.VISIBLE);
        } else {
            dialog_common_txt_left.setVisibility(View.GONE);
        }
        if (!CheckUtil.isEmpty(rightButton)) {
            dialog_common_txt_right.setText(rightButton);
            dialog_common_txt_right.setVisibility(View.VISIBLE);
        } else {
            dialog_common_txt_right.setVisibility(View.GONE);
        }
        // The divider is shown only when both labels are non-empty; e.g. leftButton "取消" with
        // rightButton null shows just the left button and no divider.
        if (!CheckUtil.isEmpty(leftButton) && !CheckUtil.isEmpty(rightButton)) {
            dialog_common_v_line.setVisibility(View.VISIBLE);
        } else {
            dialog_common_v_line.setVisibility(View.GONE);
        }
        // msg is set unconditionally, unlike the title and the button labels.
        dialog_common_txt_content.setText(msg);

        //点击左按钮执行
        dialog_common_txt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialogListener is called without a null check, so callers must pass a listener;
                // the callback runs before the dialog is dismissed.
                dialogListener.leftBtn();
                dialog.dismiss();
            }
        });

        //点击右按钮执行
        dialog_common_txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogListener.rightBtn();
                dialog.dismiss();
            }
        });

    }

    /**
     * Shows a single message with one close button and no callback; an empty msg leaves the
     * content view's existing text unchanged.
     */
    public void showhourhinitDialog(Activity mContext, String msg) {
        View view = View.inflate(mContext, R.layout.dialog_hour_hint, null);
        RelayoutViewTool.relayoutViewWithScale(view, Aunt.screenWidthScale);

        final Dialog dialog = UIDialogUtil.getInstance().buildDialog(mContext, view, false);

        TextView dialog_common_txt_content = (TextView) view.findViewById(R.id.dialog_common_txt_content);
        TextView dialog_common_btn = (TextView) view.findViewById(R.id.dialog_common_btn);

        if (!CheckUtil.isEmpty(msg)) {
            dialog_common_txt_content.setText(msg);
        }

        //点击按钮关闭
        dialog_common_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 排序dialog<br/>
     * 传入一个list作为排序列表的数据源,listener用于接收点击列表项的回调
     */
    public void showSortDialog(Activity activity, List<SortEntity> sortEntityList, final SortDialogListener listener) {
        View view = View.inflate(activity, R.layout.dialog_sort, null);
        RelayoutViewTool.relayoutViewWithScale(view, Aunt.screenWidthScale);

        final Dialog dialog = UIDialogUtil.getInstance().buildDialog(activity, view, true);

        ListView dialog_sort_lv_content = (ListView) view.findViewById(R.id.dialog_sort_lv_content);
        final SortAdapter sortAdapter = new SortAdapter(activity);
        dialog_sort_lv_content.setAdapter(sortAdapter);

        // With a null or empty list resetData is skipped, so the adapter keeps whatever it holds
        // when constructed.
        if (!CheckUtil.isEmpty(sortEntityList)) {
            sortAdapter.resetData(sortEntityList);
        }

        dialog_sort_lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When CheckUtil.isEmpty reports the listener empty, the tap does nothing and the
                // dialog stays open.
                if (!CheckUtil.isEmpty(listener)) {
                    // The row position indexes the adapter data, which was reset from
                    // sortEntityList, so the listener receives the tapped entity.
                    SortEntity sortEntity = (SortEntity) sortAdapter.getItem(position);
                    listener.doSortItem(sortEntity);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 预约dialog<br/>
     * listener用于接收点击列表项的回调
     */
    public void showOrderDialog(Activity activity, final OrderDialogListener listener) {
        View view = View.inflate(activity, R.layout.dialog_order, null);
        RelayoutViewTool.relayoutViewWithScale(view, Aunt.screenWidthScale);

        final Dialog dialog = UIDialogUtil.getInstance().buildDialog(activity, view, true);

        LinearLayout dialog_order_llayout_call = (LinearLayout) view.findViewById(R.id.dialog_order_llayout_call);
        LinearLayout dialog_order_llayout_sms = (LinearLayout) view.findViewById(R.id.dialog_order_llayout_sms);
        LinearLayout dialog_order_llayout_online = (LinearLayout) view.findViewById(R.id.dialog_order_llayout_online);

        // Each of the three rows maps to one OrderDialogListener method; the dialog closes only
        // after a listener is present and has been notified.
        dialog_order_llayout_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(listener)) {
                    listener.doOrderByCall();
                    dialog.dismiss();
                }
            }
        });

        dialog_order_llayout_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(listener)) {
                    listener.doOrderBySms();
                    dialog.dismiss();
                }
            }
        });

        dialog_order_llayout_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(listener)) {
                    listener.doOrderByOnline();
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 分享dialog<br/>
     * listener用于接收点击列表项的回调
     */
    public void showShareDialog(Activity activity, final ShareDialogListener listener) {
        View view = View.inflate(activity, R.layout.dialog_share, null);
        RelayoutViewTool.relayoutViewWithScale(view, Aunt.screenWidthScale);

        final Dialog dialog = UIDialogUtil.getInstance().buildDialog(activity, view, true);

        LinearLayout dialog_share_llayout_sina = (LinearLayout) view.findViewById(R.id.dialog_share_llayout_sina);
        LinearLayout dialog_share_llayout_weixin = (LinearLayout) view.findViewById(R.id.dialog_share_llayout_weixin);
        LinearLayout dialog_share_llayout_friends = (LinearLayout) view.findViewById(R.id.dialog_share_llayout_friends);
        TextView dialog_share_txt_cancel = (TextView) view.findViewById(R.id.dialog_share_txt_cancel);

        // Each share row maps to one ShareDialogListener method, guarded and followed by dismissal
        // in the same way as the order dialog.
        dialog_share_llayout_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(listener)) {
                    listener.doShareBySina();
                    dialog.dismiss();
                }
            }
        });

        dialog_share_llayout_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(listener)) {
                    listener.doShareByWeixin();
                    dialog.dismiss();
                }
            }
        });

        dialog_share_llayout_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(listener)) {
                    listener.doShareByFriends();
                    dialog.dismiss();
                }
            }
        });

        // Cancel dismisses without notifying the listener.
        dialog_share_txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 选择频率dialog<br/>
     * 传入七天的选中状态作为列表的初始数据,listener用于接收点击确定的回调
     */
    public void showPickFreDialog(Activity activity, int[] _allPositions, final DialogUtilListener1 listener) {

        // Row labels come from CSMonthHWTimeEntity.getDay(), copied into a new list.
        List<String> allPositions = new ArrayList<String>();
        allPositions.addAll(CSMonthHWTimeEntity.getDay());
        // Working copy of the selection states, so toggling in the dialog does not modify the
        // caller's array; _allPositions must have at least seven entries, or the copy loop throws
        // ArrayIndexOutOfBoundsException.
        final int positions[] = {-1, -1, -1, -1, -1, -1, -1};
        for (int i = 0; i < 7; i++) {
            positions[i] = _allPositions[i];
        }

        View view = View.inflate(activity, R.layout.dialog_pickfrequency, null);
        RelayoutViewTool.relayoutViewWithScale(view, Aunt.screenWidthScale);
        final Dialog dialog = UIDialogUtil.getInstance().buildDialog(activity, view, true);

        ListView dialog_pickfre_lv = (ListView) view.findViewById(R.id.dialog_pickfre_lv);
        TextView dialog_pickfre_tv = (TextView) view.findViewById(R.id.dialog_pickfre_tv);


        adapter = new PickFrequencyAdapter(activity,
                new PickFrequencyAdapter.FreListClickListener() {

                    @Override
                    public void clickDay(int _position) {
                        // Tapping a day toggles its entry between -1 and 2: with {-1,2,-1,...},
                        // tapping day 0 gives {2,2,-1,...}, and tapping day 1 then turns its 2
                        // back to -1. Any other starting value also becomes -1 on the first tap.
                        if (positions[_position] == -1) {
                            positions[_position] = 2;
                        } else {
                            positions[_position] = -1;
                        }

                    }
                });


        dialog_pickfre_lv.setAdapter(adapter);
        dialog_pickfre_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        // The adapter receives the same positions array that the click callback changes, together
        // with the day labels.
        adapter.resetData(allPositions, positions);

        dialog_pickfre_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the confirm button reports back, passing the working array with all toggles
                // applied. Closing the dialog any other way never calls the listener, and the
                // caller's array stays as it was. There is no null check on listener.
                listener.clickOk(positions);
                dialog.dismiss();
            }
        });
    }

    /**
     * 电话列表dialog<br/>
     * 传入一个list作为列表的数据源,listener用于接收点击列表项的回调
     */
    public void showCallDialog(Activity activity, List<String> nums, final CallDialogListener listener) {
        View view = View.inflate(activity, R.layout.dialog_call, null);
        RelayoutViewTool.relayoutViewWithScale(view, Aunt.screenWidthScale);

        final Dialog dialog = UIDialogUtil.getInstance().buildDialog(activity, view, true);

        LinearLayout dialog_call_llayout_list = (LinearLayout) view.findViewById(R.id.dialog_call_llayout_list);
        TextView dialog_call_txt_cancel = (TextView) view.findViewById(R.id.dialog_call_txt_cancel);

        // The container is cleared and refilled with one inflated item_number row per entry; when
        // nums is empty or null, the container keeps the children its layout defines.
        if (!CheckUtil.isEmpty(nums)) {
            dialog_call_llayout_list.removeAllViews();
            for (int i = 0; i < nums.size(); i++) {
                View view_item = View.inflate(activity, R.layout.item_number, null);
                RelayoutViewTool.relayoutViewWithScale(view_item, Aunt.screenWidthScale);
                LinearLayout item_number_llayout = (LinearLayout) view_item.findViewById(R.id.item_number_llayout);
                TextView item_number_txt_number = (TextView) view_item.findViewById(R.id.item_number_txt_number);
                item_number_txt_number.setText(nums.get(i));
                // finalI captures the loop index for the anonymous listener, so each row reports
                // its own number; tapping the third row passes nums.get(2).
                final int finalI = i;
                item_number_llayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CheckUtil.isEmpty(listener)) {
                            listener.doNumberItem(nums.get(finalI));
                            dialog.dismiss();
                        }
                    }
                });
                dialog_call_llayout_list.addView(view_item);
            }
        }
        // Cancel closes the dialog without any callback.
        dialog_call_txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 数据列表dialog<br/>
     * 传入一个list作为列表的数据源<br/>
     * listener用于接收点击列表项的回调<br/>
     */
    public void showListDialog(Activity activity, final List<RegionEntity> data,
                               int type, final DialogListDataListener listener) {
        View view = View.inflate(activity, R.layout.dialog_list_data, null);
        RelayoutViewTool.relayoutViewWithScale(view, Aunt.screenWidthScale);
        final Dialog dialog = UIDialogUtil.getInstance().buildDialog(activity, view, true);

        TextView tv_dialog_list_title = (TextView) view.findViewById(R.id.tv_dialog_list_title);
        ListView lv_dialog_list = (ListView) view.findViewById(R.id.lv_dialog_list);
        RegionAdapter adapter = new RegionAdapter(activity);
        lv_dialog_list.setAdapter(adapter);

        // The title suffix is chosen by type: 1 gives 选择省份, 2 gives 选择城市, and any other value,
        // e.g. 0 or 3, gives 选择地区.
        tv_dialog_list_title.setText("选择" + (type == 1 ? "省份" : (type == 2 ? "城市" : "地区")));
        adapter.resetData(data);

        lv_dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entity is read from data rather than from the adapter, which matches because
                // the adapter was reset from the same list; listener is called without a null
                // check.
                RegionEntity entity = data.get(position);
                listener.doItem(entity);
                dialog.dismiss();
            }
        });
    }

    /**
     * 修改头像dialog
     */
    public void changeHeaderDialog(Activity mContext, DialogHeaderEntity entity, final CallDialogListener callDialogListener) {
        View view = View.inflate(mContext, R.layout.dialog_change_head, null);
        RelayoutViewTool.relayoutViewWithScale(view, Aunt.screenWidthScale);
        final Dialog dialog = UIDialogUtil.getInstance().buildDialog(mContext, view, false);

        TextView tv_cus_dialog_camera = (TextView) view.findViewById(R.id.tv_cus_dialog_camera);
        TextView tv_cus_dialog_album = (TextView) view.findViewById(R.id.tv_cus_dialog_album);
        TextView tv_cus_dialog_cancel = (TextView) view.findViewById(R.id.tv_cus_dialog_cancel);

        // The two option labels come from the entity's camera and album fields, so entity must be
        // non-null.
        tv_cus_dialog_camera.setText(entity.camera);

        tv_cus_dialog_album.setText(entity.album);

        // Camera and album taps reuse CallDialogListener, calling clickCamera or clickAlbum, and
        // close only when the listener check passes.
        tv_cus_dialog_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(callDialogListener)) {
                    callDialogListener.clickCamera();
                    dialog.dismiss();
                }
            }
        });

        tv_cus_dialog_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(callDialogListener)) {
                    callDialogListener.clickAlbum();
                    dialog.dismiss();
                }
            }
        });

        tv_cus_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(callDialogListener)) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * 修改培训状态dialog<br/>
     * listener用于接收点击状态项的回调
     */
    public void changeTrainStateDialog(Activity activity, final TrainDailogListener dialogListener) {
        View view = View.inflate(activity, R.layout.dialog_train_state, null);
        RelayoutViewTool.relayoutViewWithScale(view, Aunt.screenWidthScale);

        final Dialog dialog = UIDialogUtil.getInstance().buildDialog(activity, view, false);

        TextView dialog_common_txt_content1 = (TextView) view.findViewById(R.id.dialog_common_txt_content1);
        TextView dialog_common_txt_content2 = (TextView) view.findViewById(R.id.dialog_common_txt_content2);
        TextView dialog_common_txt_content3 = (TextView) view.findViewById(R.id.dialog_common_txt_content3);

        //点击第一项执行
        dialog_common_txt_content1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(dialogListener)) {
                    dialogListener.state1();
                    dialog.dismiss();
                }
            }
        });
        //点击第二项执行
        dialog_common_txt_content2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(dialogListener)) {
                    dialogListener.state2();
                    dialog.dismiss();
                }
            }
        });
        //点击第三项执行
        dialog_common_txt_content3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(dialogListener)) {
                    dialogListener.state3();
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 左or右按钮回调
     */
    public interface DialogUtilListener {
        public void leftBtn();

        public void rightBtn();
    }

    /**
     * 确定按钮回调
     */
    public interface DialogUtilListener1 {
        /**
         * Receives the full seven-entry state array from showPickFreDialog, with toggled days
         * holding -1 or 2.
         */
        public void clickOk(int[] positions);
    }

    /**
     * 排序列表触发接口
     */
    public interface SortDialogListener {
        public void doSortItem(SortEntity entity);
    }

    /**
     * 预约触发接口
     */
    public interface OrderDialogListener {
        public void doOrderByCall();

        public void doOrderBySms();

        public void doOrderByOnline();
    }

    /**
     * 分享触发接口
     */
    public interface ShareDialogListener {
        public void doShareBySina();

        public void doShareByWeixin();

        public void doShareByFriends();
    }

    /**
     * item触发接口
     */
    public interface CallDialogListener {
        /**
         * showCallDialog calls doNumberItem with the tapped number; changeHeaderDialog calls
         * clickCamera and clickAlbum.
         */
        public void doNumberItem(String num);

        public void clickCamera();

        public void clickAlbum();

        public void clickCancel();

    }

    /**
     * 数据触发接口
     */
    public interface DialogListDataListener {
        public void doItem(RegionEntity entity);
    }

    /**
     * 修改培训状态接口
     */
    public interface TrainDailogListener {
        public void state1();

        public void state2();

        public void state3();
    }

}
