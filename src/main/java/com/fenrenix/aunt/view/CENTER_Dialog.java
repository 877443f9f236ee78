/*
 * Shows a dialog styled by R.style.CENTER_Dialog whose window, once created, spans the full screen
 * width, takes its content's height, sits centered and stays unmoved when the soft keyboard opens.
 * Built from a Context instead of an Activity, it skips the screen-size lookup.
 */
package com.fenrenix.aunt.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fenrenix.aunt.R;

public class CENTER_Dialog extends AppCompatDialog {
    private Activity activity;
    public CENTER_Dialog(Activity activity) {
        super(activity, R.style.CENTER_Dialog);
        this.activity = activity;
    }

    /**
     * The activity field stays null on this path, so setViewLocation skips its display lookup.
     */
    public CENTER_Dialog(Context context, int layoutId){
        super(context, R.style.CENTER_Dialog);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setViewLocation();
        Window window = this.getWindow();
        window.getAttributes();
        // ADJUST_NOTHING keeps the dialog from being resized or panned when the keyboard appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * 设置视图屏幕位置
     */
    private void setViewLocation() {
        // 仅在由 Activity 构造时才能取得屏幕尺寸
        if (activity != null) {
            DisplayMetrics d = new DisplayMetrics(); // 获取屏幕尺寸
            activity.getWindowManager().getDefaultDisplay().getMetrics(d);
        }
        Window dialogWindow=this.getWindow();

        WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        params.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度铺满屏幕
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度自适应内容
        dialogWindow.setGravity(Gravity.CENTER);
        // Hands the edited attributes back to the dialog so the width and height set above take
        // effect on its window.
        onWindowAttributesChanged(params);
    }

    /*
    * @return int xml文件布局id
    * */
    public int getLayoutId(int layoutID){
        return layoutID;
    }
}
