/*
 * Lists stores for the city and district passed to newInstance, filtered by the text typed in
 * et_input and, when a saved location exists, sent with its coordinates. getData posts these to
 * the store-list URL and replaces the adapter's list with the result. It runs when the fragment
 * becomes visible, on resume while visible, and after each text change. A tapped store goes to
 * ShopListActivity.setChoose in choose mode, or otherwise opens ShopDetailActivity.
 */
package com.fenrenix.aunt.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.activity.ShopDetailActivity;
import com.fenrenix.aunt.activity.ShopListActivity;
import com.fenrenix.aunt.adapter.ShopListAdapter;
import com.fenrenix.aunt.bean.ShopBean;
import com.fenrenix.aunt.utils.TokenUtil;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺列表
 */

public class ShopListFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    RecyclerView shop_list_frg;
    EditText et_input;

    // 是用于选择模式还是预览模式
    // 选择模式会有触发选择的逻辑
    // 预览模式会有进入详情页的逻辑
    boolean isChoose = false;

    // 定位的位置
    double[] location;

    private ShopListAdapter adapter;
    /**
     * Owned by this fragment and reused on every successful reply: it is cleared, refilled and
     * handed to the adapter again.
     */
    private List<ShopBean.DataBean> listdata = new ArrayList<>();
    /**
     * Latest text of et_input; it starts empty, so the first request sends an empty keyword.
     */
    private String keyword = "";
    /**
     * While true, new calls to getData return at once. It is cleared when the reply (or failure)
     * arrives.
     */
    private boolean isGetData = false; //正在获取数据，禁止重复获取

    public ShopListFragment() {
        // Required empty public constructor
    }

    /**
     * city and area are stored as param1 and param2, and getData sends them as city and district.
     */
    public static ShopListFragment newInstance(String city, String area) {
        ShopListFragment fragment = new ShopListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, city);
        args.putString(ARG_PARAM2, area);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the same fragment so it can be chained after newInstance. The click listener reads
     * isChoose at each tap, and in choose mode the host must be a ShopListActivity because of the
     * cast there.
     */
    public ShopListFragment setChooseMode() {
        isChoose = true;
        return this;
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
        View view = inflater.inflate(R.layout.fragment_shop_list, container, false);
        shop_list_frg = (RecyclerView) view.findViewById(R.id.shop_list_frg);
        et_input = (EditText) view.findViewById(R.id.et_input);
        return view;
    }

    /**
     * The views exist by now, so the adapter and the text watcher are attached here. The location
     * that getData sends is also loaded here from SpUtils.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        shop_list_frg.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ShopListAdapter(getContext(), new ShopListAdapter.OnShopClickListener() {
            @Override
            public void onClick(ShopBean.DataBean bean) {
                if (isChoose) {
                    ((ShopListActivity) getActivity()).setChoose(bean.getId(), bean.getName(), bean.getAddress());
                } else {
                    ShopDetailActivity.toMe(getContext(), bean.getId());
                }
            }
        });

        shop_list_frg.setAdapter(adapter);

        // Every text change stores the keyword and asks for a reload. Changes made while a request
        // is running only update the keyword; its reply then fetches again for the latest keyword.
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString();
                getData();
            }
        });

        location = SpUtils.getInstance(getContext()).getLocation();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before the fragment is attached, so loading waits until
        // it is added; onResume covers the case where the hint was set first.
        if (isVisibleToUser && isAdded()) {
            getData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && isAdded()) {
            getData();
        }
    }

    private void getData() {
        if (isGetData) {
            return;
        }
        isGetData = true;
        // The district value 全部 is replaced by an empty string and written back to mParam2, so
        // later calls also send an empty district.
        mParam2 = mParam2.equals("全部") ? "" : mParam2;
        String storeList = UrlManager.getInstance().getStoreList();
        Map<String, String> map = new HashMap<>();
        map.put("city", mParam1);
        map.put("district", mParam2);
        // Copied so the reply can compare the keyword it was sent with against the current one.
        final String requestKeyword = keyword;
        map.put("keyword", requestKeyword);
        // Coordinates are sent only when both are non-zero, index 0 as latitude and index 1 as
        // longitude.
        if (location[0] != 0 && location[1] != 0) {
            map.put("latitude", location[0] + "");
            map.put("longitude", location[1] + "");
        }
        OkHttpUtils.getInstance().post(storeList, map, new BaseListener() {
            @Override
            public void onFailure(final String response) {
                // Cleared before TokenUtil.tokenproblem so the retry from tokensuccess is not
                // blocked.
                isGetData = false;
                TokenUtil.tokenproblem(getContext(), response, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getData();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                // Cleared first, so the refetch at the end of this method can run.
                isGetData = false;
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    // A status other than success leaves the list unchanged and shows no message.
                    if (status.equals("success")) {
                        ShopBean shopBean = new Gson().fromJson(response, ShopBean.class);
                        listdata.clear();
                        // An empty result still clears the list, so the view empties, and a toast
                        // is shown only if the fragment is still attached.
                        if (shopBean.getData().size() != 0) {
                            listdata.addAll(shopBean.getData());
                        } else if (getContext() != null) {
                            Toast.makeText(getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                        adapter.setData(listdata);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "获取数据失败：" + e.toString(), Toast.LENGTH_SHORT).show();
                }
                // Example: a request goes out for "ca" while the user types "caf". The call from
                // afterTextChanged returned at once, so here "ca" differs from "caf" and a new
                // request is sent. This check runs after success, non-success and parse errors
                // alike.
                if (!requestKeyword.equals(keyword)) {
                    getData();
                }
            }
        });
    }
}
