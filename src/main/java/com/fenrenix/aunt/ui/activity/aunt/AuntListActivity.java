/*
 * Shows a paged, searchable list of aunt records whose rows open AuntDetailsActivity. Every load
 * goes through getData, which sets isLoading and calls AuntLoading.allAunty. Its callback appends
 * the returned page to either the cached list or the live list and pushes that list into the
 * adapter. Pull-to-refresh, scrolling to the last row, the search button and a filter result each
 * reset or advance the shared page, isHaveMore and searchContent state before calling getData.
 * Failed requests roll page back so the same page can be requested again.
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.AuntDetailsEntity;
import com.fenrenix.aunt.entity.DialogSortEntity;
import com.fenrenix.aunt.entity.SortEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.adapter.AuntListAdapter;
import com.fenrenix.aunt.ui.util.DialogUtil;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.Lg;
import com.fenrenix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuntListActivity extends BaseActivity implements View.OnClickListener {
	

    /**
     * Intent extra keys used both for the extras this screen is started with and for the data
     * FilterActivity returns.
     */
    public static final String SORT_SELECT = "sort_select";			//搜索选择标记
    public static final String SORT_SELECT_LIST = "sort_select_list";
    public static final String SORT_SELECT_NUM = "sort_select_num";

    /**
     * Request code for the filter screen; onActivityResult only reacts to this code.
     */
    private static final int REQUEST = 1001;			//筛选
    /**
     * A response with fewer rows than this marks the last page.
     */
    public static final int PAGE_SIZE = 10;				//默认加载数据量
	
	private View view_header, view_footer;
	private ListView lv_list;
	private EditText act_aunt_list_et_content;			//服务内容
	private TextView act_aunt_list_txt_search;			//搜索
	private TextView aunt_list_notify_tv;				//无数据提示
	private PullToRefreshListView act_aunt_list_lv_aunt;//下拉刷新
	
	private AuntListAdapter auntListAdapter;			//自定义适配器
	
	/**
	 * Holds the order of the rows currently shown, and is only reassigned after a non-empty
	 * successful response, so a changed order is detected by comparing against it in the callback.
	 */
	private int orderType = 1;							//传给服务器  根据是什么搜索
	private int page = 1;								//请求页数
	
	/**
	 * Rows delivered with isCache set go to auntEntityList_cache, all others go to auntEntityList,
	 * and the adapter shows whichever list was reset last; clearData empties both.
	 */
	private List<AuntDetailsEntity> auntEntityList = new ArrayList<AuntDetailsEntity>();
	private List<AuntDetailsEntity> auntEntityList_cache = new ArrayList<AuntDetailsEntity>();
	
	/**
	 * isHaveMore turns false once a page comes back short, and isLoading is true from the request
	 * until its callback; together they gate the scroll-to-end loader.
	 */
	public boolean isHaveMore = true;
	public boolean isLoading = false;
	
	private String searchContent = "";//service_content
	private List<SortEntity> sortEntityList = new ArrayList<SortEntity>();//向服务器请求的排列方式
	private DialogSortEntity entity = new DialogSortEntity();
	
	/**
	 * Both arrays are replaced as a whole from intent extras and sent to FilterActivity so it can
	 * restore the earlier selections.
	 */
	private String[] _chooseList = new String[20];//选中标记
    private String[] _numInList = new String[20];//对应选中标记的序号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_aunt_list);
		// The selection arrays are only taken when a non-empty search text came in; otherwise the
		// 20-slot arrays stay empty.
		if(!CheckUtil.isEmpty(getIntent().getStringExtra(SORT_SELECT))){
			searchContent = getIntent().getStringExtra(SORT_SELECT);
			_chooseList = getIntent().getStringArrayExtra(SORT_SELECT_LIST);
            _numInList = getIntent().getStringArrayExtra(SORT_SELECT_NUM);
		}
		// The first load passes isCacheData true and shows the progress bar; later reloads pass
		// false for the cache flag.
		getData(true, true, page, searchContent, orderType);
	}

	@Override
	protected void initHeader() {
		showLeftBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showTitle(R.string.act_aunt_list_title);
		showRightBtn(R.string.act_aunt_list_title_btn_right, new BtnListener() {
			@Override
			public void doClickBtn() {
				Intent intent = new Intent(AuntListActivity.this,FilterActivity.class);
	            intent.putExtra("sort_message",entity);
	            intent.putExtra("sort_message_array",_chooseList);
	            intent.putExtra("sort_message_numarray",_numInList);
	            startActivityForResult(intent, REQUEST);

			}
		});
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only SORT_RESULT from the filter request counts. The list reloads only when the
        // search text changed, so changing only the other filter selections does not refetch.
        if (resultCode == FilterActivity.SORT_RESULT && requestCode == REQUEST) {
        	
        	String oldSearchContent = searchContent;
            searchContent = data.getStringExtra(SORT_SELECT);
            _chooseList = data.getStringArrayExtra(SORT_SELECT_LIST);
            _numInList = data.getStringArrayExtra(SORT_SELECT_NUM);
            
            if(!oldSearchContent.equals(searchContent)){
            	
            	auntEntityList.clear();
            	isHaveMore = true;
            	page = 1;
            	getData(false, true, page, searchContent, orderType);
            }
        }
        
    }
	/**
	 * Fills the sort options on first use only. Picking a different sortId reloads page 1 with the
	 * new type but leaves orderType and the list alone; the callback clears the list because type
	 * differs from orderType and then stores the new type.
	 */
	private void doSort() {
		if(CheckUtil.isEmpty(sortEntityList)){
			sortEntityList.addAll(SortEntity.getSortData());
		}
		DialogUtil.getInstance().showSortDialog(this, sortEntityList, new DialogUtil.SortDialogListener() {
			@Override
			public void doSortItem(SortEntity sortEntity) {
				if (orderType != sortEntity.sortId) {
					int type = sortEntity.sortId;
					isHaveMore = true;
					page = 1;
					getData(false, true, page, searchContent, type);
					// 改标志
					for (SortEntity temp : sortEntityList) {
						if (temp.sortId == sortEntity.sortId) {
							temp.isSelected = true;
						} else {
							temp.isSelected = false;
						}
					}
				}
			}
		});
	}
	
	@Override
	protected void initWidget() {
		// The search field and button live in this header view, not in the activity layout, so
		// they are looked up through view_header.
		view_header = View.inflate(this, R.layout.act_aunt_list_header_v1new, null);
		RelayoutViewTool.relayoutViewWithScale(view_header, Aunt.screenWidthScale);
		act_aunt_list_et_content = (EditText) view_header.findViewById(R.id.act_aunt_list_et_content);
		act_aunt_list_txt_search = (TextView) view_header.findViewById(R.id.act_aunt_list_txt_search);

		aunt_list_notify_tv = (TextView) findViewById(R.id.aunt_list_notify_tv);
		act_aunt_list_lv_aunt = (PullToRefreshListView) findViewById(R.id.act_aunt_list_lv_aunt);
		// Must run before addHeaderView, because setPullListView is what assigns lv_list.
		setPullListView();
		lv_list.addHeaderView(view_header);
		
		view_footer = View.inflate(this, R.layout.common_listview_footer, null);
		RelayoutViewTool.relayoutViewWithScale(view_footer, Aunt.screenWidthScale);
		// The footer stays hidden until a scroll load starts, and the request callback hides it
		// again.
		view_footer.setVisibility(View.GONE);
		lv_list.addFooterView(view_footer);

		auntListAdapter = new AuntListAdapter(this);
		lv_list.setAdapter(auntListAdapter);
	}
	
	private void setPullListView() {
		// A pull-down starts over from page 1 without the progress bar, because the pull indicator
		// already shows progress and onRefreshComplete in the callback ends it.
		act_aunt_list_lv_aunt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				auntEntityList.clear();
				isHaveMore = true;
				page = 1;
				getData(false, false, page, searchContent, orderType);
			}
		});
		
		act_aunt_list_lv_aunt.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				
				// The size check keeps a scroll to the end of an empty list from asking for page
				// 2.
				if(!isLoading && isHaveMore && auntEntityList.size() > 0){
					if (!isLoading && isHaveMore) {
						view_footer.setVisibility(View.VISIBLE);
						// page is raised before the request; the callback lowers it again if that
						// page fails.
						page++;
						getData(false, false, page, searchContent, orderType);
					}
				}
				
			}
		});
		lv_list = act_aunt_list_lv_aunt.getRefreshableView();
		registerForContextMenu(lv_list);
	}

	@Override
	protected void setWidgetState() {
		
		act_aunt_list_txt_search.setOnClickListener(this);
		
		act_aunt_list_lv_aunt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 1 is the search header and opens nothing.
				if(position != 1){
				    // While loading, the row right after the loaded data is the footer. For
				    // example, with page = 3, rows 0..19 sit at positions 2..21 and the footer at
				    // 22 = 10*(3-1)+2.
				    if(!(isLoading && position == PAGE_SIZE * (page - 1) + 2)){
				    	// Subtracting 2 turns the ListView position into an adapter index, e.g.
				    	// position 2 is row 0.
				    	int i = position - 2;
				    	AuntDetailsEntity auntEntity = (AuntDetailsEntity) auntListAdapter.getItem(i);
				    	Intent intent = new Intent(AuntListActivity.this, AuntDetailsActivity.class);
				    	intent.putExtra("from_page", "AuntListActivity");
				    	intent.putExtra("pass_data_aunt_id", auntEntity.Id);
				        startActivity(intent);
				    }
				    
				}
				
			}
		});
	}

	/**
	 * pageIndex and type are captured by the callback and compared with the page and orderType
	 * fields when the response arrives, so a response knows whether it is still the current one.
	 */
	private void getData(boolean isCacheData, boolean isShowBar, int pageIndex, String content, int type){
    
		// Any earlier "no data" hint is hidden before each load.
		aunt_list_notify_tv.setVisibility(View.GONE);
		
		isLoading = true;
		AuntLoading.getInstance().allAunty(AuntListActivity.this,isCacheData, isShowBar, content, pageIndex, PAGE_SIZE, type, new AuntRequest.AuntRequestCallback() {
			@Override
			public void requestSuccess(Exception e, String result,boolean isCache) {
			
				
				isLoading = false;
				// Loading state, the footer and the pull indicator are reset whatever the outcome.
				view_footer.setVisibility(View.GONE);
				act_aunt_list_lv_aunt.onRefreshComplete();
				
				if(!CheckUtil.isEmpty(e)){
					// The page is only rolled back when the failed page is still the current one,
					// e.g. a failed page 3 sets page back to 2 so the next scroll asks for 3
					// again; a failed page 1 is never rolled back.
					if (pageIndex > 1 && page == pageIndex) {
						page--;
					}
					ToastUtil.toast(e.toString());
				}else if(!CheckUtil.isEmpty(result)){
                    
                    Map map = AuntDetailsEntity.getAuntEntityList(result);

                    // A request_state value of 1 means success; any other value takes the rollback
                    // branch below.
                    int state = Integer.parseInt(map.get("resuest_state").toString());
                    
                    if (state == 1) {

                        @SuppressWarnings("unchecked")
                        List<AuntDetailsEntity> tempList = (List<AuntDetailsEntity>) map.get("request_data");
                        
                        if(CheckUtil.isEmpty(tempList)){
                            Toast.makeText(AuntListActivity.this, "没有找到相关阿姨", Toast.LENGTH_SHORT).show();
                            // An empty first page from the network shows the hint and empties the
                            // list; an empty later page only shows the toast.
                            if (pageIndex == 1 && !isCache) {
                                aunt_list_notify_tv.setVisibility(View.VISIBLE);
                                clearData();
                                auntListAdapter.resetData(auntEntityList);
                            }
                        }else{
                        	
                            Lg.d("systems", "tempList.size"+tempList.size());
                        	
                        	if (!CheckUtil.isEmpty(tempList)) {
                            	
	                           
                        		// E.g. 7 rows with PAGE_SIZE 10 sets isHaveMore false, so
                        		// scrolling to the end stops loading.
                        		if(tempList.size() < PAGE_SIZE){
                                    isHaveMore = false;
                                }
	                            // Comparing with orderType before it is updated at the end makes
	                            // the first page of a new order replace the old rows instead of
	                            // being appended.
	                            if (type != orderType) {//排序不同
	                            	clearData();
	                            }
	                            // An empty content never triggers this clear; callers that start a
	                            // fresh search clear auntEntityList before calling getData.
	                            if(!CheckUtil.isEmpty(content)){//检索内容不同
	                            	if(!content.equals(searchContent)){
	                            		clearData();
	                            	}
	                            }
	                            if(isCache){
	                            	auntEntityList_cache.addAll(tempList);
	                            	auntListAdapter.resetData(auntEntityList_cache);
	                            }else{
	                            	 auntEntityList.addAll(tempList);
	                                 auntListAdapter.resetData(auntEntityList);
	                            }
								
                            } else if (pageIndex == 1) {
                                aunt_list_notify_tv.setVisibility(View.VISIBLE);
                                clearData();
                                auntListAdapter.resetData(auntEntityList);
                            }
                        	// Order and search text are committed only after rows actually arrive.
                        	orderType = type;
                            searchContent = content;
                        }
                    } else {
                        // On a non-success state the page is rolled back as for an exception; with
                        // search text set, the list is also emptied so old results are not shown
                        // for the new query.
                        if (pageIndex > 1 && page == pageIndex) {
                            page--;
                        }
                        if (!CheckUtil.isEmpty(content)) {
                        	clearData();
                            auntListAdapter.resetData(auntEntityList);
                        }
                    }
                }
			}
		});
	}
	
	/**
	 * Empties both the cached and the live rows.
	 */
	private void clearData(){
		auntEntityList_cache.clear();
		auntEntityList.clear();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.act_aunt_list_txt_search://search
			doSearch();
			break;
		}
		
	}
	

	/**
	 * Reloads only when the trimmed input differs from the last committed search, so searching the
	 * same text twice sends no request; searchContent itself changes only in the getData callback.
	 */
	private void doSearch(){
		closeInput();
		String et_input = act_aunt_list_et_content.getText().toString().trim();
		
		if(!et_input.equals(searchContent)){
			
			auntEntityList.clear();
			isHaveMore = true;
			page = 1;
			getData(false, true, page, et_input, orderType);
		}
	}
	
	private void closeInput(){
		// peekDecorView returns null when the window has no decor yet, in which case there is no
		// keyboard to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
