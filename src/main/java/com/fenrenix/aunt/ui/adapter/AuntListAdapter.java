/*
 * Binds AuntDetailsEntity records to rows of the item_aunt layout on top of LibraryBaseAdapter.
 * getView() inflates an empty row, and initData fills it for one position from the list that
 * resetData replaces. Each row shows name, age, salary, school, home city, one info line, and a
 * header image with a default placeholder.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.AuntDetailsEntity;
import com.fenrenix.library.net.ImageLoading;
import com.fenrenix.library.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.library.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class AuntListAdapter extends LibraryBaseAdapter {
    private Context context;

    private List<AuntDetailsEntity> data = new ArrayList<AuntDetailsEntity>();

    public AuntListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears and then copies, so the adapter owns its list and observers are notified once after
     * the swap.
     */
    public void resetData(List<AuntDetailsEntity> newData) {
        this.data.clear();
        this.data.addAll(newData);

        notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.item_aunt, null);
    }

    /**
     * 填充单个阿姨条目
     */
    @Override
    public void initData(int position, View view, ViewGroup viewGroup) {
        ImageView item_aunt_img_header = (ImageView) view.findViewById(R.id.item_aunt_img_header);
        TextView item_aunt_txt_name = (TextView) view.findViewById(R.id.item_aunt_txt_name);
        TextView item_aunt_txt_age = (TextView) view.findViewById(R.id.item_aunt_txt_age);
        TextView item_aunt_txt_salary = (TextView) view.findViewById(R.id.item_aunt_txt_salary);
        TextView item_aunt_txt_education = (TextView) view.findViewById(R.id.item_aunt_txt_education);
        TextView item_aunt_txt_hometowm = (TextView) view.findViewById(R.id.item_aunt_txt_hometowm);
        TextView item_aunt_txt_info = (TextView) view.findViewById(R.id.item_aunt_txt_info);

        AuntDetailsEntity auntDetailsEntity = data.get(position);

        item_aunt_txt_name.setText(auntDetailsEntity.Name);
        // Age gets the years suffix appended. Salary is joined with an empty string so that,
        // whatever its type, it reaches setText as text.
        item_aunt_txt_age.setText(auntDetailsEntity.Age + "岁");
        item_aunt_txt_salary.setText(auntDetailsEntity.Salary + "");
        item_aunt_txt_education.setText(auntDetailsEntity.School);
        item_aunt_txt_hometowm.setText(auntDetailsEntity.HomeCity);

        // Range takes priority; JobTitle shows only when CheckUtil.isEmpty reports Range as empty.
        if(CheckUtil.isEmpty(auntDetailsEntity.Range)){
            item_aunt_txt_info.setText(auntDetailsEntity.JobTitle);
        }else{
            item_aunt_txt_info.setText(auntDetailsEntity.Range);
        }



        // The header image comes from PicUrl through the shared ImageLoading instance, with
        // default_header_110140 as the placeholder drawable.
        ImageLoading.getInstance().downLoadImage(item_aunt_img_header, auntDetailsEntity.PicUrl, R.drawable.default_header_110140, 140);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
}
