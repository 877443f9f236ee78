/*
 * Shows the agent workbench menu with six rows that share this activity as their click listener.
 * onClick routes the new-people row to AddAuntActivity. The header's right-hand button opens the
 * phone dialer through doCall, and its back button finishes the screen.
 */
package com.fenrenix.aunt.ui.activity.agentwork;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;

public class AgentWorkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Menu rows looked up in initWidget and registered to onClick in setWidgetState.
     */
    private LinearLayout act_agentwork_newpeople_ll, act_agentwork_followrecord_ll, act_agentwork_checkaunt_ll, act_agentwork_changeinfo_ll, act_agentwork_myaunt_ll, act_agentwork_myearn_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout that the findViewById lookups in initWidget resolve against.
        setContentView(R.layout.act_agentwork);
    }

    @Override
    protected void initHeader() {
        showLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgentWorkActivity.this.finish();
            }
        });
        showTitle(R.string.act_agentwork_title_str);
        showRightBtn("type_right_btn_call", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCall();
            }
        });
    }

    @Override
    protected void initWidget() {
        // Each cast assumes the id is a LinearLayout in act_agentwork. A missing id leaves a null
        // field that setWidgetState would dereference.
        act_agentwork_newpeople_ll = (LinearLayout) findViewById(R.id.act_agentwork_newpeople_ll);
        act_agentwork_followrecord_ll = (LinearLayout) findViewById(R.id.act_agentwork_followrecord_ll);
        act_agentwork_checkaunt_ll = (LinearLayout) findViewById(R.id.act_agentwork_checkaunt_ll);
        act_agentwork_changeinfo_ll = (LinearLayout) findViewById(R.id.act_agentwork_changeinfo_ll);
        act_agentwork_myaunt_ll = (LinearLayout) findViewById(R.id.act_agentwork_myaunt_ll);
        act_agentwork_myearn_ll = (LinearLayout) findViewById(R.id.act_agentwork_myearn_ll);

    }

    @Override
    protected void setWidgetState() {
        // Uses fields assigned in initWidget, so that method must have run before this one.
        act_agentwork_newpeople_ll.setOnClickListener(this);
        act_agentwork_followrecord_ll.setOnClickListener(this);
        act_agentwork_checkaunt_ll.setOnClickListener(this);
        act_agentwork_changeinfo_ll.setOnClickListener(this);
        act_agentwork_myaunt_ll.setOnClickListener(this);
        act_agentwork_myearn_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matches by view id. Only the case listed here starts anything.
        switch (v.getId()) {
            case R.id.act_agentwork_newpeople_ll:
                //新开人群
                newpeople();
                break;
        }
    }

    /**
     * 进行电话咨询
     */
    private void doCall() {
        // ACTION_DIAL only fills the number into the dialer, so no call permission is needed and
        // the user still has to press call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
        startActivity(intent);
    }

    private void newpeople() {
        // Plain Intent with no extras. AddAuntActivity's back button finishes it and returns here.
        startActivity(new Intent(this, AddAuntActivity.class));
    }
}
