/*
 * Shows nearby entries passed in through the intent as markers on an AMap 2D map, opens the bubble
 * of the selected entry and fits the camera to the closest ones. getData reads the extras,
 * toManageMap sorts the entries by distance from the saved device location, and setData redraws
 * the map with one marker per entry whose snippet holds that entry's index in list. render,
 * onInfoWindowClick and getShowMarkers all map a marker back to its entry through that index, so
 * list must not be reordered or replaced without redrawing the markers. Location updates start
 * through the LocationSource callbacks and stop after the first fix.
 */
package com.fenrenix.aunt.ui.activity.map;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.CancelableCallback;
import com.amap.api.maps2d.AMap.InfoWindowAdapter;
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.AMap.OnInfoWindowClickListener;
import com.amap.api.maps2d.AMap.OnMapClickListener;
import com.amap.api.maps2d.AMap.OnMapLoadedListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.AMap.OnMarkerDragListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.MySideEntity;
import com.fenrenix.aunt.ui.activity.agent.AgentInfoActivity;
import com.fenrenix.aunt.ui.activity.aunt.AuntDetailsActivity;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.activity.main.WebActivity;
import com.fenrenix.aunt.util.MapDistanceUtil;
import com.fenrenix.library.Library;
import com.fenrenix.library.net.ImageLoading;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 我的周边
 */
public class MyNearActivity extends BaseActivity implements OnMarkerClickListener, OnInfoWindowClickListener, OnMarkerDragListener, OnMapLoadedListener, OnClickListener, InfoWindowAdapter, LocationSource, AMapLocationListener, OnCameraChangeListener,OnMapClickListener
{	
	/**
	 * Intent extra keys read by getData and onInfoWindowClick; the FROM_PAGE value is passed on
	 * unchanged to the detail page.
	 */
	public static final String FROM_PAGE = "from_page";
	public static final String LIST = "list";
	public static final String IS_AGENT = "is_agent";
	public static final String ENTITY = "entity";
	private MapView mapView;
	private View view;
	private AMap aMap; // 地图对象
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private MarkerOptions markerOption;
	private View infoWindow;
	private boolean isShowMark;
	/**
	 * Kind of entry, from IS_AGENT: it picks the ID that setData compares and the icon that
	 * addMarker uses.
	 */
	private int isAgent;
	private int position;
	/**
	 * The initial zoom is sized to reach the SHOW_SIZE-th nearest entry, or the last entry if
	 * there are fewer.
	 */
	private final int SHOW_SIZE = 3;
	
