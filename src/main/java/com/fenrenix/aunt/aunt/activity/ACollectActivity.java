/*
 * Shows the user's saved job entries in a paged list with pull-to-refresh and load-more, and lets
 * the user switch into a batch mode to select entries, remove them, or post a resume to them.
 * getCollectData fetches one page of `per` items at a time and appends it to dataBeanList. The
 * adapter is then rebuilt from that whole list, with view type 2 in batch mode and type 1
 * otherwise. Row holders report checkbox changes back through a listener that keeps checkMap and
 * the select-all label in step. removeAunt sends the selected ids, then leaves batch mode and
 * reloads from page 1. A touch listener drags an end-of-list footer once no more pages exist, and
 * springs it back when the finger is released.
 */
package com.fenrenix.aunt.aunt.activity;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.CustomMultiTypeAdapter;
import cn.lemon.view.adapter.IViewHolderFactory;

import com.google.gson.Gson;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.activity.LoginActivity;
import com.fenrenix.aunt.aunt.AUrlManager;
import com.fenrenix.aunt.aunt.bean.ACollectBean;
import com.fenrenix.aunt.aunt.utils.APostResumeUtils;
import com.fenrenix.aunt.aunt.viewholder.ACollectHolder;
import com.fenrenix.aunt.utils.RecyclerViewUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.telnonix.BaseActivity;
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

public class ACollectActivity extends BaseActivity implements View.OnClickListener {

  private TextView btn_left, nav_title, operation, delete, checkall, yue_btn;

  private RefreshRecyclerView recycler_view_collect;
  /**
   * True while batch mode is on. It chooses view type 2 whenever the adapter is refilled, and it
   * is passed to each ACollectHolder when that holder is created.
   */
  private boolean isoperation = false;
  /**
   * Mirrors the state of the select-all label. Both the checkall button and the holder callbacks
   * set it.
   */
  private boolean isCheckAll = false;
  /**
   * page is the last page index requested. Because getCollectData increments it before each
   * request, a value of 0 makes the next load request page 1, which replaces the list. A page
   * shorter than per ends paging.
   */
  private int page = 0, per = 10;
  /**
   * Becomes false once a page returns fewer than per items. It then blocks further loads and lets
   * the touch listener show the end footer.
   */
  boolean canGetMore = true;
  /**
   * Holds the comma-joined ids of the latest removal request.
   */
  String DeleteId = "";

  private RelativeLayout topbar;

  /**
   * Opens this screen only when the stored token is non-empty; otherwise it opens login.
   */
  public static void tome(Context mContext) {
    if (SpUtils.getInstance(mContext).getToken().equals("")) {
      LoginActivity.tome(mContext);
    } else {
      mContext.startActivity(new Intent(mContext, ACollectActivity.class));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_acollect);
    initView();
    // On first creation page is 0 and canGetMore is true, so this loads page 1.
    getCollectData();
  }

  /**
   * Accumulates every loaded page in order. The adapter is always refilled from this list, so
   * adapter positions equal indices here.
   */
  List<ACollectBean.DataBean> dataBeanList = new ArrayList<>();

  /**
   * Keys are positions in dataBeanList and only checked positions are kept. A reload from page 1
   * clears it because positions no longer match; later pages only append.
   */
  Map<Integer, Boolean> checkMap = new HashMap<>();

  private CustomMultiTypeAdapter adapter;

