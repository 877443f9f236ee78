/*
 * Lists work-history (resume) entries as rows of time and address, craft and detail text, with an
 * edit button shown only in edit mode. setData replaces the list and the edit flag at once and
 * redraws. Tapping the edit button hands the matching ResumeBean to the OnWorkClickListener.
 */
package com.fenrenix.aunt.aunt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.aunt.bean.AAuntDetail;
import com.telnonix.BaseActivity;

import java.util.List;

public class AWorkAdapter extends BaseAdapter {
    Context context;
    OnWorkClickListener listener;
    List<AAuntDetail.DataBean.ResumeBean> data;
    boolean isEdit = false;

    public AWorkAdapter(Context context) {
        this.context = context;
    }

    public void setData(boolean isEdit, List<AAuntDetail.DataBean.ResumeBean> data) {
        this.data = data;
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    public void setListener(OnWorkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        // The context must be a BaseActivity for its inflater, and a new row is inflated on every
        // call.
        view = ((BaseActivity) context).getLayoutInflater().inflate(R.layout.item_a_work_adapter, container, false);
        TextView tvTime = view.findViewById(R.id.tv_time_a_work_adapter);
        TextView tvWork = view.findViewById(R.id.tv_work_a_work_adapter);
        TextView tvDetail = view.findViewById(R.id.tv_detail_a_work_adapter);
        TextView tvEdit = view.findViewById(R.id.tv_edit_a_work_adapter);
        // The edit button starts hidden on every row and is made visible only when isEdit is true.
        tvEdit.setVisibility(View.GONE);

        // Time and address are joined with two spaces, so time "T" and address "A" become "T  A".
        tvTime.setText(data.get(position).getTime() + "  " + data.get(position).getAddress());
        tvWork.setText(data.get(position).getCraft());
        tvDetail.setText(data.get(position).getDetail());

        if (isEdit) {
            tvEdit.setVisibility(View.VISIBLE);
            tvEdit.setTag(position);
            tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null)
                        return;
                    // The row index comes from the tag set at bind time, and the bean is looked up
                    // in the list that is current at click time. The listener therefore receives
                    // whatever entry now sits at that index.
                    int position = (int) v.getTag();
                    listener.onWorkClick(data.get(position));
                }
            });
        }

        return view;
    }

    public interface OnWorkClickListener {
        void onWorkClick(AAuntDetail.DataBean.ResumeBean resumeBean);
    }
}
