/*
 * Shows the signed-in user's saved workers ("收藏") and recently viewed workers ("足迹") as two tabs
 * that share one paged RefreshRecyclerView, one adapter and one backing list, dataBeanList. The
 * type field picks the tab, and page with canGetMore or zuji tracks paging for it. Batch mode lets
 * rows be ticked into checkMap, keyed by row position, to remove saved workers or book them. When
 * opened with an order id, the ticked workers are sent to that order instead of the booking
 * screen. Failed requests set refreshType so that tokensuccess can repeat the right call once
 * TokenUtil has dealt with the token.
 */
package com.fenrenix.aunt.activity;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.SpaceItemDecoration;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.CustomMultiTypeAdapter;
import cn.lemon.view.adapter.IViewHolderFactory;

import com.google.gson.Gson;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.bean.PersonBean;
import com.fenrenix.aunt.utils.LogE;
import com.fenrenix.aunt.utils.RecyclerViewUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.viewholder.PersonListViewHolder2;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;
import com.telnonix.utils.TShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏姨
 */

public class CollectActivity extends BaseActivity implements View.OnClickListener, PersonListViewHolder2.AppraiseAuntCallBack,TokenUtil.StatusCallBack{

    private TextView nav_title;
    private TextView btn_left;
    private RefreshRecyclerView recycler_view_collect;

    private TextView operation;       //批量操作
    private TextView delete;          //删除
    private TextView checkall;        //全选
    private TextView yue_btn;         //批量约

    private CustomMultiTypeAdapter adapter;

    private LinearLayout topbar;
    /**
     * True while batch mode is on. The view holder factory reads it when it builds each row, and
     * the row's check box visibility is driven from it.
     */
    private boolean isoperation=false;  //判断处罚是否显示没有选择框

    /**
     * Tracks the label of the check-all button. The check-all click sets it, operation() clears it
     * on any untick, and operation() sets it again when every row is ticked.
     */
    private boolean isCheckAll = false ;   //是否是全选

    /**
     * Holds the last page index that was requested. The fetch methods increment it before the
     * request, so page 1 is the first page, and they decrement it on failure so a retry asks for
     * the same page.
     */
    private int page=0;//当前页数
    /**
     * Page size. When a page returns fewer rows than this, that tab's "more" flag is cleared.
     */
    private int per=10;//每页显示个数

    /**
     * Favorites tab only: stays true until a page comes back short. While it is false,
     * getCollectData only stops the loading indicators.
     */
    boolean canGetMore = true;

    /**
     * Footprint tab counterpart of canGetMore, used by getFootprintPerson in the same way.
     */
    boolean zuji = true;

    private RelativeLayout zuji_rl;
    private RelativeLayout shoucang_rl;
    private RelativeLayout shoucang_rl_click;
    private RelativeLayout zuji_rl_click;

    /**
     * Decides which fetch method runs on load-more and pull-to-refresh, and gates the
     * pull-past-end tracking in the touch listener.
     */
    int type = 1;   //1 收藏  2 足迹

    /**
     * Backing list for whichever tab is active. checkMap keys and the vPosition values from the
     * rows are indices into it, so any rebuild must keep the adapter in the same order.
     */
    private List<PersonBean.DataBean> dataBeanList = new ArrayList<>() ;

    /**
     * A non-empty value puts the screen in order mode, which starts in batch mode and sends the
     * ticked ids to updataOrder.
     */
    private String orderId = "";     //传递过来的订单Id
    /**
     * Comma-separated ids that are pre-ticked when a favorites page loads in order mode.
     */
    private String auntIds = "" ;   //订单预约过的阿姨Ids

    /**
     * Indices into dataBeanList of the ticked rows. Only true values are stored, so size() is the
     * ticked count. getCollectData and getFootprintPerson clear it on every response.
     */
    Map<Integer,Boolean> checkMap = new HashMap<>() ;

   /**
    * Entry point without an order. With no stored token it opens the login screen and does not
    * start this activity.
    */
   public static  void tome(Context context){
       if(SpUtils.getInstance(context).getToken().equals("")){
           LoginActivity.tome(context);
           return;
       }
       context.startActivity(new Intent(context,CollectActivity.class));
   }

