/*
 * Collects two free-text entries about an aunt and posts them as an evaluation, closing the screen
 * when the server reports success. saveData rejects an empty field with a toast before toNet sends
 * anything. toNet takes the user id from Db4o storage and pairs it with a fixed aunt id. The
 * header's right button opens the phone dialer with a fixed number.
 */
package com.fenrenix.aunt.ui.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.ToastUtil;

/**
 * 我的评论
 */
public class MyEstimateActivity extends BaseActivity
{
    private EditText et_myestimate_toaunt;
    private EditText et_myestimate_auntinfo;
    private TextView tv_myestimate_save;

    private String toinfo;
    private String intro;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_estimate);
        // Pan mode shifts the window instead of resizing it, keeping the focused field visible
        // above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    @Override
    protected void initHeader()
    {
        showLeftBtn(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        showTitle(getResources().getString(R.string.act_orderdetail_mycomment_str));
        showRightBtn("type_right_btn_call",new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                toPhone();
            }
        });
    }

    @Override
    protected void initWidget()
    {
        et_myestimate_toaunt = (EditText) findViewById(R.id.et_myestimate_toaunt);
        et_myestimate_auntinfo = (EditText) findViewById(R.id.et_myestimate_auntinfo);
        tv_myestimate_save = (TextView) findViewById(R.id.tv_myestimate_save);
    }

    @Override
    protected void setWidgetState()
    {
        /** 解决EditText和ScrollView的滑动冲突*/
        et_myestimate_toaunt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from taking the gesture, so dragging inside the field scrolls
                // its own text. Returning false still lets the EditText process the touch
                // normally.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        et_myestimate_auntinfo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        tv_myestimate_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
    }

    /***************************************************************************************
     * 打电话
     * */
    private void toPhone()
    {
        // ACTION_DIAL only opens the dialer with the number filled in. The user must still press
        // call, so no calling permission is involved.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
        startActivity(intent);
    }

    /** 保存*/
    private void saveData()
    {
        // Text is taken untrimmed, and the first empty field is the only one reported.
        toinfo = et_myestimate_toaunt.getText().toString();
        intro  = et_myestimate_auntinfo.getText().toString();
        if (CheckUtil.isEmpty(toinfo))
        {
            ToastUtil.toast("阿姨的评价为空..");
        } else if (CheckUtil.isEmpty(intro))
        {
            ToastUtil.toast("阿姨的信息为空..");
        } else
        {
            //调用接口 传值
            toNet();
        }
    }

    private void toNet()
    {
        // Catches failures while building the request, such as a ClassCastException if the stored
        // user id is not a String. These are only printed, with no message shown to the user.
        try
        {
            String userId = (String) Db4o.get("aunt_user_id");
            String auntId = "a852abac-fb5f-48ef-934a-4eb3d30da4c5";
            // The aunt id is a non-empty literal, so only a missing stored user id can skip the
            // request, and that happens silently.
            if (!CheckUtil.isEmpty(userId)&&!CheckUtil.isEmpty(auntId))
            {
                AuntLoading.getInstance().postEvaluate(this, userId,auntId, toinfo, intro, new AuntRequest.AuntRequestCallback()
                {
                    @Override
                    public void requestSuccess(Exception ex, String resultData, boolean isCache)
                    {
                        // A request error leaves the screen open with no toast. An empty result
                        // shows nothing either, while getIntResult of 1 is success and any other
                        // value shows the failure toast.
                        if (!CheckUtil.isEmpty(ex)) return;
                        if (!CheckUtil.isEmpty(resultData))
                        {
                            if (StateEntity.getIntResult(resultData) == 1)
                            {
                                ToastUtil.toast("评价成功！");
                                finish();
                            } else
                            {
                                ToastUtil.toast("评论失败！");
                            }
                        }
                    }
                });
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


}
