/*
 * Shows an aunt's resume screen: a back button, a title and a right header button that calls
 * toUser. initWidget binds the image, text and web views and then calls getData. getData reads the
 * stored user id from Db4o and asks AuntLoading for the detail info of a fixed aunt id, with a
 * callback whose body is empty.
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.ToastUtil;

/**
 * 阿姨简历
 * 
 * @class AuntResumeActivity
 */
public class AuntResumeActivity extends BaseActivity {

	private ImageView iv_auntresume_head, iv_auntresumecollection,
			iv_auntresume_videoimg;
	private TextView tv_auntresume_name, tv_auntresume_age, tv_auntresume_addr,
			tv_auntresume_province,
			tv_auntresume_collection, tv_auntresume_expri,
			tv_auntresume_money, tv_auntresume_usercom, tv_auntresume_videoinfo,
			tv_auntresume_intro;
	private WebView wv_auntresume;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_auntresume);
	}

	@Override
	protected void initHeader() {
		showLeftBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showTitle(R.string.aunt_resume_info);
		// The right header button only leads to toUser.
		showRightBtn("type_right_btn_aunt", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toUser();
			}
		});
	}

	@Override
	protected void initWidget() {
		iv_auntresume_head = (ImageView) findViewById(R.id.iv_auntresume_head);
		iv_auntresumecollection = (ImageView) findViewById(R.id.iv_auntresumecollection);
		iv_auntresume_videoimg = (ImageView) findViewById(R.id.iv_auntresume_videoimg);
		tv_auntresume_name = (TextView) findViewById(R.id.tv_auntresume_name);
		tv_auntresume_age = (TextView) findViewById(R.id.tv_auntresume_age);
		tv_auntresume_province = (TextView)findViewById(R.id.tv_auntresume_province);
		tv_auntresume_collection = (TextView) findViewById(R.id.tv_auntresume_collection);
		tv_auntresume_addr = (TextView) findViewById(R.id.tv_auntresume_addr);
		tv_auntresume_money = (TextView) findViewById(R.id.tv_auntresume_money);
		tv_auntresume_videoinfo = (TextView) findViewById(R.id.tv_auntresume_videoinfo);
		tv_auntresume_intro = (TextView) findViewById(R.id.tv_auntresume_intro);
		tv_auntresume_usercom = (TextView) findViewById(R.id.tv_auntresume_usercom);
		tv_auntresume_expri = (TextView) findViewById(R.id.tv_auntresume_expri);
		wv_auntresume = (WebView) findViewById(R.id.wv_auntresume);
		// getData runs here, after all views are bound.
		getData();

	}

	private void getData() {
		try {
			// The stored value is cast to String; a failed cast or any error thrown by the request
			// setup is caught below and only printed.
			String guidUserID = (String) Db4o.get("aunt_user_id");
			String guidAuntID = "a852abac-fb5f-48ef-934a-4eb3d30da4c5";
			// The request is sent only when both ids are non-empty, so a missing stored user id
			// means no request.
			if (!CheckUtil.isEmpty(guidAuntID)
					&& !CheckUtil.isEmpty(guidUserID)) {
				AuntLoading.getInstance().auntGetAuntDetailInfo(
						AuntResumeActivity.this, guidUserID, guidAuntID,
						new AuntRequest.AuntRequestCallback() {
							@Override
							public void requestSuccess(Exception e, String result,boolean isCache) {
							}
						});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setWidgetState() {

	}

	/**
	 * Only shows a toast; it does not open another screen.
	 */
	private void toUser() {
		 ToastUtil.toast("我的阿姨");

	}
}
