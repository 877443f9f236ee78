// Stand-in for cn.lemon.view.adapter.CustomMultiTypeAdapter of the RefreshRecyclerView library (a
// customised fork, not served here). Each item is stored with its view type; the holder for a type
// comes from the IViewHolderFactory. One footer row always follows the items: it shows a "loading"
// line while load-more runs and has no height otherwise.
package cn.lemon.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CustomMultiTypeAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int TYPE_LOAD_MORE = 0x7fff1001;

    /**
     * When true, reaching the end of the list does not show the loading footer.
     */
    public boolean dismissLoadMore;

    private final Context context;
    private final List<T> items = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();
    private IViewHolderFactory factory;
    private boolean loadMoreVisible;
    private View loadMoreView;

    public CustomMultiTypeAdapter(Context context) {
        this.context = context;
    }

    public void setViewHolderFactory(IViewHolderFactory factory) {
        this.factory = factory;
    }

    public void add(T item, int viewType) {
        items.add(item);
        types.add(viewType);
        notifyItemInserted(items.size() - 1);
    }

    public void addAll(List<T> list, int viewType) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = items.size();
        for (T item : list) {
            items.add(item);
            types.add(viewType);
        }
        notifyItemRangeInserted(start, list.size());
    }

    public void addToTop(T item, int viewType) {
        items.add(0, item);
        types.add(0, viewType);
        notifyItemInserted(0);
    }

    public void remove(int position) {
        items.remove(position);
        types.remove(position);
        notifyItemRemoved(position);
    }

    public void changeData(int position, T item) {
        items.set(position, item);
        notifyItemChanged(position);
    }

    public void clear() {
        items.clear();
        types.clear();
        notifyDataSetChanged();
    }

    /**
     * Turns load-more back on and shows the loading footer.
     */
    public void openLoadMore() {
        dismissLoadMore = false;
        setViewVisible(true);
    }

    /**
     * Shows or hides the loading footer.
     */
    public void setViewVisible(boolean visible) {
        loadMoreVisible = visible;
        if (loadMoreView != null) {
            loadMoreView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hides the footer once nothing more is to come.
     */
    public void dismissNoMore() {
        setViewVisible(false);
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == items.size()) {
            return TYPE_LOAD_MORE;
        }
        return types.get(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            return new BaseViewHolder<Object>(createFooter());
        }
        return factory.getViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position == items.size()) {
            loadMoreView = ((ViewGroup) holder.itemView).getChildAt(0);
            loadMoreView.setVisibility(loadMoreVisible ? View.VISIBLE : View.GONE);
            return;
        }
        holder.setData(items.get(position));
    }

    private View createFooter() {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout footer = new FrameLayout(context);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout loading = new LinearLayout(context);
        loading.setOrientation(LinearLayout.HORIZONTAL);
        loading.setGravity(Gravity.CENTER);
        int pad = (int) (10 * density);
        loading.setPadding(pad, pad, pad, pad);
        ProgressBar progressBar = new ProgressBar(context);
        int size = (int) (20 * density);
        loading.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText("正在加载…");
        text.setTextColor(0xff999999);
        text.setPadding(pad, 0, 0, 0);
        loading.addView(text);
        loading.setVisibility(loadMoreVisible ? View.VISIBLE : View.GONE);
        footer.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadMoreView = loading;
        return footer;
    }
}
