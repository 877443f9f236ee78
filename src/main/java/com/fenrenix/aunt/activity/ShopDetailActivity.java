/*
 * Shows one store's details, looked up by an id passed in the intent. The token-checked entry
 * point toMe starts it, and onCreate checks for the id, binds views, and sets up a floating
 * message menu only for the app_person role. It then fetches the store detail over HTTP. Gson
 * parses the response into shopDetailBean, which setData, the two list adapters and onClick all
 * read from. The action buttons do nothing until that data has loaded. Each onResume refreshes the
 * unread-message badge and reports the page to the analytics SDK.
 */
package com.fenrenix.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hedgehog.ratingbar.RatingBar;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.aunt.activity.AMessageActivity;
import com.fenrenix.aunt.aunt.activity.AShopYuYueActivity;
import com.fenrenix.aunt.aunt.dialog.TipsDialogFragment;
import com.fenrenix.aunt.bean.ShopDetailBean;
import com.fenrenix.aunt.dialog.MapDialogFragment;
import com.fenrenix.aunt.model.MessageModel;
import com.fenrenix.aunt.utils.TokenUtil;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.ui.PreViewImgActivity;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared click handler serves the back, submit and navigation buttons, and it picks the branch
 * by view id. The list items and the floating menu use their own anonymous listeners instead.
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout top;
    TextView btn_left;
    TextView nav_title;
    TextView tv_submit_shop_detail;
    ImageView iv_logo_sd;
    RatingBar rating_sd;
    TextView tv_name_sd;
    TextView tv_manager_count_sd;
    TextView tv_person_count_sd;
    TextView tv_house_count_sd;

    TextView tv_address_sd;
    TextView tv_daohang_sd;
    RecyclerView rv_fengcai_sd;
    RecyclerView rv_manager_sd;
    /**
     * Assigned from every parsed response before its status is checked, so readers test both this
     * field and getData() for null.
     */
    ShopDetailBean shopDetailBean;
    /**
     * Store id taken from the launching intent; it goes into the detail query string and into the
     * customer booking bundle.
     */
    String id;
    /**
     * Created only in setData, so it stays null until a load succeeds, and the navigation branch
     * treats null as not ready.
     */
    MapDialogFragment mapDialogFragment;
    ScrollView scroll_shop_detail;

    // Floating message menu, only set up for the app_person role
    ImageView iv_one_main;
    TextView tv_one_point;

    ImageView iv_two_main;
    TextView tv_two_point;

    ImageView iv_three_main;
    TextView tv_three_point;

    RelativeLayout rl_message_main;

    ImageView iv_float_main;
    ImageView iv_read_point;


    /**
     * An empty stored token sends the user to login instead of opening this screen, so the
     * activity only starts for signed-in users.
     */
    public static void toMe(Context context, String id) {
        if (SpUtils.getInstance(context).getToken().equals("")) {
            LoginActivity.tome(context);
        } else {
            Intent intent = new Intent(context, ShopDetailActivity.class);
            intent.putExtra("id", id);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        // Without an id there is nothing to request, so the screen closes and returns before any
        // view is bound or request is sent.
        if (!getIntent().hasExtra("id")) {
            Toast.makeText(ShopDetailActivity.this, "没有店铺id", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        id = getIntent().getStringExtra("id");
        // Order matters: views must be bound before getData, because its response callback writes
        // into them, and initFloat's listeners use scroll_shop_detail from initView.
        initView();
        initFloat();

        getData();
    }

    private void initView() {
        top = (RelativeLayout) findViewById(R.id.top);
        btn_left = (TextView) findViewById(R.id.btn_left);
        nav_title = (TextView) findViewById(R.id.nav_title);
        tv_submit_shop_detail = (TextView) findViewById(R.id.tv_submit_shop_detail);
        iv_logo_sd = (ImageView) findViewById(R.id.iv_logo_sd);
        rating_sd = (RatingBar) findViewById(R.id.rating_sd);
        tv_name_sd = (TextView) findViewById(R.id.tv_name_sd);
        tv_manager_count_sd = (TextView) findViewById(R.id.tv_manager_count_sd);
        tv_person_count_sd = (TextView) findViewById(R.id.tv_person_count_sd);
        tv_house_count_sd = (TextView) findViewById(R.id.tv_house_count_sd);
        tv_address_sd = (TextView) findViewById(R.id.tv_address_sd);
        tv_daohang_sd = (TextView) findViewById(R.id.tv_daohang_sd);
        rv_fengcai_sd = (RecyclerView) findViewById(R.id.rv_fengcai_sd);
        rv_manager_sd = (RecyclerView) findViewById(R.id.rv_manager_sd);
        scroll_shop_detail = (ScrollView) findViewById(R.id.scroll_shop_detail);

        nav_title.setText("门店信息");

        btn_left.setOnClickListener(this);
        tv_submit_shop_detail.setOnClickListener(this);
        tv_daohang_sd.setOnClickListener(this);

        // Posted so it runs after layout. The top bar's top margin becomes the status bar height
        // plus 5 px. The cast requires the parent to be a LinearLayout.
        top.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) top.getLayoutParams();
                layoutParams.setMargins(0, CommonMethod.getStatusBarHeight(ShopDetailActivity.this) + 5, 0, 0);
                top.setLayoutParams(layoutParams);
            }
        });
        // Sets the logo height to 0.597 times the first value from getScreenSize(). For example,
        // 1080 gives 644.76, which truncates to 644.
        iv_logo_sd.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_logo_sd.getLayoutParams();
                layoutParams.height = (int) (CommonMethod.getScreenSize()[0] * 0.597f);
                iv_logo_sd.setLayoutParams(layoutParams);
            }
        });



    }

    /**
     * Every other role returns here, leaving the menu fields null. That is safe only because
     * getMessage also checks the role and hidePoint is called only from listeners registered
     * below.
     */
    private void initFloat() {
        if(!"app_person".equals(SpUtils.getInstance(ShopDetailActivity.this).getRole())){
            return ;
        }
        rl_message_main = (RelativeLayout) findViewById(R.id.rl_message_main);
        iv_one_main = (ImageView) findViewById(R.id.iv_one_main);
        iv_two_main = (ImageView) findViewById(R.id.iv_two_main);
        iv_float_main = (ImageView) findViewById(R.id.iv_float_main);
        iv_read_point = (ImageView) findViewById(R.id.iv_read_point);
        iv_three_main = (ImageView) findViewById(R.id.iv_three_main);
        tv_one_point = (TextView) findViewById(R.id.tv_one_point);
        tv_two_point = (TextView) findViewById(R.id.tv_two_point);
        tv_three_point = (TextView) findViewById(R.id.tv_three_point);

        rl_message_main.setVisibility(View.VISIBLE);

        // The visibility of iv_one_main serves as the open or closed state. On opening, a badge is
        // shown only if it has text, so a cleared count stays hidden.
        iv_float_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(iv_one_main.getVisibility()==View.GONE){
                    iv_one_main.setVisibility(View.VISIBLE);
                    iv_two_main.setVisibility(View.VISIBLE);
                    iv_three_main.setVisibility(View.VISIBLE);

                    if(tv_one_point.getText().toString().length()>0){
                        tv_one_point.setVisibility(View.VISIBLE);
                    }
                    if(tv_two_point.getText().toString().length()>0){
                        tv_two_point.setVisibility(View.VISIBLE);
                    }
                    if(tv_three_point.getText().toString().length()>0){
                        tv_three_point.setVisibility(View.VISIBLE);
                    }
                }else {
                    iv_one_main.setVisibility(View.GONE);
                    iv_two_main.setVisibility(View.GONE);
                    iv_three_main.setVisibility(View.GONE);

                    tv_one_point.setVisibility(View.GONE);
                    tv_two_point.setVisibility(View.GONE);
                    tv_three_point.setVisibility(View.GONE);
                }
            }
        });
        // The first button only re-evaluates the red dot.
        iv_one_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePoint();
            }
        });
        iv_two_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the message screen, then re-evaluates the red dot.
                AMessageActivity.tome(ShopDetailActivity.this);

                hidePoint();
            }
        });
        iv_three_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls to the top before showing the same store tips dialog that the
                // first-visit check below uses.
                hidePoint();
                scroll_shop_detail.scrollTo(0,0);
                TipsDialogFragment dialogFragment = new TipsDialogFragment();
                dialogFragment.setType(TipsDialogFragment.TYPE_STORE);
                dialogFragment.show(getSupportFragmentManager(),"tips");
            }
        });

        // Shows the tips dialog when the stored "page6" value equals "0"; nothing here writes that
        // value.
        if(SpUtils.getInstance(ShopDetailActivity.this).getdata("page6").equals("0")) {
            TipsDialogFragment dialogFragment = new TipsDialogFragment();
            dialogFragment.setType(TipsDialogFragment.TYPE_STORE);
            dialogFragment.show(getSupportFragmentManager(),"tips");
        }
    }

    /**
     * Returns early when there is no token or the role is not app_person. Since onResume calls
     * this, every return to the screen refreshes the count.
     */
    public void getMessage() {
        if(SpUtils.getInstance(ShopDetailActivity.this).getToken()==null || SpUtils.getInstance(ShopDetailActivity.this).getToken().length()==0){
            return ;
        }
        if(!"app_person".equals(SpUtils.getInstance(ShopDetailActivity.this).getRole())){
            return ;
        }
        MessageModel.getInstance().getMsgCount(new MessageModel.OnResultListener() {
            @Override
            public void onResult(int num, String error) {
                // The token helper examines the error; when it reports a recovered token,
                // getMessage runs again. The badge code below still runs with this response's num
                // either way.
                TokenUtil.tokenproblemNoLogin(ShopDetailActivity.this, error, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getMessage();
                    }
                });

                // Counts above 99 are capped in the label, so 150 shows "99+" and 7 shows "7". The
                // red dot shows for any positive count. Zero or less clears the text, which also
                // stops the menu toggle from showing this badge later.
                if(num>0){
                    if(num>99){
                        tv_two_point.setText("99+");
                    }else {
                        tv_two_point.setText("" + num);
                    }
                    iv_read_point.setVisibility(View.VISIBLE);
                }else {
                    tv_two_point.setText("");
                    tv_two_point.setVisibility(View.GONE);
                    iv_read_point.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Hides the red dot only when all three badges are hidden; it never changes the badges
     * themselves.
     */
    private void hidePoint() {
        if(tv_one_point.getVisibility()==View.GONE && tv_two_point.getVisibility()==View.GONE && tv_three_point.getVisibility()==View.GONE){
            iv_read_point.setVisibility(View.GONE);
        }
    }

    private void getData() {
        // The id is appended to the query as-is, with no encoding.
        String url = UrlManager.getInstance().storeDetail() + "?id=" + id;

        // The loading dialog fragment is handed to HasLoadingListener. Each override calls super
        // first so the base listener's handling runs before the toasts.
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String e) {
                super.onFailure(e);
                Toast.makeText(ShopDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // Three cases fall through to the "数据为空" toast: a null parse, a status other than
                // "success", and missing data. Only full success reaches setData.
                shopDetailBean = new Gson().fromJson(response, ShopDetailBean.class);
                if (shopDetailBean != null) {
                    if (shopDetailBean.getStatus().equals("success") && shopDetailBean.getData() != null) {
                        setData();
                        return;
                    }
                }
                Toast.makeText(ShopDetailActivity.this, "数据为空", Toast.LENGTH_SHORT).show();

            }
        });

    }

    private void setData() {
        // Creating the map dialog here is what enables the navigation button.
        mapDialogFragment = new MapDialogFragment();
        Glide.with(MyApplication.getInstance()).load(shopDetailBean.getData().getPhoto()).into(iv_logo_sd);

        String name = shopDetailBean.getData().getName();
        // The literal string "null" is treated the same as a missing name; the address below gets
        // the same treatment.
        if (name == null || name.equals("null")) {
            name = "";
        }
        tv_name_sd.setText(name);

        // The star value comes as a string and only has an upper cap, so "7" becomes 5 while "3"
        // stays 3.
        int star = Integer.parseInt(shopDetailBean.getData().getStar());
        if (star > 5) {
            star = 5;
        }

        rating_sd.setStar(star);
        // Each count is concatenated with "" to get text; order_count fills the house-count view.
        tv_manager_count_sd.setText(shopDetailBean.getData().getManager_count() + "");
        tv_person_count_sd.setText(shopDetailBean.getData().getPerson_count() + "");
        tv_house_count_sd.setText(shopDetailBean.getData().getOrder_count() + "");
        String address = shopDetailBean.getData().getAddress();
        if (address == null || address.equals("null")) {
            address = "";
        }
        tv_address_sd.setText(address);

        // A gallery list gets an adapter only when it is non-null and non-empty; otherwise the
        // RecyclerView keeps no adapter. The manager list below works the same way.
        if (shopDetailBean.getData().getGallary() != null) {
            if (shopDetailBean.getData().getGallary().size() > 0) {
                setGallary();
            }
        }


        if (shopDetailBean.getData().getManager() != null) {
            if (shopDetailBean.getData().getManager().size() > 0) {
                setManager();
            }
        }
    }

    private void setGallary() {
        // Collects the large URLs in gallery order so each index matches the adapter position
        // passed to the preview, while the row itself loads the thumbnail.
        final List<String> largeImg = new ArrayList<>();
        for (int i = 0; i < shopDetailBean.getData().getGallary().size(); i++) {
            largeImg.add(shopDetailBean.getData().getGallary().get(i).getLarge_url());
        }

        rv_fengcai_sd.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_fengcai_sd.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(ShopDetailActivity.this).inflate(R.layout.layout_fengcai_item, parent, false);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // inflated view.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                // The child view is looked up again on every bind because the holder stores no
                // references.
                ImageView iv_fengcai_item = (ImageView) holder.itemView.findViewById(R.id.iv_fengcai_item);

                Glide.with(MyApplication.getInstance()).load(shopDetailBean.getData().getGallary().get(position).getThumb_url()).into(iv_fengcai_item);
                iv_fengcai_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The preview opens on the full list of large images, starting at the
                        // tapped position captured as final.
                        PreViewImgActivity.toMe(ShopDetailActivity.this, largeImg, position);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return shopDetailBean.getData().getGallary().size();
            }
        });
    }

    private void setManager() {
        rv_manager_sd.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_manager_sd.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(ShopDetailActivity.this).inflate(R.layout.layout_manager_item_sd, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                LinearLayout ll = (LinearLayout) holder.itemView;
                ImageView iv_logo_manager_item = (ImageView) ll.findViewById(R.id.iv_logo_manager_item);
                TextView tv_name_manager_item = (TextView) ll.findViewById(R.id.tv_name_manager_item);
                TextView tv_content_manager_item = (TextView) ll.findViewById(R.id.tv_content_manager_item);
                LinearLayout mana_item_ll = (LinearLayout) ll.findViewById(R.id.mana_item_ll);

                Glide.with(MyApplication.getInstance()).load(shopDetailBean.getData().getManager().get(position).getPhoto()).into(iv_logo_manager_item);
                tv_name_manager_item.setText(shopDetailBean.getData().getManager().get(position).getName());
                tv_content_manager_item.setText(shopDetailBean.getData().getManager().get(position).getSummary());

                // The position is stored as a tag and read back on click, so the handler uses
                // whatever position was last bound to this row.
                mana_item_ll.setTag(position);
                mana_item_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        // This local id is the manager's id and shadows the store id field.
                        String id = shopDetailBean.getData().getManager().get(position).getId();

                        ManagerDetailActivity.tome(ShopDetailActivity.this, id);


                    }
                });
            }

            @Override
            public int getItemCount() {
                return shopDetailBean.getData().getManager().size();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            // The role decides the route. A customer gets a bundle with the store id, photo,
            // cleaned-up name and capped star. A person gets the whole data object. Any other role
            // falls through with no action.
            case R.id.tv_submit_shop_detail:
                if (shopDetailBean == null || shopDetailBean.getData() == null) {
                    break;
                }
                if ("app_customer".equals(SpUtils.getInstance(ShopDetailActivity.this).getRole())) {
                    String name = shopDetailBean.getData().getName();
                    if (name == null || name.equals("null")) {
                        name = "";
                    }
                    int star = Integer.parseInt(shopDetailBean.getData().getStar());
                    if (star > 5) {
                        star = 5;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    bundle.putString("img", shopDetailBean.getData().getPhoto());
                    bundle.putString("name", name);
                    bundle.putInt("star", star);

                    ShopYuYueActivity.toMe(this, bundle);
                } else if ("app_person".equals(SpUtils.getInstance(ShopDetailActivity.this).getRole())) {
                    AShopYuYueActivity.toMe(this, shopDetailBean.getData());

                }

                break;
            case R.id.tv_daohang_sd:
                // Navigation needs the map dialog and loaded data. Missing or empty coordinates
                // show "经纬度错误" and return before parsing them as doubles.
                if (mapDialogFragment == null || shopDetailBean == null || shopDetailBean.getData() == null) {
                    break;
                }
                if (shopDetailBean.getData().getLatitude() == null || shopDetailBean.getData().getLatitude().length() == 0 || shopDetailBean.getData().getLongitude() == null || shopDetailBean.getData().getLongitude().length() == 0) {
                    Toast.makeText(ShopDetailActivity.this, "经纬度错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                double latitude = Double.parseDouble(shopDetailBean.getData().getLatitude());
                double longitude = Double.parseDouble(shopDetailBean.getData().getLongitude());

                // Ignores repeat taps while the dialog is already open, so it is not shown twice.
                if (mapDialogFragment.isShowing()) return;
                mapDialogFragment.setLocation(latitude, longitude, shopDetailBean.getData().getAddress());
                mapDialogFragment.show(getSupportFragmentManager(), "daohang");
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here updates the badge after the user returns, for example from the message
        // screen.
        getMessage();
        // Paired with onPause so the analytics SDK can track time spent on this page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
