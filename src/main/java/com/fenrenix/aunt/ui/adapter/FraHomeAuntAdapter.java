/*
 * Binds the home page list of aunts: each row shows a head photo, name and age, a date and, only
 * for entities with a nonzero IsBarPrice, a sale label from string resources. resetData copies the
 * given list in and refreshes.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 首页阿姨列表
 */
public class FraHomeAuntAdapter extends LibraryBaseAdapter {
    private List<AuntDetailsEntity> data = new ArrayList<AuntDetailsEntity>();

    private Context context;

    public FraHomeAuntAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView() {
        // Inflates a new row on every call; initData fills it for position i.
        View convertView = View.inflate(context, R.layout.fra_order_homeaunt_item, null);
        return convertView;
    }

    @Override
    public void initData(int i, View view, ViewGroup viewGroup) {
        AuntDetailsEntity entity = data.get(i);

        ImageView fraorder_homeaunt_item_head_v = (ImageView) view.findViewById(R.id.fraorder_homeaunt_item_head_iv);
        TextView fraorder_homeaunt_item_nameandage_tv = (TextView) view.findViewById(R.id.fraorder_homeaunt_item_nameandage_tv);
        TextView fraorder_homeaunt_item_time_tv = (TextView) view.findViewById(R.id.fraorder_homeaunt_item_time_tv);
        TextView fraorder_homeaunt_item_sale_tv = (TextView) view.findViewById(R.id.fraorder_homeaunt_item_sale_tv);

        // Loads the photo from PicUrl with default_header_110 as the placeholder; the numeric
        // arguments are passed to the library loader as given.
        ImageLoading.getInstance().downLoadImage(
                fraorder_homeaunt_item_head_v, entity.PicUrl, R.drawable.default_header_110,
                110, 5F);

        // Name and age are joined with four spaces, and 岁 is appended to the age.
        fraorder_homeaunt_item_nameandage_tv.setText(entity.PersonName + "    " + entity.Age + "岁");
        fraorder_homeaunt_item_time_tv.setText(entity.DateTime);
        if (entity.IsBarPrice == 0) {
            // INVISIBLE keeps the label's space, so rows with and without a sale label share the
            // same layout; any nonzero IsBarPrice shows the label.
            fraorder_homeaunt_item_sale_tv.setVisibility(View.INVISIBLE);
        } else {
            fraorder_homeaunt_item_sale_tv.setVisibility(View.VISIBLE);
            fraorder_homeaunt_item_sale_tv.setText(R.string.fra_order_auntlist_sale_str);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void resetData(List<AuntDetailsEntity> auntlist) {
        // Replaces the contents of the adapter's own list rather than keeping the caller's list.
        data.clear();
        data.addAll(auntlist);
        notifyDataSetChanged();
    }
}
