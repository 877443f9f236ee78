/*
 * Renders the aunt account page: a header that switches between a logged-out prompt, an
 * interview-pending notice and a verified summary, plus menu entries that open other activities.
 * Each time the fragment becomes visible (onResume while not hidden, or onHiddenChanged to shown),
 * getData checks the stored token. Without a token it shows the login prompt; with one,
 * getAuntDetail fetches the detail, Gson parses it into aAuntDetail, and setData rebuilds the
 * header from it. setData also copies the verify state, status, real name and id card into
 * SpUtils. All clicks that use this fragment as listener go through the single onClick switch,
 * keyed by view id.
 */
package com.fenrenix.aunt.aunt.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.activity.AboutActivity;
import com.fenrenix.aunt.activity.ContractActivity;
import com.fenrenix.aunt.activity.LoginActivity;
import com.fenrenix.aunt.activity.SetActivity;
import com.fenrenix.aunt.activity.SuggessActivity;
import com.fenrenix.aunt.activity.WebViewActivity;
import com.fenrenix.aunt.aunt.AUrlManager;
import com.fenrenix.aunt.aunt.activity.AAppraiseActivity;
import com.fenrenix.aunt.aunt.activity.ACollectActivity;
import com.fenrenix.aunt.aunt.activity.AMessageActivity;
import com.fenrenix.aunt.aunt.activity.AOrderListActivity;
import com.fenrenix.aunt.aunt.activity.AResumeActivity;
import com.fenrenix.aunt.aunt.activity.AShopYuYueActivity;
import com.fenrenix.aunt.aunt.activity.AWalletActivity;
import com.fenrenix.aunt.aunt.activity.WorkOrganizationActivity;
import com.fenrenix.aunt.aunt.bean.AAuntDetail;
import com.fenrenix.aunt.dialog.MapDialogFragment;
import com.fenrenix.aunt.utils.TokenUtil;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.SpUtils;

/**
 * Fragment that is also the click listener for its header and menu views.
 */
public class AMeFragment extends Fragment implements View.OnClickListener{

    /**
     * Creates an instance with no arguments bundle; all shown data is loaded later from the
     * network.
     */
    public static AMeFragment getInstance(){
        AMeFragment fragment = new AMeFragment();
        return fragment;
    }


    /**
     * The host activity, captured in onCreateView and used as the Context for the navigation calls
     * and the route dialog.
     */
    Context context;
    TextView name;
    TextView content;
    //收藏， 订单，协议，评价
    TextView collect, order, contract, appraise;
    //未登录， 登录后
    LinearLayout no_login_ll, logined_ll;
    //立即登录
    TextView to_login;
    //头像
    ImageView head_img;

    //我的收益
    TextView money;
    //底部设置按钮
    private LinearLayout set_ll, message_ll, suggess_ll, xieyi_ll, about_ll, share_ll,jianli_ll,dq_ll;
    /**
     * Last parsed detail response; null until the first successful fetch, which setData checks
     * for.
     */
    AAuntDetail aAuntDetail;
    /**
     * familyCount and onLineCount hold the service count and service days from the last verified
     * render.
     */
    int familyCount = 0;
    int onLineCount = 0;
    /**
     * Interview time and store name from the last pending-with-store render; both start empty.
     */
    String time = "", storeName="";
    /**
     * Recreated on every tap of the route link in the pending notice.
     */
    MapDialogFragment mapDialogFragment;

