/*
 * Lets the user pick one option per aunty filter and hands the choices back to the calling screen.
 * getData fetches the filter list, and the adapter shows it next to the labels already chosen.
 * Tapping a row opens a picker for that row's options. The confirm button returns the choices to
 * the caller and closes. The chosen labels and option ids sit in two arrays indexed by row
 * position, so entry i in each array belongs to list.get(i).
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.AuntyFilterContEntity;
import com.fenrenix.aunt.entity.DialogPrickInfoEntity;
import com.fenrenix.aunt.entity.FilterEntity;
import com.fenrenix.aunt.entity.ProvinceEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.adapter.FilterAdapter;
import com.fenrenix.aunt.ui.util.PickDialogUtil;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.ToastUtil;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class FilterActivity extends BaseActivity implements View.OnClickListener{
	
	public static final String SORT_MESSAGE = "sort_message";
	public static final String SORT_MESSAGE_ARRAY = "sort_message_array";
	public static final String SORT_MESSAGE_NUMARRAY = "sort_message_numarray";
	
	public static final int SORT_RESULT = 2001;
	private ListView act_sortlist_lv;
	
	private FilterAdapter adapter;
	private List<FilterEntity> list;
	/**
	 * Defaults only; initWidget replaces both arrays with the ones the caller passed, so the
	 * caller's arrays must be at least as long as the filter list.
	 */
	private String[] chooseList=new String[20];
	private String[] numInList=new String[20];
	
	/**
	 * Row position of the last tapped row, read later by the picker callback to know which slot to
	 * fill.
	 */
	private int whichName=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_filterlist);
		
		// The request fills list asynchronously; until it succeeds list stays null and row taps
		// are ignored by the isEmpty check in the click listener.
		getData();
	}
	@Override
	protected void initHeader() {
		
		showLeftBtn(R.string.act_filter_sure_str, new BtnListener() {
			
			@Override
			public void doClickBtn() {
				Intent intent=new Intent();
				String searchContent="";
				// A row is included only when it has a label and its id is not "0"; e.g. FilterId
				// "A" with id "5" appends "filterId:A,filterContId:5;" to the string.
				for(int i=0;i<chooseList.length;i++){
					if(!CheckUtil.isEmpty(chooseList[i])&&!CheckUtil.isEmpty(list)&&!numInList[i].equals("0")){
						searchContent+="filterId:"+list.get(i).FilterId+",filterContId:"+numInList[i]+";";
					}
				}
				// The raw arrays go back as well, so the caller can pass them in again as
				// SORT_MESSAGE_ARRAY and SORT_MESSAGE_NUMARRAY to restore this state next time.
				intent.putExtra("sort_select", searchContent);
				intent.putExtra("sort_select_list", chooseList);
				intent.putExtra("sort_select_num", numInList);
				FilterActivity.this.setResult(SORT_RESULT,intent);  
				FilterActivity.this.finish();
			}
		});
		showTitle(R.string.act_aunt_list_title_btn_right);
	}

	@Override
	protected void initWidget() {
		
		chooseList=getIntent().getStringArrayExtra(SORT_MESSAGE_ARRAY);
		numInList=getIntent().getStringArrayExtra(SORT_MESSAGE_NUMARRAY);
		
		act_sortlist_lv = (ListView) findViewById(R.id.act_sortlist_lv);
	}

	@Override
	protected void setWidgetState() {
		adapter=new FilterAdapter(this);
		act_sortlist_lv.setAdapter(adapter);
		act_sortlist_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if(!CheckUtil.isEmpty(list)){
					whichName=position;
					picker(list.get(position).AuntyFilterCont);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	private void getData(){
		AuntLoading.getInstance().allAuntyFilter(this, new AuntRequest.AuntRequestCallback(){
			@Override
			public void requestSuccess(Exception error, String json, boolean isCache) {
				if(CheckUtil.isEmpty(error)&&!CheckUtil.isEmpty(json)){
					Map map = FilterEntity.getFilterData(json);
					// A state of 1 means success; any other value only shows a toast, and a failed
					// or empty response does nothing at all.
					if(Integer.parseInt(map.get("resuest_state").toString())==1){
						list=(List<FilterEntity>) map.get("request_data");
						adapter.resetData(list,chooseList);
					}else{
						ToastUtil.toast("服务器访问出错");
					}
					
				}
			}
			
		});
		
	}
	
	private void picker(List<AuntyFilterContEntity> temp){
		if(!CheckUtil.isEmpty(temp)){
			// Only the two-string clickOk stores a selection; the other callbacks leave both
			// arrays as they were.
			PickDialogUtil.getInstance().sortPickDialog(this, temp,new PickDialogUtil.DialogPickListener(){
				@Override
				public void clickOk(String currentItem, int s) {
					
				}

				@Override
				public void clickCancel() {
					
				}

				@Override
				public void clickOk(String currentItem,String _whichId) {
					// Label and id are written at the same index, so the two arrays stay aligned
					// for the confirm button.
					chooseList[whichName]=currentItem;
					numInList[whichName]=_whichId;
					adapter.resetData(list,chooseList);
				}
			});
		}
	}
	
	private void showDialog(){
		PickDialogUtil.getInstance().addressPickDialg(this, DialogPrickInfoEntity.getOldInfo(txtToString()), DialogPrickInfoEntity.getNewInfo(txtToString()), new PickDialogUtil.AddressPickListener(){
			@Override
			public void clickOk(String province, String city) {
				
			}

			@Override
			public void clickCancel() {
				
			}
		
		});
	}
	
	/**
	 * Reads the area.txt asset into one buffer, decodes it as UTF-8 and maps the array under the
	 * nested "dict" then "dict" keys to a list of ProvinceEntity.
	 */
	private List<ProvinceEntity> txtToString(){
		String result="";
		try {
		    InputStream in = getAssets().open("area.txt");
		    int length = in.available();
		    byte[] buffer = new byte[length];
		    in.read(buffer);
		    in.close();
		    // If opening or reading fails, result stays "" and only the stack trace is printed
		    // before parsing goes on.
		    result= EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
		    e.printStackTrace(); 
		}
		Gson gson=new Gson();
		JsonElement jsonElement = gson.fromJson(result, JsonObject.class).get("dict").getAsJsonObject().get("dict"); 
		Type type = new TypeToken<List<ProvinceEntity>>(){}.getType();
		List<ProvinceEntity> pList=gson.fromJson(jsonElement, type);
		return pList;
	}
}
