/*
 * Hosts a home-page section with a nested vertical list of people, filled by PersonListAdapter,
 * and acts as that adapter's callback. setData forwards the bound list to the adapter, and the
 * header link opens the full search screen. Callbacks either open the booking or detail screens or
 * run favorite requests. Removal posts the id directly, while adding first GETs the favorite list
 * endpoint and, on a success status, posts the add and may show ShouCang_Dialog. Toasts and the
 * dialog use the activity field, which only the two-argument constructor sets.
 */
package com.fenrenix.aunt.viewholder;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lemon.view.SpaceItemDecoration;
import cn.lemon.view.adapter.BaseViewHolder;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.activity.AuntDetailActivity;
import com.fenrenix.aunt.activity.FindAuntActivity;
import com.fenrenix.aunt.activity.YuYueActivity;
import com.fenrenix.aunt.adapter.PersonListAdapter;
import com.fenrenix.aunt.bean.HomeBean;
import com.fenrenix.aunt.dialog.ShouCang_Dialog;
import com.fenrenix.aunt.utils.LogE;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.TShow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuntViewHolder  extends BaseViewHolder<List<HomeBean.DataBean.PersonBean>>  implements PersonListAdapter.AppraiseAuntCallBack{
    private TextView  tv_more_manager;
    private PersonListAdapter adapter;
    private  RecyclerView recyclerView_more;
    /**
     * Null when built with the one-argument constructor; every toast and the collect dialog below
     * receive this value.
     */
    Activity activity;
    public AuntViewHolder(ViewGroup parent) {
        super(parent, R.layout.manager_view);
    };

    public AuntViewHolder(ViewGroup parent,Activity activity) {
        super(parent, R.layout.manager_view);
        this.activity=activity;
    };



    @Override
    public void onInitializeView() {
        super.onInitializeView();
        tv_more_manager=(TextView) findViewById(R.id.tv_more_manager);
        tv_more_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen with the item view's context, so no activity reference
                // is needed.
                FindAuntActivity.tome(itemView.getContext());
            }
        });

        recyclerView_more=(RecyclerView)itemView.findViewById(R.id.recyclerView_more);
        // The holder itself is passed as the adapter's callback, so row actions land in the
        // overridden methods below.
        adapter = new PersonListAdapter(itemView.getContext(), this);
        recyclerView_more.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        // Only the last spacing argument is non-zero (1dp converted to pixels), and the spacing is
        // drawn in #f2f2f2.
        SpaceItemDecoration decoration_more = new SpaceItemDecoration(0,0,0, CommonMethod.dip2px(itemView.getContext(),1));
        decoration_more.setColor("#f2f2f2");
        recyclerView_more.addItemDecoration(decoration_more);
        recyclerView_more.setAdapter(adapter);
    }

    @Override
    public void setData(List<HomeBean.DataBean.PersonBean> data) {
        super.setData(data);
        adapter.setData(data);
    }

    /**
     * Selection changes reported by the adapter are ignored in this section.
     */
    @Override
    public void operation(String id, boolean checked) {
    }

    @Override
    public void appraiseAunt(String id, String craft, String name) {
        // Booking receives the id, and the name under "person_name"; the craft argument is not
        // passed on.
        Bundle extras=new Bundle();
        extras.putString("id",id);
        extras.putString("person_name",name);
        YuYueActivity.tome(itemView.getContext(),extras);
    }

    @Override
    public void openAuntDetail(String id) {
        AuntDetailActivity.tome(itemView.getContext(),id);
    }


    @Override
    public void quxiao(List<HomeBean.DataBean.PersonBean> data, String id) {
        RemoveAunt(id);

    }

    @Override
    public void shoucang(List<HomeBean.DataBean.PersonBean> data, String id, String name) {
       getCollectData(id, name);
    
    
    }

    @Override
    public void onItemViewClick(List<HomeBean.DataBean.PersonBean> personBeen) {
        super.onItemViewClick(personBeen);
    }
    /**
     * Requests page 1 of size 10 with type=6 from the favorite-person endpoint; the response
     * drives both the add request and the dialog.
     */
    private void getCollectData(final String id, final String name) {
        String url = UrlManager.getInstance().getFavoritePerson() + "?page_size=10";
        url += "&page_index=1";
        url += "&type=6";

        OkHttpUtils.getInstance().get(url, new BaseListener() {
            @Override
            public void onResponse(String response) {
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    // Any other status does nothing and shows no toast; a JSON parse error shows
                    // the failure toast.
                    if (json.getString("status").equals("success")) {
                        // The add is posted before data is inspected, so it is sent on every
                        // success status, including when data is 0.
                        collectPerson(id);
                        // A data value of 0 stops here, so the dialog opens only for a non-zero
                        // value, which it receives along with the id and name.
                        if (json.getInt("data") == 0) return;
                        ShouCang_Dialog dialog = new ShouCang_Dialog(activity, json.getInt("data"), id, name);
                        dialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TShow.makeText(activity,"收藏失败");
                }
            }

            @Override
            public void onFailure(String e) {
                TShow.makeText(activity,"收藏失败");
            }
        });


    }


    /*
    * 收藏阿姨或月嫂
    * */
    private void collectPerson(final String id) {
        String url = UrlManager.getInstance().addFavorite();
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        // Posts the id as a form field. A success status shows a success toast; any other status,
        // a parse error or a network failure shows the failure toast.
        OkHttpUtils.getInstance().post(url, map, new BaseListener() {
            @Override
            public void onResponse(String response) {
                LogE.LogAllE("收藏阿姨是否成功"+response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("status").equals("success")) {
                        TShow.makeText(activity,"收藏成功");
                        getData();
                    }else {
                        TShow.makeText(activity,"收藏失败");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TShow.makeText(activity,"收藏失败");
                }
            }

            @Override
            public void onFailure(String e) {
                TShow.makeText(activity,"收藏失败");
            }
        });


    }
    /*
    * 取消收藏阿姨或者月嫂
    * */
    private void RemoveAunt(final String id) {
        String strUrl=UrlManager.getInstance().removeFavorite();
        Map<String,String> map=new HashMap<String,String>();
        map.put("id",id);
        OkHttpUtils.getInstance().post(strUrl, map, new BaseListener() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject object=new JSONObject(result);
                    // The server message is toasted first, then a second toast reports the outcome
                    // by status.
                    TShow.makeText(activity,object.getString("message"));
                    if (object.getString("status").equals("success")){
                        TShow.makeText(activity,"取消收藏");
                        getData();
                    }else {
                        TShow.makeText(activity,"取消收藏失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TShow.makeText(activity,"收藏成功失败");
                }
            }

            @Override
            public void onFailure(String e) {
                TShow.makeText(activity,"取消收藏失败");
            }
        });
    }

}
