/*
 * Shows nearby aunts, agents and shops in one pull-to-refresh list, ordered by category, starting
 * with one row per category and growing a category by up to five rows on request. A load runs as a
 * chain: getAuntData1 fetches the first aunt page and then calls getAgentData1, which calls
 * getShopData1. Each step adds its category's first item to list, and only the shop step ends the
 * refresh and hands list to the adapter. The adapter's showMore callback widens one category's
 * position, requests that category's next page through getAuntData or getAgentData, and rebuilds
 * list from the leading slice of each category list. Every request reads the same stored location,
 * falling back to 116.4, 39.9.
 */
package com.fenrenix.aunt.ui.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.MySideEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.activity.map.MyNearActivity;
import com.fenrenix.aunt.ui.adapter.MySideListAdapter;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.Lg;
import com.fenrenix.library.util.PreferencesUtil;
import com.fenrenix.library.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：我的周边
 */
public class MySideActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener
{
	/**
	 * Pull-to-refresh wrapper; the ListView inside it is kept in lv_list.
	 */
	private PullToRefreshListView act_myside_lv;
	private MySideListAdapter adapter;
	
	/**
	 * Rows handed to the adapter: the shown aunts, then agents, then shops, in that order, so the
	 * three counts passed to resetData describe consecutive segments of this list.
	 */
	private List<MySideEntity> list = new ArrayList<MySideEntity>();
	/**
	 * Loaded items per category. A first page replaces the content, and later pages from
	 * getAuntData or getAgentData are appended; entries from index 0 through the matching
	 * current...Position are the ones shown.
	 */
	private List<MySideEntity> auntlist =new ArrayList<MySideEntity>();
	private List<MySideEntity> agentlist =new ArrayList<MySideEntity>();
	private List<MySideEntity> shoplist =new ArrayList<MySideEntity>();
	private List<MySideEntity> tomaplist =new ArrayList<MySideEntity>();
	
	/**
	 * Assigned in setPullListView and used by setWidgetState, so initWidget must run before
	 * setWidgetState.
	 */
	private ListView lv_list; 
	/**
	 * Totals per category, read from the "resulcount" value of each first-page response; showMore
	 * compares positions against them.
	 */
	private int auntcount;
	private int shopcount;
	private int agentcount;
	/**
	 * Index of the last shown item in each category, or -1 when none is shown, so position+1 is
	 * that category's row count.
	 */
	private int currentAuntListPosition;
	private int currentAgentListPosition;
	private int currentShopListPosition;
	
	/**
	 * Page numbers last requested for aunts and agents: reset to 1 on refresh and incremented
	 * before each showMore fetch. Shops have no counter because showMoreShop1 requests no further
	 * page.
	 */
	private int nCurrentAuntPage = 1;
	private int nCurrentAgentPage = 1;
	
