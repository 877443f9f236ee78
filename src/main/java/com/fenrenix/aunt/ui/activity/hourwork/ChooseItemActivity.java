/*
 * Lets the user review the service items of an hour-work order, passed in as a HourWorkerEntity
 * under CHOOSE_HOURER, and open an item in CommonItemActivity to edit it. initWidget reads the
 * entity and takes its items list, and setWidgetState fills the list and the footer total. When an
 * edited item comes back, onActivityResult puts it in place, recomputes the order price and
 * redraws. The save text returns the whole entity under edit_info with result code CHOOSE_RS.
 */
package com.fenrenix.aunt.ui.activity.hourwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.HourWorkerEntity;
import com.fenrenix.aunt.entity.ServeItemEntity;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.adapter.ChooseItemAdapter;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseItemActivity extends BaseActivity {

    private ListView lv_serveritem;     //每小时需求列表
    private TextView tv_serveitem_save; //保存文字
    //页尾相关
    private View footerView = null;
    private LinearLayout adp_serveitem_footer_prepay_ll;    //预支付布局
    private TextView tv_serveitem_footertotal, tv_serveitem_footererro, tv_serveitem_footersave;    //小时数，总价,预支付文字

    private ChooseItemAdapter adapter;
    /**
     * After initWidget, this is the same list object as hourWorkerEntity.items, so replacing an
     * element also changes the entity that save returns.
     */
    private List<ServeItemEntity> list = new ArrayList<>();     //数据源
    /**
     * Row tapped last, kept so the edited item returned by CommonItemActivity replaces the right
     * element.
     */
    private int where;  //位置
    private HourWorkerEntity hourWorkerEntity=new HourWorkerEntity();

    public static final String CHOOSE_INFO="choose_info";
    public static final String CHOOSE_HOURER="choose_hourer";

    public static final int CHOOSE_RE=4001;
    public static final int CHOOSE_RS=4002;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_serveritem);
    }

    @Override
    protected void initHeader() {
        showLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showTitle(R.string.choose_serveitem);
    }

    @Override
    protected void initWidget() {
        hourWorkerEntity=(HourWorkerEntity)getIntent().getSerializableExtra(CHOOSE_HOURER);
        if(!CheckUtil.isEmpty(hourWorkerEntity)){
            // When no entity is passed, list stays the empty default and taps open nothing.
            list=hourWorkerEntity.items;
        }
        lv_serveritem = (ListView) findViewById(R.id.lv_serveritem);
        tv_serveitem_save= (TextView) findViewById(R.id.tv_serveitem_save);
        footerView = View.inflate(this, R.layout.adp_serveitem_footer, null);
        RelayoutViewTool.relayoutViewWithScale(footerView, Aunt.screenWidthScale);
        adp_serveitem_footer_prepay_ll = (LinearLayout) footerView.findViewById(R.id.adp_serveitem_footer_prepay_ll);
        // The prepay area is removed from layout, while the footer save text is made INVISIBLE and
        // so still takes up its space.
        adp_serveitem_footer_prepay_ll.setVisibility(View.GONE);
        tv_serveitem_footertotal = (TextView) footerView.findViewById(R.id.tv_serveitem_footertotal);
        tv_serveitem_footererro = (TextView) footerView.findViewById(R.id.tv_serveitem_footererro);
        tv_serveitem_footersave = (TextView) footerView.findViewById(R.id.tv_serveitem_footersave);
        tv_serveitem_footersave.setVisibility(View.INVISIBLE);
        adapter = new ChooseItemAdapter(this);
        lv_serveritem.addFooterView(footerView, null, false);
        lv_serveritem.setAdapter(adapter);

    }

    @Override
    protected void setWidgetState() {
        setData();
        tv_serveitem_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.putExtra("edit_info",hourWorkerEntity);
                setResult(CHOOSE_RS,intent);
                finish();
            }
        });
        lv_serveritem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                where = position;
                if(!CheckUtil.isEmpty(list)){
                    ServeItemEntity entity=list.get(position);
                    if(!CheckUtil.isEmpty(entity)){
                        Intent intent= new Intent(ChooseItemActivity.this,CommonItemActivity.class);
                        intent.putExtra("comitem_info",entity);
                        startActivityForResult(intent, CHOOSE_RE);
                    }
                }

            }
        });
    }

    private void setData() {
        if(!CheckUtil.isEmpty(list) && list.size()>0){
            // Only the first item is shown even when the order holds more, so taps can only reach
            // index 0.
            adapter.resData(list.subList(0,1));
        }
        tv_serveitem_footertotal.setText(""+hourWorkerEntity.allprice);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return gives a different code, so data is never read then.
        if(resultCode== CommonItemActivity.COMITEM_RE && requestCode==CHOOSE_RE){
            if(!CheckUtil.isEmpty(list)){
                ServeItemEntity entity=(ServeItemEntity)data.getSerializableExtra(CHOOSE_INFO);
                // Sums total over every item, for example items of 50 and 30 give 80. That sum is
                // written to both allprice and serveprice before the footer is refreshed.
                list.set(where,entity);
                int total=0;
                for(int i=0;i<list.size();i++){
                    total+=list.get(i).total;
                }
                hourWorkerEntity.allprice=total;
                hourWorkerEntity.serveprice=total;
                setData();
            }
        }
    }
}
