/*
 * Shows one selected filter value as a text label with a delete icon, and hands the bound
 * ShowSeleted back to the OnDeleteListener when the icon is tapped.
 */
package com.fenrenix.aunt.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.fenrenix.aunt.R;

public class SelectedParamHolder extends BaseViewHolder<SelectedParamHolder.ShowSeleted> {

    Context context;

    OnDeleteListener listener;


    public SelectedParamHolder(ViewGroup parent, Context context, OnDeleteListener listener) {
        super(parent, R.layout.selected_params_holder);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void setData(final ShowSeleted data) {
        super.setData(data);
        TextView textView = (TextView) findViewById(R.id.tv_show_selected_params);
        ImageView delete_img = (ImageView) findViewById(R.id.delete_img);

        delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, the delete icon does nothing.
                if (listener == null) {
                    return;
                }
                // The listener receives the same object passed to setData, so the caller can match
                // it against its own list of selections.
                listener.onDelete(data);
            }
        });

        textView.setText(data.showStr);

    }

    public interface OnDeleteListener {
        void onDelete(ShowSeleted selected);
    }

    /**
     * paramsName names the parameter and showStr is the text displayed; only showStr is read in
     * this holder.
     */
    public static class ShowSeleted {
        public String paramsName;
        public String showStr;

        public ShowSeleted(String paramsName, String showStr) {
            this.paramsName = paramsName;
            this.showStr = showStr;
        }
    }
}