	public boolean isHaveMore = true;
	public boolean isLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myside);
	}

	@Override
	protected void initHeader()
	{
		showLeftBtn(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				finish();
			}
		});
		
		showTitle(R.string.fra_home_txt_besideme);
		
		// doCall only opens the dialer with the number filled in, so the user still confirms the
		// call.
		showRightBtn("type_right_btn_call", new View.OnClickListener()
		{
		    @Override
            public void onClick(View arg0)
            {
		        doCall();
            }
		});
		
	}

	@Override
	protected void initWidget()
	{
		act_myside_lv=(PullToRefreshListView)findViewById(R.id.act_myside_lv);
		setPullListView();
	}

	@Override
	protected void setWidgetState()
	{
	    // Each address click opens MyNearActivity with the whole list of that category, the
	    // clicked entity and an is_agent code: 0 for aunts, 1 for agents, 2 for shops. Only the
	    // aunt click also sends from_page.
	    adapter = new MySideListAdapter(this, new MySideListAdapter.MySideViewClickListener()
	    {
	        @Override
            public void clickAuntAdr(MySideEntity entity)
            {
	            Intent intent=new Intent();
				intent.putExtra("list", (Serializable)auntlist);
				intent.putExtra("entity", entity);
				intent.putExtra("from_page", "MySideActivity");
				intent.putExtra("is_agent", 0);
				intent.setClass(MySideActivity.this, 
				        MyNearActivity.class);
				MySideActivity.this.startActivity(intent);
            }

            @Override
            public void clickAgentAdr(MySideEntity entity)
            {
                Intent intent=new Intent();
				intent.putExtra("list", (Serializable)agentlist);
				intent.putExtra("entity", entity);
				intent.putExtra("is_agent", 1);
				intent.setClass(MySideActivity.this,  MyNearActivity.class);
				MySideActivity.this.startActivity(intent);
            }

            @Override
            public void clickShopAdr(MySideEntity entity)
            {
                Intent intent=new Intent();
				intent.putExtra("list", (Serializable)shoplist);
				intent.putExtra("entity", entity);
				intent.putExtra("is_agent", 2);
				intent.setClass(MySideActivity.this,  MyNearActivity.class);
				MySideActivity.this.startActivity(intent);
            }

            @Override
            public void showMore(String _isAuntList)
            {
                // The adapter passes a tag naming the category, and each tag is tested on its own,
                // so a tag matching none does nothing. A category grows only while position+1 is
                // below its total; for example, position 5 with auntcount 6 gives 6 < 6, false, so
                // a toast is shown instead of a load.
                if(_isAuntList.equals("isAuntList"))
                {
                    if(currentAuntListPosition+1<auntcount)
    	            {
    	                showMoreAunt1();
    	            }
    	            else
    	            {
    	                ToastUtil.toast("没有更多阿姨了");
    	            }
                }
	            if(_isAuntList.equals("isAgentList"))
	            {
	                if(currentAgentListPosition+1<agentcount)
    	            {
    	                showMoreAgent1();
    	            }
    	            else
    	            {
    	                ToastUtil.toast("没有更多经纪人了");
    	            }
	                
	            }
	            if(_isAuntList.equals("isShopList"))
	            {
	                if(currentShopListPosition+1<shopcount)
    	            {
    	                showMoreShop1();
    	            }
    	            else
    	            {
    	                ToastUtil.toast("没有更多门店了");
    	            }
	                
	            }
            }
	        
	    });
	    
		// lv_list is assigned in setPullListView, so initWidget must already have run.
		lv_list.setAdapter(adapter);

		// The first load asks for a progress bar. getAuntData1 passes false for the aunt and agent
		// requests and forwards this flag only to the shop request.
		getAuntData1("", 1, true);
	}
	/**
	 * Passes the combined rows to the adapter, counting one row for each category whose first
	 * item is in list.
	 */
	private void resetFirstRows()
	{
		// Each count is 0 or 1 because the load chain adds only a category's first item. A
		// category whose request failed or returned no data keeps its old list, but that first
		// item is not in the freshly cleared list, so it counts 0.
		int aunts = !auntlist.isEmpty() && list.contains(auntlist.get(0)) ? 1 : 0;
		int agents = !agentlist.isEmpty() && list.contains(agentlist.get(0)) ? 1 : 0;
		int shops = !shoplist.isEmpty() && list.contains(shoplist.get(0)) ? 1 : 0;
		adapter.resetData(aunts, agents, shops, list);
	}

	private void doCall(){
		// ACTION_DIAL only opens the dialer, so no call permission is needed.
		Intent intent=new Intent("android.intent.action.DIAL", Uri.parse("tel:4000000000"));
		startActivity(intent);
	}

	public void onClick(View v)
	{

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
	        long id)
	{
	}
	
	private void setPullListView()
	{
		
		// A pull re-attaches the adapter, empties the shown rows and restarts the chain from page
		// 1 without a progress bar. The category lists themselves are replaced only when a new
		// first page arrives with state 1.
		act_myside_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				lv_list.setAdapter(adapter);
				list.clear();
				nCurrentAuntPage = 1;
				nCurrentAgentPage = 1;
				getAuntData1("",  1, false);
			}
		});
		lv_list = act_myside_lv.getRefreshableView();
		registerForContextMenu(lv_list);
		
		
	}
	
	/**
	 * Requests one more aunt page and, on state 1 with data, appends it to auntlist. It does not
	 * touch list or the adapter, so new items show only when a later showMore widens the slice.
	 * The returned reference is auntlist itself, holding whatever the callback has added by then.
	 */
	private List<MySideEntity> getAuntData(String _guidStartID, int _nCurrentAuntPage, boolean _isShowBar){
		
	    // These defaults last only if reading the preferences throws; otherwise the stored values,
	    // or the preference defaults "116.4" and "39.9", replace them.
	    String fLongitude = "" + 116.4F;
		String fLatitude = "" + 39.9F;
		try
		{
			fLongitude = PreferencesUtil.getPreferences("Location_Longitude", "116.4");
			fLatitude = PreferencesUtil.getPreferences("Location_Latitude", "39.9");
			
			// Only when both values are empty are the defaults used; if just one is empty, both
			// are passed as read.
			if (fLongitude.equals("") && fLatitude.equals("")) {
				fLongitude = "116.4";
				fLatitude = "39.9";
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		AuntLoading.getInstance().getMyAroundAuntyList(this,  _guidStartID, fLongitude, fLatitude, _nCurrentAuntPage,  
		    _isShowBar, new AuntRequest.AuntRequestCallback()
		{
	            @Override
	            public void requestSuccess(Exception e, String result, boolean isCache)
	            {
	                // A request exception is shown as a toast and nothing is appended.
	                if(!CheckUtil.isEmpty(e)) ToastUtil.toast(e.toString());
					else 
					{
						if(!CheckUtil.isEmpty(result))
						{
							Map map = MySideEntity.getMySideList(result);
							if(Integer.parseInt(map.get("resuest_state").toString())==1
								&&!CheckUtil.isEmpty(map.get("request_data")) )
									auntlist.addAll((List<MySideEntity>) map.get("request_data"));
						}

					}
	            }
		});
		return auntlist;
	}

	/**
	 * Agent counterpart of getAuntData: appends a further broker page to agentlist and returns
	 * that same list.
	 */
	private List<MySideEntity> getAgentData(String _guidStartID, int _nCurrentAgentPage, boolean _isShowBar){
		
		
		String fLongitude = "" + 116.4F;
		String fLatitude = "" + 39.9F;
		try
		{
			fLongitude = PreferencesUtil.getPreferences("Location_Longitude", "116.4");
			fLatitude = PreferencesUtil.getPreferences("Location_Latitude", "39.9");
			
			if (fLongitude.equals("") && fLatitude.equals("")) {
				fLongitude = "116.4";
				fLatitude = "39.9";
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		AuntLoading.getInstance().getMyAroundBrokerList(this,  _guidStartID, fLongitude, fLatitude, _nCurrentAgentPage, _isShowBar, new AuntRequest.AuntRequestCallback()
		{
	           
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache)
            {
                if(!CheckUtil.isEmpty(e)) ToastUtil.toast(e.toString());
				else 
				{
					if(!CheckUtil.isEmpty(result))
					{
						Map map = MySideEntity.getMySideList(result);
						if(Integer.parseInt(map.get("resuest_state").toString())==1
								&&!CheckUtil.isEmpty(map.get("request_data")))
							agentlist.addAll((List<MySideEntity>) map.get("request_data"));
						
					}

				}
            }
		});
		return agentlist;
	}

	
	
	// Loads aunts first, then chains to agents and shops
	private void getAuntData1(String _guidStartID, int _nCurrentAuntPage, final boolean _isShowBar){
		// -1: no row of a kind is shown until its first page arrives.
		currentAuntListPosition = currentAgentListPosition = currentShopListPosition = -1;
		
		String fLongitude = "" + 116.4F;
		String fLatitude = "" + 39.9F;
		try
		{
			fLongitude = PreferencesUtil.getPreferences("Location_Longitude", "116.4");
			fLatitude = PreferencesUtil.getPreferences("Location_Latitude", "39.9");
			
			if (fLongitude.equals("") && fLatitude.equals("")) {
				fLongitude = "116.4";
				fLatitude = "39.9";
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// The aunt request never shows the progress bar; the caller's flag is carried through to
		// getShopData1.
		AuntLoading.getInstance().getMyAroundAuntyList(this,  _guidStartID, fLongitude, fLatitude, _nCurrentAuntPage,  
		        false,  new AuntRequest.AuntRequestCallback()
		{
	           
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache)
            {
                // On a request error the chain still moves on to agents, so one failing category
                // does not stop the others from loading.
                if(!CheckUtil.isEmpty(e)){ 
                	getAgentData1("", 1, _isShowBar);
                ToastUtil.toast(e.toString());
                } else 
				{
					if(!CheckUtil.isEmpty(result))
					{
						Map map = MySideEntity.getMySideList(result);
						Lg.d("aaaa", "getAuntData1+map"+map.toString());
						int state = Integer.parseInt(map.get("resuest_state").toString());
						// auntcount is updated whenever a result is parsed, even when state is not
						// 1.
						auntcount = Integer.parseInt(map.get("resulcount").toString());
						Lg.d("aaaa", "auntcount"+auntcount);
					
						if(state==1
						        &&!CheckUtil.isEmpty(map.get("request_data")) ){
					
							// The first page replaces auntlist rather than being appended, so a
							// refresh does not duplicate items. Only its first item enters list,
							// which matches position 0.
							auntlist.clear();
							auntlist.addAll((List<MySideEntity>) map.get("request_data"));
							Lg.d("aaaa", "auntlist"+auntlist.toString());
							currentAuntListPosition = 0;	
							
								if(!CheckUtil.isEmpty(auntlist)){
									list.add(auntlist.get(0));
									Lg.d("aaaa","list.size=>"+ list.size()+"getAuntData1+list=>"+ list.toString());
								}
							}	
					}
					// Reached after every callback without an error, including an empty result; in
					// that case auntlist and auntcount keep their earlier values.
					getAgentData1("", 1, _isShowBar);
				}
            }

            
		});
		
	}

	/**
	 * Second link of the chain, handled like the aunt step: sets agentcount, replaces agentlist on
	 * state 1, adds its first item to list after any aunt row, and then calls getShopData1 in both
	 * the error and the success paths.
	 */
	private void getAgentData1(String _guidStartID, int _nCurrentAgentPage, final boolean _isShowBar){
		
		String fLongitude = "" + 116.4F;
		String fLatitude = "" + 39.9F;
		try
		{
			fLongitude = PreferencesUtil.getPreferences("Location_Longitude", "116.4");
			fLatitude = PreferencesUtil.getPreferences("Location_Latitude", "39.9");
			
			if (fLongitude.equals("") && fLatitude.equals("")) {
				fLongitude = "116.4";
				fLatitude = "39.9";
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		AuntLoading.getInstance().getMyAroundBrokerList(this,  _guidStartID, fLongitude, fLatitude, _nCurrentAgentPage, 
		        false,  new AuntRequest.AuntRequestCallback()
		{
	           
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache)
            {
                if(!CheckUtil.isEmpty(e))
				{
                	getShopData1("", 1, _isShowBar);
					ToastUtil.toast(e.toString());
				}
				else 
				{
					if(!CheckUtil.isEmpty(result))
					{
						Map map = MySideEntity.getMySideList(result);
						int state = Integer.parseInt(map.get("resuest_state").toString());
					
						agentcount = Integer.parseInt(map.get("resulcount").toString());
						if(state==1
						        &&!CheckUtil.isEmpty(map.get("request_data")))
						{
						
						    agentlist.clear();
							agentlist.addAll((List<MySideEntity>) map.get("request_data"));
							
							currentAgentListPosition = 0;	
							if (! CheckUtil.isEmpty(agentlist)) {
							    list.add(agentlist.get(0));
							}
					}
						
					}
					getShopData1("", 1, _isShowBar);

				}
            }
		});
		
	}
	
	/**
	 * Last link of the chain. It is the only request that uses the caller's progress-bar flag, and
	 * the only step that ends the pull-to-refresh and resets the adapter.
	 */
	private void getShopData1(String _guidStartID, int _nCurrentShopPage, boolean _isShowBar){
		
		
		String fLongitude =""+ 116.4F;
		String fLatitude = "" + 39.9F;
		try
		{
			fLongitude = PreferencesUtil.getPreferences("Location_Longitude", "116.4");
			fLatitude = PreferencesUtil.getPreferences("Location_Latitude", "39.9");
			if (fLongitude.equals("") && fLatitude.equals("")) {
				fLongitude = "116.4";
				fLatitude = "39.9";
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		AuntLoading.getInstance().getMyAroundShopList(this,  _guidStartID, fLongitude, fLatitude, _nCurrentShopPage,  
		        _isShowBar,new AuntRequest.AuntRequestCallback()
		{
	           
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache)
            {
            	// Refresh completion and the first adapter reset run before the error check, so
            	// the aunt and agent rows are shown even when the shop request fails.
            	act_myside_lv.onRefreshComplete();
            	resetFirstRows();
                if(!CheckUtil.isEmpty(e)) ToastUtil.toast(e.toString());
				else 
				{
				
					if(!CheckUtil.isEmpty(result))
					{
						Map map = MySideEntity.getMySideList(result);
						int state = Integer.parseInt(map.get("resuest_state").toString());
						shopcount = Integer.parseInt(map.get("resulcount").toString());
					
						if(state==1
						           &&!CheckUtil.isEmpty(map.get("request_data")))
						{
							shoplist.clear();
							shoplist.addAll((List<MySideEntity>) map.get("request_data"));
							currentShopListPosition = 0;	
							list.add(shoplist.get(0));
							// The adapter is reset again once the first shop row is in list.
							resetFirstRows();
							}
						
					}

					
					
				}
            }
		});
		
	}
	
	/**
	 * Widens the aunt slice by up to five items, requests the next aunt page, and rebuilds list
	 * from all three slices.
	 */
	private void showMoreAunt1(){
		List<MySideEntity>cAgentlist=new ArrayList<MySideEntity>();
		List<MySideEntity>cShoplist=new ArrayList<MySideEntity>();
		List<MySideEntity>cAuntlist=new ArrayList<MySideEntity>();
		
		// Capped at the last loaded item. For example, position 0 with 10 aunts loaded gives
		// min(5, 9) = 5, so six aunts show, and a second call gives min(10, 9) = 9.
		currentAuntListPosition = Math.min(currentAuntListPosition+5, auntlist.size()-1);

		// Once the slice reaches the server total, the position is clamped to auntcount-1. For
		// example, auntcount 4 with 4 loaded gives min(5, 3) = 3, and 4 <= 4, so the position
		// stays 3.
		if(auntcount <=currentAuntListPosition+1)
		{
			currentAuntListPosition = auntcount -1;
			nCurrentAuntPage++;
			// The next page's items are appended to auntlist by the getAuntData callback, so they
			// enter the slice on a later call once that callback has run.
			getAuntData("", nCurrentAuntPage, true);
			list.clear();
			cAuntlist =auntlist.subList(0, currentAuntListPosition+1);
			list.addAll(cAuntlist);
			
			// A category at -1 gives subList(0, 0), an empty slice, and a count of 0 for
			// resetData.
			cAgentlist =agentlist.subList(0, currentAgentListPosition+1);
			list.addAll(cAgentlist);
			
			cShoplist =shoplist.subList(0, currentShopListPosition+1);
			list.addAll(cShoplist);
			
			// Each count passed is its slice's length, which keeps the counts equal to the segment
			// sizes in list.
			adapter.resetData(currentAuntListPosition+1, currentAgentListPosition+1, currentShopListPosition+1, list);
		
		}else{
			
			nCurrentAuntPage++;
			getAuntData("", nCurrentAuntPage, true);
			cAuntlist =auntlist.subList(0, currentAuntListPosition+1);
			list.clear();
			list.addAll(cAuntlist);
			
			cAgentlist =agentlist.subList(0, currentAgentListPosition+1);
			cShoplist =shoplist.subList(0, currentShopListPosition+1);
			list.addAll(cAgentlist);
			list.addAll(cShoplist);
			adapter.resetData(currentAuntListPosition+1, currentAgentListPosition+1, currentShopListPosition+1, list);
		}
		

	}
	
	/**
	 * Agent counterpart of showMoreAunt1, with the same five-item step, cap and clamp. Here the
	 * next page is requested before the clamp, which leaves the request itself unchanged.
	 */
	private void showMoreAgent1(){
		List<MySideEntity>cAgentlist=new ArrayList<MySideEntity>();
		List<MySideEntity>cShoplist=new ArrayList<MySideEntity>();
		List<MySideEntity>cAuntlist=new ArrayList<MySideEntity>();
		// For example, position 0 with 3 agents loaded gives min(5, 2) = 2, and with agentcount 3
		// the clamp keeps it at 2, so three agents show.
		currentAgentListPosition = Math.min(currentAgentListPosition+5, agentlist.size()-1);
		if(agentcount<=currentAgentListPosition+1)
		{
			nCurrentAgentPage++;
			getAgentData("", nCurrentAgentPage, true);
			currentAgentListPosition = agentcount -1;
			list.clear();
			cAuntlist =auntlist.subList(0, currentAuntListPosition+1);
			list.addAll(cAuntlist);
			
			cAgentlist =agentlist.subList(0, currentAgentListPosition+1);
			list.addAll(cAgentlist);
			
			cShoplist =shoplist.subList(0, currentShopListPosition+1);
			list.addAll(cShoplist);
			
			adapter.resetData(currentAuntListPosition+1, currentAgentListPosition+1, currentShopListPosition+1, list);
		
		}else{
			
			nCurrentAgentPage++;
			getAgentData("", nCurrentAgentPage, true);
			list.clear();
			cAuntlist =auntlist.subList(0, currentAuntListPosition+1);
			list.addAll(cAuntlist);
			
			cAgentlist =agentlist.subList(0, currentAgentListPosition+1);
			list.addAll(cAgentlist);
			
			cShoplist =shoplist.subList(0, currentShopListPosition+1);
			
			list.addAll(cShoplist);
			adapter.resetData(currentAuntListPosition+1, currentAgentListPosition+1, currentShopListPosition+1, list);
		}
	}
	
	/**
	 * Shop counterpart without a page request. It can widen only up to the shops getShopData1
	 * already loaded; for example, 8 loaded shops at position 5 give min(10, 7) = 7.
	 */
	private void showMoreShop1(){
		List<MySideEntity>cAgentlist=new ArrayList<MySideEntity>();
		List<MySideEntity>cShoplist=new ArrayList<MySideEntity>();
		List<MySideEntity>cAuntlist=new ArrayList<MySideEntity>();
		currentShopListPosition = Math.min(currentShopListPosition+5, shoplist.size()-1);
		if( shopcount <=currentShopListPosition+1)
		{
			currentShopListPosition = shopcount -1;
			list.clear();
			cAuntlist =auntlist.subList(0, currentAuntListPosition+1);
			cAgentlist =agentlist.subList(0, currentAgentListPosition+1);
			list.addAll(cAuntlist);
			list.addAll(cAgentlist);
			cShoplist =shoplist.subList(0, currentShopListPosition+1);
			list.addAll(cShoplist);
			adapter.resetData(currentAuntListPosition+1, currentAgentListPosition+1, currentShopListPosition+1, list);
		
		}else{
			
			list.clear();
			cAuntlist =auntlist.subList(0, currentAuntListPosition+1);
			cAgentlist =agentlist.subList(0, currentAgentListPosition+1);
			list.addAll(cAuntlist);
			list.addAll(cAgentlist);
			cShoplist =shoplist.subList(0, currentShopListPosition+1);
			list.addAll(cShoplist);

			adapter.resetData(currentAuntListPosition+1, currentAgentListPosition+1, currentShopListPosition+1, list);
		}
		
	}
	}