    /**
     * Entry point for order mode. It passes the order id and the ids already on that order, and it
     * does not check the token first.
     */
    public static  void tome(Context context ,String orderId,String auntIds){
        Intent intent = new Intent(context,CollectActivity.class) ;
        intent.putExtra("orderId",orderId);
        intent.putExtra("auntIds",auntIds);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);

        Intent intent = getIntent() ;
        // Extras are read before initView because initView tests orderId to decide whether to
        // start in batch mode.
        if(intent.hasExtra("orderId")){
            orderId = intent.getStringExtra("orderId") ;
        }
        if(intent.hasExtra("auntIds")){
            auntIds = intent.getStringExtra("auntIds");
        }
        initView();
        //如果未登录会直接返回登录界面
        if (toLogin && (SpUtils.getInstance(this).getToken() == null || SpUtils.getInstance(this).getToken().equals(""))) {
            // Returns before the first fetch when login is required and no token is stored, so no
            // request is made without a token.
            finish();
            return;
        }
        getCollectData();
    }

    /**
     * 初始化View
     */
    private void initView(){
        shoucang_rl_click = (RelativeLayout)findViewById(R.id.shoucang_rl_click);
        shoucang_rl = (RelativeLayout)findViewById(R.id.shoucang_rl);

        zuji_rl_click = (RelativeLayout)findViewById(R.id.zuji_rl_click);
        zuji_rl = (RelativeLayout)findViewById(R.id.zuji_rl);
        topbar = (LinearLayout)findViewById(R.id.topbar);
        // Pads the top bar by the status bar height plus 5 px so the bar sits below the status
        // bar.
        topbar.setPadding(10,CommonMethod.getStatusBarHeight(this)+5,10,5);
        nav_title = (TextView)findViewById(R.id.nav_title);
        btn_left = (TextView)findViewById(R.id.btn_left);
        recycler_view_collect = (RefreshRecyclerView)findViewById(R.id.recycler_view_collect);
        operation = (TextView)findViewById(R.id.operation);
        delete = (TextView)findViewById(R.id.delete);
        checkall = (TextView)findViewById(R.id.checkall);
        yue_btn = (TextView)findViewById(R.id.yue_btn);
        operation_ll = (LinearLayout)findViewById(R.id.operation_ll);

        nav_title.setText("收藏夹");
        btn_left.setOnClickListener(this);

        operation.setOnClickListener(this);
        yue_btn.setOnClickListener(this);
        delete.setOnClickListener(this);
        checkall.setOnClickListener(this);

        shoucang_rl_click.setOnClickListener(this);
        zuji_rl_click.setOnClickListener(this);

        // Load-more fetches the next page of the active tab. Each fetch method returns early once
        // its "more" flag is false.
        recycler_view_collect.setmMoreDataListener(new Action() {
            @Override
            public void onAction() {
                if(type == 1){
                    getCollectData();
                }else{
                    getFootprintPerson();
                }
            }
        });
        // Pull-to-refresh resets the page and both "more" flags, then empties the adapter and the
        // list, so the active tab reloads from page 1.
        recycler_view_collect.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                LogE.LogCs("下拉刷新？");
                page = 0 ;
                canGetMore = true ;
                zuji = true ;
                adapter.clear();
                dataBeanList.clear();
                if(type == 1){
                    getCollectData();
                }else{
                    getFootprintPerson();
                }
            }
        });

        adapter = new CustomMultiTypeAdapter(this);
        // Every row uses PersonListViewHolder2, which gets the isoperation value current when it
        // is created and this activity as both the booking callback and the selection callback.
        adapter.setViewHolderFactory(new IViewHolderFactory() {
            @Override
            public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
                return (V) new PersonListViewHolder2(parent, CollectActivity.this, isoperation,CollectActivity.this);
            }
        });


        recycler_view_collect.setLayoutManager(new LinearLayoutManager(this));
        // Adds a 2 dp bottom gap under each row, painted in the given light grey.
        SpaceItemDecoration decoration = new SpaceItemDecoration(0, 0, 0, CommonMethod.dip2px(this, 2));
        decoration.setColor("#f2f2f2");
        recycler_view_collect.addItemDecoration(decoration);
        recycler_view_collect.setAdapter(adapter);
        ((DefaultItemAnimator)recycler_view_collect.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);

        // Touch tracking that pulls the "no more" footer up while the user drags past the end of a
        // fully loaded list, then springs it back on release. It always returns false, so the
        // RecyclerView still receives and scrolls with every event.
        recycler_view_collect.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // lastY of 0 means no drag is being tracked. The first move event only records a
            // starting Y.
            int lastY = 0 ;
            int cha = 0 ;
            // Kept across events so a new touch can cancel the spring-back animation while it is
            // running.
            ValueAnimator valueAnimator ;
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, final MotionEvent e) {
                // When RecyclerViewUtils.isAllShow reports true for the list, this listener leaves
                // the event alone.
                if(RecyclerViewUtils.isAllShow(recycler_view_collect.getRecyclerView())){
                    return  false ;
                }if(MotionEvent.ACTION_UP == e.getAction()){
                    // Release runs the spring-back as a posted task. A second release while the
                    // animation is running does nothing.
                    recycler_view_collect.post(new Runnable() {
                        @Override
                        public void run() {
                            lastY = 0 ;
                            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recycler_view_collect.getNoMoreView().getLayoutParams();
                            if(valueAnimator!=null && valueAnimator.isRunning()){
                                return;
                            }
                            // Animates the footer's bottom margin from its dragged value down to 0
                            // over 200 ms. For example, a margin of 60 steps down to 0, and at 0
                            // the footer is dismissed.
                            valueAnimator = ValueAnimator.ofInt(params.bottomMargin,0);
                            valueAnimator.setDuration(200);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    params.bottomMargin = (int) animation.getAnimatedValue();
                                    recycler_view_collect.getNoMoreView().setLayoutParams(params);
                                    if(params.bottomMargin==0){
                                        recycler_view_collect.dismissNoMore();
                                    }
                                }
                            });
                            valueAnimator.start();
                        }
                    });
                }else{
                    // Any non-release event stops a spring-back in progress, so the footer follows
                    // the finger again from its current margin.
                    if(valueAnimator!=null && valueAnimator.isRunning()){
                        valueAnimator.cancel();
                    }
                    if(lastY==0){
                        lastY = (int) e.getRawY();
                        return false ;
                    }
                    // Tracking only starts once the current tab's flag (canGetMore for favorites,
                    // zuji for footprints) is false; while it is true the drag is left alone.
                    if(type == 1 && canGetMore){
                        return false;
                    }if(type == 2 && zuji){
                        return false;
                    }if(recycler_view_collect.getNoMoreView().getVisibility()==View.GONE){
                        recycler_view_collect.post(new Runnable() {
                            @Override
                            public void run() {
                                recycler_view_collect.getNoMoreView().setText("到底了");
                                recycler_view_collect.showNoMore();
                            }
                        });
                    }
                    final int rawY = (int) e.getRawY();
                    // canScrollVertically(1) is false only when the list cannot scroll further
                    // down, so the footer moves only at the real bottom. Elsewhere lastY just
                    // follows the finger.
                    if(!recycler_view_collect.getRecyclerView().canScrollVertically(1)){
                        recycler_view_collect.getNoMoreView().post(new Runnable() {
                            @Override
                            public void run() {
                                // cha is the upward finger travel since the last event. For
                                // example, lastY 800 and rawY 770 give cha 30, so bottomMargin
                                // grows by 30 and the footer rises 30 px. A downward move gives a
                                // negative cha and lowers it.
                                cha =  lastY - rawY;
                                lastY =  rawY;
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recycler_view_collect.getNoMoreView().getLayoutParams();
                                layoutParams.setMargins(0,0,0,layoutParams.bottomMargin+cha);
                                recycler_view_collect.getNoMoreView().setLayoutParams(layoutParams);
                            }
                        });

                    }else{
                        lastY = rawY;
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // Order mode starts in batch mode with the delete, check-all and book buttons showing. The
        // batch toggle is hidden, so the user cannot leave batch mode.
        if(!orderId.equals("")){
            operation.setVisibility(View.GONE);
            isoperation = true ;
            delete.setVisibility(View.VISIBLE);
            checkall.setVisibility(View.VISIBLE);
            yue_btn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 监听事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:  //返回
                finish();
                break;
            case R.id.operation:   //批量操作
                // The labels and buttons flip first, then isoperation flips, so the rows below are
                // rebuilt under the new mode.
                if(!isoperation){
                    operation.setText("取消批量操作");
                    delete.setVisibility(View.VISIBLE);
                    checkall.setVisibility(View.VISIBLE);
                    yue_btn.setVisibility(View.VISIBLE);
                }else{
                    operation.setText("批量操作");
                    delete.setVisibility(View.GONE);
                    checkall.setVisibility(View.GONE);
                    yue_btn.setVisibility(View.GONE);
                }
                isoperation = !isoperation ;
                // Rebuilds the rows with view type argument 2 in batch mode and 1 otherwise.
                // showCheck is set false in batch mode and true outside it, the same mapping
                // getCollectData uses for newly loaded rows.
                if(dataBeanList.size()>0){
                    adapter.clear();
                    adapter.addAll(dataBeanList,isoperation?2:1);
                    for(int i=0; i<dataBeanList.size(); i++){
                        if(isoperation){
                            dataBeanList.get(i).setShowCheck(false);
                        }else{
                            dataBeanList.get(i).setShowCheck(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.delete:
                // With nothing ticked, a toast is shown and no dialog opens.
                if(checkMap.size()==0){
                    TShow.makeText(this,"没有选中");
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确定移除选中的收藏吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String string_id = "" ;
                        // Joins the ids of the ticked rows with commas in HashMap key order. For
                        // example, keys 0 and 2 with ids "a" and "c" give "a,c". RemoveAunt sends
                        // the whole string in one request.
                        for(final int key   : checkMap.keySet()){
                            if(string_id.equals("")){
                                string_id = dataBeanList.get(key).getId() ;
                            }else{
                                string_id = string_id  + "," + dataBeanList.get(key).getId() ;
                            }
                        }
                        LogE.LogAllE("取消收藏BBBBB");
                        RemoveAunt(string_id);
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create().show();
                break;
            case R.id.checkall:
                // Flips between ticking every row and clearing every tick. Ticking puts each index
                // 0..size-1 into checkMap, and clearing removes each one.
                if(isCheckAll){
                    checkall.setTextColor(getResources().getColor(R.color.gray4));
                    checkall.setText("全选");
                }else{
                    checkall.setTextColor(getResources().getColor(R.color.pink2));
                    checkall.setText("取消全选");
                }
                isCheckAll = !isCheckAll ;
                //遍历recyclerView
                for(int i=0; i<dataBeanList.size(); i++){
                    dataBeanList.get(i).setChecked(isCheckAll);
                    if(isCheckAll){
                        checkMap.put(i,true);
                    }else{
                        checkMap.remove(i);
                    }
                }
                // Rebuilds with view type argument 2 so that every row redraws its new check
                // state.
                adapter.clear();
                adapter.addAll(dataBeanList,2);
                break;
            case R.id.yue_btn:
                if(checkMap.size()==0){
                    TShow.makeText(this,"没有选中");
                    return;
                }
                String string_id = "" ;
                String string_name = "" ;
                int size = 0 ;
                // Builds matching comma-joined id and name strings and counts the ticked rows in
                // size.
                for(final int key   : checkMap.keySet()){
                    if(string_id.equals("")){
                        size++ ;
                        string_id = dataBeanList.get(key).getId() ;
                        string_name = dataBeanList.get(key).getName() ;
                    }else{
                        size++ ;
                        string_id = string_id  + "," + dataBeanList.get(key).getId() ;
                        string_name = string_name  + "," + dataBeanList.get(key).getName() ;
                    }
                }
                // Booking is limited to 8 workers at once. For example, 9 ticked rows show the
                // warning and nothing is sent.
                if(size>8){
                    TShow.makeText(CollectActivity.this,"同时只能预约8个阿姨");
                    return ;
                }
                // In order mode the ids replace the workers on the order. Otherwise the ids and
                // names are passed to the booking screen.
                if(!orderId.equals("")){
                    updataOrder(string_id);
                }else{
                    Bundle bundle = new Bundle() ;
                    bundle.putString("id",string_id);
                    bundle.putString("person_name",string_name);
                    YuYueActivity.tome(CollectActivity.this,bundle);
                }
                break;
            // Switching to favorites puts the adapter back and resets favorites paging before it
            // reloads page 1, and it shows the batch-operation bar.
            case R.id.shoucang_rl_click:
                recycler_view_collect.setAdapter(adapter);
                type = 1 ;
                canGetMore = true ;
                page = 0 ;
                adapter.clear();
                zuji_rl.setVisibility(View.GONE);
                shoucang_rl.setVisibility(View.VISIBLE);
                dataBeanList.clear();
                getCollectData();
                operation_ll.setVisibility(View.VISIBLE);
                break;
            case R.id.zuji_rl_click:
                // Switching to footprints resets footprint paging, empties the shared list and
                // loads page 1. The batch-operation bar is hidden because footprint rows offer no
                // batch actions.
                type = 2 ;
                zuji = true ;
                page = 0 ;
                for(int i=0; i<dataBeanList.size(); i++){
                    dataBeanList.get(i).setShowCheck(true);
                }
                adapter.clear();
                zuji_rl.setVisibility(View.VISIBLE);
                shoucang_rl.setVisibility(View.GONE);
                dataBeanList.clear();
                getFootprintPerson();
                operation_ll.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 预约阿姨
     * @param id   阿姨的id
     * @param craft 阿姨工种
     * @param name 阿姨的名字
     */
    @Override
    public void appraiseAunt(String id, String craft, String name) {
        // Single-worker booking from a row passes the same "id" and "person_name" keys the batch
        // path uses. The craft argument is not forwarded.
        Bundle bundle = new Bundle() ;
        bundle.putString("id",id);
        bundle.putString("person_name",name);
        YuYueActivity.tome(CollectActivity.this,bundle);
    }

    /**
     * 打开阿姨详情
     * @param id 阿姨的id
     */
    @Override
    public void openAuntDetail(String id) {
        AuntDetailActivity.tome(this,id);
    }

    /**
     * 批量操作选中框事件
     * @param vPosition 位置
     * @param isChecked 是否选中
     */
    @Override
    public void operation(int vPosition, boolean isChecked) {
        // Removes the key first and puts it back only when ticked, so checkMap never holds a false
        // entry and size() stays the ticked count.
        if(checkMap.containsKey(vPosition)){
            checkMap.remove(vPosition);
        }
        if(isChecked)checkMap.put(vPosition,isChecked);
        // Any untick resets the check-all button to its "全选" state.
        if(!isChecked){
            isCheckAll = false ;
            checkall.setTextColor(getResources().getColor(R.color.gray4));
            checkall.setText("全选");
        }
        // When the ticked count reaches the list size, the button switches to "取消全选". For example,
        // ticking the last of 10 rows makes the size 10 and the label switches.
        if(checkMap.size()==dataBeanList.size()){
            isCheckAll = true ;
            checkall.setTextColor(getResources().getColor(R.color.pink2));
            checkall.setText("取消全选");
        }
        // Updates only the affected row through changeData instead of rebuilding the whole list.
        dataBeanList.get(vPosition).setChecked(isChecked);
        adapter.changeData(vPosition, dataBeanList.get(vPosition));
    }

    /**
     * 点击收藏 (这个只是收藏按钮)
     */
    @Override
    public void shoucang(int rowType, String id,String name) {
        LogE.LogAllE(" 看看这个tyo值"+rowType);
        // Footprint rows are given type 5 in getFootprintPerson. A rowType of 5 stops here without
        // sending a removal request.
        if(rowType==5) return;
        RemoveAunt_s(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set on every pause, so the token check in onCreate applies to later creations of this
        // activity.
        toLogin = true;
        MobclickAgent.onPause(this);
    }

    /**
     * 获取收藏夹
     */
    private void getCollectData(){
        //没有更多
        if (!canGetMore) {
            recycler_view_collect.getMoreDataFinish();
            recycler_view_collect.dismissSwipeRefresh();
            return;
        }
        // Hides the "no more" footer before each request so it does not stay up over newly loaded
        // rows.
        recycler_view_collect.dismissNoMore();
        page++;
        String url = UrlManager.getInstance().getFavoritePerson()+ "?page_size=" + per;
        url = url + "&page_index=" + page;
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment,getSupportFragmentManager()) {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // On failure, refreshType 0 makes tokensuccess call this method again. page is
                // decremented so that call asks for the same page.
                refreshType = 0 ;
                page--;
                canGetMore = true;
                recycler_view_collect.getMoreDataFinish();
                recycler_view_collect.dismissSwipeRefresh();
                TokenUtil.tokenproblem(CollectActivity.this,error,CollectActivity.this);
            }

            @Override
            public void onResponse(String response) {
                LogE.LogAllE("收藏夹列表  "+response);
                super.onResponse(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getString("status").equals("success")){
                        Gson gson = new Gson();
                        PersonBean bean = gson.fromJson(response, PersonBean.class);
                        //用于CheckBox的显示
                        for(int i=0; bean.getData() != null && i< bean.getData().size(); i++){
                            if(isoperation){
                                bean.getData().get(i).setShowCheck(false);
                            }else{
                                bean.getData().get(i).setShowCheck(true);
                            }
                        }
                        // Page 1 is a fresh load after a refresh, a tab switch or a removal, so
                        // the list is emptied before the new rows are added.
                        if(page==1){
                            recycler_view_collect.dismissSwipeRefresh();
                            dataBeanList.clear();
                        }
                        adapter.setViewVisible(false);
                        recycler_view_collect.getMoreDataFinish();
                        // Selections are dropped on every response because the positions in
                        // checkMap may no longer match the list after it changes.
                        checkMap.clear();
                        if (bean == null || bean.getData() == null || bean.getData().size() == 0||bean.getStatus().equals("error")) {
                            // An empty result on an empty list hides the list and the batch
                            // toggle. page is decremented so that a later load asks for the same
                            // page again.
                            if(dataBeanList.size() == 0){
                                operation.setVisibility(View.GONE);
                                recycler_view_collect.setVisibility(View.GONE);
                                page--;
                                return;
                            }
                        }
                        recycler_view_collect.setVisibility(View.VISIBLE);
                        if(orderId.equals("")){
                            operation.setVisibility(View.VISIBLE);
                        }
                        // A short page marks the end. For example, with per 10 a page of 7 sets
                        // canGetMore to false, while a page of exactly 10 leaves it true and one
                        // more request is made.
                        if (bean != null &&  bean.getData() != null && bean.getData().size() < per) {
                            canGetMore = false;
                        }
                        if (bean != null && bean.getData() != null && bean.getData().size() != 0) {
                            dataBeanList.addAll(bean.getData());
                            // The adapter is refilled from the full list rather than appended to,
                            // and the check-all state is reset because checkMap was cleared above.
                            adapter.clear();
                            adapter.addAll(dataBeanList,1);
                            checkall.setTextColor(getResources().getColor(R.color.gray4));
                            checkall.setText("全选");
                            isCheckAll = false ;//初始化
                        }
                        if(!orderId.equals("")){
                            // In order mode, every row whose id appears in auntIds is pre-ticked.
                            // For example, auntIds "3,7" ticks the rows with ids 3 and 7 and puts
                            // their indices into checkMap. The rows are then rebuilt with view
                            // type argument 2.
                            String ids [] = auntIds.split(",");
                            for(int  i=0; i<dataBeanList.size();i++){
                                for(int j=0; j<ids.length; j++){
                                    if(ids[j].equals(dataBeanList.get(i).getId())){
                                        checkMap.put(i,true);
                                        dataBeanList.get(i).setChecked(true);
                                    }
                                }
                            }
                            adapter.clear();
                            adapter.addAll(dataBeanList,2);
                        }
                    }else{
                        // When the status is not "success", the response is passed to TokenUtil,
                        // and refreshType 0 makes a later tokensuccess reload favorites.
                        refreshType = 0 ;
                        page--;
                        recycler_view_collect.getMoreDataFinish();
                        recycler_view_collect.dismissSwipeRefresh();
                        TokenUtil.tokenproblem(CollectActivity.this,response,CollectActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取足迹阿姨列表
     */
    private void getFootprintPerson(){
        LogE.LogAllE("足迹列表接口");
        // Same paging guard as getCollectData, using zuji instead of canGetMore.
        if (!zuji) {
            recycler_view_collect.getMoreDataFinish();
            recycler_view_collect.dismissSwipeRefresh();
            return;
        }
        recycler_view_collect.dismissNoMore();
        page++;
        String url = UrlManager.getInstance().getFootprintPerson()+ "?page_size=" + per;
        url = url + "&page_index=" + page;
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment,getSupportFragmentManager()) {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                refreshType = 3 ;
                page--;
                zuji = true;
                recycler_view_collect.getMoreDataFinish();
                recycler_view_collect.dismissSwipeRefresh();
                TokenUtil.tokenproblem(CollectActivity.this,error,CollectActivity.this);
            }

            @Override
            public void onResponse(String response) {
                LogE.LogAllE("足迹列表   "+response);
                super.onResponse(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getString("status").equals("success")){
                        Gson gson = new Gson();
                        PersonBean bean = gson.fromJson(response, PersonBean.class);
                        //标记为足迹阿姨
                        for(int i=0; bean.getData() != null && i< bean.getData().size(); i++){
                            // Marks each row as a footprint row with type 5, so shoucang ignores
                            // it.
                            bean.getData().get(i).setType(5);
                        }
                        // Appends the new rows to the shared list and rebuilds the adapter with
                        // view type argument 2, with showCheck set true on every row.
                        if (bean != null && bean.getData() != null && bean.getData().size() != 0) {
                            dataBeanList.addAll(bean.getData());
                            for(int i=0; i<dataBeanList.size(); i++ ){
                                dataBeanList.get(i).setShowCheck(true);
                            }
                            adapter.clear();
                            adapter.addAll(dataBeanList,2);
                        }

                        // For page 1 the list is replaced by this page alone, so rows appended
                        // just above, or rows left over from before, do not stay in the list.
                        if(page == 1 && bean.getData() != null){
                            adapter.clear();
                            dataBeanList.clear();
                            dataBeanList.addAll(bean.getData());
                            for(int i=0; i<dataBeanList.size(); i++ ){
                                dataBeanList.get(i).setShowCheck(true);
                            }
                            adapter.addAll(dataBeanList,2);
                        }
                        adapter.setViewVisible(false);
                        recycler_view_collect.getMoreDataFinish();
                        checkMap.clear();
                        // An empty result on an empty list hides the list and decrements page so a
                        // later load asks for the same page.
                        if (bean == null || bean.getData() == null || bean.getData().size() == 0||bean.getStatus().equals("error")) {
                            if(dataBeanList.size() == 0){
                                recycler_view_collect.setVisibility(View.GONE);
                                page--;
                                return;
                            }
                        }
                        recycler_view_collect.setVisibility(View.VISIBLE);
                        // A page shorter than per clears zuji, so later load-more calls stop
                        // without a request.
                        if (bean != null && bean.getData() != null && bean.getData().size() < per) {
                            zuji = false;
                        }
                        recycler_view_collect.dismissSwipeRefresh();
                    }else{
                        // refreshType 3 makes a later tokensuccess reload the footprint list.
                        refreshType = 3 ;
                        page--;
                        recycler_view_collect.getMoreDataFinish();
                        recycler_view_collect.dismissSwipeRefresh();
                        TokenUtil.tokenproblem(CollectActivity.this,response,CollectActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogE.LogAllE("报错信息   "+e.toString());
                }
            }
        });
    }

    /**
     * Set by each failure path before TokenUtil.tokenproblem is called, so tokensuccess knows
     * which request to repeat.
     */
    int refreshType = 0 ;  //当解决问题后自测调用
    /**
     * Holds the last id string passed to RemoveAunt, so that refreshType 2 can send the same
     * removal again.
     */
    String DeleteId = "";  //点击删除收藏id 用于token
    /**
     * Called after TokenUtil handles a token problem. refreshType 0 reloads the favorites list; 2
     * repeats the last removal using DeleteId; 3 reloads the footprint list.
     */
    @Override
    public void tokensuccess() {
        if(refreshType == 0){
            getCollectData();
        }else if(refreshType == 2){
            RemoveAunt(DeleteId);
        }else if(refreshType == 3){
            getFootprintPerson();
        }
    }

    /**
     * 取消收藏阿姨
     */
    private void RemoveAunt(final String ids){
        // Stored before the request so that a retry after a token problem removes exactly the same
        // ids.
        DeleteId = ids ;
        String url = UrlManager.getInstance().removeFavorite();
        Map<String ,String> parment = new HashMap<>() ;
        // ids may hold one id or several, joined with commas, and all are sent in one "id" field.
        parment.put("id", ids);
        OkHttpUtils.getInstance().post(url, parment, new HasLoadingListener(loadingDialogFragment,getSupportFragmentManager()) {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                refreshType = 2 ;
                TokenUtil.tokenproblem(CollectActivity.this,error,CollectActivity.this);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's message is shown whether or not the removal succeeded.
                    TShow.makeText(CollectActivity.this,jsonObject.getString("message"));
                    if(jsonObject.getString("status").equals("success")){
                        checkMap.clear();
                        page = 0 ;
                        // Outside order mode, flips batch mode and rebuilds the rows. Setting page to
                        // 0 and canGetMore to true then makes getCollectData fetch page 1, whose
                        // response clears dataBeanList.
                        if(orderId.equals("")) operation.performClick();
                        canGetMore = true ;
                        getCollectData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CollectActivity.this,"操作失败："+e.toString(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 给订单更换月嫂
     */
    private void updataOrder(final String ids){
        // Sends the order id with the comma-joined worker ids as person_id. Success closes this
        // screen.
        String url = UrlManager.getInstance().updateOrderAunt();
        Map<String ,String> parment = new HashMap<>() ;
        parment.put("id",orderId);
        parment.put("person_id",ids);
        OkHttpUtils.getInstance().post(url, parment, new HasLoadingListener(loadingDialogFragment,getSupportFragmentManager()) {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // After a token problem the same request is sent again with the same ids, through
                // a callback that is separate from this activity's tokensuccess.
                TokenUtil.tokenproblem(CollectActivity.this, error, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        updataOrder(ids);
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    TShow.makeText(CollectActivity.this,jsonObject.getString("message"));
                    if(jsonObject.getString("status").equals("success")){
                        finish();
                    }else{
                        // When the status is not "success", TokenUtil gets the response with an
                        // empty callback, so nothing is resent afterwards.
                        TokenUtil.tokenproblem(CollectActivity.this, response, new TokenUtil.StatusCallBack() {
                            @Override
                            public void tokensuccess() {

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CollectActivity.this,"操作失败："+e.toString(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 取消收藏阿姨
     */
    private void RemoveAunt_s(String id){
        // Single-row removal from a row's favorite button. It uses a plain BaseListener, so no
        // loading dialog is shown, and the failure callback does nothing.
        String url = UrlManager.getInstance().removeFavorite();
        Map<String ,String> parment = new HashMap<>() ;
        parment.put("id", id);
        OkHttpUtils.getInstance().post(url, parment, new BaseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    TShow.makeText(CollectActivity.this,jsonObject.getString("message"));
                    // On success, selections are dropped and paging is reset, so getCollectData
                    // reloads favorites from page 1 and the removed row is gone from the list.
                    if(jsonObject.getString("status").equals("success")){
                        TShow.makeText(CollectActivity.this, "取消收藏");
                        checkMap.clear();
                        page = 0 ;
                        canGetMore = true ;
                        getCollectData();
                    }else{
                        TShow.makeText(CollectActivity.this, "取消收藏失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TShow.makeText(CollectActivity.this, "收藏成功失败");
                }
            }

            @Override
            public void onFailure(String e) {

            }
        });
    }

    /**
     * Holds the batch-operation bar. initView assigns it, the favorites tab shows it and the
     * footprints tab hides it.
     */
    LinearLayout operation_ll ;

}
