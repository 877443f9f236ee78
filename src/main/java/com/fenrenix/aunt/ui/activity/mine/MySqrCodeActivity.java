/*
 * Reads the scan code saved in preferences, shows it as text and draws it as a QR code bitmap.
 * Finds its views in initWidget, then builds the picture in setWidgetState; a missing code or a
 * code that cannot be encoded ends in a toast and no image.
 */
package com.fenrenix.aunt.ui.activity.mine;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.PreferencesUtil;
import com.fenrenix.library.util.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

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
		// A missing preference comes back as "", which counts as empty below.
		String scanCode = PreferencesUtil.getPreferences("aunt_user_scan_code", "");
		if (CheckUtil.isEmpty(scanCode)) {
			ToastUtil.toast("二维码获取失败..");
			return;
		}
		// The text is shown before encoding, so it stays visible even if the QR code fails.
		act_mysqrcode_tv.setText(scanCode);
		try {
			// Asks for a 400x400 matrix, with the UTF-8 hint so non-ASCII text in the code is
			// encoded as UTF-8.
			BitMatrix matrix = new QRCodeWriter().encode(scanCode, BarcodeFormat.QR_CODE, 400, 400,
					java.util.Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
			// Sized from the matrix, not from 400, since the matrix decides the real size; RGB_565
			// is enough for two colours.
			Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
			for (int y = 0; y < matrix.getHeight(); y++) {
				for (int x = 0; x < matrix.getWidth(); x++) {
					// Each set module becomes a black pixel and each empty one white.
					bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
			act_mysqrcode_iv.setImageBitmap(bitmap);
		} catch (WriterException e) {
			// Thrown when the text does not fit into a QR code.
			ToastUtil.toast("二维码内容过长..");
		}
	}
}
