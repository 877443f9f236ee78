// Stand-in for cn.lemon.view.adapter.IViewHolderFactory of the RefreshRecyclerView library (not
// served here): builds the row holder for a view type of a CustomMultiTypeAdapter.
package cn.lemon.view.adapter;

import android.view.ViewGroup;

public interface IViewHolderFactory {
    <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType);
}
