/*
 * Shows a splash image from the app assets for about two seconds, then opens a guide screen on a
 * first start or the main screen otherwise. onCreate initialises the Db4o store and loads the
 * image. onStart adds a home-screen shortcut once, guarded by a preference flag, and starts a
 * thread that sleeps and then posts a message to the handler. The handler is created with the
 * activity, so it runs on the main thread: message 100 calls toLoginActivity, and message 101
 * shows a dialog whose button closes the screen.
 */
package com.fenrenix.aunt.ui.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.activity.GuideActivity;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.util.ShortcutUtil;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.IOUtils;
import com.fenrenix.library.util.PreferencesUtil;

import java.io.InputStream;

/**
 * 功能：欢迎界面
 */
public class SplashActivity extends BaseActivity
{
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Message codes: 100 leads on to the next screen, and 101 carries an error text in obj for the
     * dialog.
     */
    private final int MESSAGE_WHAT_OK  = 100;
    private final int MESSAGE_WHAT     = 101;
    private ImageView background;
    private Drawable image_splash = null;
    private boolean first_start = true;
    private String hourworkcityinfo;
    private Handler handler;
    public SplashActivity(){
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg){
                switch (msg.what){
                    case MESSAGE_WHAT_OK:
                        loadMainUI();
                        break;
                    case MESSAGE_WHAT:
                        String show_dialog_msg = msg.obj.toString();
                        showSetNetWorkDialog(show_dialog_msg);
                        break;
                }
            }
        };
     }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        try{
            // Db4o is initialised before toLoginActivity reads from it; a failure is only printed,
            // and the splash carries on.
            Db4o.init(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        setContentView(R.layout.act_splash);
        // 读取启动页面
        String splashPath_splash = "splash/splash.png";
        InputStream input = null;
        // If the asset is missing or cannot be decoded, image_splash stays null and the ImageView
        // shows nothing; the stream is closed in either case.
        try{
            AssetManager aMa = this.getAssets();
            input = aMa.open(splashPath_splash);
            image_splash = Drawable.createFromStream(input, "Splash");
        }catch (Exception e){
        }finally{
            IOUtils.closeQuietly(input);
        }
        background = (ImageView) findViewById(R.id.Splash);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        background.setImageDrawable(image_splash);
    }
    @Override
    protected void initHeader(){
    }
    @Override
    protected void initWidget(){
    }
    @Override
    protected void setWidgetState(){
    }
    @Override
    protected void onStart(){
        // The false default means the shortcut is added on the first start only; the flag is
        // stored before the shortcut call.
        if (!PreferencesUtil.getPreferences("key-shortcut", false)){
            PreferencesUtil.putPreferences("key-shortcut", true);
            ShortcutUtil.addShortcut(this);
        }
        // The delay runs off the main thread, and the handler brings the result back to the main
        // thread, where UI calls are allowed. An interrupt sends the error text instead, which
        // ends in a dialog that closes the screen.
        new Thread(){

            @Override
            public void run(){
                try{
                    Thread.sleep(2000);
                    handler.sendMessage(Message.obtain(null, MESSAGE_WHAT_OK));
                }catch (InterruptedException e){
                    Message msg = new Message();
                    msg.what = MESSAGE_WHAT;
                    msg.obj = "initialization failure";
                    handler.sendMessage(msg);
                }
            }
        }.start();
        super.onStart();
    }
    private void loadMainUI(){
        toLoginActivity();
    }
    private void showSetNetWorkDialog(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Message");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which){
                finish();
            }
        });
        builder.create().show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // 拦截返回键点击事件，让他无任何操作
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            // Only the first back event is consumed; repeated key events, with a repeat count
            // above 0, go to the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    public void toLoginActivity(){
        Class cc;
        // An empty value under the first-start key leads to GuideActivity, and any value leads to
        // MainActivity; this method only reads the key.
        if (CheckUtil.isEmpty(Db4o.get("key-isfirst-start-3.0")))
            first_start = true;
        else
            first_start = false;
        if (first_start){
            cc = GuideActivity.class;
        }else{
            cc = MainActivity.class;
        }
        Intent intent = new Intent(getApplicationContext(), cc);
        startActivity(intent);
        // finish removes the splash, so pressing back on the next screen does not return here.
        finish();
    }
}
