// Stand-in for cn.lemon.view.adapter.BaseViewHolder of the RefreshRecyclerView library (a
// customised fork, not served here). The row view is inflated from a layout (not attached to the
// parent), then onInitializeView() runs. setData keeps the bound item and makes a tap on the row
// call onItemViewClick with it.
package cn.lemon.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private T data;

    public BaseViewHolder(View itemView) {
        super(itemView);
        onInitializeView();
    }

    public BaseViewHolder(ViewGroup parent, int layoutRes) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    public void onInitializeView() {
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        return (V) itemView.findViewById(id);
    }

    public void setData(final T data) {
        this.data = data;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemViewClick(BaseViewHolder.this.data);
            }
        });
    }

    public T getData() {
        return data;
    }

    public void onItemViewClick(T data) {
    }
}
