/*
 * Lets a user book one of several home-service types, chosen by the FROM intent extra; setTitle
 * turns that extra into the title, labels and the IDs that every request uses. On create, getData
 * loads the salary ranks for that type, shows the first one, builds the tappable rank labels and
 * slider snap points, and then loads the banner image. The user then picks a rank, a start date
 * (or, for the monthly type, an hour, minute, duration and frequency), an address and optional
 * extra needs; these land in fields that checkInfo validates and toCommit submits. The address
 * comes either from the default-address request made in each onStart or from the address screen,
 * and addrChosen stops a picked address from being replaced by the default. A successful order
 * either opens the order-success screen, which can close this one, or shows a toast and finishes.
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.CSMonthHWTimeEntity;
import com.fenrenix.aunt.entity.CommonServiceEntity;
import com.fenrenix.aunt.entity.DialogPrickInfoEntity;
import com.fenrenix.aunt.entity.HourWorkerEntity;
import com.fenrenix.aunt.entity.ItemAddrEntity;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.entity.TradeRequestEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.activity.hourwork.AddrManageActivity3;
import com.fenrenix.aunt.ui.activity.main.LoginActivity;
import com.fenrenix.aunt.ui.adapter.BannerAdapter;
import com.fenrenix.aunt.ui.util.DialogUtil;
import com.fenrenix.aunt.ui.util.PickDialogUtil;
import com.fenrenix.aunt.ui.util.ReserveGallery;
import com.fenrenix.library.net.ImageLoading;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.DateUtils;
import com.fenrenix.library.util.NumberUtil;
import com.fenrenix.library.util.ToastUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CommonServiceActivity extends BaseActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	private LinearLayout act_common_as_address_ll;
	private TextView act_common_as_address_tv;
	private LinearLayout act_common_as_otherneed_ll;
	private TextView act_common_as_otherneed_tv;
	private TextView act_common_as_commit_tv;
	private LinearLayout act_common_as_monthhw_frequency_ll;
	private TextView act_common_as_monthhw_frequency_tv;
	private TextView act_common_as_monthhw_frequency_divider_tv;
	private ReserveGallery act_common_as_banner_rg;
	private TextView act_common_as_timetitle_tv;
	private TextView act_common_as_salary_tv;
	private LinearLayout act_common_as_salaryrank_ll;
	private TextView act_common_as_salaryrank_info_tv;
	private LinearLayout act_common_as_dotes_ll;
	private LinearLayout act_common_as_time_ll;
	private TextView act_common_as_time_tv;
	private SeekBar seekbar;
	private RelativeLayout act_common_as_dragbar_rl;
	private ImageView act_common_as_dragbnt_iv;
	private View act_common_as_dragbg_v;
	private ImageView act_common_as_banner_rg_iv;
	
	/**
	 * Collects booking details as they are picked: worktime from doPickTime, need from the need
	 * editor, and address plus workCityId from the address screen.
	 */
	private HourWorkerEntity hourWorkerEntity = new HourWorkerEntity();
	
	public static final String FROM ="from";
	private int time_title;
	public static final String FROM_HOUSEHOLD ="from_household";
	public static final String FROM_OLDERSIDE ="from_olderside";
	public static final String FROM_PARENTAL ="from_parental";
	public static final String FROM_BABYSISTER ="from_babysister";
	public static final String FROM_MONTHHW ="from_monthhw";
	
	private List<CommonServiceEntity> list =  new ArrayList<CommonServiceEntity>();
	/**
	 * Number of salary ranks. The starting 6 is replaced by the list size once getData succeeds,
	 * and it bounds judge_point, the rank labels and the slider snapping.
	 */
	private int max = 6;
	
	public static final int UPDATE_BANNER = 1000;

	/**
	 * Slider thresholds, one per rank, built by initJudgePoint. A released thumb snaps to the
	 * first rank whose threshold is at or above its progress.
	 */
	private int[] judge_point;
	
	/**
	 * The three edit_info values hold what MyNeedActivity1 last returned. toMyNeed sends them back
	 * so the editor reopens with them, and toCommit submits the input and the id.
	 */
	private String edit_info_input ="";
	public static final String EDIT_INFO_INPUT ="edit_info_input";
	private String edit_info_easyinput ="";
	public static final String EDIT_INFO_EASYINPUT ="edit_info_easyinput";
	private String edit_info_easyinput_id ="";
	public static final String EDIT_INFO_EASYINPUT_ID ="edit_info_easyinput_id";
	
	private String format_time ="";
	private String guidDictionaryGroupID ="";
	private String which_page ="";
	private String guidServiceTypeID ="";
	
	/**
	 * Set to the DictionaryID of the chosen rank by setSalaryRank, getData and
	 * onStopTrackingTouch; checkInfo requires it.
	 */
	private String guidSalaryRangeID ="";
	/**
	 * Set either by doPickTime or, for the monthly type, preset to the current time by setTitle.
	 */
	private String strPlanStartDate ="";
	public static final String FINISH_ACT = "finish_act";
	
	private String strMyAdressID ="";
	/**
	 * True once the user has picked an address on the address screen. While it is true,
	 * getDefaultAddr's response leaves the shown address and strMyAdressID alone.
	 */
	private boolean addrChosen = false;
	/**
	 * onActivityResult pairs each request code with a screen's result code: REQUEST_CODE for the
	 * need editor, GOHOME_REQUST for the address screen, WHEN_BACK_FINISH for the order-success
	 * screen.
	 */
	public static final int REQUEST_CODE = 1001;
	private static final int GOHOME_REQUST = 91201;
	private static final int WHEN_BACK_FINISH = 1002;
	
	private ItemAddrEntity entity;
	
	/**
	 * Index of the next banner page to announce; PlayBannerTask wraps it by the adapter size.
	 */
	private int cur_index = 0;
	private BannerAdapter bannerAdapter;
	private List<ImageView> dotes = new ArrayList<ImageView>();
	private TimerTask timerTask = null;
	private Timer timer = null;
	
	/**
	 * Filter arrays for the aunt list. toAuntList writes only slot 6, and because these are
	 * fields, the value stays for later calls.
	 */
	private String[] _chooseList = new String[20];
	private int[] _numInList = new int[20];
	
	private String preViewStr  ="";
	/**
	 * One entry per frequency choice, -1 until the frequency dialog returns; toPickFrequency
	 * treats a value of 2 as chosen.
	 */
	private int positions[] = {-1, -1, -1, -1, -1, -1, -1};
	/**
	 * The four rank buttons, indexed like the salary list, so that setUnfouse can reset them
	 * together.
	 */
	private ImageButton imgs[] = new ImageButton[4];
	
	private ImageButton act_common_seekbar_1,act_common_seekbar_2,act_common_seekbar_3,act_common_seekbar_4;
	
	/**
	 * Monthly-type start hour, minute, duration and frequency. Each stays null until picked, and
	 * checkInfo rejects a null for that type.
	 */
	private String PlanStartTimeHour;
	private String PlanStartTimeMimute;
	private String WorkDuration;
	private String WorkFrequency;
	
	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper.
	 * PlayBannerTask posts UPDATE_BANNER messages to it from the timer thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	/**
	 * getData reads guidDictionaryGroupID, which only setTitle assigns. Its callback also writes
	 * into views that initWidget looks up, so both must have run before the response arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_common_auntsevice);
		 getData();
	}
	
	/**
	 * setTitle is called twice. Each call reassigns the same fields from the same FROM extra, so
	 * the second call, whose result becomes the title, changes nothing, except that the monthly
	 * type takes a fresh current time.
	 */
	@Override
	protected void initHeader() {
		setTitle();
		showLeftBtn(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		showTitle(setTitle());
		showRightBtn("type_right_btn_call", new View.OnClickListener() {
			public void onClick(View v) {
				doCall();
			}
		});
	}

	@Override
	protected void initWidget() {
		act_common_as_banner_rg_iv = (ImageView)findViewById(R.id.act_common_as_banner_rg_iv);;
		act_common_as_timetitle_tv = (TextView)findViewById(R.id.act_common_as_timetitle_tv);
		act_common_as_salary_tv = (TextView)findViewById(R.id.act_common_as_salary_tv);
		act_common_as_salaryrank_ll = (LinearLayout)findViewById(R.id.act_common_as_salaryrank_ll);
		act_common_as_dragbar_rl = (RelativeLayout)findViewById(R.id.act_common_as_dragbar_rl);
		act_common_as_dragbg_v = findViewById(R.id.act_common_as_dragbg_v);
		act_common_as_dragbnt_iv = (ImageView)findViewById(R.id.act_common_as_dragbnt_iv);
		act_common_as_salaryrank_info_tv = (TextView)findViewById(R.id.act_common_as_salaryrank_info_tv);
		act_common_as_time_ll = (LinearLayout)findViewById(R.id.act_common_as_time_ll);
		act_common_as_time_tv = (TextView)findViewById(R.id.act_common_as_time_tv);
		act_common_as_address_ll = (LinearLayout)findViewById(R.id.act_common_as_address_ll);
		act_common_as_address_tv = (TextView)findViewById(R.id.act_common_as_address_tv);
		act_common_as_otherneed_ll = (LinearLayout)findViewById(R.id.act_common_as_otherneed_ll);
		act_common_as_otherneed_tv = (TextView)findViewById(R.id.act_common_as_otherneed_tv);
		act_common_as_commit_tv = (TextView)findViewById(R.id.act_common_as_commit_tv);
		act_common_as_monthhw_frequency_ll = (LinearLayout)findViewById(R.id.act_common_as_monthhw_frequency_ll);
		act_common_as_monthhw_frequency_tv = (TextView)findViewById(R.id.act_common_as_monthhw_frequency_tv);
		act_common_as_monthhw_frequency_divider_tv = (TextView)findViewById(R.id.act_common_as_monthhw_frequency_divider_tv);
		
		imgs[0] = act_common_seekbar_1 =  (ImageButton)findViewById(R.id.act_common_seekbar_1);
		imgs[1] = act_common_seekbar_2 =  (ImageButton)findViewById(R.id.act_common_seekbar_2);
		imgs[2] = act_common_seekbar_3 =  (ImageButton)findViewById(R.id.act_common_seekbar_3);
		imgs[3] = act_common_seekbar_4 =  (ImageButton)findViewById(R.id.act_common_seekbar_4);
		
		seekbar = (SeekBar) findViewById(R.id.seekbar);
	}

	/**
	 * Every launch must carry the FROM extra: here and in onClick, setTitle, toAuntList, checkInfo
	 * and onStopTrackingTouch, a missing one makes equals throw. Only the monthly type shows the
	 * frequency row.
	 */
	@Override
	protected void setWidgetState() {
		if(getIntent().getStringExtra(FROM).equals(FROM_MONTHHW)){
			act_common_as_monthhw_frequency_ll.setVisibility(View.VISIBLE);
			act_common_as_monthhw_frequency_divider_tv.setVisibility(View.VISIBLE);
		}
		bannerAdapter = new BannerAdapter(this);
		act_common_as_timetitle_tv.setText(time_title);
		seekbar.setOnSeekBarChangeListener(this);
		
		act_common_as_time_ll.setOnClickListener(this);
		act_common_as_address_ll.setOnClickListener(this);
		act_common_as_otherneed_ll.setOnClickListener(this);
		act_common_as_commit_tv.setOnClickListener(this);
		act_common_as_monthhw_frequency_ll.setOnClickListener(this);
		act_common_seekbar_1.setOnClickListener(this);
		act_common_seekbar_2.setOnClickListener(this);
		act_common_seekbar_3.setOnClickListener(this);
		act_common_seekbar_4.setOnClickListener(this);
	}
	/**
	 * Gives all four rank buttons the plain background, so setSalaryRank can then highlight just
	 * one.
	 */
	public void setUnfouse(){
		for(int i=0;i<imgs.length;i++){
			imgs[i].setBackgroundResource(R.drawable.act_common_auntsevice);
		}
	}
	/**
	 * Tags 0 to 3 reuse the button cases, so a label highlights the matching button. Tags from 4
	 * up reach default and only update the text, with no button highlighted; for example, the
	 * label tagged 5 calls setSalaryRank(null, 5).
	 */
	@Override
	public void onClick(View v) {
		// A salary-rank label carries its index as its tag (initSalaryRank).
		switch (v.getTag() instanceof Integer ? (Integer) v.getTag() : v.getId()) {
		case R.id.act_common_seekbar_1:
			setUnfouse();
			setSalaryRank(act_common_seekbar_1, 0);
			break;
		case R.id.act_common_seekbar_2:
			setUnfouse();
			setSalaryRank(act_common_seekbar_2, 1);
			break;
		case R.id.act_common_seekbar_3:
			setUnfouse();
			setSalaryRank(act_common_seekbar_3, 2);
			break;
		case R.id.act_common_seekbar_4:
			setUnfouse();
			setSalaryRank(act_common_seekbar_4, 3);
			break;
		case 0:
			setUnfouse();
			setSalaryRank(imgs[0], 0);
			break;
		case 1:
			setUnfouse();
			setSalaryRank(imgs[1], 1);
			break;
		case 2:
			setUnfouse();
			setSalaryRank(imgs[2], 2);
			break;
		case 3:
			setUnfouse();
			setSalaryRank(imgs[3], 3);
			break;
		case R.id.act_common_as_time_ll:
			// The monthly type picks an hour, minute and duration; the other types pick a date.
			if(getIntent().getStringExtra(FROM).equals(FROM_MONTHHW)){
				doPickMonthHWTime();
			}else{
				doPickTime();
			}
			break;
		case R.id.act_common_as_monthhw_frequency_ll:
			toPickFrequency();
			break;
		case R.id.act_common_as_address_ll:
			// Choosing an address needs a stored login phone number; without one, the login screen
			// opens instead.
			if(CheckUtil.isEmpty((String)Db4o.get("login_phone_number"))){
				ToastUtil.toast("请先登录");
				Intent intent = new Intent();
				startActivity(intent.setClass(CommonServiceActivity.this, LoginActivity.class));
			}else{
				doChooseAddr();
			}
			break;
		case R.id.act_common_as_otherneed_ll:
			toMyNeed();
			break;
		case R.id.act_common_as_commit_tv:
			toCommit();
			break;
		default:
			if(v.getTag() instanceof Integer){
				setSalaryRank(null, (Integer) v.getTag());
			}
			break;
		}
	}

	/**
	 * index points into list, so list must hold more than index entries once it is non-empty.
	 * guidSalaryRangeID set here is what checkInfo and toCommit send.
	 */
	public void setSalaryRank(ImageButton imageButton,int index){
		setUnfouse();
		if(imageButton != null){
			imageButton.setBackgroundResource(R.drawable.act_common_aunt_service_click);
		}
		if(!CheckUtil.isEmpty(list)){
			// DictionaryOther uses the escape "\n" as a line break. The prefix ends in "\n" so
			// that the first rule also gets a bullet.
			String string = "级别说明 :\\n"+ list.get(index ).DictionaryOther;
			string = string.trim();
			act_common_as_salary_tv.setText(list.get(index ).DictionaryIntro);
			// Each literal backslash-n becomes a line break followed by a bullet. A
			// DictionaryOther of A, escape, B shows the label line, then A and B on their own
			// bulleted lines. trim strips only outer whitespace, not the escape.
			act_common_as_salaryrank_info_tv.setText(string.replace("\\n", "\n \u25CF "));
			guidSalaryRangeID = list.get(index).DictionaryID;
		}
	}
	
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	/**
	 * Stops parent views from intercepting the touch while the thumb is dragged, so a scrolling
	 * container does not take over the gesture.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		seekBar.getParent().requestDisallowInterceptTouchEvent(true);

	}

	/**
	 * For the baby-sister type, the thumb snaps to rank positions i*100/(max-1). With max 6 the
	 * thresholds are 10, 30, 50, 70, 90 and 110, so a release at 35 matches i=2, moves the thumb
	 * to 40 and shows rank 2. This branch needs judge_point, which exists only when getData saw
	 * more than one rank.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(getIntent().getStringExtra(FROM).equals(FROM_BABYSISTER)){
			for (int i = 0; i < max; i++) {
				if(!CheckUtil.isEmpty(judge_point)&&!CheckUtil.isEmpty(judge_point[i])){
					if(seekBar.getProgress()<=judge_point[i]){
						seekBar.setProgress(i * 100 / (max - 1));
						if(!CheckUtil.isEmpty(list)){
							act_common_as_salary_tv.setText(list.get(i).DictionaryIntro);
							// Unlike setSalaryRank, the rules are shown here without the label
							// line or bullets.
							act_common_as_salaryrank_info_tv.setText(list.get(i).DictionaryOther.replace("\\n", "\n"));
							guidSalaryRangeID = list.get(i).DictionaryID;
						}
						break;
					}
				}
			}
		}else{
			for (int i = 0; i < max; i++) {
				if(i<max&&!CheckUtil.isEmpty(list)){
					act_common_as_salary_tv.setText(list.get(i).DictionaryIntro);
					act_common_as_salaryrank_info_tv.setText(list.get(i).DictionaryOther.replace("\\n", "\n"));
					guidSalaryRangeID = list.get(i).DictionaryID;
					break;
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// EDIT_RESULT from MyNeedActivity1 carries the edited need. The three edit_info fields are
		// overwritten even when the extras are null.
		if(resultCode==MyNeedActivity1.EDIT_RESULT&&requestCode==REQUEST_CODE){
			edit_info_input = data.getStringExtra(EDIT_INFO_INPUT);
			edit_info_easyinput = data.getStringExtra(EDIT_INFO_EASYINPUT);
			edit_info_easyinput_id = data.getStringExtra(EDIT_INFO_EASYINPUT_ID);
			if(!CheckUtil.isEmpty(data.getStringExtra(EDIT_INFO_INPUT))){
				act_common_as_otherneed_tv.setText(""+data.getStringExtra(EDIT_INFO_INPUT));
				hourWorkerEntity.need = data.getStringExtra(EDIT_INFO_INPUT);
			}else{
				act_common_as_otherneed_tv.setText("");
			}
		}else{
			// ADDR_RESULT is the result AddrManageActivity3 returns with a chosen address in
			// "addr_from_entity".
			if(requestCode==GOHOME_REQUST&&resultCode==AddrManageActivity3.ADDR_RESULT){
				entity = (ItemAddrEntity)data.getSerializableExtra("addr_from_entity");
				// The three address parts are joined for display. The city id, stored address,
				// strMyAdressID and addrChosen are set only when RegionDetail is non-null, but the
				// text is set either way.
				if(!CheckUtil.isEmpty(entity)&&!CheckUtil.isEmpty(entity.RegionDetail+entity.BuildingName+entity.AdressDetail)){
					act_common_as_address_tv.setText(entity.RegionDetail+entity.BuildingName+entity.AdressDetail);
					if(entity.RegionDetail!=null){
						// The city id is the part of RegionDetail before the first "市". For
						// "北京市朝阳区" it is "北京". If RegionDetail holds no "市", the city id is left
						// as it was.
						int cityEnd = entity.RegionDetail.indexOf("市");
						if(cityEnd >= 0){
							hourWorkerEntity.workCityId = entity.RegionDetail.substring(0, cityEnd);
						}
						hourWorkerEntity.address = entity.RegionDetail+entity.BuildingName+entity.AdressDetail;
						strMyAdressID = entity.MyAddressID;
						addrChosen = true;
					}
				}else{
					// Clearing the flag lets the default-address request sent next fill the screen
					// again. Its response arrives after the clearing below, so it can restore the
					// text and id.
					addrChosen = false;
					getDefaultAddr(false);
					act_common_as_address_tv.setText("");
					strMyAdressID = null;
				}
			}else if(requestCode==WHEN_BACK_FINISH && resultCode==CSOrderSuccessActivity.RESULT_CODE){
				// The success page returns RESULT_CODE when this screen should close as well.
				finish();
			}
		}
	}
	
	/**
	 * Opens the dialer with the service number filled in; the dial action does not place the call
	 * itself.
	 */
	private void doCall(){
		Intent intent =new Intent( "android.intent.action.DIAL",Uri.parse( "tel:4000000000" ));
		startActivity( intent );
	}
	
	/**
	 * Starts from the baby-sister settings and overrides them for four FROM values, so any other
	 * value keeps the baby-sister settings. Returns the title string resource, and also sets
	 * time_title, the dictionary group, page and service type ids, and preViewStr. The monthly
	 * type also sets strPlanStartDate to the current time, because its time picker does not set a
	 * date.
	 */
	private int setTitle() {
		int title = R.string.fra_home_txt_babysister_title;
		time_title = R.string.act_common_as_borntime_str;
		guidDictionaryGroupID = "F65EFBE6-861A-47E3-B30C-54D9437777E1";
		which_page = "DA4FE3BA-BB80-427B-AEF2-B4FF3A5D07E4";
		guidServiceTypeID = "7DE4C552-70EC-47B0-BEBF-AA7EC0236A4D";
		preViewStr = "月嫂预览";
		if(getIntent().getStringExtra(FROM).equals(FROM_PARENTAL)){
			title = R.string.fra_home_txt_parental;
			time_title = R.string.act_cs_timetitle_household_str;
			guidDictionaryGroupID = "F34377BE-6278-43EB-AF02-CE42FADBBACE";
			which_page = "C95D624F-FFF7-4C71-9B3C-52764FC579D6";
			guidServiceTypeID = "43BC8456-76DB-4229-9241-D257FF0D04BB";
			preViewStr = "育儿嫂预览";
		}else if(getIntent().getStringExtra(FROM).equals(FROM_HOUSEHOLD)){
			title = R.string.fra_home_txt_household;
			time_title = R.string.act_cs_timetitle_household_str;
			guidDictionaryGroupID = "AC6D6579-C91F-4C11-A85B-D5E77278D3F7";
			which_page = "C5C39B04-326B-484F-A153-52DD92E77152";
			guidServiceTypeID = "6CFCD891-D483-4754-AA56-3276AC3AA21F";
			preViewStr = "家务员预览";
		}else if(getIntent().getStringExtra(FROM).equals(FROM_MONTHHW)){
			strPlanStartDate = DateUtils.getDateStr(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
			title = R.string.fra_home_txt_monthhw;
			time_title = R.string.act_cs_timetitle_household_str;
			guidDictionaryGroupID = "C07040DB-846A-499D-B724-3EE1CF49ED30";
			which_page = "CBACFF12-CC0E-4902-B0A8-A09E0BD42FE2";
			guidServiceTypeID = "1A054B30-F8B4-45E0-945A-D7D19E9A3AFE";
			preViewStr = "包月小时工预览";
		}else if(getIntent().getStringExtra(FROM).equals(FROM_OLDERSIDE)){
			title = R.string.fra_home_txt_olderside;
			time_title = R.string.act_cs_timetitle_household_str;
			guidDictionaryGroupID = "C0D2AABE-9898-445E-B176-7C485F831FCD";
			which_page = "D963F99C-C023-47BF-8021-1B8C4B8AC49A";
			guidServiceTypeID = "A93B31AF-B471-4372-B1D6-7398F2AD27A5";
			preViewStr = "老年陪护预览";
		}
		return title;
	}
	/**
	 * Only a resuest_state of 1 replaces list. It then shows rank 0, sets max to the list size,
	 * builds judge_point when there are at least two ranks (initJudgePoint divides by max - 1) and
	 * rebuilds the rank labels. The banner request follows any response without an exception, even
	 * if the list is empty or the state is not 1.
	 */
	private void getData(){
		AuntLoading.getInstance().getDictionaryList(this,guidDictionaryGroupID , 1, new AuntRequest.AuntRequestCallback() {
			@Override
			public void requestSuccess(Exception exception, String returnString,boolean isCache) {
				if(!CheckUtil.isEmpty(exception)){
					ToastUtil.toast(exception.toString());
				}else{
					if(!CheckUtil.isEmpty(returnString)){
						Map map = CommonServiceEntity.getCommonSerList(returnString);
						if(Integer.parseInt(map.get("resuest_state").toString())==1){
							list.clear();
							list.addAll((List)map.get("request_data"));
							if(!CheckUtil.isEmpty(list)){
								act_common_as_salary_tv.setText(list.get(0).DictionaryIntro);	
								String string = "级别说明 :\\n"+ list.get(0).DictionaryOther;
								string = string.trim();
								act_common_as_salaryrank_info_tv.setText(string.replace("\\n", "\n \u25CF "));
								guidSalaryRangeID = list.get(0).DictionaryID;
								max = list.size();
								if(max > 1){
									initJudgePoint();
								}
								initSalaryRank(list);
							}
						}
					}
					getServiceOrderPageBannerInfo();
				}
			}
		});
	}
	/**
	 * Runs each time the screen becomes visible again, including after the address, need and
	 * success screens return, so the default address is requested each time. addrChosen, read when
	 * the response arrives, decides whether the response is applied.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		getDefaultAddr(false);
	}
	/**
	 * Adds one label per rank, each tagged with its index so that onClick can select it. Between
	 * labels it adds a spacer with weight 1, so free space is shared equally. With max 4 the
	 * container holds 7 children: label, spacer, label, spacer, label, spacer, label.
	 */
	private void initSalaryRank(List<CommonServiceEntity> temp){
		act_common_as_salaryrank_ll.removeAllViews();
		TextView[]views = new TextView[max];
		for(int i=0;i<max;i++){
			View view = View.inflate(this, R.layout.act_cs_salaryrank_unit, null);
			RelayoutViewTool.relayoutViewWithScale(view, Aunt.screenWidthScale);
			TextView tv_left = (TextView) view.findViewById(R.id.act_cs_salaryrank_unitleft_tv);
			View line = View.inflate(this, R.layout.act_cs_salaryrank_unit, null);

			tv_left.setOnClickListener(this);
			tv_left.setTag(i);

			RelayoutViewTool.relayoutViewWithScale(line, Aunt.screenWidthScale);
			final TextView view2 = (TextView) line.findViewById(R.id.act_cs_salaryrank_unitleft_tv);
			LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams linearParams1 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tv_left.setText(temp.get(i).DictionaryName);
			if(temp.get(i).DictionaryName.indexOf(".5k")!=1){
				tv_left.setVisibility(View.VISIBLE);
			}

			linearParams1.weight =1;
			act_common_as_salaryrank_ll.addView(view,linearParams);
			if(i!=max-1){
				act_common_as_salaryrank_ll.addView(line,linearParams1);
			}
		}	
	}
	/**
	 * Each threshold is the midpoint between snap positions i and i+1 on a 0 to 100 scale, rounded
	 * down by integer division. With max 4 the snaps are 0, 33, 66 and 100 and the thresholds are
	 * 16, 50, 83 and 116. The last threshold is always above 100, so any release matches a rank.
	 */
	private void initJudgePoint(){
		judge_point=new int[max];
		for (int i = 0; i < max; i++) {
			judge_point[i] = (i * 2 + 1) * 100 / ((max - 1) * 2);
		}
	}
	
	/**
	 * Stops any running timer first, so only one PlayBannerTask runs. It then adds the dots and
	 * posts a banner index at once and every 2.5 seconds.
	 */
	private void startTimer() {
		stopTimer();
		initImg();
		timer = new Timer();
		timerTask = new PlayBannerTask();
		timer.schedule(timerTask, 0, 2500L);
	}
	
	/**
	 * Cancels both the task and the timer and clears both fields, so a second call, or a call
	 * before startTimer, does nothing.
	 */
	private void stopTimer() {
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
	 * Creates one dot per banner item, with the first one selected. Every dot but the last gets a
	 * right padding of 4 scaled pixels.
	 */
	private void initImg() {
		for (int i = 0; i < bannerAdapter.getSize(); i++) {
			ImageView img_dote = new ImageView(Aunt.context);
			img_dote.setImageResource(R.drawable.fra_home_banner_selector);
			RelayoutViewTool.relayoutViewWithScale(img_dote,
					Aunt.screenWidthScale);
			if (i != bannerAdapter.getSize() - 1) {
				img_dote.setPadding(0, 0, NumberUtil.convertFloatToInt(4 * Aunt.screenWidthScale), 0);
			}

			if (i == 0) {
				img_dote.setSelected(true);
			} else {
				img_dote.setSelected(false);
			}
			dotes.add(img_dote);
		}
	}
	
	/**
	 * Runs on the Timer thread, so it only posts the index to handler instead of touching views.
	 * With 3 banners it sends 0, 1, 2, 0 and so on; an adapter size of 0 makes the modulo throw.
	 */
	private class PlayBannerTask extends TimerTask {

		@Override
		public void run() {
			cur_index = cur_index % (bannerAdapter.getSize());
			Message msg = handler.obtainMessage(UPDATE_BANNER, cur_index, 0);
			handler.sendMessage(msg);
			cur_index++;
		}

	}
	/**
	 * Opens the aunt list pre-filtered to this page's service type: slot 6 of both arrays and the
	 * sort_select string are set per FROM value. An unmatched FROM opens the list without these
	 * extras.
	 */
	private void toAuntList(){
		Intent intent = new Intent();
		intent.setClass(this, AuntListActivity.class);
		if(getIntent().getStringExtra(FROM).equals(FROM_BABYSISTER)){
			_chooseList[6] = "月嫂";
			_numInList[6] = 103;
			intent.putExtra("sort_select", "filterId:952b3dfa-f777-4983-8186-8a12d95d6b50,filterContId:f54335cb-3696-4a97-a75c-8ca44a5bcb8f;");
			intent.putExtra("sort_select_list", _chooseList);
			intent.putExtra("sort_select_num", _numInList);
		}else if(getIntent().getStringExtra(FROM).equals(FROM_PARENTAL)){
			_chooseList[6] = "育儿嫂";
			_numInList[6] = 104;
			intent.putExtra("sort_select", "filterId:952b3dfa-f777-4983-8186-8a12d95d6b50,filterContId:462d7d47-b61f-44a4-82d6-d07198b1eede;");
			intent.putExtra("sort_select_list", _chooseList);
			intent.putExtra("sort_select_num", _numInList);
		}else if(getIntent().getStringExtra(FROM).equals(FROM_HOUSEHOLD)){
			_chooseList[6] = "一般家务";
			_numInList[6] = 108;
			intent.putExtra("sort_select", "filterId:952b3dfa-f777-4983-8186-8a12d95d6b50,filterContId:8db48b7d-4265-41d5-a574-5db3d48e92f5;");
			intent.putExtra("sort_select_list", _chooseList);
			intent.putExtra("sort_select_num", _numInList);
		}else if(getIntent().getStringExtra(FROM).equals(FROM_MONTHHW)){
			_chooseList[6] = "包月小时工";
			_numInList[6] = 111;
			intent.putExtra("sort_select", "filterId:952b3dfa-f777-4983-8186-8a12d95d6b50,filterContId:97609e4f-3332-4b96-9ae0-443103e87e69;");
			intent.putExtra("sort_select_list", _chooseList);
			intent.putExtra("sort_select_num", _numInList);
		}else if(getIntent().getStringExtra(FROM).equals(FROM_OLDERSIDE)){
			_chooseList[6] = "老年护理";
			_numInList[6] = 107;
			intent.putExtra("sort_select", "filterId:952b3dfa-f777-4983-8186-8a12d95d6b50,filterContId:94dcbbf8-832f-4c01-8cfe-a77fc061b818;");
			intent.putExtra("sort_select_list", _chooseList);
			intent.putExtra("sort_select_num", _numInList);
		}
		startActivity(intent);
	}
	/**
	 * Expects a JSON object whose d member holds Result and Data. Only when Result is 1 and Data
	 * is a non-empty list does it load the first entry's PhotoUrl into the banner image, passing
	 * the default banner drawable along. Any other body that still parses leaves the image
	 * unchanged.
	 */
	private void getServiceOrderPageBannerInfo(){
		AuntLoading.getInstance().getServiceOrderPageBannerInfo(this, guidDictionaryGroupID,  new AuntRequest.AuntRequestCallback() {
			@Override
			public void requestSuccess(Exception exception, String returnString,boolean isCache) {
				if(CheckUtil.isEmpty(exception)&&!CheckUtil.isEmpty(returnString)){
					Gson gson = new Gson();
					JsonElement dataElement = gson.fromJson(returnString, JsonObject.class).get("d").getAsJsonObject();
					if(dataElement.getAsJsonObject().get("Result").getAsInt()==1){
						JsonElement jsonElement = dataElement.getAsJsonObject().get("Data");
						Type type = new TypeToken<List<CommonServiceEntity>>(){}.getType();		
						List<CommonServiceEntity> commonServiceEntityList = gson.fromJson(jsonElement, type);
						if(!CheckUtil.isEmpty(commonServiceEntityList)){
						ImageLoading.getInstance().downLoadImage(act_common_as_banner_rg_iv, 
								commonServiceEntityList.get(0).PhotoUrl, R.drawable.default_banner_home_cs, 640, false);
					}
				}
				}
			}
		});
	}

	/**
	 * Shows the monthly picker with the hour, minute and duration choices from
	 * CSMonthHWTimeEntity. On OK the text becomes hour:minute followed by the duration, and
	 * WorkDuration keeps only the duration's first character.
	 */
	private void doPickMonthHWTime() {
		PickDialogUtil.getInstance().monthHWPickDialog(this, 
				CSMonthHWTimeEntity.getHour(), CSMonthHWTimeEntity.getMinute(), CSMonthHWTimeEntity.getHowLong(), 
				new PickDialogUtil.DialogPickListener2() {
					@Override
					public void clickOk(String hour, String minute,
							String howLong) {
							act_common_as_time_tv.setText(hour+":"+minute+"   "+howLong);
							act_common_as_time_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 44);
							PlanStartTimeHour = hour;
							PlanStartTimeMimute = minute;
							WorkDuration = howLong.substring(0, 1);
					}
					@Override
					public void clickCancel() {
					}
				});
	}
	/**
	 * Passes today's day of the year to the date picker. On OK, the month is the first two
	 * characters of str_time, the day is everything from index 3 with 日 removed, and the year
	 * drops its 年; a non-number makes parseInt throw. A month of 3 and a day of 7 show as
	 * year.03.07. strPlanStartDate is built from the same three numbers at midnight, then parsed
	 * and formatted again with DateUtils.FORMATOR_YMDHMS_1.
	 */
	private void doPickTime(){
		Calendar c = Calendar.getInstance();
		c.get(Calendar.HOUR_OF_DAY);
		int day = c.get(Calendar.DAY_OF_YEAR);
		PickDialogUtil.getInstance().showPickDialog1(this, day,
				DialogPrickInfoEntity.getTimeInfo(), new PickDialogUtil.DialogPickListener1() {
					@Override
					public void clickOk(String year, String str_time,
							int where_day) {
						int the_year = Integer.parseInt(year.replace("年", ""));
						int the_moth = Integer.parseInt(str_time.substring(0, 2));
						int the_day = Integer.parseInt(str_time.substring(3,str_time.length()).replace("日", ""));
						hourWorkerEntity.worktime = year+str_time;
						format_time = (the_year + "")+"."
								+(the_moth < 10 ? "0"+(the_moth) : ((the_moth) + "")) +"."
								+(the_day < 10 ? "0"+(the_day) : ((the_day) + ""));
						act_common_as_time_tv.setText(format_time);
						act_common_as_time_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 44);
						strPlanStartDate = DateUtils.getDateStr(
								DateUtils.getDate(the_year+"-"+the_moth+"-"+the_day+" 0:0:0", DateUtils.FORMATOR_YMDHMS_1),
								DateUtils.FORMATOR_YMDHMS_1);
					}
					@Override
					public void clickCancel() {
					}
				});
	}
	/**
	 * The address screen returns ADDR_RESULT with the chosen entry, which onActivityResult handles
	 * under GOHOME_REQUST.
	 */
	private void doChooseAddr(){
		Intent intent_addr = new Intent(CommonServiceActivity.this, 
				AddrManageActivity3.class);
		startActivityForResult(intent_addr, GOHOME_REQUST);
	}
	/**
	 * Sends the current need values under editneed_ keys, together with which_page; the result
	 * comes back under REQUEST_CODE.
	 */
	private void toMyNeed(){
		Intent intent = new Intent(this,MyNeedActivity1.class);
		Bundle bundle = new Bundle();
		bundle.putString("editneed_info_input", edit_info_input);
		bundle.putString("editneed_info_easyinput", edit_info_easyinput);
		bundle.putString("editneed_info_easyinput_id", edit_info_easyinput_id);
		bundle.putString("which_page", which_page);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE);
	}
	/**
	 * On OK the dialog's seven values are copied into positions, and each entry equal to 2 appends
	 * its day name from CSMonthHWTimeEntity.getDay() plus a semicolon. If entries 0 and 2 are 2,
	 * the text becomes name0;name2;. WorkFrequency is set to that text, so choosing nothing leaves
	 * it empty and checkInfo rejects it.
	 */
	private void toPickFrequency(){
		DialogUtil.getInstance().showPickFreDialog(this, positions,new DialogUtil.DialogUtilListener1() {
			@Override
			public void clickOk(int[] position) {
				act_common_as_monthhw_frequency_tv.setText("");
				for(int i = 0;i<7;i++){
					positions[i] = position[i];
					if(positions[i] == 2){
						String present_days = act_common_as_monthhw_frequency_tv.getText().toString();
						act_common_as_monthhw_frequency_tv.setText(present_days+ CSMonthHWTimeEntity.getDay().get(i)+";");
					}
				}
				WorkFrequency = act_common_as_monthhw_frequency_tv.getText().toString();
			}
		});
	}
	/**
	 * Submits only after checkInfo passes. On resuest_state 1 with data, the page id that setTitle
	 * assigns by default leads to the payment success screen, and every other page id shows a
	 * toast and finishes. State -1 shows a network-timeout toast; other states and failed requests
	 * show nothing.
	 */
	private void toCommit(){
		
		if(checkInfo()){
			AuntLoading.getInstance().submitServiceOrder(this,guidServiceTypeID,guidSalaryRangeID,
					strPlanStartDate, strMyAdressID, edit_info_input,edit_info_easyinput_id,
					PlanStartTimeHour,PlanStartTimeMimute,WorkDuration,WorkFrequency, new AuntRequest.AuntRequestCallback() {
						@Override
						public void requestSuccess(Exception exception,String returnString, boolean isCache) {
							if(CheckUtil.isEmpty(exception)&&!CheckUtil.isEmpty(returnString)){
								Map map = CommonServiceEntity.getCommonSerList(returnString);
								int state = Integer.parseInt(map.get("resuest_state").toString());
								if(state==1){
									List<CommonServiceEntity> templist = ((List)map.get("request_data"));
									if(!CheckUtil.isEmpty(templist)){
										if(which_page.equals("DA4FE3BA-BB80-427B-AEF2-B4FF3A5D07E4")){
											skipSucPage(templist);
										}else{
											ToastUtil.toast("预约服务成功！");
											finish();
										}
									}
									
								}else if(state==-1){
									ToastUtil.toast("网络超时，请检查网络设置！");
								}
							}
						}
					});
		}
		
	}
	/**
	 * Checks the salary first, then the date. After that, the monthly type needs an hour, minute,
	 * duration, frequency and address, and the other types need only an address; the first missing
	 * value shows a toast and returns false. The monthly date check passes because setTitle
	 * presets the date.
	 */
	private boolean checkInfo(){
		if(CheckUtil.isEmpty(guidSalaryRangeID)){
			ToastUtil.toast("请先选择薪金");
			return false;
		}else if(CheckUtil.isEmpty(strPlanStartDate)){
			ToastUtil.toast("请先选择时间");
			return false;
		}else if(getIntent().getStringExtra(FROM).equals(FROM_MONTHHW)){
			if(CheckUtil.isEmpty(PlanStartTimeHour)||CheckUtil.isEmpty(PlanStartTimeMimute)||CheckUtil.isEmpty(WorkDuration)){
				ToastUtil.toast("请先选择时间");
				return false;
			}else if(CheckUtil.isEmpty(WorkFrequency)){
				ToastUtil.toast("请先选择频次");
				return false;
			}else if(CheckUtil.isEmpty(strMyAdressID)){
				ToastUtil.toast("请先填写地址");
				return false;
			}
			
		}else if(CheckUtil.isEmpty(strMyAdressID)){
			ToastUtil.toast("请先填写地址");
			return false;
		}
		return true;
	}
	/**
	 * Keeps only the ASCII digits of the first entry's SalaryRangeIntro and reads them as the
	 * amount, so 6,800 gives 6800. With no digits, parseInt of the empty string throws
	 * NumberFormatException. The success screen opens under WHEN_BACK_FINISH so that its result
	 * can close this screen.
	 */
	private void skipSucPage(List<CommonServiceEntity> templist){
		String phone = ((String) Db4o.get("login_phone_number"));
		String str  = templist.get(0).SalaryRangeIntro;
		String str2 = "";
		str = str.trim();
		if (str != null && !"".equals(str)) {
			for (int i = 0; i < str.length(); i++) {
				if (str.charAt(i) >= 48 && str.charAt(i) <= 57) {
					str2 += str.charAt(i);
				}
			}
		}
		int payMoney = Integer.parseInt(str2);
		TradeRequestEntity entity =  new TradeRequestEntity(phone,TradeRequestEntity.TRADE_TYPE_CONSUME, payMoney,"月嫂服务", templist.get(0).ServiceOrderID	,0);
		Intent intent = new Intent();
		intent.putExtra("order_entity", entity);
		startActivityForResult(intent.setClass(CommonServiceActivity.this, CSOrderSuccessActivity.class),WHEN_BACK_FINISH);
	}
	
	/**
	 * Requests the default address of the stored user id, passing isShowBar through to the loader.
	 * The response is ignored once the user has chosen an address. Otherwise the first entry's
	 * three address parts are shown and its MyAddressID is stored, and an empty list clears both.
	 */
	private void getDefaultAddr(boolean isShowBar){
		String userId = ((String) Db4o.get("aunt_user_id"));
		AuntLoading.getInstance().GetMyDefaultAddress(this,userId,isShowBar, new AuntRequest.AuntRequestCallback() {
			@Override
			public void requestSuccess(Exception exception,String returnString, boolean isCache) {
				if(CheckUtil.isEmpty(exception)&&!CheckUtil.isEmpty(returnString)&&!addrChosen){
					String tempStr = StateEntity.getData(returnString).get("result_data").toString();
					if(!CheckUtil.isEmpty(tempStr)||!tempStr.equals("[]")){
						List<ItemAddrEntity> lists = new Gson().fromJson(tempStr, new TypeToken<List<ItemAddrEntity>>() {}.getType());
						if(!CheckUtil.isEmpty(lists)&&lists.size()>0){
							
							act_common_as_address_tv.setText(lists.get(0).RegionDetail+
									lists.get(0).BuildingName+lists.get(0).AdressDetail);								
							strMyAdressID = lists.get(0).MyAddressID;
						}else{
							act_common_as_address_tv.setText("");
							strMyAdressID = null;
						}
					}
				}
			}
		});
	}
}
