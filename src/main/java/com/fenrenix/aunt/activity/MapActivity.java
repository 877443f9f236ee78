/*
 * Shows turn-by-turn driving navigation between two coordinates passed as intent extras, using the
 * AMap navigation SDK. onCreate wraps each point in a one-element list, prepares the navi view and
 * registers the activity as a listener on the shared AMapNavi instance. Control then moves through
 * SDK callbacks: onInitNaviSuccess asks for a driving route, and the int[] form of
 * onCalculateRouteSuccess starts navigation. The view follows the activity's lifecycle, and
 * onDestroy stops navigation and destroys the shared instance. Most of the remaining listener
 * methods are empty.
 */
package com.fenrenix.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.fenrenix.aunt.R;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseActivity implements AMapNaviViewListener, AMapNaviListener {

    AMapNaviView mAMapNaviView;
    AMapNavi mAMapNavi;


    /**
     * A missing extra reads as 0, so an absent coordinate becomes latitude or longitude 0 rather
     * than an error.
     */
    double fromLat;
    double fromLon;
    double toLat;
    double toLon;
    /**
     * Each list holds exactly one point, because calculateDriveRoute takes lists of start and end
     * points.
     */
    List<NaviLatLng> from;
    List<NaviLatLng> to;




    /**
     * Packs the four doubles under the same keys onCreate reads; no check is made that they form a
     * valid route.
     */
    public static void tome(Context context, double fromLat, double fromLon, double toLat, double toLon) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("fromLat", fromLat);
        intent.putExtra("fromLon", fromLon);
        intent.putExtra("toLat", toLat);
        intent.putExtra("toLon", toLon);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        Intent intent = getIntent();
        fromLat = intent.getDoubleExtra("fromLat", 0);
        fromLon = intent.getDoubleExtra("fromLon", 0);
        toLat = intent.getDoubleExtra("toLat", 0);
        toLon = intent.getDoubleExtra("toLon", 0);

        from = new ArrayList<>();
        from.add(new NaviLatLng(fromLat, fromLon));
        to = new ArrayList<>();
        to.add(new NaviLatLng(toLat, toLon));



        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        // AMapNaviView needs the saved state here and matching onResume, onPause and onDestroy
        // calls, which the lifecycle methods below forward.
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
        try {
            // The application context is passed so the shared instance does not hold a reference
            // to this activity.
            mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // Registering here is what lets onInitNaviSuccess and onCalculateRouteSuccess drive the
        // route and start steps.
        mAMapNavi.addAMapNaviListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAMapNaviView.onDestroy();
        mAMapNavi.stopNavi();
        // stopNavi runs before the shared instance is destroyed, so navigation ends before the
        // instance is released.
        AMapNavi.destroy();
    }

    @Override
    public void onInitNaviSuccess() {
        // If strategyConvert throws, the strategy stays 0 and route calculation still runs with
        // it.
        int i = 0;
        try {
            // Of the five flags, only the first is true.
            i = mAMapNavi.strategyConvert(true, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passing null as the waypoints gives a direct route from the single start to the single
        // end.
        mAMapNavi.calculateDriveRoute(from, to, null, i);
    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        // Navigation starts as soon as a route is computed, using mode 1; only this int[] form
        // acts on success.
        mAMapNavi.startNavi(1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * If initialisation fails, nothing is shown and no route is requested, so the map stays
     * without guidance.
     */
    @Override
    public void onInitNaviFailure() {
    }

    /**
     * The traffic-facility, camera, cross and lane display callbacks below are left empty; nothing
     * in this activity reacts to them.
     */
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviCancel() {

    }

    @Override
    public boolean onNaviBackClick() {
        // Returns false for back clicks in the navigation view and does nothing else here.
        return false;
    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    /**
     * This result-object form of route success is empty; starting navigation happens only in the
     * int[] form.
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    /**
     * Route failures, in either form, are ignored, so the screen stays open without guidance.
     */
    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void onGpsSignalWeak(boolean b) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onNaviViewShowMode(int i) {

    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onLockMap(boolean b) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    /**
     * Recalculations after leaving the route or after a traffic jam are left entirely to the SDK.
     */
    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }
}
