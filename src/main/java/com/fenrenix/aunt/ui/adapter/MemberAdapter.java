/*
 * Shows membership tiers as list rows built from a MemberEntity list. resetData swaps the whole
 * list and notifies. getCount and getItem read that same list. initData fills each row's bonus
 * amount, tier icon, level name and bold HTML summary, then routes a tap on the open button to the
 * MemberListener with that row's entity.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.MemberEntity;
import com.fenrenix.library.ui.adapter.LibraryBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends LibraryBaseAdapter {

    public Context context;

    public interface MemberListener {
        void doClickOpen(MemberEntity memberEntity);
    }

    public List<MemberEntity> data = new ArrayList<MemberEntity>();

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list don't
     * show until resetData is called again; a null argument makes addAll throw.
     */
    public void resetData(List<MemberEntity> listData) {
        data.clear();
        data.addAll(listData);
        notifyDataSetChanged();
    }

    public MemberAdapter(Context context, MemberListener memberListener) {
        this.context = context;
        this.memberListener = memberListener;
    }

    public MemberListener memberListener;


    @Override
    public View getView() {
        return View.inflate(context, R.layout.item_member, null);
    }

    @Override
    public void initData(int position, View convertView, ViewGroup parent) {

        LinearLayout item_member_llayout_send = (LinearLayout) convertView.findViewById(R.id.item_member_llayout_send);
        TextView item_member_txt_send_money = (TextView) convertView.findViewById(R.id.item_member_txt_send_money);
        View item_member_v_level_icon = convertView.findViewById(R.id.item_member_v_level_icon);
        TextView item_member_txt_level = (TextView) convertView.findViewById(R.id.item_member_txt_level);
        TextView item_member_txt_info = (TextView) convertView.findViewById(R.id.item_member_txt_info);
        TextView item_member_txt_open = (TextView) convertView.findViewById(R.id.item_member_txt_open);

        // Final so the click listener below keeps this row's entity instead of reading data again
        // at click time.
        final MemberEntity memberEntity = data.get(position);
        item_member_llayout_send.setBackgroundResource(memberEntity.sendMoneyBg);
        item_member_txt_send_money.setText("" + memberEntity.sendMoney);
        item_member_v_level_icon.setBackgroundResource(memberEntity.icon);
        item_member_txt_level.setText(memberEntity.level);
        // The recharge and bonus amounts are wrapped in <b> tags, which Html.fromHtml turns into
        // bold spans; a tier with recharge 100 and sendMoney 20 shows both numbers in bold.
        String info = "充值<b>" + memberEntity.recharge + "</b>元，赠送<b>" + memberEntity.sendMoney + "</b>元";
        item_member_txt_info.setText(Html.fromHtml(info));

        item_member_txt_open.setBackgroundResource(memberEntity.openBg);
        // openTxtBg holds a color resource id, so it is resolved through the context's resources
        // before being used as the text color.
        item_member_txt_open.setTextColor(context.getResources().getColor(memberEntity.openTxtBg));
        item_member_txt_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memberListener.doClickOpen(memberEntity);
            }
        });
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
