/*
 * Shows a paged, searchable list of agents in a pull-to-refresh list view and opens a detail
 * screen for a tapped row. initWidget builds the header with the search box and a hidden footer,
 * setWidgetState attaches the adapter and asks for page 1, and later pages are requested as the
 * last row comes into view. Every request goes through getData, whose callback appends rows either
 * to the network list or to the cache list, points list_shown at the one it showed, and rolls the
 * page counter back when a page fails.
 */
package com.fenrenix.aunt.ui.activity.agent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.AgentEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.adapter.AgentListAdapter;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AgentListActivity extends BaseActivity implements View.OnClickListener {

    private View                          view_header;

    private EditText                      act_aunt_list_et_content;
    private TextView                      act_aunt_list_txt_search;

    private PullToRefreshListView         act_agentlist_lv;
    private View                          view_footer;
    private ListView                      lv_list;

    private AgentListAdapter              agentListAdapter;

    /**
     * Rows from non-cached responses; list_cache holds rows from responses the callback marks as
     * cached, so the two are kept apart.
     */
    private List<AgentEntity>              list              = new ArrayList<AgentEntity>();
    private List<AgentEntity>              list_cache              = new ArrayList<AgentEntity>();
    /**
     * Whichever of list or list_cache was last handed to the adapter; row taps read from it so a
     * position indexes the data on screen.
     */
    private List<AgentEntity>              list_shown              = list;

    /**
     * True from the start of getData until its callback runs; it blocks a second next-page request
     * while one is pending.
     */
    private boolean                       isLoading         = false;
    /**
     * Cleared once a page returns fewer than pageSize rows; set again by a search or a pull
     * refresh.
     */
    private boolean                       isHaveMore        = true;
    /**
     * 1-based number of the last page requested; rollBackPage steps it back when that page fails.
     */
    private int                           pageIndex         = 1;
    private final int                     pageSize          = 10;
    /**
     * searchContent is the trimmed text of the last search tap and feeds refreshes and next pages;
     * content changes only after a page with rows arrives and is used for the first load.
     */
    private String                        searchContent     = "";
    private String                        content           = "";

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.act_agentlist );
    }

    @Override
    protected void initHeader() {
		showLeftBtn( new View.OnClickListener() {

		    @Override
		    public void onClick( View arg0 ) {
		    	finish();
		    }
		} );
		showTitle( R.string.agentlist_title_str );
    }

    @Override
    protected void initWidget() {
		// 初始化头部及list
		view_header = View.inflate( this, R.layout.act_aunt_list_header, null );
		RelayoutViewTool.relayoutViewWithScale( view_header, Aunt.screenWidthScale );
		act_aunt_list_et_content = (EditText) view_header.findViewById( R.id.act_aunt_list_et_content );
		act_aunt_list_txt_search = (TextView) view_header.findViewById( R.id.act_aunt_list_txt_search );

		act_agentlist_lv = ( (PullToRefreshListView) findViewById( R.id.act_agentlist_lv ) );
		view_footer = View.inflate( this, R.layout.common_listview_footer, null );
		RelayoutViewTool.relayoutViewWithScale( view_footer, Aunt.screenWidthScale );
		// Hidden until a next-page request starts; the callback hides it again whatever the
		// outcome.
		view_footer.setVisibility( View.GONE );

		setPullListView();

		// These must come after setPullListView, because lv_list is only assigned there.
		lv_list.addHeaderView( view_header, null, false );
		lv_list.addFooterView( view_footer );
    }

    @Override
    protected void setWidgetState() {
		act_aunt_list_txt_search.setOnClickListener( this );// 搜索按钮监听注册
		agentListAdapter = new AgentListAdapter( this );
		// lv_list is assigned in setPullListView, so initWidget must have run before this.
		lv_list.setAdapter( agentListAdapter );
		// The first load shows the progress bar; refreshes and next pages pass false.
		getData( pageIndex, content, true );
    }

    @Override
    public void onClick( View v ) {
		switch ( v.getId() ) {

		case R.id.act_aunt_list_txt_search:
			// 关闭软键盘
		    closeInput();
			// A search restarts paging from page 1 and drops both lists, so rows from the old
			// query are not mixed with the new one.
			isHaveMore = true;
			list.clear();
			list_cache.clear();
			pageIndex = 1;
			searchContent = act_aunt_list_et_content.getText().toString().trim();
			getData( pageIndex, searchContent, true );

			break;

		}
    }

    /**
     * ListView初始化
     */
	private void setPullListView() {
		act_agentlist_lv.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh( PullToRefreshBase<ListView> refreshView ) {
				list.clear();
				list_cache.clear();
				isHaveMore = true;
				pageIndex = 1;
				// Reuses the last submitted search text, not whatever is typed in the box but not
				// yet submitted.
				getData( pageIndex, searchContent, false );
			}
		} );

		act_agentlist_lv.setOnLastItemVisibleListener( new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Example: with 20 rows loaded and pageIndex 2, reaching the bottom shows the
				// footer and asks for page 3; nothing happens while a request is pending or after
				// a short page.
				if( !isLoading && isHaveMore ) {
					view_footer.setVisibility( View.VISIBLE );
					pageIndex++;
					getData( pageIndex,searchContent, false );
				}
			}
		} );
		lv_list = act_agentlist_lv.getRefreshableView();
		registerForContextMenu( lv_list );
		lv_list.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
				int index = position - lv_list.getHeaderViewsCount();
				if( !CheckUtil.isEmpty( list_shown ) ) {
					// Row positions are offset by the header views, so index 0 maps to get(0). While a
					// page is loading, a tap on the row at index (pageIndex - 1) * pageSize is
					// ignored; for page 3 that is index 20.
					if( !isLoading || index != ( pageIndex - 1 ) * pageSize ) {
						Intent intent = new Intent();
						// Hands the tapped agent's Id to AgentInfoActivity under the key agent_id.
						intent.putExtra( "agent_id", list_shown.get( index ).Id );

						startActivity( intent.setClass( AgentListActivity.this, AgentInfoActivity.class ) );
					}
				}

			}
		} );

		registerForContextMenu( lv_list );
	}

    /**
     * 请求数据
     * 
     * @param _pageIndex
     * @param _searchContent
     * @param _isShowBar
     */
	private void getData( final int _pageIndex, final String _searchContent, boolean _isShowBar ) {
		// Marks a request as pending before it is sent; the callback clears the flag whatever the
		// result.
		isLoading = true;
		AuntLoading.getInstance().agentlist( this, _searchContent, _pageIndex, pageSize, _isShowBar, new AuntRequest.AuntRequestCallback() {

			@Override
			public void requestSuccess( Exception e, String result, boolean isCache ) {
				if( !isCache){
				    // Only a network response ends the pull-to-refresh spinner; a cached response
				    // leaves it running.
				    act_agentlist_lv.onRefreshComplete();
				}
			    isLoading = false;
			    view_footer.setVisibility( View.GONE );
                // On an exception or an empty result, only the footer, the loading flag and the page index change.
                if( CheckUtil.isEmpty( e ) && !CheckUtil.isEmpty( result ) ) {
                    Map<String, Object> map = AgentEntity.getAgentData(result);
                    // A state of 1 means the page succeeded; any other state empties both lists
                    // and the adapter.
                    if (Integer.parseInt(map.get("resuest_state").toString()) == 1) {
						List<AgentEntity> templist = (List<AgentEntity>) map.get("request_data");
                        if (!CheckUtil.isEmpty(templist)) {
                            // A page with fewer than 10 rows is taken as the last, e.g. 7 rows
                            // stops further next-page requests.
                            if (templist.size() < pageSize) {
                                isHaveMore = false;
						    }
						    // Cached rows go to list_cache and network rows to list, and
						    // list_shown follows the one just shown.
						    if( isCache ) {
						    	list_cache.addAll( templist );
						    	agentListAdapter.resetData( list_cache );
						    	list_shown = list_cache;
						    } else {
							    list.addAll(templist);
							    agentListAdapter.resetData(list);
							    list_shown = list;
						    }
                            content = _searchContent;
						}
                    } else {
                        list_cache.clear();
                        list.clear();
                        agentListAdapter.resetData( list );
                        list_shown = list;
                        rollBackPage( _pageIndex, isCache );
                    }
                } else {
                    rollBackPage( _pageIndex, isCache );
                }
                
            }
        });
    }

    /**
     * Steps pageIndex back after a failed non-cached page so the next scroll asks for the same
     * page again: if page 3 fails while pageIndex is still 3, it returns to 2. Page 1 is never
     * rolled back, and nothing changes if a search or refresh has already reset pageIndex.
     */
    private void rollBackPage( int _pageIndex, boolean isCache ) {
		if( !isCache && _pageIndex > 1 && pageIndex == _pageIndex ) {
			pageIndex--;
		}
    }

    /**
     * 收起软键盘
     */
    private void closeInput() {
		// peekDecorView returns null before the window's decor exists, in which case there is no
		// keyboard to hide.
		View v = getWindow().peekDecorView();
		if( null != v ) {
		    InputMethodManager inputmanger = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
		    inputmanger.hideSoftInputFromWindow( v.getWindowToken(), 0 );
		}
    }
}
