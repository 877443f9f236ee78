/*
 * Lets the user type an address or pick a stored one, then returns the field's text to the caller.
 * initWidget fills the field from the HWADDR_INFO extra and attaches the adapter. setWidgetState
 * loads every stored AddressEntity from Db4o into the list. Tapping a row copies that entry's
 * trimmed address into the field. Both header buttons pass the field's untrimmed text to
 * doAddress, which finishes with HWADDR_RE and the text under "edit_info".
 */
package com.fenrenix.aunt.ui.activity.hourwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.db4o.query.Query;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.AddressEntity;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.adapter.HwAddressAdapter;
import com.fenrenix.library.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class HwAddressActivity extends BaseActivity {

    public static final String HWADDR_INFO = "hwaddr_info";
    public static final int HWADDR_RE = 3001;


    private EditText et_hourworker_addrinfo;
    private ListView lv_hourworker;

    private HwAddressAdapter adpter;

    private List<AddressEntity> addressEntityList = new ArrayList<AddressEntity>();

    private String addr_info = "";
    private String get_info = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hourworker_address);
    }

    @Override
    protected void initHeader() {
        // The back button also returns the current text, so leaving this screen always produces a
        // result.
        this.showLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = et_hourworker_addrinfo.getText().toString();
                doAddress(address);
            }
        });
        showTitle(R.string.act_hourworker_address);
        this.showRightBtn(R.string.hw_address_sure, new BtnListener() {
            @Override
            public void doClickBtn() {
                String address = et_hourworker_addrinfo.getText().toString();
                doAddress(address);
            }
        });
    }

    @Override
    protected void initWidget() {
        get_info = getIntent().getStringExtra(HWADDR_INFO);

        et_hourworker_addrinfo = (EditText) findViewById(R.id.et_hourworker_addrinfo);
        lv_hourworker = (ListView) findViewById(R.id.lv_hourworker);
        adpter = new HwAddressAdapter(this);
        lv_hourworker.setAdapter(adpter);
        et_hourworker_addrinfo.setText(get_info);
        // Puts the cursor at the length of the trimmed incoming text. The guard skips this when
        // the extra is null or empty.
        if (!CheckUtil.isEmpty(get_info)) {
            int last_position = get_info.trim().length();
            et_hourworker_addrinfo.setSelection(last_position);
        }
    }

    @Override
    protected void setWidgetState() {

        getData();
        lv_hourworker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddressEntity addressEntity = (AddressEntity) adpter.getItem(position);
                // Replaces whatever was typed with the chosen address and moves the cursor to its
                // end.
                et_hourworker_addrinfo.setText(addressEntity.address.trim());
                int last_position = addressEntity.address.trim().length();
                et_hourworker_addrinfo.setSelection(last_position);
            }
        });
    }


    private void getData() {
        Query query = Db4o.getQuery(AddressEntity.class);
        List<AddressEntity> addressEntityList = query.execute();
        // An empty query result leaves the adapter untouched, so the list stays empty.
        if (!CheckUtil.isEmpty(addressEntityList)) {
            adpter.resData(addressEntityList);
        }
    }

    private void doAddress(String addr) {
        Intent intent = new Intent();
        // Uses the same extra key as EditHwActivity's result.
        intent.putExtra("edit_info", addr);
        setResult(HWADDR_RE, intent);
        finish();
    }

}
