/*
 * Shows a section header row whose only behaviour is a "more" link. setData ignores its data and
 * wires the link to the listener's onClickMore. The handler looks for a listener only when the
 * link is tapped, so setListener may be called before or after binding.
 */
package com.fenrenix.aunt.aunt.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.fenrenix.aunt.R;

public class AHomeTypeHolder extends BaseViewHolder {
    TextView tv_more_manager;
    OnTypeClickListener listener;

    public interface OnTypeClickListener{
        void onClickMore();
    }

    public AHomeTypeHolder setListener(OnTypeClickListener listener) {
        this.listener = listener;
        return this;
    }

    public AHomeTypeHolder(ViewGroup viewGroup) {
        super(viewGroup, R.layout.layout_holder_type_home);
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        tv_more_manager = (TextView) findViewById(R.id.tv_more_manager);
    }

    @Override
    public void setData(Object data) {
        super.setData(data);

        tv_more_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, not at bind time, so a listener set
                // after binding still gets the click.
                if(null == listener){
                    return;
                }
                listener.onClickMore();
            }
        });
    }
}
