/*
 * Shows and edits a worker's resume: it loads the resume from the server, fills the views, and
 * allows edits only when the record's verify flag is 0. The flow runs onCreate → initView, which
 * locks every field, then getAuntDetail → setData, which unlocks fields when allowed, then
 * setContent. Name, ID card, craft, education, native place and living city all save through
 * uploadTop, which posts every filled field. The self-comment box is edited inline, and tipChange
 * blocks other actions while it is being edited. Every successful save calls getAuntDetail again,
 * so the server copy in aAuntDetail stays the single source the views are rebuilt from.
 */
package com.fenrenix.aunt.aunt.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.activity.BindMobileActivity;
import com.fenrenix.aunt.activity.LoginActivity;
import com.fenrenix.aunt.aunt.AUrlManager;
import com.fenrenix.aunt.aunt.adapter.APhotoAdapter;
import com.fenrenix.aunt.aunt.adapter.AWorkAdapter;
import com.fenrenix.aunt.aunt.bean.AAuntDetail;
import com.fenrenix.aunt.aunt.utils.FileUtils;
import com.fenrenix.aunt.bean.CraftListBean;
import com.fenrenix.aunt.dialog.PhoneDialogFragment;
import com.fenrenix.aunt.utils.GoPhoneUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.telnonix.BaseActivity;
import com.telnonix.network.DownLoadListener;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.ui.NoScrollGridView;
import com.telnonix.ui.NoScrollListView;
import com.telnonix.ui.PickerViewUtils;
import com.telnonix.ui.pickImg.SelectImageActivity;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;
import com.telnonix.utils.address.AddressData;
import com.telnonix.utils.address.OnAddressClickListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity handles its own clicks through onClick, keyed by view id; the click listeners on
 * the field views are attached or removed depending on the verify state.
 */
