/*
 * Offers a route to one destination through whichever of three external map apps are installed,
 * and falls back to the in-app map screen when none are. onActivityCreated stretches the window
 * across the bottom of the screen, uses package checks to decide which buttons to show, and wires
 * their clicks. Each choice builds a URI in that app's scheme from lat, lon and name, starts it,
 * and dismisses the dialog.
 */
package com.fenrenix.aunt.dialog;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.activity.MapActivity;
import com.fenrenix.aunt.utils.MapDataChangUtil;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;

public class MapDialogFragment extends DialogFragment {
    TextView btn_cancel_map_dialog;
    TextView btn_tencent_map_dialog;//腾讯
    TextView btn_baidu_map_dialog;//百度
    TextView btn_gaode_map_dialog;//高德
    TextView btn_sdk_map_dialog;//应用内地图

    /**
     * The destination coordinates and label are read only when a button is clicked, so setLocation
     * can run any time before that.
     */
    double lat, lon;
    String name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ShareDialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_map_dialog, container, false);
        btn_cancel_map_dialog = (TextView) v.findViewById(R.id.btn_cancel_map_dialog);
        btn_tencent_map_dialog = (TextView) v.findViewById(R.id.btn_tencent_map_dialog);
        btn_baidu_map_dialog = (TextView) v.findViewById(R.id.btn_baidu_map_dialog);
        btn_gaode_map_dialog = (TextView) v.findViewById(R.id.btn_gaode_map_dialog);
        btn_sdk_map_dialog = (TextView) v.findViewById(R.id.btn_sdk_map_dialog);
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = CommonMethod.getScreenSize()[0];
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.BOTTOM;
        window.setAttributes(windowParams);
        initView();
        initClick();
    }

    public void setLocation(double lat, double lon, String name) {
        this.lat = lat;
        this.lon = lon;
        this.name = name;
    }

    //只显示已安装的地图应用，都没有时显示应用内地图
    private void initView() {
        // The in-app button is hidden first and shown again only if no package check succeeds. The
        // three app buttons are only ever switched on here, never off.
        btn_sdk_map_dialog.setVisibility(View.GONE);
        int i = 0;
        if (checkMapAppsIsExist("com.autonavi.minimap")) {
            i++;
            btn_gaode_map_dialog.setVisibility(View.VISIBLE);
        }
        if (checkMapAppsIsExist("com.baidu.BaiduMap")) {
            i++;
            btn_baidu_map_dialog.setVisibility(View.VISIBLE);
        }
        if (checkMapAppsIsExist("com.tencent.map")) {
            i++;
            btn_tencent_map_dialog.setVisibility(View.VISIBLE);
        }
        // i counts the installed apps; e.g. only the Baidu package present gives i = 1, which
        // leaves the in-app button hidden.
        if (i == 0) {
            btn_sdk_map_dialog.setVisibility(View.VISIBLE);
        }
    }

    private void initClick() {
        //高德
        btn_gaode_map_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("android.intent.action.VIEW");
                // setPackage ties the intent to that one app rather than to any handler of the
                // scheme.
                intent.setPackage("com.autonavi.minimap");
                intent.addCategory("android.intent.category.DEFAULT");
                // The destination is given straight as lat/lon with no conversion. name is
                // encoded and the app name is put into the URI as it is.
                intent.setData(Uri.parse("androidamap://route?sourceApplication=" + getString(R.string.app_name) + "&sname=我的位置&dlat=" + lat + "&dlon=" + lon + "&dname=" + Uri.encode(name) + "&dev=0&m=0&t=0"));
                startActivity(intent);
                MapDialogFragment.this.dismiss();
            }
        });
        //百度
        btn_baidu_map_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("android.intent.action.VIEW");
                L.e("经纬度：" + lon + "," + lat);
                // The converter takes (lon, lat) and its result is used the same way round,
                // bMap[0] as longitude and bMap[1] as latitude, which is why latlng lists bMap[1]
                // first.
                double[] bMap = MapDataChangUtil.qqMapTransBMap(lon, lat);
                L.e("经纬度：" + bMap[0] + "," + bMap[1]);
                // No package is set, so the intent resolves through the baidumap scheme. This
                // button is made visible only when that package is found.
                intent.setData(Uri.parse("baidumap://map/direction?origin=我的位置&destination=name:" + Uri.encode(name) + "|latlng:" + bMap[1] + "," + bMap[0] + "&mode=driving&sy=3&index=0&target=1"));
                startActivity(intent);
                MapDialogFragment.this.dismiss();
            }
        });
        //腾讯
        btn_tencent_map_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("android.intent.action.VIEW");
                // Unlike Baidu, the destination goes in as lat,lon without conversion. Like Baidu,
                // it resolves by the qqmap scheme alone.
                intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=0,0&to=" + Uri.encode(name) + "&tocoord=" + lat + "," + lon + "&policy=2&referer=myapp"));
                startActivity(intent);
                MapDialogFragment.this.dismiss();
            }
        });
        //sdk
        btn_sdk_map_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The start point is SpUtils' stored location, index 0 then 1, and the dialog's
                // lat and lon are the target.
                double[] location = SpUtils.getInstance(getContext()).getLocation();
                MapActivity.tome(getContext(), location[0], location[1], lat, lon);//当前位置，目标位置
                MapDialogFragment.this.dismiss();
            }
        });
        //取消
        btn_cancel_map_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MapDialogFragment.this.dismiss();
            }
        });
    }

    /**
     * False before the dialog exists, otherwise the dialog's own showing state.
     */
    public boolean isShowing() {
        if (getDialog() == null) {
            return false;
        } else {
            return getDialog().isShowing();
        }
    }


    /**
     * getPackageInfo throws when the package is not installed. Any exception is caught, which
     * leaves packageInfo null, so the method returns false.
     */
    private boolean checkMapAppsIsExist(String packagename) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getContext().getPackageManager().getPackageInfo(packagename, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }


}
