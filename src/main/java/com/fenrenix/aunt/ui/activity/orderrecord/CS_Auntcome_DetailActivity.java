/*
 * Shows the details of one service order: setWidgetState takes the CommonServiceEntity passed in
 * the launching Intent, and getLoading asks the server for that order's details by its
 * ServiceOrderID. The reply callback parses the body with CommonServiceEntity.getCommonSerList.
 * When the state is 1 and the list is not empty, it fills the text views bound in initWidget from
 * the first entry, so those views must be found before a reply arrives. The header's left button
 * closes the screen and its right button opens the phone dialer.
 */
package com.fenrenix.aunt.ui.activity.orderrecord;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.AuntcomeorderEntity;
import com.fenrenix.aunt.entity.CommonServiceEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//阿姨快来详情
public class CS_Auntcome_DetailActivity extends BaseActivity
{
    private TextView act_cs_auntcomgdetail_mytele_tv,act_cs_auntcomedetail_servicetype_tv,act_cs_auntcomedetail_status_tv_tv,act_cs_auntcomedetail_money_tv;
    private TextView ordernumber,ordertime;

    /**
     * Intent extra key under which the caller passes a Serializable CommonServiceEntity;
     * setWidgetState casts the extra back to that type.
     */
    public static final String ORDER_INFO_ENTITY = "order_info_entity";

    private AuntcomeorderEntity entity;
    /**
     * commonServiceEntity is the order received through the Intent; auntcome_detailentity holds
     * the first entry of the server reply and supplies every displayed order field.
     */
    private CommonServiceEntity commonServiceEntity,auntcome_detailentity;
    private List<AuntcomeorderEntity> auntcomelist = new ArrayList<AuntcomeorderEntity>();
    /**
     * Refilled on each successful reply and cleared first, so a second reply replaces the entries
     * instead of appending to them.
     */
    private List<CommonServiceEntity> commonSerList = new ArrayList<CommonServiceEntity>();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cs_auntcome_detail);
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

        showTitle("阿姨快来");
        // The right button is identified by the type string type_right_btn_call and hands the
        // click to doCall.
        showRightBtn("type_right_btn_call", new View.OnClickListener()
        {
            public void onClick(View v)
            {
                doCall();
            }
        });

    }

    @Override
    protected void setWidgetState()
    {
        commonServiceEntity = (CommonServiceEntity) getIntent().getSerializableExtra(ORDER_INFO_ENTITY);

        // Only the ServiceOrderID of the passed entity is used; the rest of the order is reloaded
        // from the server.
        String ServiceID=commonServiceEntity.ServiceOrderID;

        getLoading(ServiceID);

    }

    /**   获取服务器数据     */
    public void getLoading(String ServiceOrderID)
    {
        final String userId=(String)Db4o.get("aunt_user_id");

        AuntLoading.getInstance().getServiceOrderDetail(this, ServiceOrderID, new AuntRequest.AuntRequestCallback(){
            @Override
            public void requestSuccess(Exception error, String data, boolean isCache)
            {
                // A non-null error was already toasted by AuntRequest. An empty body or a state
                // other than 1 shows a toast.
                if(CheckUtil.isEmpty(error))
                {
                    if(!CheckUtil.isEmpty(data))
                    {
                        Map<String, Object> result = CommonServiceEntity.getCommonSerList(data);
                        // The state is read as text and parsed, so it must be an integer string;
                        // any value other than 1 takes the toast branch below.
                        if(Integer.parseInt(result.get("resuest_state").toString()) == 1) {
                            List<CommonServiceEntity> templist = (List<CommonServiceEntity>) result.get("request_data");

                            // An empty list at state 1 leaves the views as they are and shows no
                            // toast.
                            if(!CheckUtil.isEmpty(templist)) {
                                commonSerList.clear();
                                commonSerList.addAll(templist);
                                // Only the first entry is displayed, even if the reply holds
                                // several.
                                auntcome_detailentity=commonSerList.get(0);

                                // The phone number comes from the local Db4o store, not from the
                                // reply; concatenating with an empty string turns the stored
                                // object into text.
                                act_cs_auntcomgdetail_mytele_tv.setText("" + Db4o.get("login_phone_number"));
                                // The amount is fixed text and does not come from the reply.
                                act_cs_auntcomedetail_money_tv.setText("299元");
                                act_cs_auntcomedetail_servicetype_tv.setText(auntcome_detailentity.ServiceTypeName);
                                act_cs_auntcomedetail_status_tv_tv.setText(auntcome_detailentity.OrderStatusName);

                                ordernumber.setText(auntcome_detailentity.OrderCode);

                                String ordertimestring=auntcome_detailentity.CreateTime;
                                // CreateTime is expected as a date, a T, then a time; everything
                                // before the first T is the date part.
                                int indexof=ordertimestring.indexOf("T");

                                String time1=(String) ordertimestring.subSequence(0, indexof);
                                // Takes the five characters after the T: with the T at index 10,
                                // time1 is indices 0 to 9 and time2 is indices 11 to 15, which for
                                // an hh:mm:ss time gives hh:mm and drops the seconds.
                                String time2=(String) ordertimestring.subSequence(indexof+1, indexof+6);

                                ordertime.setText(time1+"  "+time2);

                            }
                        }
                        else
                        {
                            ToastUtil.toast("服务器访问出错");
                        }
                    }
                    else
                    {
                        ToastUtil.toast("服务器访问出错");
                    }
                }
            }
        });
    }

    @Override
    protected void initWidget()
    {
        // Binds the views the reply callback writes into; each id must exist in the
        // act_cs_auntcome_detail layout.
        ordernumber=(TextView) findViewById(R.id.ordernumber);
        ordertime=(TextView) findViewById(R.id.ordertime);

        act_cs_auntcomgdetail_mytele_tv=(TextView) findViewById(R.id.act_cs_auntcomgdetail_mytele_tv);
        act_cs_auntcomedetail_servicetype_tv=(TextView) findViewById(R.id.act_cs_auntcomedetail_servicetype_tv);
        act_cs_auntcomedetail_status_tv_tv=(TextView) findViewById(R.id.act_cs_auntcomedetail_status_tv_tv);
        act_cs_auntcomedetail_money_tv=(TextView) findViewById(R.id.act_cs_auntcomedetail_money_tv);
    }

    private void doCall()
    {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
        startActivity(intent);
    }

}