public class AResumeActivity extends BaseActivity implements View.OnClickListener {
    TextView btn_left, nav_title;
    TextView tv_save_work_a_resume, tv_save_apprise_a_resume, tv_save_photo_a_resume,
            tv_name_a_resume, tv_card_a_resume, tv_phone_a_resume,
            tv_staff_a_resume, tv_address_a_resume, tv_live_a_resume, tv_edu_a_resume,tv_tips_resume;
    EditText et_apprise_a_resume,et_birthday_a_resume;
    ImageView iv_staff_a_resume, iv_address_a_resume, iv_live_a_resume, iv_edu_a_resume;
    NoScrollListView lv_work_a_resume;
    NoScrollGridView gv_photo_a_resume;
    RelativeLayout topbar;
    ScrollView scrollView;
    //工种
    CraftListBean craftListBean;
    /**
     * Holds the last dialog built by showCraft or showEdu; the close icon and item taps dismiss
     * whichever one this field points to at that moment.
     */
    Dialog dialog;
    PickerViewUtils pickerViewUtils;
    /**
     * True while an address picker is loading or open, so repeated taps on native place or living
     * city do not open a second picker; it is cleared in the picker's onFinish.
     */
    private boolean isShow = false;
    /**
     * Education options in display order. The value sent to the server is index + 1, so the sixth
     * entry "本科" at index 5 is sent as education "6".
     */
    String[] eduList = {"小学", "初中", "高中", "中专", "大专", "本科", "硕士以上"};
    /**
     * Set after launching the work list or the phone binding screen, so the next onResume fetches
     * the resume again exactly once.
     */
    boolean canRefresh = false;
    /**
     * Bound to the main looper so the image upload thread and the picker callback can post UI work
     * back to the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * An empty stored token sends the user to login instead of this screen; otherwise a plain
     * intent with no extras opens the activity.
     */
    public static void toMe(Context context){
        if (SpUtils.getInstance(context).getToken().equals("")) {
            LoginActivity.tome(context);
        } else {
            Intent intent = new Intent(context,AResumeActivity.class);
            context.startActivity(intent);
        }
    }
    /**
     * Views are locked by initView before the first fetch, so nothing is editable until setData
     * has seen the verify flag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_resume);
        initView();
        getAuntDetail();
    }

    private void initView() {
        topbar = findViewById(R.id.topbar);
        // Top padding adds the status bar height so the title bar sits below the system bar.
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
        topbar.setBackgroundColor(getResources().getColor(R.color.grey_bg));
        topbar.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.grey_bg));
        btn_left = findViewById(R.id.btn_left);
        nav_title = findViewById(R.id.nav_title);
        tv_save_work_a_resume = findViewById(R.id.tv_save_work_a_resume);
        tv_save_apprise_a_resume = findViewById(R.id.tv_save_apprise_a_resume);
        tv_save_photo_a_resume = findViewById(R.id.tv_save_photo_a_resume);

        tv_name_a_resume = findViewById(R.id.tv_name_a_resume);
        tv_card_a_resume = findViewById(R.id.tv_card_a_resume);
        et_birthday_a_resume = findViewById(R.id.et_birthday_a_resume);
        tv_phone_a_resume = findViewById(R.id.tv_phone_a_resume);
        tv_staff_a_resume = findViewById(R.id.tv_staff_a_resume);
        tv_address_a_resume = findViewById(R.id.tv_address_a_resume);
        tv_live_a_resume = findViewById(R.id.tv_live_a_resume);
        tv_edu_a_resume = findViewById(R.id.tv_edu_a_resume);

        et_apprise_a_resume = findViewById(R.id.et_apprise_a_resume);
        iv_staff_a_resume = findViewById(R.id.iv_staff_a_resume);
        iv_address_a_resume = findViewById(R.id.iv_address_a_resume);
        iv_live_a_resume = findViewById(R.id.iv_live_a_resume);
        iv_edu_a_resume = findViewById(R.id.iv_edu_a_resume);

        lv_work_a_resume = findViewById(R.id.lv_work_a_resume);
        gv_photo_a_resume = findViewById(R.id.gv_photo_a_resume);
        tv_tips_resume = findViewById(R.id.tv_tips_resume);

        scrollView = findViewById(R.id.scrollView);
        // On a finger-down event, returning tipChange's result consumes the touch while the save
        // prompt is shown, so the scroll does not start under the dialog.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    return tipChange();
                }
                return false;
            }
        });
        // A tap on a work entry does nothing except raise the unsaved self-comment prompt when the
        // box is being edited.
        lv_work_a_resume.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tipChange();
            }
        });
        // Caps the self-comment at 100 characters.
        et_apprise_a_resume.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        nav_title.setText("简历");

        // Only the back button is wired here; every field listener is attached later by setData
        // when the resume is editable.
        btn_left.setOnClickListener(this);

        // Starts in the locked state: the comment box is disabled, field listeners are cleared and
        // the three section buttons are hidden.
        initState();
    }
    /**
     * Fetches again only when canRefresh was set by a click that opened another screen. The flag
     * is cleared first, so later resumes skip the network call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!canRefresh) {
            return;
        }
        canRefresh = false;
        getAuntDetail();
    }

    /**
     * Returns true and shows a save-or-discard dialog only when the comment box is enabled and
     * focused, which happens only after the edit branch in onClick. Callers return on true, so the
     * action the user asked for is dropped and must be repeated. "Save" clicks the save button,
     * whose label is then "保存", so the save branch runs. "Discard" restores view mode and the last
     * server text. Both paths reuse the layoutParams field captured when editing began.
     */
    private boolean tipChange() {
        if (et_apprise_a_resume.isEnabled() && et_apprise_a_resume.isFocused()) {
            new AlertDialog.Builder(this)
                    .setMessage("是否保存自我评价")
                    .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            tv_save_apprise_a_resume.performClick();
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            tv_save_apprise_a_resume.setText("编辑");
                            etUnable(et_apprise_a_resume);
                            et_apprise_a_resume.setBackground(null);
                            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                            et_apprise_a_resume.setPadding(0, 0, 0, 0);
                            et_apprise_a_resume.setLayoutParams(layoutParams);
                            String text = "";
                            // Falls back to an empty box when no detail or comment has been loaded
                            // yet.
                            if (aAuntDetail != null && aAuntDetail.getData() != null && aAuntDetail.getData().getSelf_comment() != null) {
                                text = aAuntDetail.getData().getSelf_comment();
                            }
                            et_apprise_a_resume.setText(text);
                            dialogInterface.dismiss();
                        }
                    })
                    .create().show();
            return true;
        }
        return false;
    }

    /**
     * Latest parsed server response; it is replaced on every fetch and read by setContent,
     * tipChange, editGallary and deleteImg.
     */
    AAuntDetail aAuntDetail;

    /**
     * Sends a GET for the current user's resume through the shared loading listener. On failure
     * TokenUtil may call tokensuccess, and that call runs the whole fetch again. On success the
     * JSON is parsed with Gson and setData redraws the screen.
     */
    private void getAuntDetail() {
        String url = AUrlManager.getManger().getAuntDetail();
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                TokenUtil.tokenproblem(AResumeActivity.this, error, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getAuntDetail();
                    }
                });
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                aAuntDetail = new Gson().fromJson(result, AAuntDetail.class);
                setData();
            }
        });
    }

    /**
     * A missing data object only shows a toast and leaves the views as they were. When verify is
     * 0, the section buttons appear and every field gets this activity as its click listener. Any
     * other value shows the tip and calls initState again, which clears the listeners an earlier
     * editable load may have attached. setContent runs in both cases.
     */
    private void setData() {
        if (aAuntDetail.getData() == null) {
            Toast.makeText(this, "获取简历失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (aAuntDetail.getData().getVerify() == 0) {
            tv_save_work_a_resume.setVisibility(View.VISIBLE);
            tv_save_apprise_a_resume.setVisibility(View.VISIBLE);
            tv_save_photo_a_resume.setVisibility(View.VISIBLE);
            // The photo button is reset to "编辑" on each load, so after any refetch the photo grid
            // starts again in view mode.
            tv_save_photo_a_resume.setText("编辑");
            tv_tips_resume.setVisibility(View.GONE);

            tv_save_work_a_resume.setOnClickListener(this);
            tv_save_apprise_a_resume.setOnClickListener(this);
            tv_save_photo_a_resume.setOnClickListener(this);

            tv_name_a_resume.setOnClickListener(this);

            tv_card_a_resume.setOnClickListener(this);

            iv_staff_a_resume.setOnClickListener(this);
            iv_address_a_resume.setOnClickListener(this);
            iv_live_a_resume.setOnClickListener(this);
            iv_edu_a_resume.setOnClickListener(this);

            tv_staff_a_resume.setOnClickListener(this);
            tv_address_a_resume.setOnClickListener(this);
            tv_live_a_resume.setOnClickListener(this);
            tv_edu_a_resume.setOnClickListener(this);

            tv_phone_a_resume.setOnClickListener(this);
        } else {
            tv_tips_resume.setVisibility(View.VISIBLE);
            initState();
        }
        setContent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry a "data" extra count. The request codes match the name and
        // ID card edits opened in onClick. Any result with data triggers a save of the top
        // section.
        if (data == null || !data.hasExtra("data")) {
            return;
        }
        String content = data.getStringExtra("data");
        if (requestCode == AEditContentActivity.REQUEST_NAME_CODE) {
            tv_name_a_resume.setText(content);
        } else if (requestCode == AEditContentActivity.REQUEST_CARD_CODE) {
            tv_card_a_resume.setText(content);
        }
        // Posts all top fields, not just the edited one, and the refetch that follows a successful
        // save overwrites the text set above.
        uploadTop();
    }

    /**
     * Every branch except the self-comment toggle first calls tipChange and returns if the prompt
     * appeared. The label of the self-comment button acts as its mode: "编辑" means view mode and
     * "保存" means edit mode.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                if (tipChange()) return;
                finish();
                break;
            case R.id.tv_save_photo_a_resume: {
                if (tipChange()) return;
                checkPermisstion();
            }
            break;
            case R.id.tv_save_work_a_resume://编辑工作经历
            {
                if (tipChange()) return;
                AWorkListActivity.toMe(this);
                // Set after starting the work list, so returning to this screen refetches the
                // resume through onResume.
                canRefresh = true;
            }
            break;
            case R.id.tv_save_apprise_a_resume://自我评价
            {
                String record = tv_save_apprise_a_resume.getText().toString();
                if (record.equals("编辑")) {
                    // Captures the box's layout params here so both the save path and tipChange's
                    // discard path can reset the height to WRAP_CONTENT later.
                    layoutParams = (LinearLayout.LayoutParams) et_apprise_a_resume.getLayoutParams();
                    tv_save_apprise_a_resume.setText("保存");
                    etEnable(et_apprise_a_resume);
                    et_apprise_a_resume.setBackgroundResource(R.drawable.bord_gray);
                    int padding = CommonMethod.dip2px(this, 10);
                    et_apprise_a_resume.setPadding(padding, padding, padding, padding);
                    // Focus is required; tipChange checks isFocused, so without it other actions
                    // would not be guarded.
                    et_apprise_a_resume.requestFocus();
                } else {
                    tv_save_apprise_a_resume.setText("编辑");
                    etUnable(et_apprise_a_resume);
                    et_apprise_a_resume.setBackground(null);
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    et_apprise_a_resume.setPadding(0, 0, 0, 0);
                    et_apprise_a_resume.setLayoutParams(layoutParams);
                    // The view is restored before the upload. If the trimmed text is empty,
                    // uploadApprise shows a toast and posts nothing.
                    uploadApprise();
                }
            }
            break;
            //基本信息
            case R.id.tv_name_a_resume://姓名
            {
                if (tipChange()) return;
                AEditContentActivity.toMe(this, tv_name_a_resume.getText().toString(), AEditContentActivity.REQUEST_NAME_CODE);
            }
            break;
            case R.id.tv_card_a_resume://身份证
            {
                if (tipChange()) return;
                AEditContentActivity.toMe(this, tv_card_a_resume.getText().toString(), AEditContentActivity.REQUEST_CARD_CODE);
            }
            break;
            case R.id.tv_phone_a_resume://手机号
            {
                if (tipChange()) return;
                BindMobileActivity.tome(this);
                // The phone shown comes from local preferences, so the refetch after binding
                // reloads the screen with the new value.
                canRefresh = true;
            }
            break;
            case R.id.iv_staff_a_resume://工种
            case R.id.tv_staff_a_resume:
            {
                if (tipChange()) return;
                getCraftList();
            }
            break;
            case R.id.iv_address_a_resume://籍贯
            case R.id.tv_address_a_resume: {
                if (tipChange()) return;
                initPicker(tv_address_a_resume);
            }
            break;
            case R.id.iv_live_a_resume://居住地
            case R.id.tv_live_a_resume:
            {
                if (tipChange()) return;
                initPicker(tv_live_a_resume);
            }
            break;
            case R.id.iv_edu_a_resume://学历
            case R.id.tv_edu_a_resume:
            {
                if (tipChange()) return;
                showEdu();
            }
            break;
        }
    }
    /**
     * Shared between the comment save branch and tipChange's discard branch; it is null until the
     * comment has been put into edit mode once.
     */
    LinearLayout.LayoutParams layoutParams;

    private void checkPermisstion() {
        /***
         * 确认是否存在权限
         */
        if (XXPermissions.isGranted(this, "android.permission.READ_MEDIA_IMAGES")) {//有权限
            // Has three outcomes: a granted permission goes straight to editGallary. The first
            // denial records the "STORAGE" flag and explains the need with a snackbar before
            // requesting. Later denials skip the request and show the settings dialog.
            editGallary();
        } else {//没有权限
            if (!SpUtils.getInstance(this).getIsRequestPermission("STORAGE")) {//是第一次请求权限
                /**
                 * 给出弹框，告诉用户为什么需要此权限
                 */
                SpUtils.getInstance(this).setRequestPermission_T("STORAGE");
                showMessage(findViewById(android.R.id.content),"需要获取图片读取权限，用以选择和上传照片",Snackbar.LENGTH_LONG);

            } else {//不是第一次请求权限
                tips(true);
            }
        }
    }

    /**
     * The permission request fires either from the action button or when the snackbar is dismissed
     * any other way, including a timeout. Dismissals caused by the action return early so the
     * request is not made twice.
     */
    public void showMessage(View v, String message, int time){
        Snackbar snackbar = Snackbar.make(v, message, time);
        snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                if (event == DISMISS_EVENT_ACTION) {
                    return;
                }
                requestImagePermission();
            }

            @Override
            public void onShown(Snackbar snackbar) {

            }
        });
        snackbar.setAction("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestImagePermission();
            }
        });
        snackbar.show();
    }
    /**
     * When denied, tips receives the library's "never" flag, so the dialog offers the settings
     * jump only when the system will no longer show the prompt.
     */
    private void requestImagePermission() {
        XXPermissions.with(this)
                .permission("android.permission.READ_MEDIA_IMAGES")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        editGallary();
                    }
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        tips(never);
                    }
                });
    }

    /**
     * Works in two steps keyed on the button label. "编辑" swaps in an editable photo adapter with
     * delete callbacks and relabels the button "上传". "上传" opens the image picker, limited to the
     * slots left out of 5.
     */
    private void editGallary() {
        L.e("111");
        if (tv_save_photo_a_resume.getText().toString().equals("编辑")) {
            tv_save_photo_a_resume.setText("上传");
            aPhotoAdapter = new APhotoAdapter(this);
            gv_photo_a_resume.setAdapter(aPhotoAdapter);
            aPhotoAdapter.setListener(new APhotoAdapter.OnPhotoClickListener() {
                @Override
                public void onClickImg(int position) {
                    // Tapping a photo does nothing beyond the unsaved-comment check.
                    tipChange();
                }
                
                @Override
                public void onClickDel(int position) {
                    // A delete is dropped, not queued, when the comment prompt appears.
                    if (tipChange()) return;
                    deleteImg(position);
                }
            });
            // Passes true where setContent passes false, and keeps this adapter in aPhotoAdapter
            // so deleteImg can rebind it.
            aPhotoAdapter.setData(aAuntDetail.getData().getGallary(), true);
        } else if (tv_save_photo_a_resume.getText().toString().equals("上传")) {
            // Remaining slots are 5 minus the current photo count, clamped at 0. For example, 3
            // photos leave 2 selectable, and 6 photos give -1, clamped to 0. A missing gallery
            // leaves all 5 slots open.
            int maxCount = 5;
            if (aAuntDetail.getData() != null && aAuntDetail.getData().getGallary() != null) {
                maxCount = 5 - aAuntDetail.getData().getGallary().size();
                if (maxCount < 0) {
                    maxCount = 0;
                }
            }
            if (maxCount == 0) {
                Toast.makeText(this, "最多5张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            SelectImageActivity.toMe(AResumeActivity.this, new SelectImageActivity.SelectImageListener() {
                @Override
                public void selectSuccess(int type, List<String> imgPathList) {
                    if (imgPathList == null || imgPathList.size() == 0) {
                        return;
                    }
                    // The upload is started through the main-thread handler instead of directly
                    // inside the picker callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            uploadImg(imgPathList);
                        }
                    });
                }
            }, maxCount, 6, false);
        }
    }

    /**
     * 弹框
     * @param quick 是否可以直接跳转到设置界面
     */
    private void tips(boolean quick){
        // The "去开启" button opens the app's system settings only when quick is true; otherwise the
        // dialog only informs, and the cancel and close callbacks do nothing.
        GoPhoneUtils goPhoneUtils = new GoPhoneUtils(this);
        goPhoneUtils.NormalShow("权限提示", "请开启图片读取权限，否则不能上传图片", "去开启", "取消", false, new PhoneDialogFragment.OnOkClickListener() {
            @Override
            public void call(String s) {//点击确定
                if (quick) {
                    GoPhoneUtils.toSelfSetting(AResumeActivity.this);
                }
            }

            @Override
            public void call2() {//点击取消

            }

            @Override
            public void close() {

            }
        });
    }

    /**
     * Removes the click listeners from every field view and hides the three section buttons;
     * setData attaches the listeners again only for an editable resume.
     */
    private void initState() {
        etUnable(et_apprise_a_resume);
        tv_name_a_resume.setOnClickListener(null);
        tv_card_a_resume.setOnClickListener(null);
        iv_staff_a_resume.setOnClickListener(null);
        iv_address_a_resume.setOnClickListener(null);
        iv_live_a_resume.setOnClickListener(null);
        iv_edu_a_resume.setOnClickListener(null);
        tv_staff_a_resume.setOnClickListener(null);
        tv_address_a_resume.setOnClickListener(null);
        tv_live_a_resume.setOnClickListener(null);
        tv_edu_a_resume.setOnClickListener(null);
        tv_phone_a_resume.setOnClickListener(null);
        tv_save_work_a_resume.setVisibility(View.GONE);
        tv_save_apprise_a_resume.setVisibility(View.GONE);
        tv_save_photo_a_resume.setVisibility(View.GONE);
    }

    /**
     * Each text field falls back to "" when the server value is null. The phone is read from local
     * preferences, not from the response.
     */
    private void setContent() {
        String realName = "";
        if (aAuntDetail.getData().getReal_name() != null) {
            realName = aAuntDetail.getData().getReal_name();
        }
        tv_name_a_resume.setText(realName);
        String idCard = "";
        if (aAuntDetail.getData().getIdcard() != null) {
            idCard = aAuntDetail.getData().getIdcard();
        }
        tv_card_a_resume.setText(idCard);
        String birthday = "";
        if (aAuntDetail.getData().getBirthday() != null) {
            birthday = aAuntDetail.getData().getBirthday();
        }
        et_birthday_a_resume.setText(birthday);
        tv_phone_a_resume.setText(SpUtils.getInstance(this).getPhone());
        String craft = aAuntDetail.getData().getCraft();
        // Clearing the tag here means uploadTop sends education only after the user picks a value
        // in this screen, because the education tag is cleared the same way below.
        tv_staff_a_resume.setTag(null);
        // For each selectable field, an empty value hides the text with INVISIBLE, which keeps its
        // space, and shows the arrow icon to tap. A value shows the text and removes the icon with
        // GONE.
        if (craft == null || craft.length() == 0) {
            tv_staff_a_resume.setText("");
            tv_staff_a_resume.setVisibility(View.INVISIBLE);
            iv_staff_a_resume.setVisibility(View.VISIBLE);
        } else {
            tv_staff_a_resume.setText(craft);
            tv_staff_a_resume.setVisibility(View.VISIBLE);
            iv_staff_a_resume.setVisibility(View.GONE);
        }
        String nativeX = aAuntDetail.getData().getNativeX();
        if (nativeX == null || nativeX.length() == 0) {
            tv_address_a_resume.setText("");
            tv_address_a_resume.setVisibility(View.INVISIBLE);
            iv_address_a_resume.setVisibility(View.VISIBLE);
        } else {
            tv_address_a_resume.setText(nativeX);
            tv_address_a_resume.setVisibility(View.VISIBLE);
            iv_address_a_resume.setVisibility(View.GONE);
        }
        String live = aAuntDetail.getData().getLive_city();
        if (live == null || live.length() == 0) {
            tv_live_a_resume.setText("");
            tv_live_a_resume.setVisibility(View.INVISIBLE);
            iv_live_a_resume.setVisibility(View.VISIBLE);
        } else {
            tv_live_a_resume.setText(live);
            tv_live_a_resume.setVisibility(View.VISIBLE);
            iv_live_a_resume.setVisibility(View.GONE);
        }
        String be = aAuntDetail.getData().getEducation_desc();
        tv_edu_a_resume.setTag(null);
        if (be == null || be.length() == 0) {
            tv_edu_a_resume.setText("");
            tv_edu_a_resume.setVisibility(View.INVISIBLE);
            iv_edu_a_resume.setVisibility(View.VISIBLE);
        } else {
            tv_edu_a_resume.setText(be);
            tv_edu_a_resume.setVisibility(View.VISIBLE);
            iv_edu_a_resume.setVisibility(View.GONE);
        }
        if (aAuntDetail.getData().getResume() != null && aAuntDetail.getData().getResume().size() > 0) {
            AWorkAdapter adapter = new AWorkAdapter(this);
            lv_work_a_resume.setAdapter(adapter);
            adapter.setData(false, aAuntDetail.getData().getResume());
        } else {
            // Removing the adapter clears work entries left over from an earlier load.
            lv_work_a_resume.setAdapter(null);
        }
        // An empty comment leaves the box's current text untouched; a non-empty one also gets a
        // white background.
        if (aAuntDetail.getData().getSelf_comment() != null && aAuntDetail.getData().getSelf_comment().length() > 0) {
            et_apprise_a_resume.setText(aAuntDetail.getData().getSelf_comment());
            et_apprise_a_resume.setBackground(new ColorDrawable(Color.WHITE));
        }
        // An empty gallery leaves the grid's current adapter in place; a non-empty one gets a new
        // adapter each time, passing false for the second argument.
        if (aAuntDetail.getData().getGallary() != null && aAuntDetail.getData().getGallary().size() > 0) {
            APhotoAdapter adapter = new APhotoAdapter(this);
            gv_photo_a_resume.setAdapter(adapter);
            adapter.setData(aAuntDetail.getData().getGallary(), false);
        }
    }

    /**
     * Disables the box only. Its counterpart below also restores focusability, touch focus and the
     * cursor, and the box needs these before requestFocus can work.
     */
    private void etUnable(EditText editText) {
        editText.setEnabled(false);
    }

    private void etEnable(EditText editText) {
        editText.setEnabled(true);
        editText.setFocusable(true);
        editText.setCursorVisible(true);
        editText.setFocusableInTouchMode(true);
    }

    /**
     * The craft list is downloaded once per activity instance and cached in craftListBean; later
     * taps open the dialog straight away. A response whose status is not "success" shows nothing.
     * The token callback here does not retry the fetch.
     */
    private void getCraftList() {
        if (craftListBean != null) {
            showCraft();
            return;
        }
        String url = UrlManager.getInstance().getCraftList();
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                TokenUtil.tokenproblem(AResumeActivity.this, error, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                    }
                });
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                try {
                    JSONObject json = new JSONObject(result);
                    // getString throws when "status" is missing, and the catch below handles that
                    // case, leaving the cache null so the next tap fetches again.
                    if (json.getString("status").equals("success")) {
                        craftListBean = new Gson().fromJson(result, CraftListBean.class);
                        showCraft();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a list dialog from the cached crafts. A tap puts the craft name into the text and its
     * tag on the view, then dismisses and saves; uploadTop sends the displayed name, not the tag.
     */
    private void showCraft() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.craft_dialog, null);
        ImageView cancel_x = view.findViewById(R.id.cancel_x);
        RecyclerView craft_list = view.findViewById(R.id.craft_list);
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
                TextView textView = new TextView(AResumeActivity.this);
                return new RecyclerView.ViewHolder(textView) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(craftListBean.getData().get(position).getName());
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                holder.itemView.setPadding(CommonMethod.dip2px(AResumeActivity.this, 20), CommonMethod.dip2px(AResumeActivity.this, 15), CommonMethod.dip2px(AResumeActivity.this, 15), 0);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_staff_a_resume.setText(craftListBean.getData().get(position).getName());
                        tv_staff_a_resume.setTag(craftListBean.getData().get(position).getTag());
                        tv_staff_a_resume.setVisibility(View.VISIBLE);
                        iv_staff_a_resume.setVisibility(View.GONE);
                        dialog.dismiss();
                        uploadTop();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return craftListBean.getData().size();
            }
        });
        builder.setView(view);
        dialog = builder.create();
        // A transparent window background lets the layout's own shape show, and outside touches do
        // not cancel, so the dialog closes only through the close icon or a selection.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setDimAmount(0.35f);
        dialog.setCanceledOnTouchOutside(false);//点击外部不可取消
        dialog.show();
        // The width is set to 220dp on the window attributes after show().
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = CommonMethod.dip2px(this, 220);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * The picker loads city data from the getCityAll URL and shows the loading dialog while
     * fetching. Confirming with no selected text does nothing. Otherwise the chosen text fills the
     * view, the matching arrow is hidden, and uploadTop saves.
     */
    private void initPicker(TextView view) {
        if (isShow) {
            return;
        }
        isShow = true;
        pickerViewUtils = new PickerViewUtils(this, view, new OnAddressClickListener() {
            @Override
            public void OnPickerClick(AddressData match) {

            }

            @Override
            public void OnPickerConfirmClick(AddressData match) {
                if (match.getSelectText() == null || match.getSelectText().length() == 0) {

                } else {
                    view.setText(match.getSelectText());
                    view.setVisibility(View.VISIBLE);
                    // Identity comparison picks the arrow that belongs to whichever of the two
                    // address fields opened the picker.
                    if (view == tv_address_a_resume) {
                        iv_address_a_resume.setVisibility(View.GONE);
                    } else if (view == tv_live_a_resume) {
                        iv_live_a_resume.setVisibility(View.GONE);
                    }
                    uploadTop();
                }
            }
        }, UrlManager.getInstance().getCityAll(), new PickerViewUtils.OnLoadDataListener() {
            @Override
            public void onStart() {
                if (loadingDialogFragment != null) {
                    loadingDialogFragment.show(getSupportFragmentManager(), "address");
                }
            }

            @Override
            public void onFinish() {
                isShow = false;
                if (loadingDialogFragment != null) {
                    loadingDialogFragment.dismiss();
                }
            }
        });
    }

    /**
     * Reuses the craft dialog layout for the fixed education list. The stored tag is position + 1,
     * so the first entry "小学" gives tag 1, and uploadTop sends that tag as "education".
     */
    private void showEdu() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.craft_dialog, null);
        ImageView cancel_x = view.findViewById(R.id.cancel_x);
        RecyclerView craft_list = view.findViewById(R.id.craft_list);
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
                TextView textView = new TextView(AResumeActivity.this);
                return new RecyclerView.ViewHolder(textView) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(eduList[position]);
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                holder.itemView.setPadding(CommonMethod.dip2px(AResumeActivity.this, 20), CommonMethod.dip2px(AResumeActivity.this, 15), CommonMethod.dip2px(AResumeActivity.this, 15), 0);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_edu_a_resume.setText(eduList[position]);
                        tv_edu_a_resume.setTag(position + 1);
                        tv_edu_a_resume.setVisibility(View.VISIBLE);
                        iv_edu_a_resume.setVisibility(View.GONE);
                        dialog.dismiss();
                        uploadTop();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return eduList.length;
            }
        });
        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setDimAmount(0.35f);
        dialog.setCanceledOnTouchOutside(false);//点击外部不可取消
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = CommonMethod.dip2px(this, 220);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Collects the current text of each top field and skips blank ones. Name and ID card are
     * trimmed; the other texts are not. Education comes only from the view's tag. For example,
     * with only a name and a native place shown, the request carries just real_name and native. If
     * nothing is filled, no request is sent. A failed status shows the server message, or a
     * default one, and a success refetches the resume. A token retry reads the views again.
     */
    private void uploadTop() {
        String url = AUrlManager.getManger().saveResume();
        HashMap<String, String> params = new HashMap<>();
        String name = tv_name_a_resume.getText().toString().trim();
        if (name != null && name.length() > 0) {
            params.put("real_name", name);
        }
        String idCard = tv_card_a_resume.getText().toString().trim();
        if (idCard != null && idCard.length() > 0) {
            params.put("idcard", idCard);
        }
        String craft = tv_staff_a_resume.getText().toString();
        if (craft != null && craft.length() > 0) {
            params.put("craft", craft);
        }
        String address = tv_address_a_resume.getText().toString();
        if (address != null && address.length() > 0) {
            params.put("native", address);
        }
        String live = tv_live_a_resume.getText().toString();
        if (live != null && live.length() > 0) {
            params.put("live_city", live);
        }
        if (tv_edu_a_resume.getTag() != null) {
            // The tag holds an Integer set in showEdu, so concatenation turns it into text such as
            // "6".
            params.put("education", "" + tv_edu_a_resume.getTag());
        }
        if (params.size() == 0) {
            return;
        }
        OkHttpUtils.getInstance().post(url, params, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                TokenUtil.tokenproblem(AResumeActivity.this, error, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        uploadTop();
                    }
                });
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (!json.optString("status").equals("success")) {
                        String message = json.optString("message");
                        if (message == null || message.length() == 0) {
                            message = "操作失败";
                        }
                        Toast.makeText(AResumeActivity.this, message, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    getAuntDetail();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AResumeActivity.this, "提交结果错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The editable photo adapter created in editGallary; deleteImg rebinds it after a successful
     * removal.
     */
    APhotoAdapter aPhotoAdapter;

    /**
     * Sends the id of the gallery entry at the tapped position. On success the entry is removed
     * from the local list and the grid is rebound without a refetch, so the position must index
     * the same list the adapter shows. An unparsable response refetches the resume to bring the
     * list back in line with the server.
     */
    private void deleteImg(int position) {
        String url = AUrlManager.getManger().deleteWorkImg();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", aAuntDetail.getData().getGallary().get(position).getId());
        OkHttpUtils.getInstance().post(url, params, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                TokenUtil.tokenproblem(AResumeActivity.this, error, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        deleteImg(position);
                    }
                });
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optString("status").equals("success")) {
                        aAuntDetail.getData().getGallary().remove(position);
                        aPhotoAdapter.setData(aAuntDetail.getData().getGallary(), true);
                    } else {
                        String message = json.optString("message");
                        if (message == null || message.equals("")) {
                            message = "操作失败";
                        }
                        Toast.makeText(AResumeActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AResumeActivity.this, "操作结果错误", Toast.LENGTH_SHORT).show();
                    getAuntDetail();
                }
            }
        });
    }

    /**
     * Sends only self_comment, trimmed. Blank input stops with a toast before any request, and a
     * successful save refetches so the box shows the server text.
     */
    private void uploadApprise() {
        String url = AUrlManager.getManger().saveResume();
        HashMap<String, String> params = new HashMap<>();
        String self_comment = et_apprise_a_resume.getText().toString().trim();
        if (self_comment == null || self_comment.length() == 0) {
            Toast.makeText(this, "没有输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("self_comment", self_comment);
        OkHttpUtils.getInstance().post(url, params, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                TokenUtil.tokenproblem(AResumeActivity.this, error, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        uploadApprise();
                    }
                });
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (!json.optString("status").equals("success")) {
                        String message = json.optString("message");
                        if (message == null || message.length() == 0) {
                            message = "操作失败";
                        }
                        Toast.makeText(AResumeActivity.this, message, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    getAuntDetail();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AResumeActivity.this, "提交结果错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Compression and the upload start run on a new thread. For each path, the last four
     * characters of the file name are dropped and "_aunt.png" is added, so "IMG_01.jpg" becomes
     * "IMG_01_aunt.png" in FileUtils' picture location. Every compressed file goes into one
     * multipart field, "images[]". A token retry calls uploadImg again, which compresses every
     * image a second time.
     */
    private void uploadImg(List<String> imgList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File[] files = new File[imgList.size()];
                for (int i = 0; i < imgList.size(); i++) {
                    final File file = new File(imgList.get(i));
                    File jpg = FileUtils.getPic(file.getName().substring(0, file.getName().length() - 4) + "_aunt.png");
                    //压缩
                    FileUtils.getFileToNumKB(imgList.get(i), jpg, 500);
                    files[i] = jpg;
                }
                // The loading dialog is shown through the main-thread handler because this code
                // runs on the worker thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!loadingDialogFragment.isShowing()) {
                            loadingDialogFragment.show(getSupportFragmentManager(), "upload");
                        }
                    }
                });
                String url = AUrlManager.getManger().uploadWorkImg();
                HashMap<String, File[]> params = new HashMap<>();
                params.put("images[]", files);
                OkHttpUtils.getInstance().UploadMoreImg(url, null, params, new DownLoadListener() {
                    @Override
                    public void onFailure(String error) {
                        if (loadingDialogFragment != null) {
                            // The state-loss variant dismisses the loading dialog even if the
                            // activity has already saved its state.
                            loadingDialogFragment.dismissAllowingStateLoss();
                        }
                        TokenUtil.tokenproblem(AResumeActivity.this, error, new TokenUtil.StatusCallBack() {
                            @Override
                            public void tokensuccess() {
                                uploadImg(imgList);
                            }
                        });
                    }

                    @Override
                    public void onResponse(String result) {
                        loadingDialogFragment.dismiss();
                        try {
                            JSONObject json = new JSONObject(result);
                            if (!json.optString("status").equals("success")) {
                                String message = json.optString("message");
                                if (message == null || message.length() == 0) {
                                    message = "操作失败";
                                }
                                Toast.makeText(AResumeActivity.this, message, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // A successful upload refetches the resume, so the new photos appear
                            // and the photo button returns to "编辑".
                            getAuntDetail();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(AResumeActivity.this, "提交结果错误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onProgress(int ratio, long allCount, long downloadCount) {

                    }
                });
            }
        }).start();
    }

}
