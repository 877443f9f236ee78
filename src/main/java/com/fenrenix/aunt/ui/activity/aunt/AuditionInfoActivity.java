/*
 * Shows the details of one interview notice, which arrives in the intent as a serialized
 * AuditionEntity. initWidget reads the entity and binds the views. setWidgetState uses both, so it
 * must run after initWidget: it fills the text fields when an entity is present and wires the
 * bottom back link. The header adds a back button and a call button that opens the dialer.
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.AuditionEntity;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.library.util.CheckUtil;

/**
 * 面试通知详情页
 */
public class AuditionInfoActivity extends BaseActivity {

	/** 列表传递的实体 */
	public static final String AUDITION_ENTITY = "audition_entity";
	private LinearLayout ll_audition_content;// 面试的内容容器
	private TextView tv_audition_content, tv_audition_date,
			tv_audition_agentname, tv_audition_agentphone, tv_audition_title,
			tv_audition_faname, tv_audition_time, tv_audition_place,
			tv_audition_back;
	/**
	 * initWidget overwrites this default with the intent extra, which is null when the extra is
	 * absent; setData then runs only if CheckUtil.isEmpty does not report it empty.
	 */
	private AuditionEntity entity = new AuditionEntity();
	private View item_agent_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_audition_info);
	}

	@Override
	protected void initHeader() {
		showLeftBtn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showTitle(R.string.fra_home_txt_dtdinterview);
		showRightBtn("type_right_btn_call", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toPhone();
			}
		});
	}

	@Override
	protected void initWidget() {
		entity = (AuditionEntity) getIntent().getSerializableExtra(
				AUDITION_ENTITY);
		ll_audition_content = (LinearLayout) findViewById(R.id.ll_audition_content);
		tv_audition_content = (TextView) findViewById(R.id.tv_audition_content);
		tv_audition_title = (TextView) findViewById(R.id.tv_audition_title);
		tv_audition_date = (TextView) findViewById(R.id.tv_audition_date);
		tv_audition_agentname = (TextView) findViewById(R.id.tv_audition_agentname);
		tv_audition_agentphone = (TextView) findViewById(R.id.tv_audition_agentphone);
		tv_audition_faname = (TextView) findViewById(R.id.tv_audition_faname);
		tv_audition_time = (TextView) findViewById(R.id.tv_audition_time);
		tv_audition_place = (TextView) findViewById(R.id.tv_audition_place);
		tv_audition_back = (TextView) findViewById(R.id.tv_audition_back);
		item_agent_line = findViewById(R.id.item_agent_line);
	}

	@Override
	protected void setWidgetState() {
		ll_audition_content.setVisibility(View.VISIBLE);
		// In this detail view the content container is shown and the agent divider line is hidden.
		item_agent_line.setVisibility(View.GONE);
		if (!CheckUtil.isEmpty(entity))
			setData();
		tv_audition_back.setOnClickListener(new View.OnClickListener() {// 返回按钮

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * 拨打电话
	 */
	private void toPhone() {
		// ACTION_DIAL only opens the dialer with the number filled in; the user must place the
		// call, so no call permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:4000000000"));
		startActivity(intent);
	}

	/**
	 * 展示数据
	 */
	private void setData() {
		tv_audition_title.setText(entity.title);
		tv_audition_content.setText(entity.InterviewDetail);
		String date = entity.CreateTime;
		// Keeps the part before the first "T", so a timestamp shaped like yyyy-MM-ddTHH:mm:ss is
		// shown as yyyy-MM-dd.
		int index = date.indexOf("T");
		tv_audition_date.setText(date.substring(0, index));
		tv_audition_agentname.setText(entity.BorkerName);
		tv_audition_agentphone.setText(entity.BorderTelphone);
		tv_audition_faname.setText(entity.PersonName);
		tv_audition_time.setText(entity.InterviewTime);
		tv_audition_place.setText(entity.InterviewAddress);
	}

	/**
	 * Splits on "-", removes every "0" from any part that starts with "0" and joins the parts with
	 * "." ("05-09" becomes "5.9", "06-10" becomes "6.1"); the input is returned when the result is
	 * empty.
	 */
	private String getDate(String date) {
		String _date = "";
		String[] s = date.split("-");
		for (int i = 0, len = s.length; i < len; i++) {
			if (s[i].startsWith("0"))
				_date += s[i].replace("0", "");
			else
				_date += s[i];
			if (i != len - 1)
				_date += ".";
		}
		return !CheckUtil.isEmpty(_date) ? _date : date;
	}
}
