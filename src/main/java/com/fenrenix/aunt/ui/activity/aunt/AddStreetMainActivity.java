/*
 * Lets the user pick a street on an AMap 2D map and hands the choice back to the calling screen.
 * onCreate reads the browsed city (newcity) and the device's city (locationcity) from the intent.
 * initmap then loads stored coordinates into flat/flong and starts a POI search, and tolocationMap
 * centres the camera and searches around the location city. Each accepted POI result rebuilds the
 * list and the shared row-selection map `state`. Row taps, camera moves and replies from
 * StreetInputSearch update the street, its POI id and the search centre, and the confirm button
 * returns locationstreet and streetdetaileID with STREET_RESULT_CODE.
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.adapter.StreetChooseAdapter;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.Lg;
import com.fenrenix.library.util.PreferencesUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * selection the news street interface
 */
public class AddStreetMainActivity extends BaseActivity implements
		View.OnClickListener, AMap.OnMyLocationChangeListener,
		AMap.OnCameraChangeListener, PoiSearch.OnPoiSearchListener,
		AMapLocationListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener {

	private ListView streetdetail_ls;
	private MapView mapView;
	/**
	 * locationcity comes from the caller's location fix and newcity is the city being browsed;
	 * setUpMap compares the two to choose how the camera is first placed.
	 */
	private String locationcity, locationstreet;
	private String newcity;// the selected city
	private String newaddress, address_location;
	private AutoCompleteTextView filter_addr_edit;
	private LinearLayout street_search_ll;
	private ImageView center_location_img, to_location_img;//to location address
	private AMap aMap;
	private StreetChooseAdapter adapter;
	private LocationManagerProxy mAMapLocationManager;
	private LocationSource.OnLocationChangedListener mListener;
	private PoiSearch poiSearch;
	private PoiSearch.Query query;// Poi query condition
	private PoiResult poiResult; // poi returned by search
	/**
	 * fLatitude and fLongitude hold the stored coordinates as strings, and flat/flong are their
	 * parsed values, which serve as the search centre until camera moves or location updates
	 * overwrite them.
	 */
	private String poiid, poiname, fLatitude, fLongitude, streetdetaileID;
	private Double flong, flat;
	/**
	 * Empty means doSearchQuery limits the search to a radius around flat/flong; a street chosen
	 * in StreetInputSearch makes it non-empty, and the search then covers the whole city.
	 */
	private String keyword = "";
	private List<PoiItem> poiItems;// Poi data
	private int newposition;
	private GeocodeSearch geocodeSearch;
	private String choose_street,choose_strrrtId;
	/**
	 * Maps each list row index to whether that row is selected; it is shared with the adapter, and
	 * after a tap exactly one key is true.
	 */
	private Map<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	/**
	 * The caller must check for this code rather than RESULT_OK, since the confirm button sets it
	 * as the result.
	 */
	public static final int STREET_RESULT_CODE = 10001;
	public static int REQUEST_STREET_SEARCH = 2001;
	public static int RESULT_STREET_SEARCH = 2002;

	/**
	 * Geocodes the given address within the city
	 */
	public void initgeocdesearch(String address, String city) {
		// geocodeSearch must already exist when this is called, as setUpMap and onActivityResult
		// arrange; the reply arrives in onGeocodeSearched, which moves the camera to the first
		// match.
		GeocodeQuery query = new GeocodeQuery(address, city);
		geocodeSearch.getFromLocationNameAsyn(query);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_streetaddress);
		mapView = (MapView) findViewById(R.id.map);
		// must be called to create the map
		mapView.onCreate(savedInstanceState);

		final Intent intent = getIntent();
		newcity = intent.getStringExtra("newcity");
		locationcity = intent.getStringExtra("locationcity");
		locationstreet = intent.getStringExtra("locationstreet");
		address_location = PreferencesUtil.getPreferences("address_location", "");
		// initmap must run first because it obtains aMap and sets flat/flong, which tolocationMap
		// uses; both start a search, and only the newest query's result is shown.
		initmap();
		tolocationMap();
	}
	
	@Override
	protected void initHeader() {
		showLeftBtn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		showRightBtn(R.string.act_streettitile_ensure, new BtnListener() {
			
			@Override
			public void doClickBtn() {
				// When rows exist, the lowest selected row overrides the street and id; otherwise
				// the values from the intent or the search screen are returned unchanged.
				if(!CheckUtil.isEmpty(state) && !CheckUtil.isEmpty(poiItems)){
					int pos = getchoosestate(state);
					if (pos != -1) {
						locationstreet = poiItems.get(pos).getTitle();
						streetdetaileID = poiItems.get(pos).getPoiId();
					}
				}
				Intent intent = new Intent();
				intent.putExtra("locationstreet", locationstreet);
				intent.putExtra("streetdetaileID", streetdetaileID);
				AddStreetMainActivity.this.setResult(STREET_RESULT_CODE, intent);
				AddStreetMainActivity.this.finish();
			}
		});
		showTitle(R.string.act_addr_street);
		
	}

	/* (non-Javadoc)
	 * @see com.fenrenix.aunt.ui.activity.base.BaseActivity#initWidget()
	 */
	@Override
	protected void initWidget() {
		streetdetail_ls = (ListView) findViewById(R.id.streetdetail_ls);
		filter_addr_edit = (AutoCompleteTextView) findViewById(R.id.filter_addr_edit);
		street_search_ll = (LinearLayout) findViewById(R.id.street_search_ll);
		center_location_img = (ImageView) findViewById(R.id.center_location_img);
		to_location_img = (ImageView) findViewById(R.id.to_location_img);
	}

	/* (non-Javadoc)
	 * @see com.fenrenix.aunt.ui.activity.base.BaseActivity#setWidgetState()
	 */
	@Override
	protected void setWidgetState() {
		filter_addr_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The reply is handled in onActivityResult only when this screen returns
				// RESULT_STREET_SEARCH.
				Intent intent = new Intent(AddStreetMainActivity.this, StreetInputSearch.class);
				intent.putExtra("newcity", newcity);
				startActivityForResult(intent, REQUEST_STREET_SEARCH);
			}
		});
		to_location_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resetting newcity makes later camera-driven searches use the location city;
				// initmap reloads the stored coordinates before the camera is re-centred.
				newcity = locationcity;
				initmap();
				tolocationMap();
			}
		});
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * initmap
	 */
	private void initmap() {
		// The map is fetched and styled only once; later calls from the locate button reuse it.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		// These defaults are used when reading preferences throws or when both stored values come
		// back empty.
		String defaultLongitude = 116.4 + ""; // downtown LongItude
		String defaultLatitude = 39.9 + ""; // downtown Latitude
		fLongitude = defaultLongitude;
		fLatitude = defaultLatitude;
		try {
			/** get X coordinate */
			fLongitude = PreferencesUtil.getPreferences(
					"Location_Longitude", defaultLongitude);
			fLatitude = PreferencesUtil.getPreferences(
					"Location_Latitude", defaultLatitude);
			
			if (fLongitude.equals("")&&fLatitude.equals("")) {
				fLongitude = defaultLongitude;
				fLatitude = defaultLatitude;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		flong = Double.parseDouble(fLongitude);
		flat = Double.parseDouble(fLatitude);
		// Uses the current keyword, so after a street was picked from the search screen this
		// search runs city-wide by that keyword rather than by radius.
		doSearchQuery(newcity, keyword);
	}

	/**
	 * Set up a monitor poi data query
	 */
	protected void doSearchQuery(String city, String keywords) {
		// Only the first page of up to 20 items is requested, and onPoiSearched shows that page
		// alone.
		query = new PoiSearch.Query(keywords, "01|02|03|04|05|06|07|08|09|10|11|12|13|14|15|16|17|18|19|20", city);

		Lg.d("systems", "city" + city);
		query.setPageSize(20);
		query.setPageNum(0);
		// Because `query` is replaced on every call, onPoiSearched's equals check discards replies
		// to earlier, still-pending searches.
		poiSearch = new PoiSearch(this, query);
		
		// without keywords, search around the current point
		if ("".equals(keywords)) {
			// With no keyword the search is bounded to 1000 metres around the current centre
			// flat/flong.
			poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(flat, flong),
					1000));
		} 
		Lg.d("systems", "geoLat" + flat + "geoLng" + flong + "locationstreet"
				+ locationstreet);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
		// Registering the camera listener here means camera-driven re-searches begin once the
		// first search has been set up.
		aMap.setOnCameraChangeListener(this);
	}
	
	/**
	 * POI interface callback
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Any non-zero code is ignored, so the list keeps its previous contents.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null
					&& result.getQuery().equals(query)) {
				poiResult = result;
				poiItems = poiResult.getPois();// Take out the contents of the
												// first page of data poi item
				inititemstate(poiItems.size());
				adapter = new StreetChooseAdapter(this, poiItems, state,
						locationstreet);
				streetdetail_ls.setAdapter(adapter);
				streetdetail_ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Clearing before marking makes the selection single: tapping row 3 after
						// row 1 leaves only key 3 true.
						inititemstate(poiItems.size());
						state.put(position, true);
						locationstreet = poiItems.get(position).getTitle();
						streetdetaileID = poiItems.get(position).getPoiId();
						// The adapter is given the same list with the new selection map so it can
						// redraw the marks.
						adapter.resetData(poiItems, state, false);
					}
				});

				List<SuggestionCity> suggestionCities = poiResult
						.getSearchSuggestionCitys(); // city information when the
														// wrong keyword
														// suggestion
				if (suggestionCities != null && suggestionCities.size() > 0) {
					showSuggestCity(suggestionCities);
				} 
			}
		} 
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

	}

	/**
	 * POI information checked when the wrong keyword
	 * 
	 * @param cities
	 */
	private void showSuggestCity(List<SuggestionCity> cities) {
		// Builds one toast text with one line per suggested city, holding its name, city code and
		// ad code.
		String infomation = "\u63a8\u8350\u57ce\u5e02\n";
		for (int i = 0; i < cities.size(); i++) {
			infomation += "\u57ce\u5e02\u540d\u79f0:" + cities.get(i).getCityName()
					+ "\u57ce\u5e02\u533a\u53f7:" + cities.get(i).getCityCode()
					+ "\u57ce\u5e02\u7f16\u7801:" + cities.get(i).getAdCode() + "\n";
		}
		ToastUtil.toast(infomation);
	}

	/**
	 * Initialize the location information
	 * @param count
	 * @return
	 */
	private Map<Integer, Boolean> inititemstate(int count) {
		// Earlier keys are removed, then keys 0..count-1 are written.
		state.clear();
		for (int i = 0; i < count; i++) {
			state.put(i, false);
		}
		return state;
	}
	
	/**
	 * select the location
	 * 
	 * @return -1 is not have select location info
	 */
	private int getchoosestate(Map<Integer, Boolean> state) {
		// Scans keys 0 to size-1 in order and returns the first true one, so {0:false, 1:true,
		// 2:false} gives 1.
		for (int i = 0; i < state.size(); i++) {
			if (state.get(i).equals(true)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Set up a map
	 */
	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));// set the position
																// icon
		myLocationStyle.strokeColor(Color.BLACK);// circle stroke color
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// A circle
																	// fill
																	// color
		myLocationStyle.strokeWidth(0f);// Set to zero border thickness
		
		 // A different city is located by geocoding its name, with the camera moved in
		 // onGeocodeSearched; the device's own city uses the live location layer instead.
		 if(!newcity.equals(locationcity)){
			 geocodeSearch = new GeocodeSearch(this);
			 geocodeSearch.setOnGeocodeSearchListener(this);
			 initgeocdesearch(newcity, newcity);
		}else{
			aMap.setLocationSource(this);// Set the positioning data source
			aMap.getUiSettings().setMyLocationButtonEnabled(true);
			aMap.getUiSettings().setMyLocationButtonEnabled(false);// hide the
			// default location button
			aMap.setMyLocationEnabled(true);// show the location layer
		}
		
		// zoomBy is relative to the current zoom, unlike the absolute zoomTo(15) used elsewhere.
		aMap.moveCamera(CameraUpdateFactory.zoomBy(8));
	}

	/**
	 * positioning map to positioning location
	 */
	private void tolocationMap() {
		aMap.setLocationSource(this);// Set the positioning data source
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// hide the default
																// location button
		aMap.setMyLocationEnabled(true);// show the location layer
		// Centres on the coordinates loaded by initmap, not on a fresh fix, then searches the
		// location city around them.
		LatLng poit = new LatLng(flat, flong);
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(poit));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		doSearchQuery(locationcity, "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Location updates stop while the screen is paused, because deactivate drops the listener
		// and destroys the manager.
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * Method must be rewritten
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * The position of the event call back function
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// A fix is forwarded to the map only while the source is active, that is, between activate
		// and deactivate.
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);// display the current
													// position on the map
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Only the search centre changes here; no new search is started.
		flat = location.getLatitude();
		flong = location.getLongitude();
	}

	@Override
	public void onStatusChanged(String s, int i, Bundle bundle) {
	}

	@Override
	public void onProviderEnabled(String s) {
	}

	@Override
	public void onProviderDisabled(String s) {
	}

	/**
	 * Start positioning, where the shift is to complete the map to locate the
	 * current position that something happened (that is, click the location
	 * function).
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// Only one manager exists at a time; deactivate destroys it and nulls the field, so the
		// next activate creates a fresh one.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// network positioning, updated every 2 seconds or 10 meters
			mAMapLocationManager.requestLocationData(
					"lbs", 2000, 10, this);
		}
	}

	/**
	 * stop the positioning
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request or result code leaves the selection untouched.
		if (requestCode == REQUEST_STREET_SEARCH
				&& resultCode == RESULT_STREET_SEARCH) {
			choose_street = data.getStringExtra("choose_street");
			choose_strrrtId = data.getStringExtra("choose_strrrtId");
			// The typed choice becomes the value returned on confirm even if no list row is tapped
			// afterwards.
			locationstreet = choose_street;
			streetdetaileID = choose_strrrtId;
			filter_addr_edit.setText(choose_street);
			keyword = choose_street;
			doSearchQuery(newcity, keyword);
			// Geocoding the chosen street moves the camera there, which in turn triggers the
			// camera callbacks.
			if (!CheckUtil.isEmpty(choose_street)
					&& !CheckUtil.isEmpty(newcity)) {
				geocodeSearch = new GeocodeSearch(AddStreetMainActivity.this);
				geocodeSearch.setOnGeocodeSearchListener(this);
				initgeocdesearch(choose_street, newcity);
				}
		}

	}
	

	/**
	 * parameter method is an object location features, containing the latitude
	 * and longitude of the incoming parameters
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Keeping flat/flong in step with the camera makes onCameraChangeFinish search around the
		// new centre.
		LatLng target = cameraPosition.target;
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(target));
		flong = target.longitude;
		flat = target.latitude;
	}

	/***
	 * Search again around the new camera position
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// An empty keyword is passed here without touching the keyword field, so this search is
		// always the 1000-metre search around the centre, in newcity.
		doSearchQuery(newcity, "");
	}

	/**
	 * Location information change the current location information object
	 * location
	 */
	@Override
	public void onMyLocationChange(Location location) {
		aMap.setOnMyLocationChangeListener(this);
	}


	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
		
		// Only the first address is used; moving and zooming the camera to it fires the camera
		// callbacks, which re-run the nearby search there.
		if (rCode == 0) {
			Lg.d("systems", "rCode == 0");
			if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null
					&& geocodeResult.getGeocodeAddressList().size() > 0) {
				Lg.d("systems", "GeocodeAddress");
				GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
				
				
				LatLng poit = new LatLng(address.getLatLonPoint().getLatitude(),
						address.getLatLonPoint().getLongitude());
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(poit));
				aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
				Lg.d("systems",	"经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
					+ address.getFormatAddress());
			}
		}
		
	}
	
	
}
