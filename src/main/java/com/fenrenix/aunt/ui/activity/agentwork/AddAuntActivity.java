/*
 * Shows the add-aunt screen as a hub of tappable rows. Each row opens a separate screen for one
 * part of an aunt's data: basic info, ID card, video, training, certificates, reviews and resume.
 * initWidget looks the views up, setWidgetState registers this activity as their one shared click
 * listener, and onClick routes by view id to the matching activity. The header gives a back button
 * that finishes the screen and a right-hand button whose taps go to doSearch.
 */
package com.fenrenix.aunt.ui.activity.agentwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.ui.activity.aunt.AuntResumeActivity;
import com.fenrenix.aunt.ui.activity.aunt.AuntTrainListActivity;
import com.fenrenix.aunt.ui.activity.aunt.RecordVideoActivity;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.activity.mine.CertificateActivity;
import com.fenrenix.aunt.ui.activity.mine.MyEstimateActivity;

public class AddAuntActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Row containers used as click targets. Each is looked up in initWidget and wired to onClick
     * in setWidgetState.
     */
    private RelativeLayout act_addaunt_information_lay, act_addaunt_IDcard_information_lay, act_addaunt_video_lay, rl_aunt_train, rl_aunt_certificate, rl_aunt_estimate;
    private TextView tv_resume;
    private ProgressBar act_addaunt_complete_percent;
    private TextView act_addaunt_information_complete, act_addaunt_IDcard_complete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById in initWidget resolves ids against this layout, so any view not declared in
        // act_addaunt comes back null.
        setContentView(R.layout.act_addaunt);
    }

    @Override
    protected void initHeader() {
        // Back only finishes this activity and sets no result, so the caller receives
        // RESULT_CANCELED if it asked for one.
        showLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddAuntActivity.this.finish();
            }
        });
        showTitle(R.string.act_addaunt_title_str);
        // The right-hand button is tagged with the search type string, and its taps are delegated
        // to doSearch.
        showRightBtn("type_right_btn_searchaunt", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
    }

    @Override
    protected void initWidget() {
        // Each cast assumes the layout declares the id with that widget type. A different type
        // throws ClassCastException here, and a missing id leaves the field null so setWidgetState
        // fails.
        act_addaunt_information_lay = (RelativeLayout) findViewById(R.id.act_addaunt_information_lay);
        act_addaunt_IDcard_information_lay = (RelativeLayout) findViewById(R.id.act_addaunt_IDcard_information_lay);
        act_addaunt_video_lay = (RelativeLayout) findViewById(R.id.act_addaunt_video_lay);
        act_addaunt_complete_percent = (ProgressBar) findViewById(R.id.act_addaunt_complete_percent);
        act_addaunt_information_complete = (TextView) findViewById(R.id.act_addaunt_information_complete);
        act_addaunt_IDcard_complete = (TextView) findViewById(R.id.act_addaunt_IDcard_complete);

        //阿姨培训
        rl_aunt_train = (RelativeLayout) findViewById(R.id.rl_aunt_train);
        //阿姨证书
        rl_aunt_certificate = (RelativeLayout) findViewById(R.id.rl_aunt_certificate);
        //阿姨评价
        rl_aunt_estimate = (RelativeLayout) findViewById(R.id.rl_aunt_estimate);
        //阿姨简历
        tv_resume = (TextView) findViewById(R.id.tv_resume);

    }

    @Override
    protected void setWidgetState() {
        // Dereferences the fields assigned in initWidget, so initWidget must run first. Because
        // one listener serves every row, a new row needs both a registration here and a case in
        // onClick.
        act_addaunt_information_lay.setOnClickListener(this);
        act_addaunt_IDcard_information_lay.setOnClickListener(this);
        act_addaunt_video_lay.setOnClickListener(this);
        rl_aunt_train.setOnClickListener(this);
        rl_aunt_certificate.setOnClickListener(this);
        rl_aunt_estimate.setOnClickListener(this);
        tv_resume.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id. Ids with no case, including the progress bar and completion
        // texts, fall through and do nothing.
        switch (v.getId()) {
            case R.id.act_addaunt_information_lay://基本信息
                // The Intents carry no extras, so the opened screens get no aunt identifier from
                // this hub.
                Intent auntInformation = new Intent(this, AuntInformationActivity.class);
                startActivity(auntInformation);
                break;
            case R.id.act_addaunt_IDcard_information_lay://证件信息
                Intent cardInformation = new Intent(this, AuntIDCardActivity.class);
                startActivity(cardInformation);
                break;
            case R.id.rl_aunt_certificate://阿姨证书
                Intent intent_certificate = new Intent(getApplicationContext(), CertificateActivity.class);
                startActivity(intent_certificate);
                break;
            case R.id.act_addaunt_video_lay://视频上传界面
                Intent videoIntent = new Intent(this, RecordVideoActivity.class);
                startActivity(videoIntent);
                break;
            case R.id.rl_aunt_estimate://阿姨评价
                Intent intent_estimate = new Intent(getApplicationContext(), MyEstimateActivity.class);
                startActivity(intent_estimate);
                break;
            case R.id.rl_aunt_train://阿姨培训
                Intent train_intent = new Intent(getApplicationContext(), AuntTrainListActivity.class);
                startActivity(train_intent);
                break;
            case R.id.tv_resume://阿姨简历
                Intent intent_resme = new Intent(getApplicationContext(), AuntResumeActivity.class);
                startActivity(intent_resme);
                break;
        }

    }

    /**
     * 搜索阿姨
     */
    private void doSearch() {
        //TODO 点击搜索阿姨
    }
}
