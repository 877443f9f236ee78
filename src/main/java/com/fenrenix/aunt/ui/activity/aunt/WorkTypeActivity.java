/*
 * Shows a list of work types, either passed in by the caller or a built-in default set, and lets
 * the user toggle each one by tapping. The right header button returns the full list, selection
 * flags included, under CHOOSE_WORK_TYPE, but only when at least one entry is selected; otherwise
 * it shows a prompt dialog. getData runs from onCreate after setContentView and calls
 * workTypeAdapter, so it relies on initWidget having already created the adapter.
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.WorkTypeEntity;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.adapter.WorkTypeAdapter;
import com.fenrenix.aunt.ui.util.DialogUtil;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description:工种选择页
 */
public class WorkTypeActivity extends BaseActivity
{
	private ListView act_wt_lv_work;
	private View view_footer;
	private TextView act_wt_footer_txt_info;
	private WorkTypeAdapter workTypeAdapter;
	private List<WorkTypeEntity> workTypeEntityList = new ArrayList<WorkTypeEntity>();
	/**
	 * Number of entries in the list shown; taps at positions from this value on are ignored.
	 */
	private int worktype_size = 0 ;
	/**
	 * Result code passed to setResult along with the chosen list.
	 */
	public static final  int CHOOSE_WORK_TYPE = 4000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_work_type);
		getData();
	}
	
	
	@Override
	protected void initHeader()
	{
		showLeftBtn(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				WorkTypeActivity.this.finish();
			}
		});
		showTitle(R.string.act_work_type_title);
		
		showRightBtn(R.string.act_work_type_btn_right, new BaseActivity.BtnListener() 
		{		
			@Override
			public void doClickBtn() 
			{		
				// Scans for any entry with isSelected set; the first one found is enough.
				boolean isSelected = false;
				for(WorkTypeEntity workTypeEntity : workTypeEntityList)
				{
					if(workTypeEntity.isSelected)
					{
						isSelected = true;
						break;
					}
				}
				
				if(!isSelected)
				{
					// Both dialog callbacks are empty, so the screen simply stays open for the
					// user to choose.
					DialogUtil.getInstance().showDialog(WorkTypeActivity.this,"提示","请您选择工种！","","确定",new DialogUtil.DialogUtilListener() 
					{
						@Override
						public void rightBtn() 
						{				
						}
						
						@Override
						public void leftBtn() 
						{									
						}
					});
				}
				else
				{
					Intent intent = new Intent(WorkTypeActivity.this,OnlineOrderActivity.class);
					// The whole list goes back, unselected entries included; the receiver reads
					// each entry's isSelected flag.
					intent.putExtra("edit_info", (Serializable)workTypeEntityList);
					WorkTypeActivity.this.setResult(CHOOSE_WORK_TYPE, intent);
					WorkTypeActivity.this.finish();
				}		
			}
		});
	}
	
	@Override
	protected void initWidget() 
	{	
		act_wt_lv_work = (ListView) findViewById(R.id.act_wt_lv_work);
		
		view_footer = View.inflate(this, R.layout.act_work_type_footer, null);
		RelayoutViewTool.relayoutViewWithScale(view_footer, Aunt.screenWidthScale);
		act_wt_footer_txt_info = (TextView) view_footer.findViewById(R.id.act_wt_footer_txt_info);
		
		// The footer sits after the data rows, so its position equals the entry count, and the
		// position check in the item click handler ignores taps on it.
		act_wt_lv_work.addFooterView(view_footer);
		
		workTypeAdapter = new WorkTypeAdapter(this);
		act_wt_lv_work.setAdapter(workTypeAdapter);
	}
	
	
	@Override
	protected void setWidgetState() 
	{
		act_wt_lv_work.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				if(position < worktype_size)
				{
					// Flips the tapped entry in place, then hands the same list back to the
					// adapter so the row redraws.
					workTypeEntityList.get(position).isSelected = !workTypeEntityList.get(position).isSelected;
					workTypeAdapter.resetData(WorkTypeActivity.this.workTypeEntityList);
				}
			}		
		});	
	}


	private void getData()
	{
		// The caller must supply this extra, because size() is called on it before any emptiness
		// check.
		List<WorkTypeEntity> tempList = (List<WorkTypeEntity>) getIntent().getSerializableExtra("pass_data_work_type");
		// The size is taken from the passed list, or from the default data when that list is empty.
		worktype_size = tempList.size();
		workTypeEntityList.clear();
		if(!CheckUtil.isEmpty(tempList))
		{
			workTypeEntityList.addAll(tempList);
		}
		else
		{
			// An empty passed list falls back to the built-in defaults.
			workTypeEntityList.addAll(WorkTypeEntity.getWorkTypeData());
			worktype_size = workTypeEntityList.size();
		}
			
		workTypeAdapter.resetData(workTypeEntityList);

	}
}