    /**
     * Bounds of the linear mapping from distance-per-pixel to zoom level in changeZoom: a value of
     * 0 gives zoom 15 (MAX_ZOOM - MIN_ZOOM), and each further 999.5/15 lowers the level by one.
     */
    private final float MAX_PIXEL = 1000.0f;
	private final float MIN_PIXEL = 0.5f;
	private final float MAX_ZOOM = 18;
	private final float MIN_ZOOM = 3.0f; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mynear);
		// mapView is assigned in initWidget, so the map view gets onCreate here only if it has
		// already been looked up by the time setContentView returns.
		if (mapView != null)
		{
			mapView.onCreate(savedInstanceState);
		}
	}
	
	@Override
	protected void initHeader()
	{
		showLeftBtn(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		showTitle(R.string.fra_home_txt_besideme);
		showRightBtn("type_right_btn_call", new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				toPhone();
			}
		});
	}
	
	@Override
	protected void initWidget()
	{
		mapView = (MapView) findViewById(R.id.my_near_mapview); // 获取地图对象
	}
	
	@Override
	protected void setWidgetState()
	{
		// Listeners must be attached before getData, because getData leads to setData, which uses
		// aMap.
		addListener();
		getData();
	}
	
	/**
	 * 地图监听对象
	 */
	private void addListener()
	{
		// The map object and its listeners are set up once; later calls from setData, after
		// aMap.clear(), only reapply the location style below.
		if (aMap == null)
		{
			aMap = mapView.getMap();
			aMap.setOnInfoWindowClickListener(this); // 地图窗口监听
			aMap.setOnMarkerDragListener(this);
			aMap.setOnMapLoadedListener(this);
			aMap.setOnMarkerClickListener(this);
			aMap.setInfoWindowAdapter(this); // 地图气泡设置
			aMap.setOnCameraChangeListener(this);// 监听摄像机状态变化
			aMap.setLocationSource(this);// 设置定位监听
			aMap.setMyLocationEnabled(true);// 设置定位显示
			aMap.getUiSettings().setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示
			aMap.getUiSettings().setZoomControlsEnabled(false);// 隐藏缩放控件
			aMap.getUiSettings().setScaleControlsEnabled(false);// 比例尺控件
			aMap.getUiSettings().setLogoPosition(2); // 設置logo位置
			aMap.setOnMapClickListener(this);
		}
		
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.fgm_near_map_location_marker)); // 设置定位图标
		myLocationStyle.strokeColor(Color.BLACK);
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		myLocationStyle.strokeWidth(1f);
		aMap.setMyLocationStyle(myLocationStyle); // 定位样式
	}
	
	private void toPhone()
	{
		// ACTION_DIAL opens the dialer with the number filled in rather than placing the call, so
		// no call permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
		startActivity(intent);
	}
	
	private void getData()
	{
		// The initial list is cleared and then replaced outright by the LIST extra.
		list.clear();
		list = (List<MySideEntity>) this.getIntent().getSerializableExtra(LIST);
		entity = (MySideEntity) this.getIntent().getSerializableExtra(ENTITY);
		// Falls back to 3 when the extra is missing, which setData handles as the ShopID case and
		// for which addMarker sets no icon.
		isAgent = this.getIntent().getIntExtra(IS_AGENT, 3);
		if (!CheckUtil.isEmpty(list))
			toManageMap(list);
	}
	
	private void toManageMap(List<MySideEntity> list2)
	{
		// The saved location is read again for each entity; when nothing is stored, the default
		// "0" gives 0 for both, so every entity gets distance -1.
		double Latitude = 0; // 纬度：北纬0~90
		double Longitude = 0; // 经度：正0-180东经，负0-180西经
		if (!CheckUtil.isEmpty(list2))
		{
			for (MySideEntity entity : list2)
			{
				if (CheckUtil.isEmpty(entity))
					continue;
				if (!CheckUtil.isEmpty(PreferencesUtil.getPreferences("Location_Latitude", "0")))
					Latitude = Double.valueOf(PreferencesUtil.getPreferences("Location_Latitude", "0"));
				if (!CheckUtil.isEmpty(PreferencesUtil.getPreferences("Location_Longitude", "0")))
					Longitude = Double.valueOf(PreferencesUtil.getPreferences("Location_Longitude", "0"));
				if (Latitude != 0 && Longitude != 0)
				{
					entity.distance = MapDistanceUtil.getDistance(Latitude, Longitude, entity.Latitude, entity.Longitude);
				}
				else
				{
					entity.distance = -1;
				}
			}
			// Ascending by distance, so entries with distance -1 come before all measured ones;
			// Collections.sort is stable and keeps their input order.
			Collections.sort(list2, new Comparator<MySideEntity>()
			{
				@Override
				public int compare(MySideEntity lhs, MySideEntity rhs)
				{
					return Double.compare(lhs.distance, rhs.distance);
				}
			});// 按距离进行排列
		}
		// Centres on the ENTITY extra (the field, not the loop variable of the same name), not on
		// the device location.
		double _Latitude = entity.Latitude; // 纬度：北纬0~90
		double _Longitude = entity.Longitude; // 经度：正0-180东经，负0-180西经
		// list2 was sorted in place, so the marker indexes follow the sorted order.
		setData(list2, isFirstLocation, new LatLng(_Latitude, _Longitude));
	}
	
	private boolean isFirstLocation = true;
	private List<MySideEntity> list = new ArrayList<>();
	private MySideEntity entity = new MySideEntity();
	/**设定管家位置数据
	 * @param list 位置数据
	 */
	public synchronized void setData(List<MySideEntity> list, boolean isFirstLocation, LatLng latLng1)
	{
		// Each redraw removes every marker, reapplies the style and starts a new one-shot location
		// request.
		if (!CheckUtil.isEmpty(aMap))
		{
			aMap.clear();
			addListener();
			actionLocation();
		}
		if (!CheckUtil.isEmpty(list))
		{
			this.list = list;
			// latLngs[i] stays null for entries skipped for missing coordinates, which keeps it
			// aligned with the list indexes.
			LatLng[] latLngs = new LatLng[list.size()];
			for (int i = 0; i < list.size(); i++)
			{
				MySideEntity entity = list.get(i);
				if (CheckUtil.isEmpty(entity.Latitude) || CheckUtil.isEmpty(entity.Longitude))
					continue;
				LatLng latLng2 = new LatLng(entity.Latitude, entity.Longitude);
				latLngs[i] = latLng2;
				// The title falls back from RealName to ShopName to an empty string; render uses
				// the same rule.
				String title = CheckUtil.isEmpty(entity.RealName) ? CheckUtil.isEmpty(entity.ShopName) ? "" : entity.ShopName : entity.RealName;
				// Only the marker whose ID matches the ENTITY extra opens its bubble: AuntInfoID
				// for 0, BrokerID for 1, and ShopID, compared with ==, for any other value.
				if (isAgent == 0) // 家佣
				{
					if (entity.AuntInfoID.equals(this.entity.AuntInfoID))
					{
						// The index i as a string becomes the marker's snippet, which later code
						// parses back into a list index.
						Marker marker = addMarker(latLng2, title, i + "");
						marker.showInfoWindow();
					}
					else
					{
						addMarker(latLng2, title, i + "");
					}
				}
				else if (isAgent == 1) // 经纪人
				{
					if (entity.BrokerID.equals(this.entity.BrokerID))
					{
						Marker marker = addMarker(latLng2, title, i + "");
						marker.showInfoWindow();
					}
					else
					{
						addMarker(latLng2, title, i + "");
					}
				}
				else
				// 店铺
				{
					if (entity.ShopID == this.entity.ShopID)
					{
						Marker marker = addMarker(latLng2, title, i + "");
						marker.showInfoWindow();
					}
					else
					{
						addMarker(latLng2, title, i + "");
					}
				}
			}
			// The centre falls back to the saved device location when no LatLng is passed.
			if (isFirstLocation)
			{
				LatLng latLng = CheckUtil.isEmpty(latLng1) ? new LatLng(Double.valueOf(PreferencesUtil.getPreferences("Location_Latitude", "0")), Double.valueOf(PreferencesUtil.getPreferences("Location_Longitude", "0"))) : latLng1;
				int size = list.size();
				// Example: with 7 entries size becomes 3 and the zoom is fitted to latLngs[2], the
				// third nearest; with 2 entries it uses latLngs[1]. If that entry had no
				// coordinates, changeZoom gets null and keeps zoom 15.
				size = size > SHOW_SIZE ? SHOW_SIZE : size;
				changeZoom(latLng, latLngs[size - 1]);
			}
		}
		getShowMarkers();
	}
	/**
	 * Shared with the animation callback in changeZoom, which reads it only when the animation
	 * finishes.
	 */
	float zoom = 15;
	/**
	 * 按距离改变到地图缩放大小
	 */
	private void changeZoom(LatLng latLng1, LatLng latLng2)
	{
		// Reset so that a null second point gives the default level 15.
		zoom=15;
		if (latLng2 != null)
		{
			double distance = MapDistanceUtil.getDistance(latLng1.latitude, latLng1.longitude, latLng2.latitude, latLng2.longitude);
			// Example: a distance of 180000 on a screen 1080 pixels wide gives 180000 / 540 ≈
			// 333.3, which the next line maps to (999.5 - 333.3) / (999.5 / 15) ≈ 10.0.
			float centerDis = (float) (distance / (Aunt.displayMetrics.widthPixels * 0.5));// 两点中心距离/半个屏幕的距离
			// 按每像素距离线性映射到缩放级别
			zoom = (MAX_PIXEL - MIN_PIXEL - centerDis) / ((MAX_PIXEL - MIN_PIXEL) / (MAX_ZOOM - MIN_ZOOM));
			// A distance-per-pixel of about 666.3 or more would fall below level 5, so the level
			// is held at 5.
			zoom = zoom <= 5 ? 5 : zoom;
		}
		// Animates to the centre over 1000 ms, then zooms out two more levels with no animation
		// (10 becomes 8); a cancelled animation skips that last step.
		aMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(latLng1, zoom)), 1000, new CancelableCallback()
		{
			@Override
			public void onFinish()
			{
				aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom - 2));
			}
			
			@Override
			public void onCancel()
			{
				
			}
		});
	}
	
	/**
	 * 取当前屏幕内标记对应的数据
	 */
	private List<MySideEntity> getShowMarkers()
	{
		List<MySideEntity> newsEntityList = new ArrayList<>();
		// An IllegalStateException from the map is swallowed below, and the entries gathered up to
		// that point are returned.
		try
		{
			List<Marker> markers = aMap.getMapScreenMarkers();
			if (markers != null && markers.size() > 0)
			{
				for (Marker marker : markers)
				{
					if (!CheckUtil.isEmpty(marker.getSnippet()))
					{
						int index = Integer.parseInt(marker.getSnippet());
						// Skips snippets that are out of range for the current list.
						if (!CheckUtil.isEmpty(list) && list.size() > index)
						{
							MySideEntity entity = list.get(index);
							newsEntityList.add(entity);
						}
					}
				}
			}
			// Collects the entities whose markers are on screen, in the order the map returns
			// them. list keeps its order so marker snippet indexes still match it.
		}
		catch (IllegalStateException e)
		{
			
		}
		return newsEntityList;
	}
	
	// 添加标记
	private Marker addMarker(LatLng latLng, String title, String lable)
	{
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.anchor(0.5f, 0.5f); // 设置锚点
		markerOption.position(latLng);
		// snippet 保存该点在列表中的下标
		markerOption.title(title).snippet(lable);
		markerOption.draggable(true);// 设置可拖拽
		// The icon follows isAgent; for any value other than 0, 1 or 2, no icon is set.
		if (isAgent == 0)
		{
			markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.item_map_mark_aunt));
		}
		else if (isAgent == 1)
		{
			markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.item_map_mark_agent));
		}
		else if (isAgent == 2)
		{
			markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.item_map_mark_shop));
		}
		// 添加mark到地图之中
		return aMap.addMarker(markerOption);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		mapView.onResume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		mapView.onPause();
		// Clearing the listener first means a fix that arrives after the pause is not drawn.
		mListener = null;
		deactivate();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// 保存地图状态
		mapView.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (null != mapView)
		{
			mapView.onDestroy();
		}
	}
	
	@Override
	public void onLocationChanged(Location location)
	{
		
	}
	
	@Override
	public void onInfoWindowClick(Marker marker)
	{
		// Clicks are ignored after onMapClick has hidden the bubble, until a new bubble is
		// rendered.
		if (isShowMark)
		{
			int index = Integer.parseInt(marker.getSnippet());
			MySideEntity entity = list.get(index);
			// The checks run in order: an entry with an AuntInfoID opens AuntDetailsActivity,
			// otherwise one with a ShopHomeUrl opens WebActivity, and any other entry opens
			// AgentInfoActivity with its BrokerID.
			if (!CheckUtil.isEmpty(entity.AuntInfoID))
			{
				String from_page = this.getIntent().getStringExtra(FROM_PAGE);
				Intent intent = new Intent();
				intent.putExtra("from_page", from_page);
				intent.putExtra("pass_data_aunt_id", entity.AuntInfoID);
				startActivity(intent.setClass(this, AuntDetailsActivity.class));
			}
			else if (!CheckUtil.isEmpty(entity.ShopHomeUrl))
			{
				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtra("web_url", entity.ShopHomeUrl);
				intent.putExtra("order", "myside");
				startActivity(intent);
			}
			else
			{
				Intent intent = new Intent();
				intent.putExtra("agent_id", entity.BrokerID);
				startActivity(intent.setClass(this, AgentInfoActivity.class));
				
			}
		}
	}
	
	@Override
	public void onMarkerDrag(Marker marker)
	{
		
	}
	
	@Override
	public void onMarkerDragEnd(Marker marker)
	{
		
	}
	
	@Override
	public void onMarkerDragStart(Marker marker)
	{
		
	}
	
	@Override
	public void onMapLoaded()
	{
		
	}
	
	@Override
	public void onClick(View v)
	{
		
	}
	
	// 气泡窗口生成
	@Override
	public View getInfoWindow(Marker marker)
	{
		Log.d("====================map===================", "getInfoWindow");
		// Sets the flag that onInfoWindowClick and onMapClick test; a new view is inflated on each
		// call and kept in infoWindow so that onMapClick can hide the latest one.
		isShowMark = true;
		infoWindow = View.inflate(this, R.layout.item_map_mark, null);
		RelayoutViewTool.relayoutViewWithScale(infoWindow, Library.screenWidthScale);
		infoWindow.setVisibility(View.VISIBLE);
		render(marker, infoWindow);
		return infoWindow;
	}
	
	// 渲染气泡窗口内容
	public void render(Marker marker, View view)
	{
		TextView tv_map_mark_title = (TextView) view.findViewById(R.id.tv_map_mark_title);
		TextView tv_map_mark_intro = (TextView) view.findViewById(R.id.tv_map_mark_intro);
		ImageView iv_map_mark = (ImageView) view.findViewById(R.id.iv_map_mark);
		// The snippet is the index set by addMarker, so list must still be the list the markers
		// were built from.
		int index = Integer.parseInt(marker.getSnippet());
		MySideEntity entity = list.get(index);
		String title = CheckUtil.isEmpty(entity.RealName) ? CheckUtil.isEmpty(entity.ShopName) ? "" : entity.ShopName : entity.RealName;
		tv_map_mark_title.setText(title);
		String intro = CheckUtil.isEmpty(entity.ShopAddress) ? "" : entity.ShopAddress;
		// Entries with an AuntInfoID or a BrokerID load HeadPhoto with a default header
		// placeholder; all others show the fixed shop logo.
		if (!CheckUtil.isEmpty(entity.AuntInfoID))
		{
			ImageLoading.getInstance().downLoadImage(iv_map_mark, entity.HeadPhoto, R.drawable.default_header_110, 45, 5f);
		}
		else if (!CheckUtil.isEmpty(entity.BrokerID))
		{
			ImageLoading.getInstance().downLoadImage(iv_map_mark, entity.HeadPhoto, R.drawable.default_header_110, 45, 5f);
		}
		else
		{
			iv_map_mark.setBackgroundResource(R.drawable.near_map_home_logo);
		}
		tv_map_mark_intro.setText(intro);
	}
	
	@Override
	public View getInfoContents(Marker marker)
	{
		// Same steps as getInfoWindow, including setting the flag.
		isShowMark = true;
		infoWindow = View.inflate(this, R.layout.item_map_mark, null);
		RelayoutViewTool.relayoutViewWithScale(infoWindow, Library.screenWidthScale);
		infoWindow.setVisibility(View.VISIBLE);
		render(marker, infoWindow);
		return infoWindow;
	}
	
	@Override
	public void deactivate()
	{
		if (mAMapLocationManager != null)
		{
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		// Nulling the manager makes actionLocation get a new one on the next start.
		mAMapLocationManager = null;
	}
	
	@Override
	public boolean onMarkerClick(Marker marker)
	{
		
		return false;
	}
	
	@Override
	public void activate(OnLocationChangedListener listener)
	{
		// Keeps the listener that draws the location dot, then starts locating.
		mListener = listener;
		actionLocation();
	}
	
	/**
	 * 开始定位
	 */
	public void actionLocation()
	{
		// 初始化定位
		if (mAMapLocationManager == null)
		{
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
		}
		if (mAMapLocationManager != null)
		{
			// Requests updates only from enabled providers named "gps" or "lbs", with 100000 as
			// both the minimum time and the minimum distance; other providers are skipped.
			String[] providers = mAMapLocationManager.getProviders(true).toArray(new String[0]);
			for (String str : providers)
			{
				if ("gps".equals(str) || "lbs".equals(str))
					mAMapLocationManager.requestLocationData(str, 100000, 100000f, MyNearActivity.this);
				else
				{
					continue;
				}
				
			}
		}
	}
	
	/**
	 * 定位回调
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation)
	{
		// Passes the fix to the map and then stops all updates, so each activation gives at most
		// one fix even when both providers were requested.
		if (mListener != null && aLocation != null)
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
		deactivate();
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}
	
	@Override
	public void onProviderEnabled(String provider)
	{
		
	}
	
	@Override
	public void onProviderDisabled(String provider)
	{
		
	}
	
	@Override
	public void onCameraChange(CameraPosition cameraPosition)
	{
		
		
	}
	
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition)
	{
	}

	@Override
	public void onMapClick(LatLng latLng)
	{
		// Hides the open bubble view and clears the flag, so info-window clicks do nothing until a
		// new bubble is shown.
		if(isShowMark){
			infoWindow.setVisibility(View.GONE);
			isShowMark = false;
		}
	}
	
}
