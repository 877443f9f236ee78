/*
 * Picks a street address for the caller, either from saved search history or from AMap input tips
 * for the city passed in. Saved entries are read from the "searchhistory" preferences when the
 * screen is created. Each text change sends a new tip request, and on success the same list view
 * switches to a tip adapter. A row tap returns the street name and id with RESULT_STREET_SEARCH; a
 * tip choice is also appended to history, while a history choice is not. Whether a row is treated
 * as a tip or a history entry depends on `data`, which stays null until the first tip response
 * arrives.
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.AddressSearchHistoryEntity;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.adapter.SearchhistoryAdapter;
import com.fenrenix.aunt.ui.adapter.StreetInputTipAdapter;
import com.fenrenix.library.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class StreetInputSearch extends BaseActivity {
    private String newcity;
    private AutoCompleteTextView street_input_search;
    private ListView street_search_history_ls;
    private SharedPreferences preferences;
    private String choose_street;
    private String choose_strrrtId;
    /**
     * Highest stored history index, with entries saved under key suffixes 0 to i; -1 means no
     * history.
     */
    private int i = -1;
    private List<AddressSearchHistoryEntity> list = new ArrayList<>();
    private SearchhistoryAdapter adapter;
    private AddressSearchHistoryEntity entity;
    private List<Tip> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.steet_input_search_tip);
        newcity = getIntent().getStringExtra("newcity");
        preferences = getSharedPreferences("searchhistory", Context.MODE_PRIVATE);
        i = preferences.getInt("count", -1);
        if(i >= 0){
            // The loop is inclusive, so count 2 loads suffixes 0, 1 and 2. An absent key leaves
            // that entry's fields null.
            for(int j = 0; j <= i; j++){
                entity = new AddressSearchHistoryEntity();
                entity. choose_street = preferences.getString("choose_street" + j,null);
                entity. choose_strrrtId = preferences.getString("choose_strrrtId"+ j,null);
                list.add(entity);
            }
            if(!CheckUtil.isEmpty(list)) {
                adapter = new SearchhistoryAdapter(this, list);
                street_search_history_ls.setAdapter(adapter);
            }
        }
    }

    @Override
    protected void initHeader() {
        showLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StreetInputSearch.this.finish();
            }
        });
        showTitle(R.string.act_addr_add);
    }

    @Override
    protected void initWidget() {
        street_input_search = (AutoCompleteTextView) findViewById(R.id.street_input_search);
        street_search_history_ls = (ListView) findViewById(R.id.street_search_history_ls);
    }

    @Override
    protected void setWidgetState() {
        street_search_history_ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A non-empty data means the list currently shows tips, so position indexes data
                // instead of the history list.
                if (!CheckUtil.isEmpty(data)) {
                    TextView title = (TextView) view.findViewById(R.id.street_input_tip_title);
                    choose_street = title.getText().toString();
                    // The tip's adcode is returned as the street id.
                    choose_strrrtId = data.get(position).getAdcode();
                    // Appends after the last entry: if count was 2, the new entry is written under
                    // suffix 3 and count becomes 3. commit writes synchronously before the screen
                    // closes.
                    i++;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("count", i);
                    editor.putString("choose_street" + i, choose_street);
                    editor.putString("choose_strrrtId" + i, choose_strrrtId);
                    editor.commit();
                }else {
                    TextView title  = (TextView) view.findViewById(R.id.search_history_tv);
                    choose_street = title.getText().toString();
                    // History rows map one-to-one onto list, so position picks the saved id.
                    choose_strrrtId = list.get(position). choose_strrrtId;
                }

                Intent datas = new Intent();
                datas.putExtra("choose_street", choose_street);
                datas.putExtra("choose_strrrtId",choose_strrrtId);
                setResult(AddStreetMainActivity.RESULT_STREET_SEARCH, datas);
                StreetInputSearch.this.finish();
            }
        });

        street_input_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke starts a new tip request; responses replace the list contents
                // when they arrive.
                String newText = s.toString().trim();
                Inputtips inputTips = new Inputtips(StreetInputSearch.this, new Inputtips.InputtipsListener() {
                    @Override
                    public void onGetInputtips(List<Tip> tipList, int rCode) {
                        if (rCode == 0) {// 正确返回
                            // A fresh copy of the tips and a new adapter replace whatever the list
                            // showed before, including the history.
                            data = new ArrayList<Tip>();
                            for (int i = 0; i < tipList.size(); i++) {
                                data.add(tipList.get(i));
                            }
                            StreetInputTipAdapter adapter = new StreetInputTipAdapter(StreetInputSearch.this, data);
                            street_search_history_ls.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                try {
                    inputTips.requestInputtips(newText, newcity);// 第一个参数表示提示关键字，第二个参数为城市
                } catch (AMapException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
