/*
 * Home screen fragment: it inflates its layout, routes taps on the service entry rows to the
 * matching activities, and loads banner data over the network into a BannerAdapter shown in a
 * ReserveGallery. When banner data arrives, getHomeEntity resets the adapter and calls startTimer.
 * That rebuilds the indicator dots and schedules PlayBannerTask every 2.5 seconds on a Timer
 * thread, which posts UPDATE_BANNER to the main-thread handler to move the gallery. The gallery's
 * selection listener then highlights the matching dot and records cur_index, which the timer
 * thread also reads, so both sides lock on the fragment. The timer stops in onPause and restarts
 * in onResume once banner data exists.
 */
package com.fenrenix.aunt.ui.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.BannerEntity;
import com.fenrenix.aunt.entity.CityEntity;
import com.fenrenix.aunt.entity.HomeEntity;
import com.fenrenix.aunt.entity.HomeItemEntity;
import com.fenrenix.aunt.entity.ItemAddrEntity;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest.AuntRequestCallback;
import com.fenrenix.aunt.ui.activity.agent.AgentListActivity;
import com.fenrenix.aunt.ui.activity.aunt.AuntComeActivity1;
import com.fenrenix.aunt.ui.activity.aunt.AuntListActivity;
import com.fenrenix.aunt.ui.activity.aunt.CommonServiceActivity;
import com.fenrenix.aunt.ui.activity.aunt.CommonServiceHWActivity;
import com.fenrenix.aunt.ui.activity.aunt.GoHomeActivity;
import com.fenrenix.aunt.ui.activity.base.BaseFragment;
import com.fenrenix.aunt.ui.adapter.BannerAdapter;
import com.fenrenix.aunt.ui.util.ReserveGallery;
import com.fenrenix.aunt.wxapi.MD5Utils;
import com.fenrenix.library.net.ImageLoading;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.Lg;
import com.fenrenix.library.util.NumberUtil;
import com.fenrenix.library.util.PreferencesUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends BaseFragment implements OnClickListener {

	/**
	 * Intent keys for WebActivity: the ORDER_ values go in the "order" extra, and the PASS_DATA_
	 * keys carry the tapped banner or item entity.
	 */
	public static final String ORDER_HOME_BANNER = "order_home_banner";
	public static final String ORDER_HOME_ITEM = "order_home_item";
	public static final String PASS_DATA_HOME_BANNER = "pass_data_home_banner";
	public static final String PASS_DATA_HOME_ITEM = "pass_data_home_item";

	/**
	 * 没有城市数据
	 */
	public static final int ORDER_NO_CITY = 2000;

	/**
	 * 请求城市选择页面代码
	 */
	public static final int REQUEST_CODE_CITY = 3000;

	/**
	 * 传递城市选择集合数据
	 */
	public static final String PASS_DATA_CITY_LIST = "pass_data_city_list";

	/**
	 * 广告条页面切换
	 */
	public static final int UPDATE_BANNER = 1000;

	private final int AUNT_COME = 3;

	public static final String bannerUrl = "";
	private View view;
	/**
	 * banner图
	 */
	private ReserveGallery fra_home_rg_banner;
	private LinearLayout fra_home_babysister_ll;// 育婴妹妹
	private LinearLayout fra_home_parental_ll;// 住家育儿
	private LinearLayout fra_home_household_ll;// 居家保姆
	private LinearLayout fra_home_hourworker_ll;// 小时工
	private LinearLayout fra_home_monthhw_ll;// 月嫂
	private LinearLayout fra_home_olderside_ll;// 老人照料
	private LinearLayout fra_home_myaround_ll;// 身边的阿姨
	private LinearLayout fra_home_allaround_ll;// 全城阿姨

	/**
	 * 导航点
	 */
	private LinearLayout fra_home_llayout_dotes;
	private LinearLayout fra_home_llayout_aunt;

	private LinearLayout fra_home_hide0_ll;
	private LinearLayout fra_home_hide1_ll;

	private LinearLayout fra_home_llayout0_ll;
	private TextView fra_home_txt_item0_name;
	private ImageView fra_home_img_item0;
	private LinearLayout fra_home_llayout1_ll;
	private TextView fra_home_txt_item1_name;
	private ImageView fra_home_img_item1;
	private LinearLayout fra_home_llayout2_ll;
	private TextView fra_home_txt_item2_name;
	private ImageView fra_home_img_item2;
	private LinearLayout fra_home_llayout3_ll;
	private TextView fra_home_txt_item3_name;
	private ImageView fra_home_img_item3;

	private LinearLayout fra_home_llayout_hours;
	private LinearLayout fra_home_auntfastcome_iv;
	private LinearLayout fra_home_llayout_broker;// 经纪人数高
	private LinearLayout fra_home_agent_ll;// 资源优势
	private LinearLayout fra_home_dtdinterview_ll;// 上门面试
	/**
	 * One indicator per banner, built by initImg and indexed by banner index; initImg only
	 * appends, so callers clear this list before each startTimer.
	 */
	private List<ImageView> dotes = new ArrayList<ImageView>();

	private BannerAdapter bannerAdapter;
	private CityEntity cityEntity;

	/**
	 * 当前banner点
	 */
	private int cur_index = 0;

	/**
	 * Created together in startTimer and cancelled and nulled together in stopTimer, so at most
	 * one autoplay schedule exists at a time.
	 */
	private Timer timer = null;
	private TimerTask timerTask = null;
	private HomeEntity homeEntity;// banner字符实体类
	private List<CityEntity> cityEntityList = new ArrayList<CityEntity>();
	private String userId;
	private String mobile;
	private String hourworkcityinfo;

	/**
	 * Four slots each, so setHomeItem, which indexes these by item position, can place at most
	 * four items.
	 */
	private LinearLayout[] llayouts = new LinearLayout[4];
	private TextView[] txts = new TextView[4];
	private ImageView[] imgs = new ImageView[4];
	private ItemAddrEntity addr;
	/**
	 * Static, so it lives for the whole process: after the first initData sets it, later instances
	 * of this fragment skip the dictionary request.
	 */
	private static Boolean isfirst = false;// 只在首次加载时获取小时工城市信息

	/**
	 * Returns a new fragment on every call; nothing is cached.
	 */
	public static HomeFragment getInstance() {
		return new HomeFragment();
	}

	@Override
	public void onPause() {
		// Stopping autoplay first means no banner messages reach the handler while the fragment is
		// paused.
		stopTimer();
		super.onPause();
	}

	@Override
	public View onCreateView() {
		MD5Utils.getMD5Str("1");
		// Inflated with no parent; the root is kept in the view field as well as returned.
		return view = View.inflate(getActivity(), R.layout.fra_home, null);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void initHeader(View view) {
		showTitle(view, R.string.app_name);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 点击城市栏，跳转到城市选择页面
	 */
	private void skipCityChoosePage() {
		// 跳转到城市界面
		Intent intent = new Intent(getActivity(), CityChooseActivity.class);
		// Started for a result under REQUEST_CODE_CITY, so the reply comes back through
		// onActivityResult.
		startActivityForResult(intent, REQUEST_CODE_CITY);
	}

	private void doCall() {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
		// the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ "5550000000"));
		getActivity().startActivity(intent);
	}

	@Override
	public void initWidget(View view) {

		initHeader(view);

		// These lookups must run before addListener, which dereferences every field assigned here.
		fra_home_rg_banner = (ReserveGallery) view
				.findViewById(R.id.fra_home_rg_banner);
		fra_home_llayout_dotes = (LinearLayout) view
				.findViewById(R.id.fra_home_llayout_dotes);

		// The adapter starts empty; getHomeEntity fills it later through resetData.
		bannerAdapter = new BannerAdapter(getActivity());
		fra_home_rg_banner.setAdapter(bannerAdapter);

		fra_home_babysister_ll = (LinearLayout) view
				.findViewById(R.id.fra_home_babysister_ll);
		fra_home_parental_ll = (LinearLayout) view
				.findViewById(R.id.fra_home_parental_ll);
		fra_home_household_ll = (LinearLayout) view
				.findViewById(R.id.fra_home_household_ll);
		fra_home_hourworker_ll = (LinearLayout) view
				.findViewById(R.id.fra_home_hourworker_ll);
		fra_home_monthhw_ll = (LinearLayout) view
				.findViewById(R.id.fra_home_monthhw_ll);
		fra_home_olderside_ll = (LinearLayout) view
				.findViewById(R.id.fra_home_olderside_ll);// 老人照料
		fra_home_myaround_ll = (LinearLayout) view
				.findViewById(R.id.fra_home_myaround_ll);// 身边的阿姨
		fra_home_allaround_ll = (LinearLayout) view
				.findViewById(R.id.fra_home_allaround_ll);

		fra_home_auntfastcome_iv = (LinearLayout) view.findViewById(R.id.fra_home_auntfastcome_iv);
	}

	@Override
	public void addListener() {
		fra_home_babysister_ll.setOnClickListener(this);// 育婴妹妹
		fra_home_parental_ll.setOnClickListener(this);// 住家育儿
		fra_home_household_ll.setOnClickListener(this);// 居家保姆
		fra_home_hourworker_ll.setOnClickListener(this);// 小时工
		fra_home_monthhw_ll.setOnClickListener(this);// 月嫂
		fra_home_olderside_ll.setOnClickListener(this);// 老人照料
		fra_home_myaround_ll.setOnClickListener(this);//身边的阿姨
		fra_home_allaround_ll.setOnClickListener(this);//全城阿姨

		fra_home_auntfastcome_iv.setOnClickListener(this);
		// A banner tap opens WebActivity with the tapped BannerEntity; the size guard makes taps
		// on an empty gallery do nothing.
		fra_home_rg_banner.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				int banner_size = bannerAdapter.getSize();
				if (banner_size > 0) {
					BannerEntity bannerEntity = bannerAdapter.getItem(arg2);
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("order", ORDER_HOME_BANNER);
					intent.putExtra(PASS_DATA_HOME_BANNER, bannerEntity);
					startActivity(intent);
				}

			}
		});

		fra_home_rg_banner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// Dots only exist when initImg saw two or more banners, so with zero or one banner
				// this listener changes nothing.
				if (dotes.size() > 0) {
					synchronized (HomeFragment.this) {
						// Recording the selected position lets the timer continue from wherever
						// the user swiped to, not from its own count.
						cur_index = arg2;
					}

					// getItemId converts the gallery position into a banner index; the loop then
					// selects exactly that dot and deselects the rest.
					int select_index = (int) (bannerAdapter.getItemId(arg2));

					// The loop runs to the adapter size and relies on dotes holding that many
					// entries, which holds after initImg with two or more banners.
					for (int i1 = 0; i1 < bannerAdapter.getSize(); i1++) {

						ImageView img_dote = dotes.get(i1);
						if (select_index == i1) {
							img_dote.setSelected(true);
						} else {
							img_dote.setSelected(false);
						}

					}

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	@Override
	public void initData() {
		// The banner request runs on every initData; the dictionary request runs only while the
		// static flag is still false.
		getHomeEntity();
		if (!isfirst){
			getHourworkCityinfo();
		}

		isfirst = true;

	}

	private void startTimer() {
		// Stopping first means the onResume call and the network callback can both call this
		// without leaving two timers running.
		stopTimer();
		initImg();
		timer = new Timer();
		// The first tick has no delay, so position cur_index is posted at once and then every 2500
		// ms.
		timerTask = new PlayBannerTask();
		// 每2.5秒
		timer.schedule(timerTask, 0, 2500);

	}

	private void getHourworkCityinfo(){
		// Without a stored user id the request is skipped entirely.
		String userId = (String) Db4o.get("aunt_user_id");
		if(!CheckUtil.isEmpty(userId)) {
			// The request is keyed by the fixed identifier passed here; the reply is handled only
			// when there was no exception and the result is not empty.
			AuntLoading.getInstance().GetOneDictionaryInfo(getActivity(),userId, "C3102683-5C7F-4957-8F43-AC219C30C51F", new AuntRequestCallback() {
				@Override
				public void requestSuccess(Exception e, String result, boolean isCache) {
					if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {
						// 结果数据
						Object obj = StateEntity.getData(result).get("result_data");
						// The "result_data" value is turned back into text and parsed again as a
						// JSON array.
						String json = obj.toString();
						Gson gson = new Gson();
						JsonArray jsonArray = gson.fromJson(json, JsonArray.class);
						// An empty array returns early, so any value saved on an earlier run stays
						// in preferences.
						if (jsonArray.size() == 0) {
							return;
						}
						// Only the first element's DictionaryIntro is read.
						JsonObject jsonObject = jsonArray.get(0).getAsJsonObject();
						hourworkcityinfo = jsonObject.get("DictionaryIntro").getAsString();
						// Saved in the private preferences file "hourcity" under
						// "hourworkcityinfo"; commit writes synchronously before returning.
						SharedPreferences sharedPrefe = Aunt.context.getSharedPreferences("hourcity", Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPrefe.edit();
						editor.putString("hourworkcityinfo", hourworkcityinfo);
						editor.commit();
					}
				}
			});
		}
	}
	/**
	 * 广告条页面切换
	 */
	private class PlayBannerTask extends TimerTask {

		@Override
		public void run() {
			// Same lock as onItemSelected and getHomeEntity, so a reset or a user swipe cannot
			// interleave with this read-and-increment.
			synchronized (HomeFragment.this) {
				// The modulo wraps the position: with 3 banners, cur_index goes 0, 1, 2 and then 3
				// % 3 = 0. The timer is only started after the adapter has data, so the divisor is
				// not zero there.
				cur_index = cur_index % bannerAdapter.getSize();
				// The position travels in arg1, and the work is posted to the handler because this
				// runs on the Timer's background thread and views may only be changed on the main
				// thread.
				Message msg = handler.obtainMessage(UPDATE_BANNER, cur_index, 0);
				handler.sendMessage(msg);
				cur_index++;
			}
		}
	}

	/**
	 * 导航图片的处理
	 */
	private void initImg() {
		// Old dot views are removed from the layout here; the dotes list itself is cleared by the
		// callers.
		fra_home_llayout_dotes.removeAllViews();

		// With fewer than two banners no dots are drawn.
		if (bannerAdapter.getSize() >= 2) {
			for (int i = 0; i < bannerAdapter.getSize(); i++) {
				ImageView img_dote = new ImageView(Aunt.context);
				img_dote.setImageResource(R.drawable.fra_home_banner_selector);
				RelayoutViewTool.relayoutViewWithScale(img_dote,
						Aunt.screenWidthScale);

				// Every dot except the last gets right padding of 4 scaled units, so the spacing
				// falls only between dots.
				if (i != (bannerAdapter.getSize() - 1))
					img_dote.setPadding(
							0,
							0,
							NumberUtil
									.convertFloatToInt(4 * Aunt.screenWidthScale),
							0);

				// The first dot starts selected, matching autoplay's first post of position 0.
				if (i == 0)
					img_dote.setSelected(true);
				else
					img_dote.setSelected(false);

				dotes.add(img_dote);
				fra_home_llayout_dotes.addView(img_dote);
			}
		} else {
			fra_home_rg_banner.setSelected(false);
		}
	}

	private void stopTimer() {
		// Nulling both fields makes repeated calls harmless, since later calls find nothing to
		// cancel.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

    /**
     * Created when the fragment is constructed, so it is bound to that thread's looper (the main
     * thread) and handleMessage may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case UPDATE_BANNER:
                    // setSelection fires onItemSelected, which updates the dots and cur_index.
                    fra_home_rg_banner.setSelection(msg.arg1);
                    break;

                default:
                    break;
            }

        }
    };

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.fra_home_household_ll://居家保姆
				intent.putExtra("from", "from_household");
				startActivity(intent.setClass(getActivity(), CommonServiceActivity.class));
				break;
			case R.id.fra_home_parental_ll://住家育儿
				intent.putExtra("from", "from_parental");
				startActivity(intent.setClass(getActivity(), CommonServiceActivity.class));
				break;
			case R.id.fra_home_babysister_ll://育婴妹妹
				intent.putExtra("from", "from_babysister");
				startActivity(intent.setClass(getActivity(), CommonServiceActivity.class));
				break;
			// The hour-worker row opens its own activity and passes no extra.
			case R.id.fra_home_hourworker_ll://小时工
				this.skipHoursPage();
				break;
			case R.id.fra_home_monthhw_ll://月嫂
				intent.putExtra("from", "from_monthhw");
				startActivity(intent.setClass(getActivity(), CommonServiceActivity.class));
				break;
			case R.id.fra_home_olderside_ll://老人照料
				intent.putExtra("from", "from_olderside");
				startActivity(intent.setClass(getActivity(), CommonServiceActivity.class));
				break;
			case R.id.fra_home_auntfastcome_iv:
				skipAuntCome();
				break;
			case R.id.fra_home_myaround_ll:
				skipBesideme();
				break;
			case R.id.fra_home_allaround_ll:
				skipAuntPage();
				break;
		}
	}

	private void skipBabysister() { //育婴妹妹
		Intent i = new Intent();
		startActivity(i.setClass(getActivity(), CommonServiceActivity.class));
	}

	private void skipAuntCome() { //快速呼叫
		Intent intent = new Intent(getActivity(),AuntComeActivity1.class);
		getActivity().startActivity(intent);
	}

	private void skipDtdinterview() { //上门面试
		// Both userId and mobile must be present; onResume reloads them from Db4o, and if either
		// is missing the login screen opens instead.
		if (CheckUtil.isEmpty(userId) || CheckUtil.isEmpty(mobile)) {
			getActivity().startActivity(new Intent().setClass(getActivity(), LoginActivity.class));

		} else {
			Intent intent = new Intent(getActivity(), GoHomeActivity.class);
			getActivity().startActivity(intent);
		}
	}

	private void skipBesideme() { //身边的阿姨
		Intent intent = new Intent(getActivity(),MySideActivity.class);
		getActivity().startActivity(intent);
	}

	private void skipHoursPage() { //小时工页面
		Intent intent = new Intent();
		startActivity(intent.setClass(getActivity(), CommonServiceHWActivity.class));
	}

	//去阿姨列表页面
	private void skipAuntPage() {
		Intent intent = new Intent(getActivity(), AuntListActivity.class);
		startActivity(intent);
	}

	//去经纪人页面
	private void skipBrokerPage() {
		// This intent is built with the application context, not the activity.
		Intent intent = new Intent(getActivity().getApplicationContext(), AgentListActivity.class);
		startActivity(intent);
	}

	private void getHomeEntity() {

		// Requests the banner data; on success it resets the adapter and restarts autoplay, and an
		// exception is shown as a toast.
		AuntLoading.getInstance().homeImg(getActivity(),
				new AuntRequestCallback() {

					@Override
					public void requestSuccess(Exception e, String result,
											   boolean isCache) {
						if (!CheckUtil.isEmpty(e)) {
							ToastUtil.toast(e.toString());
						} else if (!CheckUtil.isEmpty(result)) {
							homeEntity = HomeEntity.getHomeEntity(result);
							if (!CheckUtil.isEmpty(homeEntity)) {
								// Only a response whose Result is 1 updates the banner.
								if (homeEntity.Result == 1) {
									if (!CheckUtil.isEmpty(homeEntity.ImgInfo)) {
										bannerAdapter
												.resetData(homeEntity.ImgInfo);
										List<BannerEntity> newData = homeEntity.ImgInfo;

										BannerEntity entity1 = newData.get(0);
										// Clearing the dots before startTimer matters because
										// initImg appends to this list.
										dotes.clear();
										synchronized (HomeFragment.this) {
											// Resetting under the shared lock makes autoplay
											// restart from the first banner after new data.
											cur_index = 0;
										}
										startTimer();
									}
								}
							}
						}
					}
				});

	}

	private void setHomeItem(List<HomeItemEntity> homeItemEntityList) {
		// The visibility check depends only on the list size: up to two items reveal the first
		// row, more than two reveal both rows.
		for (int i = 0; i < homeItemEntityList.size(); i++) {
			if (homeItemEntityList.size() <= 2) {
				fra_home_hide0_ll.setVisibility(View.VISIBLE);
			} else if (homeItemEntityList.size() > 2) {
				fra_home_hide0_ll.setVisibility(View.VISIBLE);
				fra_home_hide1_ll.setVisibility(View.VISIBLE);
			}
			// The item is declared final so each click listener captures its own entity for
			// WebActivity.
			final HomeItemEntity homeItemEntity = homeItemEntityList.get(i);
			txts[i].setText(homeItemEntity.Intro);
			ImageLoading.getInstance().downLoadImage(imgs[i],
					homeItemEntity.Img, R.drawable.default_home_item, 58, true);
			llayouts[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("order", ORDER_HOME_ITEM);
					intent.putExtra(PASS_DATA_HOME_ITEM, homeItemEntity);
					startActivity(intent);
				}
			});

		}
	}

	/**
	 * Resolves the current city from the stored location, or stores the fixed default city name
	 * and id.
	 */
	private void getCity() {
		String lng = PreferencesUtil.getPreferences(
				"Location_Longitude", "");
		String lat = PreferencesUtil.getPreferences(
				"Location_Latitude", "");
		// The default applies only when both coordinates are empty; if only one is empty, the
		// request still goes out.
		if (CheckUtil.isEmpty(lng) && CheckUtil.isEmpty(lat)) {
			PreferencesUtil.putPreferences("key-address-city", "北京");
			PreferencesUtil.putPreferences("city_id",
					"30a427e4-0b34-4049-8eff-19fcdd8b18fa");
		} else {
			AuntLoading.getInstance().getCityByLatitude(getActivity(), lng, lat,
					new AuntRequestCallback() {

						@Override
						public void requestSuccess(Exception e, String result,
								boolean isCache) {
							if (!CheckUtil.isEmpty(e)) {
								ToastUtil.toast(e.toString());
							} else if (!CheckUtil.isEmpty(result)) {
								Lg.d("systems", "result" + result.toString());

								cityEntityList.clear();
								Map map = CityEntity
										.getCityEntityList(result);
								// The state under "resuest_state" (key as spelled in the code) is
								// parsed as an int; 1 keeps the returned list, and anything else
								// writes the default city.
								if (Integer.parseInt(map.get("resuest_state")
										.toString()) == 1) {
									// The field is replaced by the returned list, so the clear
									// above affects only the old list.
									cityEntityList = (List<CityEntity>) map
											.get("request_data");
									Lg.d("systems", "cityEntityList"
											+ cityEntityList.toString());

								} else {
									PreferencesUtil.putPreferences(
											"key-address-city", "北京");
									PreferencesUtil
											.putPreferences(
													"city_id",
													"30a427e4-0b34-4049-8eff-19fcdd8b18fa");
								}

							}
						}
					});
		}
	}

    /**
     * Picks the first entity as the city. A toast appears when the GPS city text does not contain
     * that name; for example, gps "北京市" contains "北京", so no toast is shown.
     */
    private void setRightBtnState(List<CityEntity> cityEntityList) {
        String gps_city = PreferencesUtil.getPreferences("city-gps", "");
        if (!CheckUtil.isEmpty(cityEntityList)) {
            cityEntity = cityEntityList.get(0);
            Lg.d("gps_city", "gps_city" + gps_city + "cityEntity.Name"
                    + cityEntity.Name);
            if (gps_city.indexOf(cityEntity.Name) == -1) {
                Lg.d("gps_city", "gps_city" + gps_city + "cityEntity.Name"
                        + cityEntity.Name);
                ToastUtil.toast("无法获取当前城市信息，默认城市为"
                        + cityEntity.Name);
            }
            // A stored city is kept; the first entity's id and name are written only when none is
            // saved yet.
            if (CheckUtil.isEmpty(PreferencesUtil.getPreferences("key-address-city", ""))) {
                PreferencesUtil.putPreferences("city_id", cityEntity.Id);
                PreferencesUtil.putPreferences("key-address-city", cityEntity.Name);
            }

        } else {
            // An empty list falls back to the same default city name and id used in getCity.
            PreferencesUtil.putPreferences("key-address-city",
                    "北京");
            PreferencesUtil
                    .putPreferences(
                            "city_id",
                            "30a427e4-0b34-4049-8eff-19fcdd8b18fa");
        }

    }

	@Override
	public void onResume() {
		// Login values are reloaded on each resume so skipDtdinterview sees the current state.
		mobile = (String) Db4o.get("login_phone_number");
		userId = (String) Db4o.get("aunt_user_id");
		super.onResume();
		// Autoplay restarts here only if banners are already loaded; the first start comes from
		// the getHomeEntity callback.
		if (bannerAdapter != null && bannerAdapter.getSize() > 0) {
			dotes.clear();
			startTimer();
		}
	}

}
