/*
 * Lets a logged-in user edit one schedule entry and send it to the server: its type (order taken
 * or leave), its job kind, a date range, working weekdays and daily service hours. The toMe
 * overloads start the screen, sending a user with no token to login instead. initView reads the
 * intent extras and fills the form, from the passed bean or from start and end date extras. Each
 * click handler opens a dialog whose callback writes into the string and millisecond fields and
 * updates the matching view. showCraft and showEditByCraft decide which rows are visible and set
 * is_craft, which then decides what commitData checks and sends before it posts and, on success,
 * closes the screen.
 */
package com.fenrenix.aunt.aunt.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.activity.LoginActivity;
import com.fenrenix.aunt.aunt.AUrlManager;
import com.fenrenix.aunt.aunt.bean.WorkDetailBean;
import com.fenrenix.aunt.aunt.dialog.TimeDialog;
import com.fenrenix.aunt.aunt.dialog.WeekDialogFragment;
import com.fenrenix.aunt.aunt.dialog.WorkTimeDialogFragment;
import com.fenrenix.aunt.aunt.utils.WeekUtil;
import com.fenrenix.aunt.utils.TokenUtil;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;
import com.telnonix.utils.TShow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

//档期信息
public class WorkEditActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout topbar;
    TextView nav_title;//标题
    TextView btn_left;//返回

    TextView place;
    TextView work_content;
    TextView time_limit;
    ImageView icon;
    TextView rate;

    TextView start_time;
    TextView end_time;
    TextView commit;

    ImageView iv_share;

    WorkDetailBean detailBean;
    //开始时间
    Long s_millis_time;
    ImageView icon_stime;
    //结束时间
    Long e_millis_time;
    ImageView icon_etime;

    TextView txt5;
    TextView txt6;

    //服务时间的位置是动态的
    TextView t;

    TextView txt2;
    TextView line2;

    /**
     * Entry id sent back as the "id" parameter; any value other than "0" makes initView read a
     * bean from the intent.
     */
    String id = "";
    //工种名称
    String craft_name_str = "";
    String start_date_str = "";
    String end_date_str = "";
    String week_str = "";
    String s_time_str = "";
    String e_time_str = "";

    /**
     * True only while the selected job kind contains 保洁 or 小时工; it gates the weekday and time
     * checks in commitData and whether weekday, start_time and end_time are posted.
     */
    boolean is_craft = false;

    //档期类型
    int type_int = -2;

    //时间选择器所需要的参数
    //获取设置系统得的日期、时间、月份、星期等
    int mYear;//年
    int mMonth;//月
    int mDay;//日
    /**
     * Shared starting value for both time dialogs; only the start-time callback updates it, so the
     * end-time dialog also opens at the last chosen start time.
     */
    int hours = 0;
    int minute = 0;

    /**
     * Opens the editor with an id and a serialized bean to prefill; an empty stored token routes
     * to LoginActivity instead.
     */
    public static void toMe(Context context, String id, WorkDetailBean bean) {
        if (SpUtils.getInstance(context).getToken().equals("")) {
            LoginActivity.tome(context);
        } else {
            Intent intent = new Intent(context, WorkEditActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("bean", bean);
            context.startActivity(intent);
        }
    }

    /**
     * Same login gate, with only the id; initView still reads a bean extra when the id is not "0",
     * and that bean is null here, so setEditData returns early.
     */
    public static void toMe(Context context, String id) {
        if (SpUtils.getInstance(context).getToken().equals("")) {
            LoginActivity.tome(context);
        } else {
            Intent intent = new Intent(context, WorkEditActivity.class);
            intent.putExtra("id", id);
            context.startActivity(intent);
        }
    }

    /**
     * Passes a preselected date range as extras; initView copies these into start_date_str and
     * end_date_str after any bean data, so they win.
     */
    public static void toMe(Context context, String id, String startDate, String endDate) {
        if (SpUtils.getInstance(context).getToken().equals("")) {
            LoginActivity.tome(context);
        } else {
            Intent intent = new Intent(context, WorkEditActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("startDate", startDate);
            intent.putExtra("endDate", endDate);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_edit);
        initView();
    }

    private void initView() {
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        // Top padding adds the status bar height so the bar's content sits below it.
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);

        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (TextView) findViewById(R.id.btn_left);

        place = (TextView) findViewById(R.id.place);
        work_content = (TextView) findViewById(R.id.work_content);
        time_limit = (TextView) findViewById(R.id.time_limit);
        icon = (ImageView) findViewById(R.id.icon);
        rate = (TextView) findViewById(R.id.rate);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        commit = (TextView) findViewById(R.id.commit);
        //开始时间
        icon_stime = (ImageView) findViewById(R.id.icon_stime);
        //结束时间
        icon_etime = (ImageView) findViewById(R.id.icon_etime);

        txt5 = (TextView) findViewById(R.id.txt5);
        txt6 = (TextView) findViewById(R.id.txt6);
        t = (TextView) findViewById(R.id.t);

        txt2 = (TextView) findViewById(R.id.txt2);
        line2 = (TextView) findViewById(R.id.line2);

        nav_title.setText("编辑档期");
        btn_left.setOnClickListener(this);
        commit.setOnClickListener(this);
        work_content.setOnClickListener(this);
        time_limit.setOnClickListener(this);
        icon.setOnClickListener(this);
        rate.setOnClickListener(this);
        start_time.setOnClickListener(this);
        end_time.setOnClickListener(this);
        place.setOnClickListener(this);

        //初始化数据
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        //初始化编辑框
        showEditByCraft("");
        //初始化分类
        showCraft(1);

        // An id of "0" skips the bean, leaving a blank form with type_int at -2.
        if (!id.equals("0")) {
            detailBean = (WorkDetailBean) intent.getSerializableExtra("bean");
            setEditData();
        }

        // Runs after setEditData, so a non-empty date extra replaces the bean's dates; the range
        // text is written only when an end date is present.
        if (intent.hasExtra("startDate") && !intent.getStringExtra("startDate").equals("")) {
            start_date_str = intent.getStringExtra("startDate");
        }
        if (intent.hasExtra("endDate") && !intent.getStringExtra("endDate").equals("")) {
            end_date_str = intent.getStringExtra("endDate");
            time_limit.setText(start_date_str + "至" + end_date_str);
        }

        //获取系统日期
        //第一步：获取Calendar对象
        Calendar calendar = Calendar.getInstance();
        //第二步：设置时区
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        //第三步：获取系统的日期
        //年
        mYear = calendar.get(Calendar.YEAR);
        //月
        mMonth = calendar.get(Calendar.MONTH);
        //日
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    //页面初始化数据
    private void setEditData() {
        // Returns without change when no bean was passed, so the form keeps its reset state.
        if (detailBean == null) {
            return;
        }
        //初始化修改页面数据

        //档期类型1为休假
        String typestr = detailBean.getData().getType() == 1 ? "休假" : "已接单";
        type_int = detailBean.getData().getType();
        place.setText(typestr);

        // Runs before craft_name_str is loaded, so the showEditByCraft call inside it still sees
        // the old craft; the explicit call below re-evaluates with the loaded value.
        showCraft(detailBean.getData().getType());

        if (type_int != 1) {
            //如果是休假 就不传递 craft
            craft_name_str = detailBean.getData().getCraft();
            work_content.setText(craft_name_str);
        }

        // For type 1 craft_name_str stays as it was, normally "", so the weekday and time rows are
        // hidden and is_craft is false.
        showEditByCraft(craft_name_str);

        start_date_str = detailBean.getData().getStart_date();
        end_date_str = detailBean.getData().getEnd_date();

        time_limit.setText(detailBean.getData().getDate());

        week_str = detailBean.getData().getWeekday();
        rate.setText(week_str);

        s_time_str = detailBean.getData().getStart_time();
        e_time_str = detailBean.getData().getEnd_time();

        start_time.setText(s_time_str);
        end_time.setText(e_time_str);

        //保存服务时间时间戳
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        // A parse failure is only printed, leaving the millisecond fields as they were, which is
        // null on a first load.
        try {
            s_millis_time = format.parse(s_time_str).getTime();
            e_millis_time = format.parse(e_time_str).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left://返回
                finish();
                break;
            case R.id.place://接单情况
                showType();
                break;
            case R.id.work_content://工作内容
                showCraftList();
                break;
            case R.id.rate://上岗日
                // Weekday bounds are derived from the dates, so both must be set first.
                if (start_date_str.equals("") || end_date_str.equals("")) {
                    TShow.makeText(this, "请先选择日期");
                    return;
                }
                List<Integer> list = new ArrayList<>();
                WeekUtil weekUtil = new WeekUtil(this);
                // getWeekInt minus one, with a result of 0 wrapped to 7, puts each end day into
                // the range 1 to 7 used by the loops below.
                int startDay = weekUtil.getWeekInt(start_date_str) - 1 == 0 ? 7 : weekUtil.getWeekInt(start_date_str) - 1;
                int endDay = weekUtil.getWeekInt(end_date_str) - 1 == 0 ? 7 : weekUtil.getWeekInt(end_date_str) - 1;
                // l1 is dateDiff of the two dates, so l1 + 1 is the number of days in the range
                // when the end is on or after the start.
                long l1 = weekUtil.dateDiff(start_date_str, end_date_str);
                // A one-day range collects every weekday except its own: for startDay 3 the list
                // is 1, 2, 4, 5, 6, 7.
                if (l1 + 1 == 1 && startDay == endDay) {//判断选的是否是一样的
                    for (int i = 1; i <= 7; i++) {
                        if (i != startDay) {
                            list.add(i);
                        }
                    }
                } else if (l1 + 1 < 7 && startDay < endDay) {
                    for (int i = 1; i < startDay; i++) {
                        list.add(i);
                    }
                    for (int i = endDay + 1; i <= 7; i++) {
                        list.add(i);
                    }
                } else if (l1 + 1 < 7 && startDay > endDay) {
                    for (int i = endDay + 1; i < startDay; i++) {
                        list.add(i);
                    }
                }
                // The list of weekdays outside the range goes to WeekUtil.show with the callback,
                // which stores the returned weekday text as week_str.
                new WeekUtil(this).show(new WeekDialogFragment.OnOkClickListener() {
                    @Override
                    public void completeClik(String week) {
                        L.e("星期：" + week);
                        week_str = week;
                        rate.setText(week_str);
                    }
                }, list);
                break;
            case R.id.start_time://开始时间
                new TimeDialog().setData(hours, minute).setListener(new TimeDialog.OnTimeCheckListener() {
                    @Override
                    public void onCheck(int hour, int min) {
                        hours = hour;
                        minute = min;
                        // Builds text such as "9:5", which the HH:mm parse below accepts and
                        // format turns into "09:05" before it is stored and shown.
                        s_time_str = hours + ":" + minute;
                        //保存服务时间时间戳
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                        try {
                            Date date = format.parse(s_time_str);
                            s_millis_time = date.getTime();
                            s_time_str = format.format(date);
                            start_time.setText(s_time_str);
                            L.e("开始时间差：" + s_millis_time);
                            // The length check runs only once an end time exists; a span under
                            // 3,600,000 ms (one hour) only raises a toast and the chosen time is
                            // kept.
                            if (e_millis_time != null && e_millis_time != 0) {
                                long time_less = e_millis_time - s_millis_time;
                                L.e("时间差：" + time_less);
                                if (is_craft && time_less < 60 * 60 * 1000)
                                    TShow.makeText(WorkEditActivity.this, "请填写正确的服务时间");
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                }).show(getSupportFragmentManager(), "hm");
                break;
            case R.id.end_time://结束时间
                new TimeDialog().setData(hours, minute).setListener(new TimeDialog.OnTimeCheckListener() {
                    @Override
                    public void onCheck(int hour, int min) {
                        // Unlike the start callback this leaves hours and minute unchanged; the
                        // same parse and reformat pads the text, e.g. "18:0" becomes "18:00".
                        e_time_str = hour + ":" + min;
                        //保存服务时间时间戳
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                        try {
                            Date date = format.parse(e_time_str);
                            e_millis_time = date.getTime();
                            e_time_str = format.format(date);
                            end_time.setText(e_time_str);

                            L.e("开始时间差：" + e_millis_time);


                            // Same one-hour rule as for the start time, checked once a start time
                            // exists; the value stays even when the toast shows.
                            if (s_millis_time != null && s_millis_time != 0) {
                                long time_less = e_millis_time - s_millis_time;
                                L.e("时间差：" + time_less);
                                if (is_craft && time_less < 60 * 60 * 1000) {
                                    TShow.makeText(WorkEditActivity.this, "请填写正确的服务时间");

                                }
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }).show(getSupportFragmentManager(), "hm");
                break;
            case R.id.commit://提交编辑
                commitData();
                break;
            case R.id.time_limit://时间限制
            case R.id.icon://时间限制
                WorkTimeDialogFragment dialog = new WorkTimeDialogFragment();
                dialog.setCallBack(new WorkTimeDialogFragment.SureCallBak() {
                    @Override
                    public void sureDate(String start, String end) {

                        // A value of "0-0-0" counts as no date picked; returning early leaves the
                        // dialog open and the old range untouched.
                        if (start.equals("0-0-0")) {
                            TShow.makeText(WorkEditActivity.this, "请选择起始日期");
                            return;
                        }
                        if (end.equals("0-0-0")) {
                            TShow.makeText(WorkEditActivity.this, "请选择终止日期");
                            return;
                        }
                        start_date_str = start;
                        end_date_str = end;
                        time_limit.setText(start + " 至 " + end);
                        dialog.dismiss();

                        // A new range clears the chosen weekdays, so they must be picked again to
                        // match the new dates.
                        week_str = "";
                        rate.setText("");
                    }
                });
                dialog.show(getSupportFragmentManager(), "day");
                break;
        }
    }

    //暂时不使用了
    private void end_time() {
        // DatePickerDialog months are zero-based, hence the + 1 below; the parts are not
        // zero-padded, so month 2 and day 7 give "...-3-7".
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                mYear = year;
                mMonth = month;
                mDay = dayOfMonth;

                String d_str = new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).toString();
                end_date_str = d_str;
                // Only the end date is written here, and the range text uses "-" rather than the
                // "至" used elsewhere.
                time_limit.setText(start_date_str + "-" + end_date_str);

            }
        }, mYear, mMonth, mDay).show();
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and returns, so only one
     * message appears per tap.
     */
    private void commitData() {
        //开始时间和结束时间
        //星期（多选）
        //档期类型1休假
        if (type_int == -2) {
            TShow.makeText(this, "请选择录入档期");
            return;
        }
        //工种
        if (type_int != 1 && craft_name_str.equals("")) {
            TShow.makeText(this, "请选择工作内容");
            return;
        }
        if (start_date_str.equals("") || end_date_str.equals("")) {
            TShow.makeText(this, "请选择日期");
            return;
        }
        //檔期星期
        if (is_craft && week_str.equals("")) {
            TShow.makeText(this, "请选择上岗日");
            return;
        }
        L.e(new WeekUtil(this).getWeek(start_date_str));
        // For a single-day range the weekday text must equal WeekUtil's weekday text for that
        // date, compared as exact strings.
        if (is_craft && start_date_str.equals(end_date_str) && !week_str.equals(new WeekUtil(this).getWeek(start_date_str))) {
            TShow.makeText(this, "您选择的日期与上岗日不符");
            return;
        }
        if (is_craft && s_time_str.equals("")) {
            TShow.makeText(this, "请选择服务开始时间");
            return;
        }
        if (is_craft && e_time_str.equals("")) {
            TShow.makeText(this, "请选择服务结束时间");
            return;
        }

        // Final guard for hourly work: the end must be at least one hour (3,600,000 ms) after the
        // start; it is skipped while either time is still null.
        if (is_craft && e_millis_time != null && s_millis_time != null && e_millis_time - s_millis_time < 60 * 60 * 1000) {
            TShow.makeText(this, "请填写正确的服务时间");
            return;
        }

        String url = AUrlManager.getManger().UpdateWorkDetail();
        HashMap<String, String> map = new HashMap<>();

        //档期id
        map.put("id", id);
        //档期类型1休假
        map.put("type", type_int + "");

        // The craft parameter is left out for leave, so the server gets no job kind for it.
        if (type_int != 1) {
            //如果是休假 就不传递 craft
            map.put("craft", craft_name_str);
        }

        map.put("start_date", start_date_str);
        map.put("end_date", end_date_str);
        // Weekday and service hours are sent only when is_craft is true, so they are not sent for
        // job kinds whose rows are hidden.
        if (is_craft) {
            map.put("weekday", week_str);
            map.put("start_time", s_time_str);
            map.put("end_time", e_time_str);
        }
        OkHttpUtils.getInstance().post(url, map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                // TokenUtil handles the failure message; when it reports the token as fixed,
                // commitData runs again from the top, validation included, and sends a new
                // request.
                TokenUtil.tokenproblem(WorkEditActivity.this, message, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        //成功后自动重新进行请求
                        commitData();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    String status = jobj.getString("status");
                    // Only a status of "success" closes the screen; any other status shows the
                    // server message and keeps the form open for changes.
                    if (status.equals("success")) {
                        TShow.showCenter(jobj.optString("message"));
                        finish();
                    } else {
                        TShow.showCenter(jobj.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    L.e(e.toString());
                }
            }
        });
    }

    private void showCraftList() {
        // Builds a job kind picker from craft_dialog and keeps it in the dialog field so the close
        // button and row clicks can dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.craft_dialog, null);

        ImageView cancel_x = (ImageView) view.findViewById(R.id.cancel_x);
        RecyclerView craft_list = (RecyclerView) view.findViewById(R.id.craft_list);
        cancel_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        craft_list.setLayoutManager(new LinearLayoutManager(this));
        craft_list.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView textView = new TextView(WorkEditActivity.this);
                RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(textView) {
                };
                return holder;
            }

            // The bottom padding is 0, so rows are
            // spaced by their top padding only.
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                ((TextView) holder.itemView).setText(craft_strs[position]);
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                holder.itemView.setPadding(CommonMethod.dip2px(WorkEditActivity.this, 20),
                        CommonMethod.dip2px(WorkEditActivity.this, 15),
                        CommonMethod.dip2px(WorkEditActivity.this, 15),
                        0);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing a job kind stores it, shows it, and re-evaluates which rows are
                        // visible and whether is_craft is set.
                        craft_name_str = craft_strs[position];
                        work_content.setText(craft_strs[position]);
                        //选择规格更改页面显示
                        showEditByCraft(craft_strs[position]);
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return craft_strs.length;
            }
        });

        builder.setView(view);
        // The field is assigned before show(), so it already refers to this dialog when any click
        // listener above runs.
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setDimAmount(0.35f);
        //设置外部区域是否禁止消除
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The 220dp width and wrap-content height are applied to the window only after show().
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = CommonMethod.dip2px(this, 220);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Shared by showCraftList and its row and close listeners; each call replaces it with a new
     * dialog.
     */
    AlertDialog dialog = null;
    AlertDialog type_dialog = null;
    /**
     * Two of these six names match showEditByCraft's substrings, 包月小时工 and 日常保洁, so only they show
     * the weekday and time rows.
     */
    String[] craft_strs ={"月嫂", "育儿嫂", "一般家务", "老年护理", "包月小时工", "日常保洁"};
    /**
     * Index doubles as the type value sent: 0 is 已接单 and 1 is 休假, which matches setEditData's
     * mapping of type 1 to 休假.
     */
    String[] type_strs = {"已接单", "休假"};

    /**
     * Type picker built like showCraftList on the same layout, with its title changed and its own
     * type_dialog field.
     */
    private void showType() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.craft_dialog, null);

        ImageView cancel_x = (ImageView) view.findViewById(R.id.cancel_x);
        RecyclerView craft_list = (RecyclerView) view.findViewById(R.id.craft_list);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("接单情况");

        cancel_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type_dialog.dismiss();
            }
        });

        craft_list.setLayoutManager(new LinearLayoutManager(this));
        craft_list.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView textView = new TextView(WorkEditActivity.this);
                RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(textView) {
                };
                return holder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                ((TextView) holder.itemView).setText(type_strs[position]);
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                holder.itemView.setPadding(CommonMethod.dip2px(WorkEditActivity.this, 20),
                        CommonMethod.dip2px(WorkEditActivity.this, 15),
                        CommonMethod.dip2px(WorkEditActivity.this, 15),
                        0);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        place.setText(type_strs[position]);
                        // The row position becomes the type directly, so reordering type_strs
                        // would change the values posted.
                        type_int = position;
                        //档期类型1休假
                        //如果是休假,就不显示 工种 服务时间等
                        showCraft(type_int);
                        type_dialog.dismiss();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return type_strs.length;
            }
        });

        builder.setView(view);
        type_dialog = builder.create();
        type_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        type_dialog.getWindow().setDimAmount(0.35f);
        //设置外部区域是否禁止消除
        type_dialog.setCanceledOnTouchOutside(false);
        type_dialog.show();

        WindowManager.LayoutParams params = type_dialog.getWindow().getAttributes();
        params.width = CommonMethod.dip2px(this, 220);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        type_dialog.getWindow().setAttributes(params);
    }

    //根据工种显示编辑界面
    private void showEditByCraft(String craftName) {
        //保洁、小时工需要显示 上岗星期 服务时间 等
        int visibility = View.VISIBLE;
        // Matches by substring, so any name containing 保洁 or 小时工 counts, and an empty name hides
        // the rows.
        if (craftName.contains("保洁") || craftName.contains("小时工")) {
            is_craft = true;
            visibility = View.VISIBLE;
        } else {
            //需要隐藏
            is_craft = false;
            visibility = View.GONE;
        }
        txt5.setVisibility(visibility);
        rate.setVisibility(visibility);

        txt6.setVisibility(visibility);
        start_time.setVisibility(visibility);
        icon_stime.setVisibility(visibility);
        //服务时间的TO
        t.setVisibility(visibility);
        end_time.setVisibility(visibility);
        icon_etime.setVisibility(visibility);
    }

    /**
     * Type 1 hides the job kind row and forces the weekday and time rows off; other types show the
     * job kind row and restore those rows from craft_name_str.
     */
    private void showCraft(int typeInt) {
        int visibility = View.VISIBLE;
        if (typeInt == 1) {
            //需要隐藏
            visibility = View.GONE;
            // craft_name_str is not cleared here, so switching back from leave to order taken
            // brings back the earlier job kind and its rows.
            showEditByCraft("");
        } else {
            visibility = View.VISIBLE;
            showEditByCraft(craft_name_str);
        }
        txt2.setVisibility(visibility);
        line2.setVisibility(visibility);
        work_content.setVisibility(visibility);
    }

}
