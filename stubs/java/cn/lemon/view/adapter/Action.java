// Stand-in for cn.lemon.view.adapter.Action of the RefreshRecyclerView library (a customised fork,
// not served here): a callback without arguments, used for refresh and load-more.
package cn.lemon.view.adapter;

public interface Action {
    void onAction();
}
