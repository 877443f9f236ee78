/*
 * Opens the phone dialer for a stored number once READ_PHONE_STATE is granted, asking for that
 * permission along the way. show puts up a PhoneDialogFragment whose confirm button calls callNow.
 * callNow dials at once if the permission is granted. On the first miss recorded in SpUtils, it
 * explains in a Snackbar, or requests directly when the context is no activity. Later misses show
 * a tip that leads to app settings. The context must be a FragmentActivity for the dialogs and an
 * Activity for the request, since both are cast.
 */
package com.fenrenix.aunt.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.fenrenix.aunt.dialog.PhoneDialogFragment;
import com.telnonix.utils.SpUtils;

import java.util.List;

public class GoPhoneUtils {
    Context context;
    /**
     * Number to dial; the one-argument constructor leaves it null.
     */
    String phone;

    public GoPhoneUtils(Context context, String phone) {
        this.context = context;
        this.phone = phone;
    }

    public GoPhoneUtils(Context context) {
        this.context = context;
    }

    public void show() {
        PhoneDialogFragment dialogFragment = new PhoneDialogFragment();
        dialogFragment.setListener(new PhoneDialogFragment.OnOkClickListener() {
            @Override
            public void call(String string) {
                callNow();
            }

            @Override
            public void call2() {

            }

            @Override
            public void close() {

            }
        });
        // The cast throws ClassCastException for any context that is not a FragmentActivity;
        // "call" is the fragment tag.
        dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "call");
    }

    public void NormalShow(String title, String content, String okText, String cancelText, boolean showEdit, PhoneDialogFragment.OnOkClickListener listener) {
        PhoneDialogFragment dialogFragment = new PhoneDialogFragment();
        dialogFragment.setListener(title, content, okText, cancelText, showEdit, listener);
        dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "call");
    }


    //重新向用户申请权限提示 注意这个动态申请传递的参数需要是Activity
    public void showMessage(View view, String message, int length) {
        //添加一个snackyBar 的消失事件callback 添加确认点击事件
        Snackbar snackbar = Snackbar.make(view, message, length)
                .addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                    @Override
                    public void onShown(Snackbar sb) {
                    }

                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        // The action button already asked; a second request would be refused.
                        if (event != DISMISS_EVENT_ACTION) requestPhonePermission();
                    }
                })
                .setAction("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPhonePermission();
                    }
                });
        // The user may tap the action, let the bar time out or swipe it away. In each case exactly
        // one permission request follows, from onClick or from onDismissed.
        snackbar.show();

    }


    /**
     * Casts context to Activity for XXPermissions. A grant dials; a denial passes the library's
     * never flag to showTip, which offers settings only when it is set.
     */
    public void requestPhonePermission() {
        XXPermissions
                .with((Activity) context)
                .permission(Permission.READ_PHONE_STATE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        callUI();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        showTip(never);
                    }
                });

    }


    public void callNow() {
        if (XXPermissions.isGranted(context, Permission.READ_PHONE_STATE)) {
            callUI();
        } else {
            // The SpUtils flag records that the explanation was given once. The first miss sets it
            // and explains; every later miss goes straight to the settings tip with never true.
            if (!SpUtils.getInstance(context).getIsRequestPermission("READ_PHONE_STATE")) {
                SpUtils.getInstance(context).setRequestPermission_T("READ_PHONE_STATE");
                if (context instanceof Activity) {
                    //判断当前页面的存在性
                    showMessage(((Activity) context).findViewById(android.R.id.content), "需要获取您的电话权限，以拨打电话", Snackbar.LENGTH_LONG);
                } else {
                    requestPhonePermission();
                }
            } else {
                showTip(true);
            }
        }
    }


    /**
     * 权限弹框提示
     */
    private void showTip(boolean never) {
        // A helper without a number is enough here, since only its dialog is used.
        GoPhoneUtils goPhoneUtils = new GoPhoneUtils(context);
        goPhoneUtils.NormalShow("权限提示", "请开启电话权限，否则影响功能正常使用", "去开启", "取消", false, new PhoneDialogFragment.OnOkClickListener() {
            @Override
            public void call(String string) {
                // Confirm opens the settings page only when never is true; otherwise it does
                // nothing further here.
                if (never) {
                    toSelfSetting(context);
                }
            }

            @Override
            public void call2() {

            }

            @Override
            public void close() {

            }
        });
    }


    /**
     * 跳转到权限设置界面，核心是希望用户能将权限打开
     */
    public static void toSelfSetting(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from any Context, not only an activity.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 9 on, the app-details screen is reached by action, with a package URI built
        // from this app's package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }

    /**
     * 直接打电话，没有确认弹框
     */
    private void realCallNow() {
        // A null or empty number shows a toast instead of calling. ACTION_CALL places the call
        // without the dialer screen.
        if (phone == null || phone.length() == 0) {
            Toast.makeText(context, "电话号码参数为空，拨打失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    private void callUI() {
        // ACTION_DIAL only fills the number into the dialer, and the user still presses call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

}
