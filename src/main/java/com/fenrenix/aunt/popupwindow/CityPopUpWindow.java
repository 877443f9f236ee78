/*
 * Shows a fixed-size dropdown of city names fetched from the server and reports the tapped city to
 * an OnSelectedListener. The constructor runs init, which sizes and inflates the window and then
 * starts getData right away, so the request begins before the caller shows the popup. A successful
 * response fills cityList, and only after that is the adapter installed, so the RecyclerView stays
 * empty until data arrives. Tapping a row dismisses the window and passes the row's text to the
 * listener.
 */
package com.fenrenix.aunt.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.bean.CityBean;
import com.fenrenix.aunt.utils.TokenUtil;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CityPopUpWindow extends PopupWindow {

    Context context;
    /**
     * Null until a successful response. initAdapter runs only after it is set, so getItemCount
     * never reads it before then.
     */
    private List<CityBean.DataBean> cityList;

    public interface OnSelectedListener {
        void onSeleted(String city);
    }

    /**
     * May be null; the row click handler checks it before calling.
     */
    OnSelectedListener listener = null;
    RecyclerView rv_pop_city;

    public CityPopUpWindow(final Context context, OnSelectedListener listener) {
        this.context = context;
        this.listener = listener;

        init();
    }

    private void init() {
        // The window is 100 by 300 dp, converted to pixels for the current screen density.
        setWidth(CommonMethod.dip2px(context, 100));
        setHeight(CommonMethod.dip2px(context, 300));

        View view = LayoutInflater.from(context).inflate(R.layout.layout_popup_city, null);


        rv_pop_city = (RecyclerView) view.findViewById(R.id.rv_pop_city);

        setContentView(view);
        // Being focusable and outside-touchable lets a tap outside the window dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);

        getData();
    }

    private void getData() {

        String url = UrlManager.getInstance().getcity();

        OkHttpUtils.getInstance().get(url, new BaseListener() {
            @Override
            public void onFailure(String error) {
                // On failure the error goes to TokenUtil, whose success callback reruns the whole
                // request.
                TokenUtil.tokenproblem(context, error, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getData();
                    }
                });
            }

            @Override
            public void onResponse(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any status other than "success" leaves cityList unset, and no adapter is
                    // installed.
                    if (jsonObject.getString("status").equals("success")) {
                        CityBean cityBean = new Gson().fromJson(result, CityBean.class);
                        cityList = cityBean.getData();

                        initAdapter();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initAdapter() {

        rv_pop_city.setLayoutManager(new LinearLayoutManager(context));

        rv_pop_city.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Rows are created without layout params; onBindViewHolder sets them.
                TextView view = new TextView(context);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final TextView view = (TextView) holder.itemView;
                // Every bind applies full width, wrapped height, 5 dp vertical padding and centred
                // 16sp black text.
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                view.setPadding(0, CommonMethod.dip2px(context, 5), 0, CommonMethod.dip2px(context, 5));
                view.setTextSize(16);
                view.setTextColor(Color.BLACK);
                view.setGravity(Gravity.CENTER);
                CityBean.DataBean dataBean = cityList.get(position);
                view.setText(dataBean.getCity());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dismiss();

                        if (listener == null) {
                            return;
                        }

                        // The listener gets the displayed city text, trimmed, not the DataBean.
                        listener.onSeleted(((TextView) v).getText().toString().trim());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return cityList.size();
            }
        });

    }
}
