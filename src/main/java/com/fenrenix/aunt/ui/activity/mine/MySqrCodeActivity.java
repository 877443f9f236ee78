package com.fenrenix.aunt.ui.activity.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.util.QrCodeUtil;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.PreferencesUtil;
import com.fenrenix.library.util.ToastUtil;

/**
 * 我的二维码：把登录时保存的用户扫描码（pref "aunt_user_scan_code"）画成二维码
 */
public class MySqrCodeActivity extends BaseActivity {
	private ImageView act_mysqrcode_iv;
	private TextView act_mysqrcode_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mysqrcode);
	}

	@Override
	protected void initHeader() {
		showLeftBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showTitle("我的二维码");
	}

	@Override
	protected void initWidget() {
		act_mysqrcode_iv = (ImageView) findViewById(R.id.act_mysqrcode_iv);
		act_mysqrcode_tv = (TextView) findViewById(R.id.act_mysqrcode_tv);
	}

	@Override
	protected void setWidgetState() {
		String scanCode = PreferencesUtil.getPreferences("aunt_user_scan_code", "");
		if (CheckUtil.isEmpty(scanCode)) {
			ToastUtil.toast("二维码获取失败..");
			return;
		}
		act_mysqrcode_tv.setText(scanCode);
		Bitmap bitmap = QrCodeUtil.createBitmap(scanCode, 8);
		if (bitmap != null) {
			act_mysqrcode_iv.setImageBitmap(bitmap);
		} else {
			ToastUtil.toast("二维码内容过长..");
		}
	}
}