    /**
     * Mirrors the last onHiddenChanged value so onResume can skip the reload while the fragment is
     * hidden.
     */
    boolean isHidden = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_ame, container, false);
        initView(view);
        return view;
    }

    /**
     * Binds every header and menu view and registers this fragment as their listener. The content
     * view is not registered here, because setData attaches or removes its listener depending on
     * verification.
     */
    private void initView(View view){
        to_login = view.findViewById(R.id.to_login);
        head_img = view.findViewById(R.id.head_img);
        logined_ll = view.findViewById(R.id.logined_ll);
        no_login_ll = view.findViewById(R.id.no_login_ll);
        name = view.findViewById(R.id.name);
        content = view.findViewById(R.id.content);
        collect = view.findViewById(R.id.collect);
        order = view.findViewById(R.id.order);
        contract = view.findViewById(R.id.contract);
        appraise = view.findViewById(R.id.appraise);

        set_ll = view.findViewById(R.id.set_ll);
        message_ll = view.findViewById(R.id.message_ll);
        suggess_ll = view.findViewById(R.id.suggess_ll);
        xieyi_ll = view.findViewById(R.id.xieyi_ll);
        about_ll = view.findViewById(R.id.about_ll);
        share_ll = view.findViewById(R.id.share_ll);
        jianli_ll = view.findViewById(R.id.jianli_ll);
        dq_ll = view.findViewById(R.id.dq_ll);

        to_login.setOnClickListener(this);
        collect.setOnClickListener(this);
        order.setOnClickListener(this);
        contract.setOnClickListener(this);
        money = view.findViewById(R.id.money);

        to_login.setOnClickListener(this);
        collect.setOnClickListener(this);
        money.setOnClickListener(this);
        appraise.setOnClickListener(this);

        set_ll.setOnClickListener(this);
        suggess_ll.setOnClickListener(this);
        xieyi_ll.setOnClickListener(this);
        about_ll.setOnClickListener(this);
        message_ll.setOnClickListener(this);
        share_ll.setOnClickListener(this);
        jianli_ll.setOnClickListener(this);
        dq_ll.setOnClickListener(this);
        }


    /**
     * Reloads when the fragment is shown again, which happens when it is toggled with hide and
     * show rather than recreated.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.isHidden = hidden;
        if(!hidden){
            getData();
        }
    }



    /**
     * onResume also runs while the fragment is hidden, so the flag prevents a fetch for a page the
     * user cannot see.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(isHidden){
        }else {
            getData();
        }

    }

    private void getData(){
        // An empty token means logged out. The prompt's color, listener and text are all reset
        // here because an earlier logged-in render may have turned it gray, cleared its listener
        // or changed its text.
        if (SpUtils.getInstance(getContext()).getToken().length() == 0) { //未登录
            logined_ll.setVisibility(View.GONE);
            no_login_ll.setVisibility(View.VISIBLE);
            to_login.setTextColor(getResources().getColor(R.color.pink2));

            to_login.setOnClickListener(this);

            to_login.setText("立即登录");
        } else { // 已经登录
            getAuntDetail();
        }
    }
    /**
     * Requires the host activity to be a BaseActivity, whose loading dialog and fragment manager
     * are handed to the listener; any other host fails the casts.
     */
    private void getAuntDetail() {

        String url = AUrlManager.getManger().getAuntDetail();
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(((BaseActivity) getActivity()).loadingDialogFragment, ((BaseActivity) getActivity()).getSupportFragmentManager()) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // The failure message goes to TokenUtil.tokenproblem. When that reports
                // tokensuccess, the same request is issued again, so each such callback starts one
                // more fetch.
                TokenUtil.tokenproblem(getActivity(), msg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getAuntDetail();
                    }
                });
            }


            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                // A fresh Gson parses each response. setData then ignores the result if the data
                // object is absent or the fragment is no longer added.
                aAuntDetail = (new Gson()).fromJson(result, AAuntDetail.class);
                setData();
            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setData();
    }

    private void setData() {
        // onActivityCreated calls this before any response arrives, so a missing detail or unbound
        // views must return early, as must a reply that arrives after the fragment left its activity.
        if(aAuntDetail==null || aAuntDetail.getData() == null || to_login == null || !isAdded()){
            return;
        }


        // Verify and status are stored as their string form, so verify 1 is saved as "1".
        SpUtils.getInstance(getContext()).setdata("verify", aAuntDetail.getData().getVerify() + "");
        SpUtils.getInstance(getContext()).setdata("userState", aAuntDetail.getData().getStatus() + "");
        SpUtils.getInstance(getContext()).setdata("auntName", aAuntDetail.getData().getReal_name());
        SpUtils.getInstance(getContext()).setdata("idcard", aAuntDetail.getData().getIdcard());

        //设置头像
        if(aAuntDetail.getData().getPhoto() == null || aAuntDetail.getData().getPhoto().length() == 0){
            head_img.setImageResource(R.mipmap.head_aunt_auto);
        }else {
            Glide.with(MyApplication.getInstance()).load(aAuntDetail.getData().getPhoto()).placeholder(R.mipmap.head_aunt_auto).into(head_img);
        }

        // Clearing the listener means that, outside the no-store branch below, tapping the prompt
        // does nothing until getData restores the listener on logout.
        to_login.setOnClickListener(null);
        //未认证：有门店时显示面试时间和门店，否则提示到店面试
        if(aAuntDetail.getData().getVerify() == 0 && aAuntDetail.getData().getStatus() == 0){
            // A missing store, a missing address or an empty address all count as no store. In
            // that case the prompt becomes a button that opens store booking.
            if(aAuntDetail.getData().getStore() == null || aAuntDetail.getData().getStore().getAddress() == null || aAuntDetail.getData().getStore().getAddress().length() == 0){
                to_login.setText("立即到店面试");
                to_login.setTextColor(getResources().getColor(R.color.pink2));
                to_login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AShopYuYueActivity.toMeNoStore(getContext());
                    }
                });
                logined_ll.setVisibility(View.GONE);
                no_login_ll.setVisibility(View.VISIBLE);
            }else {
                logined_ll.setVisibility(View.VISIBLE);
                no_login_ll.setVisibility(View.GONE);
                time = aAuntDetail.getData().getInverview_time();
                storeName = aAuntDetail.getData().getStore().getName();
                String temp = time + "\n";
                String temp2 = storeName+ "";
                String desc = "等待到店中\n"+ temp + temp2+"\n查看路线";
                SpannableStringBuilder spannableString = new SpannableStringBuilder(desc);
                // The link span starts at the newline before the route label, and e = s + 5 covers
                // that newline plus the four label characters. With time "10:00" and store "AB",
                // the six-character opening plus "10:00\n" and "AB" put s at 14 and e at 19, the
                // end of the text.
                int s = desc.indexOf("\n查看路线");
                int e = s + 5;
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        mapDialogFragment = new MapDialogFragment();
                        // Coordinates and address are read at tap time from whatever detail
                        // aAuntDetail then holds.
                        mapDialogFragment.setLocation(aAuntDetail.getData().getStore().getLatitude(), aAuntDetail.getData().getStore().getLongitude(), aAuntDetail.getData().getStore().getAddress());
                        if(!mapDialogFragment.isShowing()){
                            mapDialogFragment.show(((FragmentActivity)context).getSupportFragmentManager(), "map");
                        }
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Colors the link pink and drops the default underline.
                        ds.setColor(getResources().getColor(R.color.pink_txt));
                        ds.setUnderlineText(false);
                    }
                }, s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setText(spannableString);
                // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the
                // span is only drawn.
                content.setMovementMethod(LinkMovementMethod.getInstance());
                name.setVisibility(View.GONE);
            }
        }
        //已认证
        if (aAuntDetail.getData().getVerify() == 1) {
            logined_ll.setVisibility(View.VISIBLE);
            no_login_ll.setVisibility(View.GONE);
            name.setVisibility(View.VISIBLE);
            // The verified state shows the greeting line that the pending notice hides.
            name.setText(aAuntDetail.getData().getReal_name() + "，您辛苦了！");

            familyCount = aAuntDetail.getData().getService_count();
            onLineCount = aAuntDetail.getData().getService_days();

            String familys = familyCount+"";
            String days = onLineCount+"";
            to_login.setTextColor(getResources().getColor(R.color.gray9b));
            String desc = "迄今为止，我们为您成功介绍了"+ familys + "个家庭，您累计在岗"+days+"天";
            SpannableStringBuilder spannableString = new SpannableStringBuilder(desc);
            // The fixed prefix has no digits, so the first match of the family count is its own
            // position. With 12 families, s is 14 and e is 16.
            int s = desc.indexOf(familys);
            int e = s + familys.length();
            // The search for the day count starts one character before the days are inserted, so
            // it cannot match inside the family count when both numbers are equal. With 12
            // families and 3 days, the search starts at 24, giving s2 25 and e2 26.
            int s2 = desc.indexOf(days, ("迄今为止，我们为您成功介绍了"+ familys + "个家庭，您累计在岗").length()-1);
            int e2 = s2 + days.length();
            // Both spans have empty onClick bodies and serve only to color the two numbers pink
            // without underline.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.pink_txt));
                    ds.setUnderlineText(false);
                }
            }, s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.pink_txt));
                    ds.setUnderlineText(false);
                }
            }, s2, e2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setText(spannableString);
            content.setMovementMethod(LinkMovementMethod.getInstance());
        }

        //可点击item
        if(aAuntDetail.getData().getVerify() == 1){
            content.setOnClickListener(this);
        }else {
            content.setOnClickListener(null);
        }


    }




    /**
     * Dispatches by view id; ids not listed do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.appraise:
                AAppraiseActivity.tome(context);
                break;
            case R.id.contract:
                ContractActivity.tome(context);
                break;
            case R.id.order:
                AOrderListActivity.tome(context);
                break;
            case R.id.collect:
                ACollectActivity.tome(context);
                break;
            case R.id.money:
                AWalletActivity.tome(context);
                break;

                //设置
            case R.id.set_ll:
                MyApplication.clearActivity();
                MyApplication.addActivity(getActivity());
                SetActivity.tome(context);
                break;
            case R.id.suggess_ll:
                SuggessActivity.tome(context);
                break;
            case R.id.xieyi_ll:
                // The agreement page is a fixed path appended to the base URL, shown in the web
                // view under its title.
                String url = UrlManager.getInstance().baseUrl() + "/app/v5/agreement.html";
                WebViewActivity.toMe(context, "用户协议", url);
                break;
            case R.id.about_ll:
                AboutActivity.tome(context);
                break;

            case R.id.message_ll:
                AMessageActivity.tome(context);
                break;
            case R.id.share_ll:

                // Sharing needs a login. With a null or empty token the login screen opens and the
                // share page is not shown.
                if (SpUtils.getInstance(getContext()).getToken() == null || SpUtils.getInstance(getContext()).getToken().length() == 0) {
                    LoginActivity.tome(getContext());
                    return;
                }
                String url2 = UrlManager.getInstance().baseUrl() + "/app/v5/shareinvite";
                WebViewActivity.toMeHasShare(context, "分享有礼", url2, "app_share", null);
                break;
            case R.id.jianli_ll:
                AResumeActivity.toMe(context);
                break;
            case R.id.dq_ll:
                WorkOrganizationActivity.toMe(context);
                break;

            case R.id.to_login:
                // The prompt's text decides the action. Only the logged-out label opens login, so
                // this listener does nothing if the label has since changed.
                if(to_login.getText().toString().equals("立即登录")){
                    LoginActivity.tome(getContext());
                }
                break;
            // Reached only after setData has registered this listener for a verified account.
            case R.id.content:
                ContractActivity.tome(context);
                break;
        }
    }
}
