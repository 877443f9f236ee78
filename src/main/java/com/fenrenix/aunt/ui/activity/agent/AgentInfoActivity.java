/*
 * Shows one agent's profile. The agent id comes from the intent, and getData fetches the profile
 * through AuntLoading.agentInfo; a successful load replaces list and entity and fills the text
 * views and photo. The favorite button calls saveAdd or saveDel, and on success each reloads the
 * profile through getData, so the saved and unsaved icons follow the server's IsCollect value.
 * Dialing opens the phone dialer and then records an appointment. Sharing, dialing and the photo
 * preview all read the list and entity from the last successful load, so before one arrives they
 * do nothing or show a toast. On back, the parity of click_num is written to
 * MySavingActivity.need_change.
 */
package com.fenrenix.aunt.ui.activity.agent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.AgentEntity;
import com.fenrenix.aunt.entity.ShareEntity;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest.AuntRequestCallback;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.activity.main.LoginActivity;
import com.fenrenix.aunt.ui.activity.mine.MySavingActivity;
import com.fenrenix.aunt.ui.util.DialogUtil;
import com.fenrenix.aunt.ui.util.DialogUtil.ShareDialogListener;
import com.fenrenix.aunt.ui.util.ShareUtil;
import com.fenrenix.aunt.util.StringUtil;
import com.fenrenix.library.net.ImageLoading;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.PreferencesUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AgentInfoActivity extends BaseActivity implements OnClickListener{

    /**
     * Intent extra key that holds the agent id string.
     */
    public static final String AGENT_ID = "agent_id";
    private ImageView act_agentinfo_headerback_iv,act_agentinfo_headershare_iv,
            act_agentinfo_head_iv,act_agentinfo_preorder_iv;
    private TextView act_agentinfo_name_tv,act_agentinfo_mobile_tv,act_agentinfo_school_tv,
            act_agentinfo_age_tv,act_agentinfo_homecity_tv,act_agentinfo_idnum_tv,
            act_agentinfo_graduateschool_tv,act_agentinfo_jobtitle_tv,act_agentinfo_experience_tv,
            act_agentinfo_goodat_tv,act_agentinfo_hobby_tv,act_agentinfo_companyassess_tv,
            act_agentinfo_certificate_tv,act_agentinfo_honor_tv,act_agentinfo_connectagent_tv,
            act_agentinfo_range0_tv,act_agentinfo_range1_tv;
    private View act_agentinfo_unsaved_v,act_agentinfo_saved_v;
    private LinearLayout act_agentinfo_back_ll,act_agentinfo_save_ll;
    private RelativeLayout act_agentinfo_share_rl,act_agentinfo_dailui_rl;
    /**
     * TYPE_AGENT is the type sent with the favorite and appointment requests; ISSAVED is compared
     * against IsCollect.
     */
    private final int TYPE_AGENT=1,UNSAVED=0,ISSAVED=1;
    /**
     * First agent from the last successful load; it is null until then, and sharing is ignored
     * while it is.
     */
    private AgentEntity entity;
    private String id,url;
    private int issaved;
    /**
     * Replaced wholesale on each successful getData; index 0 is the agent on screen.
     */
    private List<AgentEntity>list=new ArrayList<AgentEntity>();
    /**
     * Counts favorite taps made while logged in; only its parity is used, when leaving through the
     * back button.
     */
    private int click_num = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The id is read before super.onCreate runs.
        id=getIntent().getStringExtra(AGENT_ID);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_agentinfo);
        // The second argument is passed to agentInfo as isshowbar.
        getData(id,true);
    }

    @Override
    protected void initHeader() {
        act_agentinfo_back_ll=(LinearLayout)findViewById(R.id.act_agentinfo_back_ll);
        act_agentinfo_share_rl=(RelativeLayout)findViewById(R.id.act_agentinfo_share_rl);
        act_agentinfo_back_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An odd tap count sets need_change to true and an even one sets it to false; for
                // example, 3 taps give true and 2 give false.
                if(click_num % 2 == 1){
                    MySavingActivity.need_change = true;
                }else{
                    MySavingActivity.need_change = false;
                }
                finish();
            }
        });
        act_agentinfo_share_rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!CheckUtil.isEmpty(entity)){
                    final ShareEntity shareEntity=new ShareEntity();
                    shareEntity.title="【"+entity.Name+"】 经纪人";
                    // Each part is left out when empty. For example, Age 30, School "本科", an empty
                    // HomeCity and Summary "X" give "30岁 本科学历  X。", with two spaces because both
                    // separator spaces remain.
                    shareEntity.content= (CheckUtil.isEmpty(entity.Age)?"":entity.Age+"岁 ")+
                            (CheckUtil.isEmpty(entity.School)?"":entity.School+"学历")+
                            " "+""+(CheckUtil.isEmpty(entity.HomeCity)?"":entity.HomeCity+"人")+
                            " "+(CheckUtil.isEmpty(entity.Summary)?"":entity.Summary)+"。";
                    shareEntity.img=entity.PicUrl;
                    // The share link ends with the agent's Id.
                    shareEntity.url= "http://m.housekeeping.example/Mobile/View/Manager/"+entity.Id;
                    // Each of the three dialog choices sends the same shareEntity to a different
                    // ShareUtil target.
                    DialogUtil.getInstance().showShareDialog(AgentInfoActivity.this, new ShareDialogListener() {

                        @Override
                        public void doShareBySina() {
                           ShareUtil.getInstance(AgentInfoActivity.this).toShare(ShareUtil.SHARE_SINA, shareEntity);
                        }

                        @Override
                        public void doShareByWeixin() {
                            ShareUtil.getInstance(AgentInfoActivity.this).toShare(ShareUtil.SHARE_WEIXIN, shareEntity);
                        }

                        @Override
                        public void doShareByFriends() {
                            ShareUtil.getInstance(AgentInfoActivity.this).toShare(ShareUtil.SHARE_FIRENDS, shareEntity);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initWidget() {
        act_agentinfo_head_iv=(ImageView)findViewById(R.id.act_agentinfo_head_iv);
        act_agentinfo_name_tv=(TextView)findViewById(R.id.act_agentinfo_name_tv);
        act_agentinfo_mobile_tv=(TextView)findViewById(R.id.act_agentinfo_mobile_tv);
        act_agentinfo_school_tv=(TextView)findViewById(R.id.act_agentinfo_school_tv);
        act_agentinfo_age_tv=(TextView)findViewById(R.id.act_agentinfo_age_tv);
        act_agentinfo_homecity_tv=(TextView)findViewById(R.id.act_agentinfo_homecity_tv);
        act_agentinfo_idnum_tv=(TextView)findViewById(R.id.act_agentinfo_idnum_tv);
        act_agentinfo_graduateschool_tv=(TextView)findViewById(R.id.act_agentinfo_graduateschool_tv);
        act_agentinfo_jobtitle_tv=(TextView)findViewById(R.id.act_agentinfo_jobtitle_tv);
        act_agentinfo_experience_tv=(TextView)findViewById(R.id.act_agentinfo_experience_tv);
        act_agentinfo_goodat_tv=(TextView)findViewById(R.id.act_agentinfo_goodat_tv);
        act_agentinfo_hobby_tv=(TextView)findViewById(R.id.act_agentinfo_hobby_tv);
        act_agentinfo_companyassess_tv=(TextView)findViewById(R.id.act_agentinfo_companyassess_tv);
        act_agentinfo_certificate_tv=(TextView)findViewById(R.id.act_agentinfo_certificate_tv);
        act_agentinfo_honor_tv=(TextView)findViewById(R.id.act_agentinfo_honor_tv);
        act_agentinfo_range0_tv=(TextView)findViewById(R.id.act_agentinfo_range0_tv);
        act_agentinfo_range1_tv=(TextView)findViewById(R.id.act_agentinfo_range1_tv);
        act_agentinfo_save_ll=(LinearLayout)findViewById(R.id.act_agentinfo_save_ll);
        act_agentinfo_unsaved_v=findViewById(R.id.act_agentinfo_unsaved_v);
        act_agentinfo_saved_v=findViewById(R.id.act_agentinfo_saved_v);
        act_agentinfo_connectagent_tv=(TextView)findViewById(R.id.act_agentinfo_connectagent_tv);
        act_agentinfo_dailui_rl=(RelativeLayout)findViewById(R.id.act_agentinfo_dailui_rl);
        act_agentinfo_preorder_iv=(ImageView)findViewById(R.id.act_agentinfo_preorder_iv);
    }

    @Override
    protected void setWidgetState() {
        // Overwrites any earlier value stored under "aunt_and_agent" with this agent's id.
        PreferencesUtil.putPreferences("aunt_and_agent", id);
        act_agentinfo_mobile_tv.setOnClickListener(this);
        act_agentinfo_save_ll.setOnClickListener(this);
        act_agentinfo_connectagent_tv.setOnClickListener(this);
        act_agentinfo_dailui_rl.setOnClickListener(this);
        act_agentinfo_preorder_iv.setOnClickListener(this);
        act_agentinfo_head_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_agentinfo_preorder_iv:// 拨号
                makePhoneCall();
                break;
            case R.id.act_agentinfo_head_iv:// 头像查看大图
                // Holds the agent's photo URL once a profile has loaded; before that the preview
                // gets an empty list.
                List<String> _list=new ArrayList<String>();
                if(!CheckUtil.isEmpty(list)){
                    _list.add(list.get(0).PicUrl);
                }
                Intent intent=new Intent(AgentInfoActivity.this,PreViewActivity.class);
                // The raw ArrayList cast selects putExtra's Serializable overload.
                intent.putExtra("pictures-intent", (ArrayList)_list);
                intent.putExtra("is_delete", 0);
                startActivity(intent);
                break;
            case R.id.act_agentinfo_mobile_tv:// 电话
                makePhoneCall();
                break;
            case R.id.act_agentinfo_save_ll://收藏
                //收藏与取消收藏必须先登录
                if(CheckUtil.isEmpty((String)Db4o.get("login_phone_number"))){
                    ToastUtil.toast("请先登录");
                    Intent intent_a= new Intent();
                    startActivity(intent_a.setClass(AgentInfoActivity.this, LoginActivity.class));
                }else{
                    click_num++;//判断该用户有没有点收藏。
                    // Removes the favorite when the loaded IsCollect is 1, otherwise adds it,
                    // which includes the case where no profile has loaded yet.
                    if(!CheckUtil.isEmpty(list)&&list.get(0).IsCollect==1){
                        saveDel();
                    }else{
                        saveAdd();
                    }
                }

                break;
            case R.id.act_agentinfo_connectagent_tv:// 联系经纪人
                act_agentinfo_dailui_rl.setVisibility(View.VISIBLE);
                break;
            case R.id.act_agentinfo_dailui_rl:// 隐藏拨号界面
                act_agentinfo_dailui_rl.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void share() {
    }

    private void saveAdd(){
        // Reloads the profile on state 1 so the icons come from the server; any other state shows
        // a toast, and an exception or an empty result is ignored without a message.
        String mobile=(String)Db4o.get("login_phone_number");
        AuntLoading.getInstance().addMyFavorite(this, mobile, id, TYPE_AGENT, new AuntRequestCallback() {

            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {
                if (CheckUtil.isEmpty(e)) {
                    if (!CheckUtil.isEmpty(result)) {
                        Map map = StateEntity.getResult(result);
                        int state = Integer.parseInt(map.get("resuest_state")
                                .toString());
                        if (state == 1) {
                            getData(id,true);
                        } else {
                            ToastUtil.toast("服务器访问出错");
                        }
                    }
                }
            }
        });
    }

    private void saveDel(){
        String mobile=(String)Db4o.get("login_phone_number");
        // Mirrors saveAdd but removes the favorite; a reload on state 1 switches the icon back to
        // unsaved.
        AuntLoading.getInstance().delMyFavorite(this, mobile, id, TYPE_AGENT, new AuntRequestCallback() {

            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {
                if (CheckUtil.isEmpty(e)) {
                    if (!CheckUtil.isEmpty(result)) {
                        Map map = StateEntity.getResult(result);
                        int state = Integer.parseInt(map.get("resuest_state")
                                .toString());
                        if (state == 1) {
                            getData(id,true);
                        } else {
                            ToastUtil.toast("服务器访问出错");
                        }
                    }
                }
            }
        });
    }

    private void makePhoneCall(){
        // Needs a loaded profile with a non-empty Mobile; otherwise it only shows a toast.
        if(!CheckUtil.isEmpty(list)&&!CheckUtil.isEmpty(list.get(0).Mobile)){
            // This dial action opens the dialer with the number filled in; it does not place the
            // call.
            Intent phoneIntent = new Intent("android.intent.action.DIAL",
                    Uri.parse("tel:" + list.get(0).Mobile));
            startActivity(phoneIntent);
            // The appointment is recorded as soon as the dialer opens, whether or not a call
            // follows.
            doAddAppoint(TYPE_AGENT);
        }else{
            ToastUtil.toast("未获取到联系电话");
        }
    }

    /**
     * On state 1 the list is replaced and the views are filled; any other state shows a toast, and
     * an exception or an empty result does nothing. A field that arrives empty is skipped rather
     * than cleared, so after a reload it keeps the text it showed before.
     */
    private void getData(String _id,boolean isshowbar) {
        AuntLoading.getInstance().agentInfo(this, _id,isshowbar,
                new AuntRequestCallback() {

                    @Override
                    public void requestSuccess(Exception e, String result,
                                               boolean isCache) {
                        if (CheckUtil.isEmpty(e)) {
                            if (!CheckUtil.isEmpty(result)) {
                                Map map = AgentEntity.getAgentData(result);
                                if (Integer.parseInt(map.get("resuest_state")
                                        .toString()) == 1) {
                                    list.clear();
                                    // If the new list is empty, entity and the views keep the
                                    // previous agent's data.
                                    list = (List<AgentEntity>) map.get("request_data");
                                    if (!CheckUtil.isEmpty(list)) {
                                        entity = list.get(0);
                                        // Only IsCollect equal to 1 shows the saved icon; any
                                        // other value shows the unsaved one.
                                        if (entity.IsCollect == ISSAVED) {
                                            act_agentinfo_unsaved_v.setVisibility(View.GONE);
                                            act_agentinfo_saved_v.setVisibility(View.VISIBLE);
                                        } else {
                                            act_agentinfo_unsaved_v.setVisibility(View.VISIBLE);
                                            act_agentinfo_saved_v.setVisibility(View.GONE);
                                        }
                                        // Falls back to default_header_140 as the placeholder for
                                        // the head image.
                                        ImageLoading.getInstance().downLoadImage(
                                                act_agentinfo_head_iv, entity.PicUrl,
                                                R.drawable.default_header_140,140);
                                        act_agentinfo_name_tv.setText(entity.Name);
                                        act_agentinfo_mobile_tv.setText(entity.Mobile);
                                        if (!CheckUtil.isEmpty(entity.School)) {
                                            act_agentinfo_school_tv
                                                    .setText(entity.School + "学历");
                                        }
                                        if (!CheckUtil.isEmpty(entity.Age)||entity.Age!=0) {
                                            act_agentinfo_age_tv.setText(entity.Age + "岁");
                                        }
                                        if (!CheckUtil.isEmpty(entity.HomeCity)) {
                                            act_agentinfo_homecity_tv
                                                    .setText(entity.HomeCity + "人");
                                        }
                                        if (!CheckUtil.isEmpty(entity.IdNum)) {
                                            // The ID number is shown only after passing through
                                            // StringUtil.getNumStr, never as received.
                                            String number = StringUtil
                                                    .getNumStr(entity.IdNum);
                                            act_agentinfo_idnum_tv.setText(number);
                                        }
                                        if (!CheckUtil.isEmpty(entity.Graduate)) {
                                            act_agentinfo_graduateschool_tv
                                                    .setText(entity.Graduate);
                                        }
                                        if (!CheckUtil.isEmpty(entity.JobTitle)) {
                                            act_agentinfo_jobtitle_tv
                                                    .setText(entity.JobTitle);
                                        }
                                        // Work experience is always set, with 年 appended, even
                                        // when WorkExp has no value.
                                        act_agentinfo_experience_tv
                                                .setText(entity.WorkExp + "年");
                                        if (!CheckUtil.isEmpty(entity.GoodAt)) {
                                            // Commas become a full stop and a line break, with a
                                            // final full stop added, so "A,B" becomes "A。\nB。".
                                            act_agentinfo_goodat_tv.setText(entity.GoodAt
                                                    .replace(",", "。\n") + "。");
                                        }
                                        if (!CheckUtil.isEmpty(entity.Hobby)) {
                                            act_agentinfo_hobby_tv.setText(entity.Hobby);
                                        }
                                        if (!CheckUtil.isEmpty(entity.CompanyAssess)) {
                                            act_agentinfo_companyassess_tv
                                                    .setText(entity.CompanyAssess);
                                        }
                                        if (!CheckUtil.isEmpty(entity.Certificate)) {
                                            act_agentinfo_certificate_tv
                                                    .setText(entity.Certificate.replace(
                                                            ",", "。\n"));
                                        }
                                        if (!CheckUtil.isEmpty(entity.Honor)) {
                                            act_agentinfo_honor_tv.setText(entity.Honor);
                                        }
                                        if (!CheckUtil.isEmpty(entity.Range)) {
                                            // The first six comma-separated entries go one per
                                            // line in range0 and the rest in range1. For example,
                                            // 8 entries give 6 lines and 2 lines. With six or
                                            // fewer entries, range1 is left as it was, and every
                                            // line, including the last, ends with "\n".
                                            String[] str = entity.Range.split(",");
                                            String str1 = "";
                                            String str2 = "";
                                            if (str.length <= 6) {
                                                for (int i = 0; i < str.length; i++) {
                                                    str1 += str[i] + "\n";
                                                }
                                                act_agentinfo_range0_tv.setText(str1);
                                            } else {
                                                int i = 0;
                                                for (i = 0; i < 6; i++) {
                                                    str1 += str[i] + "\n";
                                                }
                                                act_agentinfo_range0_tv.setText(str1);
                                                for (i = 6; i < str.length; i++) {
                                                    str2 += str[i] + "\n";
                                                }
                                                act_agentinfo_range1_tv.setText(str2);
                                            }
                                        }
                                    }
                                } else {
                                    ToastUtil.toast("服务器访问出错");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The appointment request is sent only when a login phone number is stored; otherwise nothing
     * happens.
     */
    private void doAddAppoint(int type){
        String mobile=(String)Db4o.get("login_phone_number");
        if(!CheckUtil.isEmpty(mobile)){
            // Sends the agent id from the intent with the given type; the caller here always
            // passes TYPE_AGENT.
            AuntLoading.getInstance().addAppoint(this, mobile, id, type, new AuntRequestCallback() {

                @Override
                public void requestSuccess(Exception e, String result, boolean isCache) {

                    if(CheckUtil.isEmpty(e)){
                        if(!CheckUtil.isEmpty(result)){
                            Map map = StateEntity.getResult(result);
                            int state = Integer.parseInt(map.get("resuest_state")
                                    .toString());
                            if (state == 1) {

                            }else {

                            }
                        }
                    }

                }
            });
        }
    }
}
