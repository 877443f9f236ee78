/*
 * Shows a pull-to-refresh, paged list of people fetched from the server. The stored city, a sort
 * key and category filters from a popup narrow the list. getData builds the request from page,
 * per, the city, orerType and cateSearchData, then fills the adapter on success and updates
 * canGetMore. Refresh, load-more, city changes, sort clicks and removed filters all go back
 * through getData. A touch listener stretches and springs back a "no more" view at the list's end.
 * The favourite add and remove callbacks call the server and then refresh the list.
 */
package com.fenrenix.aunt.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.SpaceItemDecoration;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.CustomMultiTypeAdapter;
import cn.lemon.view.adapter.IViewHolderFactory;

import com.google.gson.Gson;
import com.fenrenix.aunt.MainActivity;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.activity.AuntDetailActivity;
import com.fenrenix.aunt.activity.CityListActivity;
import com.fenrenix.aunt.activity.SearchActivity;
import com.fenrenix.aunt.activity.YuYueActivity;
import com.fenrenix.aunt.aunt.utils.ShowCategroyPopWin;
import com.fenrenix.aunt.bean.PersonBean;
import com.fenrenix.aunt.dialog.ShouCang_Dialog;
import com.fenrenix.aunt.utils.LogE;
import com.fenrenix.aunt.utils.RecyclerViewUtils;
import com.fenrenix.aunt.utils.ShareUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.viewholder.FindAuntTopViewHolder;
import com.fenrenix.aunt.viewholder.HolderMenu;
import com.fenrenix.aunt.viewholder.ImageViewHolder;
import com.fenrenix.aunt.viewholder.PersonListViewHolder1;
import com.fenrenix.aunt.viewholder.StaticImgVIewHolder;
import com.telnonix.network.BaseListener;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;
import com.telnonix.utils.TShow;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找阿姨Fragment
 * A simple {@link Fragment} subclass.
 * Use the {@link FindFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FindFragment extends Fragment implements IViewHolderFactory,PersonListViewHolder1.AppraiseAuntCallBack, ShowCategroyPopWin.CategroyCallBack{
	/**
	 * View-type codes for getViewHolder; getData adds every fetched item with VIEW_TYPE_AUNT.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private final int VIEW_TYPE_MENU = 258;
	private final int VIEW_TYPE_IMAGE = 516;
	private final int VIEW_TYPE_IMAGESTATIC = 1032;
	private final int VIEW_TYPE_AUNT = 2064;

	private String mParam1;
	private String mParam2;
	private CustomMultiTypeAdapter mAdapter;
	private LinearLayoutManager mLinearLayoutManager;
	Context context;
	RefreshRecyclerView recyclerView;
	private ImageView iv_share_find;
	private TextView location_find;
	private TextView tv_search_find;
	/**
	 * Page index sent as page_index; getData sets it to 1 on refresh and adds 1 for load-more.
	 */
	private int page = 0; // 页码数.
	/**
	 * Last page whose response succeeded; onFailure copies it back into page.
	 */
	private int loadedPage = 0; // 已加载的页码数.
	private int per = 10; // 每页请求的数量.
	/**
	 * Set false when a page comes back shorter than per; while true, the touch listener leaves the
	 * "no more" view alone.
	 */
	private boolean canGetMore = true; // 是否能获取更多.
	FindAuntTopViewHolder holder;
	private ViewGroup ll_top;


	CheckBox search_categroy,renqi_check,xueli_check,age_check;
	private RelativeLayout topbar;
	private Toolbar toolbar;
	/**
	 * Sent as the "order" parameter; an empty string leaves the parameter out, and searchData sets
	 * it to "year", "education" or "hot".
	 */
	String orerType = "year";
	/**
	 * Category filters rebuilt by cateSearchData; each entry is copied into the list request as
	 * its own parameter.
	 */
	HashMap<String,String> cateSearchData = new HashMap<>(); //分类选中的元素
	ShowCategroyPopWin showCategroyPopWin;
	private RecyclerView all_check_data;
	private AppBarLayout appbar_layout;
	public FindFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment FindFragment.
	 */
	public static FindFragment newInstance(String param1, String param2) {
		FindFragment fragment = new FindFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The Activity is kept in context for the view setup and the network callbacks, so
		// initView runs only after it is set.
		context = getActivity();
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_find, container, false);
		initView(view);
		return view;
	}



	private void initView(View view) {
		topbar = ((RelativeLayout) view.findViewById(R.id.topbar));
		search_categroy = ((CheckBox) view.findViewById(R.id.search_categroy));
		renqi_check = ((CheckBox) view.findViewById(R.id.renqi_check));
		xueli_check = ((CheckBox) view.findViewById(R.id.xueli_check));
		age_check = ((CheckBox) view.findViewById(R.id.age_check));
		toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		appbar_layout = (AppBarLayout) view.findViewById(R.id.appbar_layout);
		// Top padding equal to the status bar height keeps the top bar below the system status
		// bar.
		topbar.setPadding(0, CommonMethod.getStatusBarHeight(context),0,0);
		recyclerView = (RefreshRecyclerView) view.findViewById(R.id.recycler_view);
		recyclerView.setSwipeRefreshColors(-12355515, -1814632, -13652959);
		mLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(mLinearLayoutManager);

		// Adds a 1dp bottom gap under each item, drawn in #f2f2f2.
		SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0, 0, 0, CommonMethod.dip2px(context, 1));
		spaceItemDecoration.setColor("#f2f2f2");
		recyclerView.addItemDecoration(spaceItemDecoration);

		mAdapter = new CustomMultiTypeAdapter(context);
		mAdapter.setViewHolderFactory(this);


		recyclerView.setAdapter(mAdapter);
		ll_top = (ViewGroup) view.findViewById(R.id.ll_top);
		// Pull-to-refresh hides the load-more footer and reloads; getData(true) itself sets page
		// to 1.
		recyclerView.addRefreshAction(new Action() {
			@Override
			public void onAction() {
				mAdapter.dismissLoadMore = true;
				page = 0; // 重置页码数
				getData(true);
			}
		});
		// Posted so it runs after layout; it only shows and hides the refresh spinner and fetches
		// nothing.
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				recyclerView.showSwipeRefresh();
				mAdapter.dismissLoadMore = true;
				recyclerView.dismissSwipeRefresh();
			}
		});

		// Load-more asks for the next page, page + 1.
		recyclerView.setmMoreDataListener(new Action() {
			@Override
			public void onAction() {
				getData(false);
			}
		});

		// Gives an overscroll effect at the end of the list once canGetMore is false: dragging
		// past the last item raises the "no more" view's bottom margin, and lifting the finger
		// animates it back. Every path returns false, so the RecyclerView still gets all events.
		recyclerView.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

			// cha holds the last finger movement, and lastY the last raw Y, where 0 means no
			// previous point.
			ValueAnimator valueAnimator;
			int cha = 0;
			int lastY = 0;

			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
				// When every item already fits on screen, there is nothing to overscroll.
				if (RecyclerViewUtils.isAllShow(recyclerView.getRecyclerView())) {
					return false;
				}
				if (MotionEvent.ACTION_UP == e.getAction()) {
					// 回弹
					recyclerView.post(new Runnable() {
						@Override
						public void run() {
							// Clearing lastY makes the next gesture start from a fresh point.
							lastY = 0;
							final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getNoMoreView().getLayoutParams();
							// A bounce that is already running is left alone rather than started
							// twice.
							if (valueAnimator != null && valueAnimator.isRunning()) {
								return;
							}
							// Animates the margin from its current value to 0 over 200 ms, moving
							// the view back down.
							valueAnimator = ValueAnimator.ofInt(params.bottomMargin, 0);
							valueAnimator.setDuration(200);
							valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
								@Override
								public void onAnimationUpdate(ValueAnimator animation) {
									params.bottomMargin = (int) animation.getAnimatedValue();
									recyclerView.getNoMoreView().setLayoutParams(params);
									// The view is hidden only when the margin has reached exactly
									// 0.
									if (params.bottomMargin == 0) {
										recyclerView.dismissNoMore();
									}
								}
							});
							valueAnimator.start();
						}
					});

				} else {
					// A new touch stops a running bounce, so the drag continues from the margin it
					// had reached.
					if (valueAnimator != null && valueAnimator.isRunning()) {
						valueAnimator.cancel();
					}
					// The first event of a gesture only records its position.
					if (lastY == 0) {
						lastY = (int) e.getRawY();
					} else if (canGetMore) {
						return false;
					} else {
						if (recyclerView.getNoMoreView().getVisibility() == View.GONE) {
							recyclerView.post(new Runnable() {
								@Override
								public void run() {
									recyclerView.getNoMoreView().setText("到底了");
									recyclerView.showNoMore();
								}
							});
						}
						final int rawY = (int) e.getRawY();
						// canScrollVertically(1) is false at the bottom. If lastY is 800 and rawY
						// is 770, cha is 30, so the margin grows by 30 and the view moves up with
						// the finger.
						if (!recyclerView.getRecyclerView().canScrollVertically(1)) {
							recyclerView.getNoMoreView().post(new Runnable() {
								@Override
								public void run() {
									cha = lastY - rawY;
									lastY = rawY;
									FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getNoMoreView().getLayoutParams();
									layoutParams.setMargins(0, 0, 0, layoutParams.bottomMargin + cha);
									recyclerView.getNoMoreView().setLayoutParams(layoutParams);
								}
							});
						} else {
							// Away from the bottom, only the position is tracked, so the stretch
							// starts from zero when the end is reached.
							lastY = rawY;
						}
					}
				}
				return false;
			}

			@Override
			public void onTouchEvent(RecyclerView rv, MotionEvent e) {

			}

			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

			}
		});
		location_find = ((TextView) view.findViewById(R.id.location_find));
		// Request code 100 is the one onActivityResult checks for.
		location_find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到城市列表
				CityListActivity.toMe(FindFragment.this,100);

			}
		});
		iv_share_find = ((ImageView) view.findViewById(R.id.iv_share_find));
		//分享
		iv_share_find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares using the key "app_find_person".
				ShareUtils.shara(getContext(), getFragmentManager(), "app_find_person", null);
			}
		});
		tv_search_find = ((TextView) view.findViewById(R.id.tv_search_find));
		tv_search_find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到搜索页面
				SearchActivity.tome(getContext());
			}
		});
		//分类选择
		search_categroy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchData(3);
			}
		});
		//人气
		renqi_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three sort boxes act as one radio group: each click checks its own box,
				// clears the other two, and reloads with its sort code.
				renqi_check.setChecked(true);
				xueli_check.setChecked(false);
				age_check.setChecked(false);
				searchData(2);
			}
		});
		//学历
		xueli_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				renqi_check.setChecked(false);
				xueli_check.setChecked(true);
				age_check.setChecked(false);
				searchData(1);

			}
		});
		//年龄
		age_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				renqi_check.setChecked(false);
				xueli_check.setChecked(false);
				age_check.setChecked(true);
				searchData(0);
			}
		});
		all_check_data = (RecyclerView) view.findViewById(R.id.all_check_data);
		// With no item animator, rebinding the selected-filter row does not animate.
		all_check_data.setItemAnimator(null); //取消刷新动画
		all_check_data.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));

		// The header holder is bound with null data.
		holder = new FindAuntTopViewHolder(ll_top, getContext());
		holder.setData(null);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The city list returns result 11 with a "city" extra, which is saved, shown and used to
		// reload the list.
		if (requestCode==100&&resultCode==11){
			String address = data.getStringExtra("city");
			SpUtils.getInstance(getContext()).setAddress(address);
			location_find.setText(address);
			getData(true);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// When the fragment is shown again, it reloads only if the stored city no longer
			// matches the label.
			if (!location_find.getText().toString().equals(SpUtils.getInstance(getContext()).getAddress())){
				location_find.setText(SpUtils.getInstance(context).getAddress());
				getData(true);
			}
			location_find.setText(SpUtils.getInstance(getContext()).getAddress());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Same check as onHiddenChanged. A reload happens only when the label and the stored city
		// differ, including on the first resume when the label does not yet show the stored city.
		if (!location_find.getText().toString().equals(SpUtils.getInstance(context).getAddress())){
			location_find.setText(SpUtils.getInstance(context).getAddress());
			getData(true);
		}
		location_find.setText(SpUtils.getInstance(context).getAddress());
	}

	/**
	 * For example, a load-more after page 2 loaded sends page_index=3 and page_size=10.
	 */
	public void getData(final boolean isRefresh) {
		if (isRefresh) {
			page = 1;//刷新重置页码
		} else {
			page++;//加载更多+1
		}
		String url = UrlManager.getInstance().getPersonList(); //获取url
		Map<String, String> params = new HashMap<>();
		params.put("page_size", per + ""); //每页多少个
		params.put("page_index", page + ""); //页码
		params.put("city",SpUtils.getInstance(context).getAddress());
		if (!orerType.equals("")){
			params.put("order",orerType); //排序
		}
		// Filter entries are put after the fixed parameters, so a filter key with the same name
		// replaces that parameter.
		if (cateSearchData.size()>0){ //分类搜索
			for (String keyName:cateSearchData.keySet()){
				params.put(keyName,cateSearchData.get(keyName));
			}
		}
		L.e("page_size:" + per + ",page_index:" + page+",city:" + SpUtils.getInstance(context).getAddress()+",order:"+orerType);
		// The loading listener reads loadingDialogFragment from the host, so this fragment must
		// live inside MainActivity.
		OkHttpUtils.getInstance().post(url, params, new HasLoadingListener(((MainActivity) getActivity()).loadingDialogFragment, getFragmentManager()) {
			@Override
			public void onFailure(String s) {
				super.onFailure(s);
				// Returns page to the last page that loaded, so a retry asks for the same page
				// again and a failed refresh keeps following the pages already shown.
				page = loadedPage;
				// Re-enabling load-more lets the user retry the page that failed.
				canGetMore = true;
				if (isRefresh) {
					recyclerView.dismissSwipeRefresh(); //取消刷新
				} else {
					recyclerView.getMoreDataFinish(); //加载完毕
				}
				// If TokenUtil sorts out a token problem, the list is reloaded from page 1.
				TokenUtil.tokenproblem(context, s, new TokenUtil.StatusCallBack() {
					@Override
					public void tokensuccess() {
					getData(true);
					}
				});
			}

			@Override
			public void onResponse(String s) {
				Log.e("FindFragment","找阿姨数据  "+s);
				super.onResponse(s);
				// The list is cleared on refresh before the body is parsed, so an error reply
				// still leaves it empty.
				if (isRefresh) {
					mAdapter.clear();
					recyclerView.dismissSwipeRefresh(); //取消刷新
				} else {
					recyclerView.getMoreDataFinish(); //加载完毕
				}
				try {
					JSONObject res = new JSONObject(s);
					// Only a "success" status is mapped to PersonBean; any other reply shows its
					// "message" when it has one.
					if (res.has("status") && "success".equals(res.getString("status"))) {
						//处理每页数据
						PersonBean bean=new Gson().fromJson(s,PersonBean.class);
						loadedPage = page;
						// count is taken before the marker below is inserted.
						int count = bean.getData() == null ? 0 : bean.getData().size();
						// The first page also resets load-more, which may have been turned off by
						// a short earlier page.
						if (page == 1) {
							mAdapter.clear();
							canGetMore = true;
						}
						if (bean.getData() != null) {
							// At i == 6 a new DataBean of type 2 is inserted, which pushes the old
							// item 6 to index 7. The grown list makes the loop reach that item and
							// mark it type 1. Ten items become eleven, with the marker at index 6;
							// a page of six or fewer gets no marker.
							for (int i=0;i<bean.getData().size();i++) {
								// 在第7个位置插入一个类型为2的条目
								if (i==6){
									PersonBean.DataBean bean_type=new PersonBean.DataBean();
									bean_type.setType(2);
									bean.getData().add(i,bean_type);
								}else {
									bean.getData().get(i).setType(1);
								}
							}

							LogE.LogAllE("AAAAAAAAAAAA             "+bean.getData().size());
							// Every item, the marker included, gets VIEW_TYPE_AUNT and so a
							// PersonListViewHolder1.
							mAdapter.addAll(bean.getData(), VIEW_TYPE_AUNT);
						}
						// This check uses the size before the insert above, so any page with fewer
						// returned items than per stops load-more.
						if (bean.getData() == null || count < per) {
							canGetMore = false;
						}
						// The toast appears only when the first page comes back with an empty,
						// non-null list.
						if (page==1&&bean.getData()!=null&&bean.getData().size()==0){
							TShow.makeText(context,"没有符合条件的数据");
						}
					} else if (res.has("message")) {
						TShow.makeText(context, res.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}


	@Override
	public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
		// Unknown view types fall back to HolderMenu. Item holders get this fragment as their
		// callback for booking, detail and favourite actions.
		switch (viewType) {
			case VIEW_TYPE_MENU:
				return (V) new HolderMenu(parent);

			case VIEW_TYPE_IMAGE:
				return (V) new ImageViewHolder(parent);
			case VIEW_TYPE_IMAGESTATIC:
				return (V) new StaticImgVIewHolder(parent);
			case VIEW_TYPE_AUNT:
				return (V) new PersonListViewHolder1(parent, context, false,this);

			default:
				return (V) new HolderMenu(parent);
		}
	}

	/**
	 * 分类搜索
	 * @param type
	 */
	public void searchData(int type){
		L.e("点击条件："+type);
		// Codes 0, 1 and 2 set the sort key and reload from page 1. Code 3 opens the category
		// popup instead.
		switch (type){
			case 0:
				orerType = "year";
				getData(true);
				break;
			case 1:
				orerType = "education";
				getData(true);
				break;
			case 2:
				orerType = "hot";
				getData(true);
				break;
			case 3:
				// The app bar collapses without animation, and the popup is posted so it opens
				// after that layout. It is created once, reused, and anchored to the toolbar.
				appbar_layout.setExpanded(false,false);
				appbar_layout.post(new Runnable() {
					@Override
					public void run() {
						if (showCategroyPopWin==null) {
							showCategroyPopWin = new ShowCategroyPopWin(getActivity(), all_check_data, recyclerView,FindFragment.this,"person");
						}
						showCategroyPopWin.showPop(toolbar);
					}
				});
				break;
		}
	}



	@Override
	public void cateSearchData(HashMap<String, HashMap<String, String>> map,boolean isDelete) {
		// Rebuilds every filter from the popup's full selection rather than merging. The category
		// box is unchecked after each callback.
		cateSearchData.clear();
		search_categroy.setChecked(false);
		//保存
		for (String key:map.keySet()){
			HashMap<String,String> map_tmp = map.get(key);
			String str = "";
			for (String value:map_tmp.keySet()){
				if (str.equals("")){
					str = value;
				}else {
					str = str+","+value;
				}
			}
			if (!str.equals("") && !key.equals("time")){
				cateSearchData.put(key,str);
				L.e("选择类别："+key+"("+str+")");
			}else if (!str.equals("") && key.equals("time")){
				L.e("选择类别："+key+"("+map_tmp.get("date")+")");
				// A limit of -1 keeps a trailing empty part, so "X至" gives ["X", ""] and sends
				// only start_date.
				String[] strTime = map_tmp.get("date").split("至", -1);
				L.e("时间："+strTime[0]+(strTime.length > 1 ? strTime[1] : ""));
				if (!strTime[0].equals("")){
					cateSearchData.put("start_date",strTime[0]);
				}
				if (strTime.length > 1 && !strTime[1].equals("")){
					cateSearchData.put("end_date",strTime[1]);
				}
			}
		}
		// The list reloads right away only when isDelete is true; otherwise the filters wait for
		// the next getData.
		if (isDelete){
			getData(true);
		}
	}

	@Override
	public void mostCheck(int count) {
		// Shows the maximum number of choices reported by the popup.
		TShow.makeText(context,"最多可以选择"+count+"个");
	}

	/**
	 * 预约照顾阿姨
	 * @param id 阿姨id
	 * @param craft
	 * @param name 阿姨姓名
	 */
	@Override
	public void appraiseAunt(String id, String craft, String name) {
		// The booking screen receives the id and the name under the keys "id" and "person_name".
		Bundle bundle = new Bundle();
		bundle.putString("id",id);
		bundle.putString("person_name",name);
		YuYueActivity.tome(context,bundle);

	}

	/**
	 * 跳转点击阿姨预约详情界面
	 * @param id 阿姨id
	 */
	@Override
	public void openAuntDetail(String id) {
		AuntDetailActivity.tome(context, id);
	}

	@Override
	public void shoucang(String id, String name) {
		// Adding a favourite first queries the favourites list, and getCollectData then sends the
		// add request.
		getCollectData(id,name);

	}

	@Override
	public void quxiao(String id) {
				RemoveAunt(id);
	}


	private void RemoveAunt(String id){
		// Posts the id to the remove endpoint. The server message is shown first, then a status
		// toast, and a success reloads the list.
		final String url = UrlManager.getInstance().removeFavorite();
		final Map<String,String> params = new HashMap<String,String>();
		params.put("id",id);
		OkHttpUtils.getInstance().post(url, params, new BaseListener() {
			@Override
			public void onFailure(String s) {
				TShow.makeText(getActivity(),"取消收藏失败");
			}

			@Override
			public void onResponse(String s) {
				try {
					JSONObject json = new JSONObject(s);
					TShow.makeText(getActivity(),json.getString("message"));

					String status = json.getString("status");
					if (status.equals("success")){
						TShow.makeText(getActivity(),"取消收藏");
						getData(true);
					}else{
						TShow.makeText(getActivity(),"取消收藏失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					TShow.makeText(getActivity(),"收藏成功失败");
				}

			}
		});



	}


	/**
	 * 收藏
	 * @param id
	 * @param name
	 */
private void getCollectData(final String id, final String name) {
	// Fetches the first page of favourites with type=6. On failure, a token fix makes it retry
	// with the same id and name.
	String url = UrlManager.getInstance().getFavoritePerson() + "?page_size=10&page_index=1&type=6";
	OkHttpUtils.getInstance().get(url, new BaseListener() {
		@Override
		public void onFailure(String s) {
			TShow.makeText(getActivity(),"收藏失败");
			TokenUtil.tokenproblem(context, s, new TokenUtil.StatusCallBack() {
				@Override
				public void tokensuccess() {
					getCollectData(id, name);
				}
			});
		}
		@Override
		public void onResponse(String s) {

			LogE.LogAllE("看看 阿姨总数   " + s);

			JSONObject json = null;
			try {
				json = new JSONObject(s);
				String status = json.getString("status");
				if (status.equals("success")){

					// The add request is sent before "data" is read, so it goes out even if the
					// count is missing.
					collectPerson(id);
					// A count of 0 shows no dialog; any other count opens ShouCang_Dialog with
					// that count, id and name.
					int num = json.getInt("data");
					if (num==0){
						return;
					}else{
						ShouCang_Dialog shouCang_dialog = new ShouCang_Dialog(getActivity(), json.getInt("data"),id,name );
						shouCang_dialog.show();
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	});

}

private void collectPerson(final String id){

	// Posts the id to the add endpoint; a "success" status reloads the list from page 1.
	final String url = UrlManager.getInstance().addFavorite();
	final Map<String,String> params = new HashMap<String,String>();
	params.put("id",id);
	OkHttpUtils.getInstance().post(url, params, new BaseListener() {
		@Override
		public void onFailure(String s) {
			TShow.makeText(getActivity(),"收藏失败");
		}

		@Override
		public void onResponse(String s) {
			LogE.LogAllE("收藏阿姨是否成功"+s);
			try {
				JSONObject json = new JSONObject(s);
				String status = json.getString("status");
				if (status.equals("success")){
					TShow.makeText(getActivity(),"收藏成功");
					getData(true);
				}else{
					TShow.makeText(getActivity(),"收藏失败");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				TShow.makeText(getActivity(),"收藏失败");
			}

		}
	});
}
	/**
	 * 切换城市
	 * @param addres
	 */
	public void setLocation(String addres){
		// Saves the new city, shows it and reloads, so the label and stored value match and
		// onResume will not fetch again.
		L.e("结果：" + addres);
		SpUtils.getInstance(getContext()).setAddress(addres);
		location_find.setText(addres);
		getData(true);
	}

	@Override
	public void operation(int position, boolean isChecked) {

	}

}
