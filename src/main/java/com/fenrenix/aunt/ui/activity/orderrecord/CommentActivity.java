/*
 * Collects a star rating and a text review for an order and submits them to the server. The
 * header's right button checks that the text is not empty and has no double quote, then commit
 * sends the stored phone number, the order id from the Intent, a type chosen from the FROM extra,
 * the rating and the text through AuntLoading.orderComment. On state 1 it sets
 * OrderFragment.need_change, stores the rating in the static rating field, returns the text under
 * COMMENT_INFO with result code RESULT, and finishes. The caller must pass the FROM and ORDERID
 * extras.
 */
package com.fenrenix.aunt.ui.activity.orderrecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.activity.main.OrderFragment;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.ToastUtil;

/**
 * 评论界面
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Result code set only when the comment is accepted; the review text travels back in the
     * result Intent under COMMENT_INFO.
     */
    public static final int RESULT = 2000;
    public static final String COMMENT_INFO = "comment_info" ;

    /**
     * Extra naming the screen that opened this one; commit compares it with WorkerPage to choose
     * the comment type.
     */
    public static final String FROM = "from" ;
    public static final String ORDERID = "orderid" ;

    /**
     * 组件相关
     */
    private RatingBar act_comment_ratingbar_rb;
    private EditText act_comment_info_et;

    /**
     * 静态相关
     */
    public static int rating = 0 ;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_comment);
    }

    @Override
    protected void initHeader()
    {
        showLeftBtn(R.string.edit_cancle, new BaseActivity.BtnListener()
        {
            public void doClickBtn()
            {
                finish();
            }
        });

        showTitle(R.string.act_comment_title_str);

        showRightBtn(R.string.act_comment_rightbtn_complete_str, new BaseActivity.BtnListener()
        {
            public void doClickBtn()
            {
                // Empty text stops here with a toast and nothing is sent.
                if(CheckUtil.isEmpty(act_comment_info_et.getText().toString()))
                {
                    ToastUtil.toast("评价内容不能为空");
                    return ;
                }

                // A double quote anywhere in the text blocks the submit; only text without one
                // reaches commit.
                if(act_comment_info_et.getText().toString().indexOf("\"") == -1)
                {
                    commit();
                }else
                {
                    ToastUtil.toast("评价内容不能有引号...");
                }

            }
        });
    }

    @Override
    protected void initWidget()
    {
        act_comment_ratingbar_rb = (RatingBar) findViewById(R.id.act_comment_ratingbar_rb);
        act_comment_info_et = (EditText) findViewById(R.id.act_comment_info_et);
    }

    @Override
    protected void setWidgetState()
    {
        act_comment_ratingbar_rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                // Only user changes are written back to the bar; a setRating call reports fromUser
                // as false, so this does not call itself again.
                if(fromUser)
                {
                    CommentActivity.this.act_comment_ratingbar_rb.setRating(rating);
                }
            }
        });
    }

    public void onClick(View v)
    {

    }

    /**
     * 网络接口
     */
    // 提交评论内容
    private void commit()
    {
        String callerphone = (String)Db4o.get("login_phone_number");
        // Type 2 is the default and becomes 1 only when FROM is exactly WorkerPage; FROM must be
        // set, since equals is called on it.
        int type = 2 ;
        String from = getIntent().getStringExtra(FROM);

        if(from.equals("WorkerPage"))
        {
            type = 1 ;
        }

        // The rating is cast to int, which truncates, so a bar value of 3.5 is sent as 3.
        AuntLoading.getInstance().orderComment(this,callerphone, getIntent().getStringExtra(ORDERID) ,type, (int) act_comment_ratingbar_rb.getRating(), act_comment_info_et.getText().toString(), new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception error, String data, boolean isCache) {
                // A non-null error was already toasted by AuntRequest. An empty body or a state
                // other than 1 shows the toast.
                if(CheckUtil.isEmpty(error))
                {
                    if(!CheckUtil.isEmpty(data))
                    {
                        int resuest_state= Integer.parseInt(StateEntity.getResult(data).get("resuest_state").toString());

                        if(resuest_state==1)
                        {
                            // Sets the static flag on OrderFragment before finishing, so that
                            // screen can tell a comment was accepted.
                            OrderFragment.need_change = true ;
                            Intent intent = new Intent();
                            // The rating is read from the bar again; it matches the sent value
                            // unless the user changed it while the request was running.
                            rating = (int) act_comment_ratingbar_rb.getRating() ;
                            intent.putExtra(COMMENT_INFO ,act_comment_info_et.getText().toString());
                            setResult(RESULT ,intent);
                            finish() ;
                        }else
                        {
                            ToastUtil.toast("服务器访问出错");
                        }

                    }else
                    {
                        ToastUtil.toast("服务器访问出错");
                    }
                }
            }
        });

    }

}