  private void initView() {
    topbar = (RelativeLayout) findViewById(R.id.topbar);
    // The top padding adds the status bar height so the bar sits below the status bar.
    topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
    topbar.setBackgroundColor(getResources().getColor(R.color.grey_bg));
    topbar.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.grey_bg));
    btn_left = (TextView) findViewById(R.id.btn_left);
    nav_title = (TextView) findViewById(R.id.nav_title);
    operation = (TextView) findViewById(R.id.operation);
    delete = (TextView) findViewById(R.id.delete);
    checkall = (TextView) findViewById(R.id.checkall);
    yue_btn = (TextView) findViewById(R.id.yue_btn);

    recycler_view_collect = (RefreshRecyclerView) findViewById(R.id.recycler_view_collect);

    adapter = new CustomMultiTypeAdapter(this);

    nav_title.setText("收藏夹");
    btn_left.setOnClickListener(this);
    operation.setOnClickListener(this);
    delete.setOnClickListener(this);
    checkall.setOnClickListener(this);
    yue_btn.setOnClickListener(this);

    // Load-more simply asks for the next page; getCollectData itself stops when canGetMore is
    // false.
    recycler_view_collect.setmMoreDataListener(new Action() {
      @Override
      public void onAction() {
        getCollectData();
      }
    });
    // Refresh resets paging so that the request is for page 1, and that response clears both
    // dataBeanList and checkMap.
    recycler_view_collect.addRefreshAction(new Action() {
      @Override
      public void onAction() {
        page = 0;
        canGetMore = true;
        getCollectData();
      }
    });
    adapter.setViewHolderFactory(new IViewHolderFactory() {
      @Override
      public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
        // Each holder receives the batch flag as it stands when the holder is created.
        return (V) new ACollectHolder(parent, isoperation).setListener(new ACollectHolder.ACollectListener() {
          @Override
          public void toOrderDetail(ACollectBean.DataBean bean) {
            AJobDetailActivity.toMe(ACollectActivity.this, bean.getId());
          }

          @Override
          public void toOperation(int position, boolean isChecked) {
            // Removing the entry first and re-adding it only when checked keeps only checked
            // positions in the map, so its size is the checked count. For example, with 10 items
            // loaded and all 10 checked, the size is 10 and the label switches to its cancel
            // state.
            if (checkMap.containsKey(position)) {
              checkMap.remove(position);
            }

            if (isChecked) {
              checkMap.put(position, isChecked);
            }
            if (!isChecked) {
              isCheckAll = false;
              checkall.setTextColor(getResources().getColor(R.color.gray4));
              checkall.setText("全选");
            }
            if (checkMap.size() == dataBeanList.size()) {
              isCheckAll = true;
              checkall.setTextColor(getResources().getColor(R.color.pink2));
              checkall.setText("取消全选");
            }

            // Only this row is refreshed; change animations are turned off below, so the row does
            // not flash.
            dataBeanList.get(position).setChecked(isChecked);
            adapter.changeData(position, dataBeanList.get(position));
          }

          @Override
          public void toGetWork(ACollectBean.DataBean bean) {
            new APostResumeUtils(ACollectActivity.this).post(bean.getId());
          }
        });
      }
    });
    recycler_view_collect.setLayoutManager(new LinearLayoutManager(this));

    recycler_view_collect.setAdapter(adapter);
    ((DefaultItemAnimator) recycler_view_collect.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);


    // Every path returns false, so this listener never consumes touches; it only moves the footer.
    recycler_view_collect.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
      /**
       * 无更多动画
       */
      int cha = 0, lastY = 0;
      // Kept so that a new drag can cancel the spring-back, and so that a second release does not
      // start another animation while one runs.
      ValueAnimator valueAnimator;

      @Override
      public void onRequestDisallowInterceptTouchEvent(boolean b) {
      }

      @Override
      public boolean onInterceptTouchEvent(RecyclerView rv, final MotionEvent e) {
        // When every item fits on screen, the footer is never dragged.
        if (RecyclerViewUtils.isAllShow(recycler_view_collect.getRecyclerView())) {

          return false;
        } else {

          // On release the margin animates back to 0 over 200 ms and the
          // footer hides at 0.
          if (MotionEvent.ACTION_UP == e.getAction()) {
            recycler_view_collect.post(new Runnable() {
              @Override
              public void run() {
                lastY = 0;
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recycler_view_collect.getNoMoreView().getLayoutParams();
                if (valueAnimator != null && valueAnimator.isRunning()) {
                  return;
                }
                // Example: a bottomMargin of 120 animates to 0 over 200 ms, and the footer is
                // dismissed when the value reaches 0.
                valueAnimator = ValueAnimator.ofInt( params.bottomMargin, 0);
                valueAnimator.setDuration(200);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                  @Override
                  public void onAnimationUpdate(ValueAnimator animation) {
                    params.bottomMargin = (int) animation.getAnimatedValue();
                    recycler_view_collect.getNoMoreView().setLayoutParams(params);
                    if (params.bottomMargin == 0) {
                      recycler_view_collect.dismissNoMore();
                    }
                  }
                });
                valueAnimator.start();
              }
            });
          } else {
            if (valueAnimator != null && valueAnimator.isRunning()) {
              valueAnimator.cancel();
            }
            // The first move of a drag only records its Y position; movement is measured from the
            // next event onward.
            if (lastY == 0) {
              lastY = (int) e.getRawY();

              return false;
            }
            // While more pages can still load, the drag is left alone and the footer stays hidden.
            if (canGetMore) {
              return false;
            }

            if (recycler_view_collect.getNoMoreView().getVisibility() == View.GONE) {
              recycler_view_collect.post(new Runnable() {
                @Override
                public void run() {
                  recycler_view_collect.getNoMoreView().setText("到底了");
                  recycler_view_collect.showNoMore();
                }
              });

            }
            final int rawY = (int) e.getRawY();
            // The margin grows only when the list cannot scroll further down. Because cha = lastY
            // - rawY, moving the finger up by 30 px raises bottomMargin by 30 and lifts the
            // footer. Otherwise lastY just follows the finger, so the footer does not jump when
            // the bottom is reached.
            if (!recycler_view_collect.getRecyclerView().canScrollVertically(1)) {
              recycler_view_collect.getNoMoreView().post(new Runnable() {
                @Override
                public void run() {
                  cha = lastY - rawY;
                  lastY = rawY;
                  FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recycler_view_collect.getNoMoreView().getLayoutParams();
                  params.setMargins(0, 0, 0, params.bottomMargin + cha);// 通过自定义坐标来放置你的控件
                  recycler_view_collect.getNoMoreView().setLayoutParams(params);
                }
              });

            } else {
              lastY = rawY;
            }
          }
        }
        return false;
      }

      @Override
      public void onTouchEvent(RecyclerView rv, MotionEvent e) {

      }
    });

  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.btn_left:
        finish();
        break;

      case R.id.operation:
        //　批量操作
        if (dataBeanList == null || dataBeanList.size() == 0) {
          return;
        }
        if (!isoperation) {
          operation.setText("取消批量操作");
          delete.setVisibility(View.VISIBLE);
          checkall.setVisibility(View.VISIBLE);
          yue_btn.setVisibility(View.VISIBLE);
          checkall.setTextColor(getResources().getColor(R.color.gray4));
        } else {
          operation.setText("批量操作");
          delete.setVisibility(View.GONE);
          checkall.setVisibility(View.GONE);
          yue_btn.setVisibility(View.GONE);
        }
        // After the flag flips, every row is re-added with type 2 or type 1. Checked flags in the
        // beans and the entries in checkMap carry over unchanged.
        isoperation = isoperation ? false : true;
        checkall.setTextColor(getResources().getColor(R.color.gray4));
        if (dataBeanList.size() > 0) {
          adapter.clear();
          adapter.addAll(dataBeanList, isoperation ? 2 : 1);
        }

        break;
      case R.id.delete:
        //  删除
        if (checkMap.size() == 0) {
          TShow.makeText(this, "您还未选中任何订单，无法为您移除");
          return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定移除选中的收藏吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            String id = "";
            // Ids are joined with commas in the map's iteration order. For example, checked
            // positions holding ids a and b give "a,b".
            for (int index : checkMap.keySet()) {
              if (id.equals("")) {
                id = dataBeanList.get(index).getId();
              } else {
                id += "," + dataBeanList.get(index).getId();
              }
            }
            removeAunt(id);
          }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();

        break;
      case R.id.checkall:
        //  全选
        if (isCheckAll) {
          checkall.setTextColor(getResources().getColor(R.color.gray4));
          checkall.setText("全选");
        } else {
          checkall.setTextColor(getResources().getColor(R.color.pink2));
          checkall.setText("取消全选");
        }
        isCheckAll = !isCheckAll;
        for (int i = 0; i < dataBeanList.size(); i++) {
          dataBeanList.get(i).setChecked(isCheckAll);
          if (isCheckAll) {
            checkMap.put(i, true);
          } else {
            checkMap.remove(i);
          }
        }
        adapter.clear();
        // Type 2 is used because this button is visible only in batch mode.
        adapter.addAll(dataBeanList, 2);
        break;
      case R.id.yue_btn:
        // Posts the comma-joined ids of the checked items through APostResumeUtils. The finish
        // callback is empty, so the selection and batch mode stay as they are.
        if (checkMap.size() == 0) {
          TShow.makeText(this, "没有选中");
          return;
        }
        String id = "";
        for (int index : checkMap.keySet()) {
          if (id.equals("")) {
            id = dataBeanList.get(index).getId();
          } else {
            id += "," + dataBeanList.get(index).getId();
          }
        }
        new APostResumeUtils(this).setListener(new APostResumeUtils.OnFinishListener() {
          @Override
          public void finish() {
          }
        }).post(id);
        break;
    }
  }

  /**
   * When canGetMore is false, this only stops the spinners. Otherwise page is incremented before
   * the request, and each failure path decrements it again so a retry asks for the same page.
   */
  private void getCollectData() {
    if (!canGetMore) {
      recycler_view_collect.getMoreDataFinish();
      recycler_view_collect.dismissSwipeRefresh();
      return;
    }
    recycler_view_collect.dismissNoMore();
    page++;
    // Example: with page previously 2 and per 10, the query is page_size=10&page_index=3.
    String url = AUrlManager.getManger().getCollect() + "?page_size=" + per;
    url += "&page_index=" + page;
    OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
      @Override
      public void onFailure(String message) {
        super.onFailure(message);

        // A transport failure rolls page back, re-enables loading, and hands the message to
        // TokenUtil, whose success callback reruns this load.
        page--;
        canGetMore = true;
        recycler_view_collect.getMoreDataFinish();
        recycler_view_collect.dismissSwipeRefresh();

        TokenUtil.tokenproblem(ACollectActivity.this, message, new TokenUtil.StatusCallBack() {
          @Override
          public void tokensuccess() {
            getCollectData();
          }
        });

      }

      @Override
      public void onResponse(String response) {
        super.onResponse(response);

        try {
          JSONObject jsonObject = new JSONObject(response);
          if (jsonObject.getString("status").equals("success")) {
            ACollectBean collectBean = new Gson().fromJson(response, ACollectBean.class);
            // Page 1 replaces the list and clears checked positions, because the old positions no
            // longer match.
            if (page == 1) {
              recycler_view_collect.dismissSwipeRefresh();
              dataBeanList.clear();
              checkMap.clear();
            }
            adapter.setViewVisible(false);
            recycler_view_collect.getMoreDataFinish();
            // A page that brings nothing while nothing is loaded hides the list and the batch
            // button, and rolls page back so the next load retries page 1.
            if ((collectBean == null || collectBean.getData() == null || collectBean.getData().size() == 0
              || collectBean.getStatus().equals("error")) && dataBeanList.size() == 0) {
              operation.setVisibility(View.GONE);
              recycler_view_collect.setVisibility(View.GONE);
              page--;
              return;
            }else {
              recycler_view_collect.setVisibility(View.VISIBLE);
              operation.setVisibility(View.VISIBLE);
            }

            // Example: with per 10, a page of 7 items, or of 0 after a full page, sets canGetMore
            // to false; a page of exactly 10 leaves it true.
            if (collectBean != null && collectBean.getData() != null && collectBean.getData().size() < per) {
              canGetMore = false;
            }

            if (collectBean != null && collectBean.getData() != null && collectBean.getData().size() != 0) {
              dataBeanList.addAll(collectBean.getData());
              // The adapter is cleared and refilled with the whole list rather than having only
              // the new page appended.
              adapter.clear();
              adapter.addAll(dataBeanList, isoperation ? 2 : 1);
            }

          }else {
            // A non-success status rolls page back and passes the response to TokenUtil, which may
            // rerun the load.
            page--;
            recycler_view_collect.getMoreDataFinish();
            recycler_view_collect.dismissSwipeRefresh();
            TokenUtil.tokenproblem(ACollectActivity.this, response, new TokenUtil.StatusCallBack() {
              @Override
              public void tokensuccess() {
                getCollectData();
              }
            });
          }
        } catch (JSONException e) {
          // An unparsable response also rolls page back and stops both spinners.
          e.printStackTrace();
          page--;
          recycler_view_collect.getMoreDataFinish();
          recycler_view_collect.dismissSwipeRefresh();
          Toast.makeText(ACollectActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
        }

      }
    });
  }

  /**
   * Posts the comma-joined ids under the key "id". On failure, TokenUtil's success callback
   * retries with the same ids.
   */
  private void removeAunt(final String id) {
    DeleteId = id;
    String url = UrlManager.getInstance().removeFavorite();
    Map<String, String> params = new HashMap<>();
    params.put("id", id);
    OkHttpUtils.getInstance().post(url, params, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
      @Override
      public void onFailure(String message) {
        super.onFailure(message);

        TokenUtil.tokenproblem(ACollectActivity.this, message, new TokenUtil.StatusCallBack() {
          @Override
          public void tokensuccess() {
            removeAunt(id);
          }
        });
      }

      @Override
      public void onResponse(String response) {
        super.onResponse(response);

        try {
          JSONObject jsonObject = new JSONObject(response);
          // The server message is shown whatever the status.
          TShow.makeText(ACollectActivity.this, jsonObject.getString("message"));
          if (jsonObject.getString("status").equals("success")) {
            // Selections are cleared and page is reset before performClick. Removal is reachable
            // only in batch mode, so the click leaves batch mode; the reload from page 1 then
            // replaces the list.
            checkMap.clear();
            page = 0;
            operation.performClick();
            canGetMore =true;
            getCollectData();
          }
        } catch (JSONException e) {
          e.printStackTrace();
          Toast.makeText(ACollectActivity.this, "操作失败：" + e.toString(), Toast.LENGTH_SHORT).show();
        }

      }
    });

  }

}
