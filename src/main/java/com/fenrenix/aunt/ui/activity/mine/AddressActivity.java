/*
 * Lists the addresses stored in the local Db4o database, with a header button that switches
 * between a manage mode and a complete mode. The string resource id in rightbtntext serves both as
 * the button's label and as the mode passed to the adapter. Each switch re-runs the query and
 * refreshes the list.
 */
package com.fenrenix.aunt.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.db4o.query.Query;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.AddressEntity;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.adapter.AddressAdapter;
import com.fenrenix.library.util.CheckUtil;

import java.util.List;

public class AddressActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Holds a string resource id, either the manage label or the complete label, and never any
     * other value.
     */
    private int rightbtntext = R.string.act_address_rightbtn_manage_str;
    private ListView act_address_lv;
    private AddressAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_address);
    }

    @Override
    protected void initHeader()
    {
        showLeftBtn(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        showTitle(R.string.act_address_title_str);
        showRightBtn(rightbtntext, new BtnListener()
        {
            @Override
            public void doClickBtn()
            {
                // Flips between the two label ids and reloads, so the adapter redraws its rows for
                // the new mode.
                if (rightbtntext == R.string.act_address_rightbtn_manage_str)
                {
                    rightbtntext = R.string.act_oo_footer_txt_complete;
                    changeRightBtnText(rightbtntext);
                    getData();
                }
                else
                {
                    rightbtntext = R.string.act_address_rightbtn_manage_str;
                    changeRightBtnText(rightbtntext);
                    getData();
                }
            }
        });
    }

    @Override
    protected void initWidget()
    {
        act_address_lv = (ListView) findViewById(R.id.act_address_lv);
    }

    @Override
    protected void setWidgetState()
    {
        adapter = new AddressAdapter(this);
        act_address_lv.setAdapter(adapter);

        // The first load runs in manage mode, since rightbtntext starts with the manage label.
        getData();
    }

    @Override
    public void onClick(View view)
    {
    }

    /**
     * Reads every AddressEntity from the store. When the query yields nothing, resetData is not
     * called and the adapter keeps whatever it showed before.
     */
    private void getData()
    {
        Query query = Db4o.getQuery(AddressEntity.class);
        List<AddressEntity> addressEntityList = query.execute();

        if (!CheckUtil.isEmpty(addressEntityList))
        {
            adapter.resetData(addressEntityList, rightbtntext);
        }
    }
}
