/*
 * Shows one aunt's profile, loaded by the id in the launching intent, and lets the user share it,
 * view the photo, open the agent's page, mark it as a favourite or book through the agent. getData
 * requests the details asynchronously, keeps the parsed entity in auntDetailsEntity and calls
 * initData to fill the views found by initWidget, so those lookups must be done before a response
 * arrives. Favourite changes need a stored login phone; each accepted change bumps click_num and
 * fetches the details again, and doBack reads the parity of click_num to tell MySavingActivity
 * whether to reload. Calling or texting the agent also records an appointment on the server.
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.AuntDetailsEntity;
import com.fenrenix.aunt.entity.ShareEntity;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.agent.AgentInfoActivity;
import com.fenrenix.aunt.ui.activity.agent.PreViewActivity;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.activity.main.LoginActivity;
import com.fenrenix.aunt.ui.activity.mine.MySavingActivity;
import com.fenrenix.aunt.ui.util.DialogUtil;
import com.fenrenix.aunt.ui.util.ShareUtil;
import com.fenrenix.aunt.util.StringUtil;
import com.fenrenix.library.net.ImageLoading;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 阿姨详情
 */
public class AuntDetailsActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Counts favourite add or delete requests the server accepted during this visit; only its
	 * parity is read. For example, add then delete gives 2, which is even, so the saved list is
	 * not flagged to reload.
	 */
	private int click_num = 0;                                   //点击收藏状态的个数
	
	private LinearLayout act_ad_llayout_left;
	private RelativeLayout act_ad_rlayout_right;
	private ImageView act_ad_img_aunt_header;
	private TextView act_ad_txt_aunt_name;
	private TextView act_ad_txt_salary;
	private LinearLayout act_ad_llayout_collection;
	private View act_ad_v_collection;
	private View act_ad_v_no_collection;
	
	private TextView act_ad_txt_edutation;
	private TextView act_ad_txt_age;
	private TextView act_ad_txt_hometown;
	private TextView act_ad_txt_nation;
	private TextView act_ad_txt_zodiac;
	private TextView act_ad_txt_constellation;
	private TextView act_ad_txt_address;
	private TextView act_ad_txt_introducation;
	private TextView act_ad_txt_intention;
	private TextView act_ad_txt_speciality;
	private TextView act_ad_txt_number;
	private TextView act_ad_txt_household;
	
	private TextView act_aunt_details_refprice_tv;              //阿姨详情中市场价文本显示
	
	private ImageView act_ad_img_broker_header;
	private TextView act_ad_txt_broker_name;
	private LinearLayout act_ad_llayout_broker_info;
	private TextView act_ad_txt_broker_info;
	
	private TextView act_ad_txt_order;
	
	/**
	 * The first key is read by getData. The second carries the loaded entity to
	 * OnlineOrderActivity, and FROM_PAGE is read from this intent and passed on unchanged.
	 */
	public static final String PASS_DATA_AUNT_ID = "pass_data_aunt_id";
	public static final String PASS_DATA_AUNT_DETAILS = "pass_data_aunt_details";
	public static final String FROM_PAGE = "from_page";                                   //阿姨详情的来源页
	
	/**
	 * Null until the first successful fetch and replaced by each later fetch; the click handlers
	 * that use it directly test it for empty first.
	 */
	private AuntDetailsEntity auntDetailsEntity;
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        
        setContentView(R.layout.act_aunt_details);
        // The request is asynchronous, so the views are only filled once the callback runs, not
        // during onCreate.
        getData();
    }  

	@Override
	protected void initHeader() {}

	@Override
	protected void initWidget() {
		act_ad_llayout_left = (LinearLayout)findViewById(R.id.act_ad_llayout_left);
		act_ad_rlayout_right = (RelativeLayout)findViewById(R.id.act_ad_rlayout_right);
		act_ad_img_aunt_header = (ImageView)findViewById(R.id.act_ad_img_aunt_header);
		act_ad_txt_aunt_name = (TextView)findViewById(R.id.act_ad_txt_aunt_name);
		act_ad_txt_salary = (TextView)findViewById(R.id.act_ad_txt_salary);
		act_ad_llayout_collection = (LinearLayout)findViewById(R.id.act_ad_llayout_collection);
		act_ad_v_collection = findViewById(R.id.act_ad_v_collection);
		act_ad_v_no_collection = findViewById(R.id.act_ad_v_no_collection);
		
		act_ad_txt_edutation = (TextView)findViewById(R.id.act_ad_txt_edutation);
		act_ad_txt_age = (TextView)findViewById(R.id.act_ad_txt_age);
		act_ad_txt_hometown = (TextView)findViewById(R.id.act_ad_txt_hometown);
		act_ad_txt_nation = (TextView)findViewById(R.id.act_ad_txt_nation);
		act_ad_txt_zodiac = (TextView)findViewById(R.id.act_ad_txt_zodiac);
		act_ad_txt_constellation = (TextView)findViewById(R.id.act_ad_txt_constellation);
		act_ad_txt_address = (TextView)findViewById(R.id.act_ad_txt_address);
		act_ad_txt_introducation = (TextView)findViewById(R.id.act_ad_txt_introducation);
		act_ad_txt_intention = (TextView)findViewById(R.id.act_ad_txt_intention);
		act_ad_txt_speciality = (TextView)findViewById(R.id.act_ad_txt_speciality);
		act_ad_txt_number = (TextView)findViewById(R.id.act_ad_txt_number);
		act_ad_txt_household = (TextView)findViewById(R.id.act_ad_txt_household);
		
		act_ad_img_broker_header = (ImageView)findViewById(R.id.act_ad_img_broker_header);
		act_ad_txt_broker_name = (TextView)findViewById(R.id.act_ad_txt_broker_name);
		act_ad_llayout_broker_info = (LinearLayout)findViewById(R.id.act_ad_llayout_broker_info);
		act_ad_txt_broker_info = (TextView)findViewById(R.id.act_ad_txt_broker_info);
		
		act_ad_txt_order = (TextView)findViewById(R.id.act_ad_txt_order);
		
		act_aunt_details_refprice_tv = (TextView)findViewById(R.id.act_aunt_details_refprice_tv);
	}

	/**
	 * With no id in the intent nothing is requested and the layout keeps its default text. This
	 * method also runs again after each accepted favourite change, to refresh IsCollect.
	 */
	private void getData(){
		String id = getIntent().getStringExtra(PASS_DATA_AUNT_ID);
		if(CheckUtil.isEmpty(id)){
			return;
		}
		
		AuntLoading.getInstance().auntDetails(this, id, new AuntRequest.AuntRequestCallback(){
			@Override
			public void requestSuccess(Exception ex, String result,boolean isCache) {
				// An exception is only shown as a toast. The isCache flag is not read, so cached
				// and fresh responses are handled the same way.
				if(!CheckUtil.isEmpty(ex)){
					ToastUtil.toast(ex.toString());
				}else if(!CheckUtil.isEmpty(result)){
					Map<String, Object> map = AuntDetailsEntity.getAuntDetailsEntity(result);
					// Only state 1 stores the entity and fills the page; any other state is
					// ignored without a message.
					if(Integer.parseInt(map.get("resuest_state").toString()) == 1){
						auntDetailsEntity = (AuntDetailsEntity)map.get("request_data");
						initData();
					}
				}
			}
		});
	}
	
	/**
	 * Most text fields are set only when their value is non-empty. On a refetch, an empty value
	 * therefore leaves the text from the earlier load in place.
	 */
	private void initData(){
		if(CheckUtil.isEmpty(auntDetailsEntity)){
			return;
		}
		
		ImageLoading.getInstance().downLoadImage(act_ad_img_aunt_header, auntDetailsEntity.PicUrl, R.drawable.default_header_110140,140);
		act_ad_txt_aunt_name.setText(auntDetailsEntity.Name);
		// A salary of 4500 is shown as "4500元/月" and makes the reference price label visible;
		// otherwise that label is hidden.
		if(!CheckUtil.isEmpty(Integer.valueOf(auntDetailsEntity.Salary))){
			act_ad_txt_salary.setText(auntDetailsEntity.Salary + "元/月");
			act_aunt_details_refprice_tv.setVisibility(View.VISIBLE);
		}else{
			act_aunt_details_refprice_tv.setVisibility(View.GONE);
		}
		
		// Exactly one of the two markers is visible: the collected one when IsCollect is 1, the
		// other for any other value.
		if(auntDetailsEntity.IsCollect == 1){
			act_ad_v_collection.setVisibility(View.VISIBLE);
			act_ad_v_no_collection.setVisibility(View.GONE);
		}else{
			act_ad_v_collection.setVisibility(View.GONE);
			act_ad_v_no_collection.setVisibility(View.VISIBLE);
		}
		
		if(!CheckUtil.isEmpty(auntDetailsEntity.School)){
			act_ad_txt_edutation.setText(auntDetailsEntity.School);
		}
		if(!CheckUtil.isEmpty(Integer.valueOf(auntDetailsEntity.Age)) || auntDetailsEntity.Age != 0){
			act_ad_txt_age.setText(auntDetailsEntity.Age + "岁");
		}
		if(!CheckUtil.isEmpty(auntDetailsEntity.HomeCity)){
			act_ad_txt_hometown.setText(auntDetailsEntity.HomeCity + "人");
		}
		if(!CheckUtil.isEmpty(auntDetailsEntity.Nation)){
			act_ad_txt_nation.setText(auntDetailsEntity.Nation);
		}
		if(!CheckUtil.isEmpty(auntDetailsEntity.Zodiac)){
			act_ad_txt_zodiac.setText(auntDetailsEntity.Zodiac);
		}
		if(!CheckUtil.isEmpty(auntDetailsEntity.Constellation)){
			act_ad_txt_constellation.setText(auntDetailsEntity.Constellation);
		}
		if(!CheckUtil.isEmpty(auntDetailsEntity.Living)){
			act_ad_txt_address.setText(auntDetailsEntity.Living);
		}
		if(!CheckUtil.isEmpty(auntDetailsEntity.Summary)){
			act_ad_txt_introducation.setText(auntDetailsEntity.Summary);
		}
		if(!CheckUtil.isEmpty(auntDetailsEntity.Job)){
			act_ad_txt_intention.setText(auntDetailsEntity.Job);
		}
		if(!CheckUtil.isEmpty(auntDetailsEntity.GoodAt)){
			act_ad_txt_speciality.setText(auntDetailsEntity.GoodAt);
		}
		// The converted ID number and HomeCity are shown without an empty check. HomeCity appears
		// here without the "人" suffix used for hometown.
		String number = StringUtil.getNumStr(auntDetailsEntity.IdNum);
		act_ad_txt_number.setText(number);
		act_ad_txt_household.setText(auntDetailsEntity.HomeCity);
		
		ImageLoading.getInstance().downLoadImage(act_ad_img_broker_header, auntDetailsEntity.AgentImg, R.drawable.default_header_110,114,5.0f);
		act_ad_txt_broker_name.setText(auntDetailsEntity.AgentName);
		if(!CheckUtil.isEmpty(auntDetailsEntity.AgentSummary)){
			act_ad_txt_broker_info.setText(auntDetailsEntity.AgentSummary);
		}
	}
	
	@Override
	protected void setWidgetState() {
		// Registers this activity for the six views whose ids onClick switches on; any other id
		// falls to the default branch.
		act_ad_llayout_left.setOnClickListener(this);
		act_ad_rlayout_right.setOnClickListener(this);
		act_ad_img_aunt_header.setOnClickListener(this);
		act_ad_llayout_collection.setOnClickListener(this);
		act_ad_llayout_broker_info.setOnClickListener(this);
		act_ad_txt_order.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.act_ad_llayout_left:                                   // 点击返回
			doBack();
			break;
		case R.id.act_ad_rlayout_right:                               //点击分享
			doShare();
			break;
		case R.id.act_ad_img_aunt_header:                            //点击阿姨的头像
			doAuntHeader();
			break;
		case R.id.act_ad_llayout_collection: {                      //点击收藏
			// Favourite and booking both need a stored login phone. Without one, a toast is shown
			// and LoginActivity opens on top of this page, which stays open.
			String login_mobile = (String) Db4o.get("login_phone_number");
			if(CheckUtil.isEmpty(login_mobile)){
				ToastUtil.toast("请先登录");
				Intent intent = new Intent();
				startActivity(intent.setClass(this, LoginActivity.class));
			}else{
				doCollection();
			}
			break;
		}
		case R.id.act_ad_llayout_broker_info:                    //点击经纪人的详细信息
			doBrokerInfo();
			break;
		case R.id.act_ad_txt_order: {                             //点击立即预约
			String mobile = (String) Db4o.get("login_phone_number");
			if(CheckUtil.isEmpty(mobile)){
				ToastUtil.toast("请先登录");
				Intent intent = new Intent();
				startActivity(intent.setClass(this, LoginActivity.class));
			}else{
				doOrderAunt();
			}
			break;
		}

		default:
			break;
		}
	}
	
	/**
	 * An odd click_num means the favourite was toggled an odd number of times, so it differs from
	 * when the page opened and the saved list is flagged to reload. An even count, zero included,
	 * flags no change. Only an add or delete request that succeeds counts.
	 */
	private void doBack(){
		if(click_num % 2 == 1 ){           //已经点击收藏
			MySavingActivity.need_change = true;
		}else{
			MySavingActivity.need_change = false;
		}
		// Runs after need_change is written, so the flag is set before the page closes.
		finish();
	}
	
	@Override
	public void onBackPressed() {
		doBack();
	}
	
	// 点击分享
	private void doShare() {
		// Does nothing before the details have loaded.
		if(CheckUtil.isEmpty(auntDetailsEntity)){
			return;
		}
		
		final ShareEntity shareEntity = new ShareEntity();
		shareEntity.title = "【" + auntDetailsEntity.Name + "】";
		if(!CheckUtil.isEmpty(auntDetailsEntity.Job)){
			// Only the first comma-separated item of Job is added to the title: Job "A,B" gives
			// "【Name】A".
			String[] temp = auntDetailsEntity.Job.split(",");
			if(!CheckUtil.isEmpty(temp)){
				shareEntity.title = shareEntity.title + temp[0];
			}
		}
		// Age and Zodiac are always included. Constellation and Summary become empty strings when
		// missing, so the spaces between the parts remain and the text always ends with "。".
		shareEntity.content = auntDetailsEntity.Age + "岁" + " " + "属"
				+ auntDetailsEntity.Zodiac + " "
				+ (CheckUtil.isEmpty(auntDetailsEntity.Constellation) ? "" : auntDetailsEntity.Constellation)
				+ " "
				+ (CheckUtil.isEmpty(auntDetailsEntity.Summary) ? "" : auntDetailsEntity.Summary) + "。";
		shareEntity.img = auntDetailsEntity.PicUrl;
		// The shared link is a fixed page path with the aunt's Id appended.
		shareEntity.url = "http://m.housekeeping.example/Mobile/View/Person/" + auntDetailsEntity.Id;
		
		// 显示分享对话框
		DialogUtil.getInstance().showShareDialog(this, new DialogUtil.ShareDialogListener(){
			@Override
			public void doShareBySina() {
				ShareUtil.getInstance(AuntDetailsActivity.this).toShare(ShareUtil.SHARE_SINA, shareEntity);
			}
			
			@Override
			public void doShareByWeixin() {
				ShareUtil.getInstance(AuntDetailsActivity.this).toShare(ShareUtil.SHARE_WEIXIN, shareEntity);
			}
			
			@Override
			public void doShareByFriends() {
				ShareUtil.getInstance(AuntDetailsActivity.this).toShare(ShareUtil.SHARE_FIRENDS, shareEntity);
			}
		});
	}
	
	private void doAuntHeader(){
		// The list holds PicUrl once the details are loaded; otherwise the preview opens with an
		// empty list.
		List<String> pictures = new ArrayList<String>();
		if(!CheckUtil.isEmpty(auntDetailsEntity)){
			pictures.add(auntDetailsEntity.PicUrl);
		}
		Intent intent = new Intent(this, PreViewActivity.class);
		intent.putExtra("pictures-intent", (ArrayList<String>)pictures);
		// The preview receives the list under "pictures-intent" and 0 for "is_delete".
		intent.putExtra("is_delete", 0);
		startActivity(intent);
	}
	
	//点击收藏
	private void doCollection(){
		if(CheckUtil.isEmpty(auntDetailsEntity)){
			return;
		}
		
		// Chooses by IsCollect from the last fetch; that value only changes when getData reloads
		// the entity.
		if(auntDetailsEntity.IsCollect == 1){                         //取消收藏
			doDelMyFavorite();
		}else{                                                        //执行收藏
			doAddMyFavorite();
		}
	}
	
	/**
	 * Reads the login phone again and passes type 2. Only when the server returns state 1 are
	 * click_num bumped and the details refetched, so the marker follows the server. A failure
	 * leaves both unchanged and shows nothing.
	 */
	private void doAddMyFavorite(){
		String login_mobile = (String) Db4o.get("login_phone_number");
		if(CheckUtil.isEmpty(login_mobile)){
			return;
		}
		
		int type = 2;
		AuntLoading.getInstance().addMyFavorite(this, login_mobile, auntDetailsEntity.Id, type, new AuntRequest.AuntRequestCallback(){
			@Override
			public void requestSuccess(Exception ex, String result,boolean isCache) {
				if(CheckUtil.isEmpty(ex) && !CheckUtil.isEmpty(result)){
					Map<String, Object> map = StateEntity.getResult(result);
					if(Integer.parseInt(map.get("resuest_state").toString()) == 1){
						click_num++;
						getData();
					}
				}
			}
		});
	}
	
	/**
	 * Mirrors doAddMyFavorite with the delete request: same type 2, same counting and the same
	 * refetch on state 1.
	 */
	private void doDelMyFavorite(){
		String login_mobile = (String) Db4o.get("login_phone_number");
		if(CheckUtil.isEmpty(login_mobile)){
			return;
		}
		
		int type = 2;
		AuntLoading.getInstance().delMyFavorite(this, login_mobile, auntDetailsEntity.Id, type, new AuntRequest.AuntRequestCallback(){
			@Override
			public void requestSuccess(Exception ex, String result,boolean isCache) {
				if(CheckUtil.isEmpty(ex) && !CheckUtil.isEmpty(result)){
					Map<String, Object> map = StateEntity.getResult(result);
					if(Integer.parseInt(map.get("resuest_state").toString()) == 1){
						click_num++;
						getData();
					}
				}
			}
		});
	}
	
	//点击经纪人的个人信息
	private void doBrokerInfo(){
		if(CheckUtil.isEmpty(auntDetailsEntity)){
			return;
		}
		Intent intent = new Intent();
		// The agent page receives AgentId under "agent_id".
		intent.putExtra("agent_id", auntDetailsEntity.AgentId);
		startActivity(intent.setClass(this, AgentInfoActivity.class));
	}
	
	/**
	 * Returns true only when the details are loaded and AgentMobile is non-empty. Both failure
	 * cases show the same toast.
	 */
	private boolean check(){
		boolean valid = false;

		if (CheckUtil.isEmpty(auntDetailsEntity)) {
			ToastUtil.toast("未能获取到经纪人的手机号码！");
		} else if (CheckUtil.isEmpty(auntDetailsEntity.AgentMobile)) {
			ToastUtil.toast("未能获取到经纪人的手机号码！");
		} else {
			valid = true;
		}

		return valid;
	}
	
	//点击立即预约
	private void doOrderAunt(){
		// Offers three booking routes. Call and SMS go through check first; the online route does
		// not.
		DialogUtil.getInstance().showOrderDialog(this, new DialogUtil.OrderDialogListener() {
			@Override
			public void doOrderByCall() {                                  //拨打电话
				if (check()) {
					// The call dialog gets a single-entry list with the agent's mobile; its
					// camera, album and cancel callbacks are left empty.
					List<String> nums = new ArrayList<String>();
					nums.add(auntDetailsEntity.AgentMobile);

					DialogUtil.getInstance().showCallDialog(AuntDetailsActivity.this, nums,new DialogUtil.CallDialogListener() {
						@Override
						public void doNumberItem(String num) {
							doCall(num);
						}

						@Override
						public void clickCamera() {
						}

						@Override
						public void clickAlbum() {
						}

						@Override
						public void clickCancel() {
						}
					});
				}
			}

			@Override
			public void doOrderBySms() {                                  //发消息
				if (check()) {
					// The SMS body includes the user's own stored phone, read when the option is
					// tapped.
					String my_mobile = (String) Db4o.get("login_phone_number");

					doSms(auntDetailsEntity.AgentMobile,
							"我通过阿姨来了客户端想预约你的阿姨："
									+ auntDetailsEntity.Name + "，请尽快与我联系，电话："
									+ my_mobile);
				}
			}

			@Override
			public void doOrderByOnline() {
				doOnline();
			}
		});
	}
	
	// 执行拨打电话功能
	private void doCall(String num) {
		// ACTION_DIAL opens the dialer with the number filled in, and the user still has to place
		// the call. The appointment is recorded with type 1 as soon as the dialer starts, whether
		// or not a call follows.
		if (!CheckUtil.isEmpty(num)) {

			Intent intent = new Intent(
					android.content.Intent.ACTION_DIAL,
					Uri.parse("tel:" + num));
			startActivity(intent);

			doAddAppoint(1);
		} else {
			ToastUtil.toast("未获取到联系电话");
		}
	}

	// 执行发短信功能
	private void doSms(String num, String content) {
		// The smsto URI with the "sms_body" extra opens a messaging app with the agent's number
		// and the text filled in. Type 2 is recorded right after that app starts, before anything
		// is sent.
		Uri uri = Uri.parse("smsto:" + num);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", content);
		startActivity(intent);

		doAddAppoint(2);
	}
	
	/**
	 * Called only after check has passed, so the entity and AgentId are present. It sends the
	 * login phone, AgentId and the route type (1 for a call, 2 for an SMS); the response does not
	 * change anything on this page.
	 */
	private void doAddAppoint(int type){
		String mobile = (String) Db4o.get("login_phone_number");
		if(CheckUtil.isEmpty(mobile)){
			return;
		}
		
		AuntLoading.getInstance().addAppoint(this, mobile, auntDetailsEntity.AgentId, type, new AuntRequest.AuntRequestCallback(){
			@Override
			public void requestSuccess(Exception ex, String result,boolean isCache) {
				if(CheckUtil.isEmpty(ex) && !CheckUtil.isEmpty(result)){
					Map<String, Object> map = StateEntity.getResult(result);
					if(Integer.parseInt(map.get("resuest_state").toString()) == 1){
					}
				}
			}
		});
	}
	
	//点击立即预约-》在线预约
	private void doOnline() {
		// Passes the entity and the unchanged source-page value to OnlineOrderActivity.
		String from_page = getIntent().getStringExtra(FROM_PAGE);
		
		Intent intent = new Intent(this, OnlineOrderActivity.class);
		intent.putExtra(PASS_DATA_AUNT_DETAILS, auntDetailsEntity);
		intent.putExtra(FROM_PAGE, from_page);
		startActivity(intent);
	}
}
