/*
 * Shows a centered dialog built entirely in its constructor, whose text embeds the count passed
 * in. Two buttons only dismiss it; the third logs id and name and calls CollectActivity.tome with
 * the host activity, leaving the dialog open. The back key dismisses it.
 */
package com.fenrenix.aunt.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.activity.CollectActivity;

public class ShouCang_Dialog extends Dialog {

    private TextView textView;
    private Activity activity;

    public int count;

    public String id;
    public String name;

    public ShouCang_Dialog(Activity activity, int count,String id,String name) {
        super(activity, R.style.CENTER_Dialog);
        this.activity = activity;
        this.count = count;
        this.id=id;
        this.name=name;

        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键退出
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            dismiss();
        }
        // Returns true for every key, so all key presses stop here; only back has an effect.
        return true;
    }



    private void initView() {
        setViewLocation();

        setContentView(R.layout.shoucang_dialog);


        textView = (TextView) findViewById(R.id.text);

        // The count is read once here; changing the public count field later does not update the
        // text.
        textView.setText("收藏夹里已经有" + count + "位候选阿姨了，好阿姨不等人哦，赶快预约TA面试吧！");

        findViewById(R.id.back1).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
            }
        });
        findViewById(R.id.degndeng).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
            }
        });
        findViewById(R.id.mianshi).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Log.e("cjn", "id   " + id);
                Log.e("cjn", "name   " + name);
                // Unlike the other two buttons, this one does not dismiss the dialog.
                CollectActivity.tome(activity);

            }
        });

        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        getWindow().setAttributes(params);

        setCancelable(false);
    }


    /**
     * 设置view的位置
     */
    private void setViewLocation() {
        DisplayMetrics d = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(d);// 获取屏幕密度信息
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full width, content height and centered; the params are applied through
        // onWindowAttributesChanged, not setAttributes.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setGravity(Gravity.CENTER);
        onWindowAttributesChanged(lp);
    }


}
