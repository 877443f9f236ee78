/*
 * Shows the account page: a logged-in panel with user name and avatar, or a login prompt, chosen
 * by whether SpUtils holds a non-empty token, plus a sentence of interview and service counts
 * fetched from the server. Clicks on the rows and text views open the matching activities through
 * one onClick switch. The avatar choice is kept in SpUtils under "s_head": changeHead's dialog
 * writes it, and setHead shows it and, when asked, posts it to the setSex URL. onPause, onResume
 * and onHiddenChanged share the canResumeGetData flag, so the panel and counts are refreshed when
 * the fragment is shown again or resumed after a pause.
 */
package com.fenrenix.aunt.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrenix.aunt.MainActivity;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.activity.AboutActivity;
import com.fenrenix.aunt.activity.AddressListActivity;
import com.fenrenix.aunt.activity.AppraiseActivity;
import com.fenrenix.aunt.activity.ChangeNikeActivity;
import com.fenrenix.aunt.activity.CollectActivity;
import com.fenrenix.aunt.activity.ContractActivity;
import com.fenrenix.aunt.activity.InterviewAuntActivity;
import com.fenrenix.aunt.activity.LoginActivity;
import com.fenrenix.aunt.activity.MessageActivity;
import com.fenrenix.aunt.activity.OrderListActivity;
import com.fenrenix.aunt.activity.SetActivity;
import com.fenrenix.aunt.activity.SuggessActivity;
import com.fenrenix.aunt.activity.WalletActivity;
import com.fenrenix.aunt.activity.WebViewActivity;
import com.fenrenix.aunt.utils.TokenUtil;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;
import com.telnonix.utils.TShow;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Set by onPause and cleared by onResume and onHiddenChanged. onResume refreshes the logged-in
     * panel only while it is true, so a resume that follows no pause, such as the first one after
     * creation, makes no request.
     */
    private boolean canResumeGetData = false;
    private String mParam1;
    private String mParam2;
    private LinearLayout logined_ll;
    private ImageView head_img;
    private LinearLayout no_login_ll;
    private LinearLayout address_ll;
    private LinearLayout suggess_ll;
    private LinearLayout message_ll;
    private LinearLayout about_ll;
    private LinearLayout set_ll;
    private LinearLayout xieyi_ll;
    private LinearLayout share_ll;
    private TextView collect;
    private TextView contract;
    private TextView order;
    private TextView appraise;
    /**
     * Host activity, set in onCreateView; used for SpUtils, toasts, dialogs and starting
     * activities.
     */
    Context context;
    /**
     * Avatar dialog built by changeHead. It is kept in a field so its ok and cancel listeners,
     * which are created before the dialog exists, can dismiss it.
     */
    AlertDialog dialog = null;
    TextView money;
    TextView to_login;
    TextView name;
    ImageView iv_edit_name;
    TextView content;

    /**
     * Stores both strings in the arguments bundle, which onCreate reads back into mParam1 and
     * mParam2. This lets them survive the framework recreating the fragment through the empty
     * constructor.
     */
    public static MeFragment newInstance(String param1, String param2) {
        MeFragment fragment = new MeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured before initview, because initview ends with setHead, which reads SpUtils
        // through this context.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        initview(view);
        return view;
    }

    /**
     * Binds the views and sends their clicks to this fragment's onClick, then shows the stored
     * avatar through setHead(false), which posts nothing.
     */
    private void initview(View view) {
        head_img = (ImageView) view.findViewById(R.id.head_img);

        money = (TextView) view.findViewById(R.id.money);
        to_login = (TextView) view.findViewById(R.id.to_login);

        no_login_ll = (LinearLayout) view.findViewById(R.id.no_login_ll);
        logined_ll = (LinearLayout) view.findViewById(R.id.logined_ll);

        name = (TextView) view.findViewById(R.id.name);

        iv_edit_name = (ImageView) view.findViewById(R.id.iv_edit_name);

        address_ll = (LinearLayout) view.findViewById(R.id.address_ll);
        suggess_ll = (LinearLayout) view.findViewById(R.id.suggess_ll);
        collect = (TextView) view.findViewById(R.id.collect);
        contract = (TextView) view.findViewById(R.id.contract);
        message_ll = (LinearLayout) view.findViewById(R.id.message_ll);

        order = (TextView) view.findViewById(R.id.order);
        appraise = (TextView) view.findViewById(R.id.appraise);
        about_ll = (LinearLayout) view.findViewById(R.id.about_ll);
        set_ll = (LinearLayout) view.findViewById(R.id.set_ll);
        xieyi_ll = (LinearLayout) view.findViewById(R.id.xieyi_ll);
        share_ll = (LinearLayout) view.findViewById(R.id.share_ll);

        content = (TextView) view.findViewById(R.id.content);

        money.setOnClickListener(this);
        to_login.setOnClickListener(this);
        address_ll.setOnClickListener(this);
        suggess_ll.setOnClickListener(this);
        collect.setOnClickListener(this);
        contract.setOnClickListener(this);
        message_ll.setOnClickListener(this);

        order.setOnClickListener(this);
        appraise.setOnClickListener(this);
        about_ll.setOnClickListener(this);
        head_img.setOnClickListener(this);
        set_ll.setOnClickListener(this);
        xieyi_ll.setOnClickListener(this);
        iv_edit_name.setOnClickListener(this);
        share_ll.setOnClickListener(this);
        setHead(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only showing the fragment does anything; hiding it changes nothing. Clearing the flag
        // here means the next onResume will not send a second request unless a pause comes first.
        if (!hidden) {
            // 登陆和退出登陆时，只有登陆成功且被Show情况下才回刷新数据
            canResumeGetData = false;

            // An empty token means logged out: the login prompt and head_nologin are shown and no
            // request is made. Otherwise the name comes from SpUtils, s_head "1" picks head_m, "2"
            // picks head_w and anything else picks head_nologin, and getData reloads the counts.
            if (!SpUtils.getInstance(context).getToken().equals("")) {
                logined_ll.setVisibility(View.VISIBLE);
                no_login_ll.setVisibility(View.GONE);
                name.setText(SpUtils.getInstance(context).getUserName());
                String head = SpUtils.getInstance(context).getdata("s_head");
                if (head.equals("1")) {
                    head_img.setImageResource(R.mipmap.head_m);
                } else if (head.equals("2")) {
                    head_img.setImageResource(R.mipmap.head_w);
                } else {
                    head_img.setImageResource(R.mipmap.head_nologin);
                }
                getData();
            } else {
                head_img.setImageResource(R.mipmap.head_nologin);
                logined_ll.setVisibility(View.GONE);
                no_login_ll.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The logged-out state is applied on every resume. The logged-in branch below returns
        // early unless a pause has set canResumeGetData.
        if (!SpUtils.getInstance(context).getToken().equals("")) {
            // 没有经过onPause不用刷新数据
            if (!canResumeGetData) {
                return;
            }
            // Cleared before the request, so another resume without a pause does not fetch again.
            canResumeGetData = false;
            logined_ll.setVisibility(View.VISIBLE);
            no_login_ll.setVisibility(View.GONE);
            name.setText(SpUtils.getInstance(context).getUserName());
            String head = SpUtils.getInstance(context).getdata("s_head");
            if (head.equals("1")) {
                head_img.setImageResource(R.mipmap.head_m);
            } else if (head.equals("2")) {
                head_img.setImageResource(R.mipmap.head_w);
            } else {
                head_img.setImageResource(R.mipmap.head_nologin);
            }
            getData();
        } else {
            head_img.setImageResource(R.mipmap.head_nologin);
            logined_ll.setVisibility(View.GONE);
            no_login_ll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the next onResume should refresh, for example after the user returns from an
        // activity started by onClick.
        canResumeGetData = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.money://钱包
                WalletActivity.toMe(context);
                break;
            case R.id.to_login://登录、注册
                LoginActivity.tome(context);
                break;
            case R.id.address_ll://地址管理
                AddressListActivity.tome(context);
                break;
            case R.id.suggess_ll://投诉建议
                SuggessActivity.tome(context);
                break;
            case R.id.collect://我的收藏
                CollectActivity.tome(context);
                break;
            case R.id.contract://服务合同
                ContractActivity.tome(context);
                break;
            case R.id.message_ll://我的通知
                MessageActivity.tome(context);
                break;
            case R.id.order://我的订单
                OrderListActivity.tome(context);
                break;
            case R.id.appraise://我的评价
                AppraiseActivity.tome(context);
                break;
            case R.id.about_ll://关于
                AboutActivity.tome(context);
                break;
            case R.id.head_img://头像
                // 没有登陆 不可更改
                if (SpUtils.getInstance(getActivity()).getToken().length() == 0) {
                    return;
                }
                changeHead();
                break;
            case R.id.set_ll://设置
                // clearActivity runs before addActivity, so the host activity is the one entry
                // added after the clear, and then settings open.
                MyApplication.clearActivity();
                MyApplication.addActivity(getActivity());
                SetActivity.tome(context);
                break;
            case R.id.xieyi_ll://协议
                String AgreementUrl = UrlManager.getInstance().baseUrl() + "/app/v5/agreement.html";
                WebViewActivity.toMe(context, "用户协议", AgreementUrl);
                break;
            case R.id.iv_edit_name:
                ChangeNikeActivity.toMe(getContext());
                break;
            case R.id.share_ll:
                // Unlike the head_img check, this one also treats a null token as logged out and
                // sends the user to LoginActivity instead of the share page.
                if (SpUtils.getInstance(getContext()).getToken() == null || SpUtils.getInstance(getContext()).getToken().length() == 0) {
                    LoginActivity.tome(getContext());
                    return;
                }
                String url = UrlManager.getInstance().baseUrl() + "/app/v5/shareinvite";
                WebViewActivity.toMeHasShare(context, "分享有礼", url, "app_share", null);
                break;
        }
    }

    /**
     * Builds a custom dialog with two options, m and w, plus ok and cancel_x. Picking an option
     * records 1 or 2 in i[0] and moves the check_circle_ed icon to that label and check_circle_n
     * to the other.
     */
    private void changeHead() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_layout, null);
        ImageView iv_cancel = (ImageView) v.findViewById(R.id.cancel_x);
        final TextView m = (TextView) v.findViewById(R.id.m);
        final TextView w = (TextView) v.findViewById(R.id.w);
        TextView ok = (TextView) v.findViewById(R.id.ok);
        LinearLayout m_ll = (LinearLayout) v.findViewById(R.id.m_ll);
        LinearLayout w_ll = (LinearLayout) v.findViewById(R.id.w_ll);
        // A one-element array is used because the anonymous listeners can only capture effectively
        // final locals but must change the choice. It starts at 0, so tapping ok without picking
        // stores "0"; setHead then keeps the current image but still posts sex "0".
        final int[] i = {0};
        m_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i[0] = 1;
                Drawable drawable_m = getResources().getDrawable(R.mipmap.check_circle_ed);
                // setCompoundDrawables draws each drawable within its own bounds, so they are set
                // to the drawable's minimum size first.
                drawable_m.setBounds(0, 0, drawable_m.getMinimumWidth(), drawable_m.getMinimumHeight());
                m.setCompoundDrawables(drawable_m, null, null, null);
                m.setCompoundDrawablePadding(20);

                Drawable drawable_w = getResources().getDrawable(R.mipmap.check_circle_n);
                drawable_w.setBounds(0, 0, drawable_w.getMinimumWidth(), drawable_w.getMinimumHeight());
                w.setCompoundDrawables(drawable_w, null, null, null);
                w.setCompoundDrawablePadding(20);
            }
        });
        w_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i[0] = 2;
                Drawable drawable_m = getResources().getDrawable(R.mipmap.check_circle_ed);
                drawable_m.setBounds(0, 0, drawable_m.getMinimumWidth(), drawable_m.getMinimumHeight());
                w.setCompoundDrawables(drawable_m, null, null, null);
                w.setCompoundDrawablePadding(20);

                Drawable drawable_w = getResources().getDrawable(R.mipmap.check_circle_n);
                drawable_w.setBounds(0, 0, drawable_w.getMinimumWidth(), drawable_w.getMinimumHeight());
                m.setCompoundDrawables(drawable_w, null, null, null);
                m.setCompoundDrawablePadding(20);
            }
        });


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice is saved before setHead(true), so setHead reads the new value both
                // for the image and for the sex parameter it posts.
                SpUtils.getInstance(context).setdata("s_head", i[0] + "");
                setHead(true);
                dialog.dismiss();
            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }

        });
        builder.setView(v);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setDimAmount(0.35f);
        // Taps outside do not close the dialog, so only ok or cancel_x dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The window width comes from CommonMethod.dip2px(context, 220) and the height wraps its
        // content; these attributes are changed after show().
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = CommonMethod.dip2px(context, 220);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
    }


    /**
     * Shows the avatar for the stored s_head value: "1" as head_m, "2" as head_w, and any other
     * value leaves the image as it is. With isaddtion true it also posts that value as sex to the
     * setSex URL.
     */
    private void setHead(boolean isaddtion) {
        String head = SpUtils.getInstance(context).getdata("s_head");
        if (head.equals("1")) {
            head_img.setImageResource(R.mipmap.head_m);
        } else if (head.equals("2")) {
            head_img.setImageResource(R.mipmap.head_w);
        }
        if (isaddtion) {
            String url = UrlManager.getInstance().setSex();
            Map<String, String> parms = new HashMap<>();
            parms.put("sex", head);
            L.e("sex" + head);
            // The loading dialog passed to HasLoadingListener comes from the host activity cast to
            // MainActivity.
            OkHttpUtils.getInstance().post(url, parms, new HasLoadingListener(((MainActivity) getActivity()).loadingDialogFragment, getFragmentManager()) {
                @Override
                public void onFailure(String errorMsg) {
                    super.onFailure(errorMsg);
                    // A failure goes to TokenUtil.tokenproblem; when that calls tokensuccess,
                    // setHead(true) runs again and re-reads s_head.
                    TokenUtil.tokenproblem(context, errorMsg, new TokenUtil.StatusCallBack() {
                        @Override
                        public void tokensuccess() {
                            setHead(true);
                        }
                    });
                }

                @Override
                public void onResponse(String str) {
                    super.onResponse(str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // The server message is shown for every reply that parses, success or not.
                        // A status other than success passes the whole reply to
                        // TokenUtil.tokenproblem with the same retry.
                        TShow.makeText(context, jsonObject.getString("message"));
                        if (!jsonObject.getString("status").equals("success")) {
                            TokenUtil.tokenproblem(context, str, new TokenUtil.StatusCallBack() {
                                @Override
                                public void tokensuccess() {
                                    setHead(true);
                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });


        }

    }


    /**
     * Fetches the counts from the getOrderNum URL and renders them as a sentence in content, each
     * count a link to InterviewAuntActivity. Of the fields read, only interview and service appear
     * in the text.
     */
    private void getData() {
        String url = UrlManager.getInstance().getOrderNum();
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(((BaseActivity) getActivity()).loadingDialogFragment, getFragmentManager()) {
            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                // A failure goes to TokenUtil.tokenproblem, and tokensuccess repeats the whole
                // request.
                TokenUtil.tokenproblem(getContext(), errorMsg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getData();
                    }
                });
            }

            @Override
            public void onResponse(String str) {
                super.onResponse(str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String status = jsonObject.getString("status");
                    // A non-success status shows a toast with the server message and leaves
                    // content as it was.
                    if (!status.equals("success")) {
                        Toast.makeText(getContext(), "获取数据失败:" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                    // optString returns an empty string for a missing key, so an absent count
                    // gives an empty number in the sentence.
                    String to_sign = jsonObject1.optString("to_sign");
                    String to_pay = jsonObject1.optString("to_pay");
                    String active = jsonObject1.optString("active");
                    String interview = jsonObject1.optString("interview");
                    String service = jsonObject1.optString("service");
                    String s3 = interview + "";
                    String s4 = service + "";
                    String s = "迄今为止，您在阿姨来了预约过" + s3 + "个阿姨，聘用过" + s4 +
                            "个阿姨。";
                    // 创建一个 SpannableStringBuilder对象
                    SpannableStringBuilder sp = new SpannableStringBuilder(s);
                    // The fixed opening text holds no digits, so a numeric interview count is
                    // found at its own position. For example, interview "2" and service "2" give
                    // first = 14.
                    int first = s.indexOf(s3);
                    // The search for the service count starts one character before it, past the
                    // interview count. With a one-character s3 the start is 14 + 1 + 7 - 1 = 21,
                    // so "2" is found at 22 rather than again at 14, and each span covers its own
                    // number.
                    int second = s.indexOf(s4, "迄今为止，您在阿姨来了预约过".length() + s3.length() + "个阿姨，聘用过".length() - 1);
                    // Tapping the interview count opens InterviewAuntActivity with TYPE_INTERVIEW;
                    // updateDrawState colors the span pink_txt and drops the underline.
                    ClickableSpan clickableSpan1 = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            InterviewAuntActivity.toMe(getContext(), InterviewAuntActivity.TYPE_INTERVIEW);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(getResources().getColor(R.color.pink_txt));
                            ds.setUnderlineText(false);
                        }
                    };
                    // Same as the first span, but for the service count, opening TYPE_SERVICE.
                    ClickableSpan clickableSpan2 = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            InterviewAuntActivity.toMe(getContext(), InterviewAuntActivity.TYPE_SERVICE);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(getResources().getColor(R.color.pink_txt));
                            ds.setUnderlineText(false);
                        }
                    };
                    sp.setSpan(clickableSpan1, first, first + s3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(clickableSpan2, second, second + s4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setText(sp);
                    // A TextView passes taps to ClickableSpans only with LinkMovementMethod;
                    // without it the counts would be colored but would not respond.
                    content.setMovementMethod(LinkMovementMethod.getInstance());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON, or that lacks status, prints the trace and
                    // shows a generic failure toast.
                    Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
