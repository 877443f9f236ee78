/*
 * Shows the shared loading dialog when the listener is constructed and hides it when a response or
 * a failure arrives. The fragment's own state, any fragment tagged "loading" and the static
 * LoadingDialogFragment.isShow flag are all checked, so a second listener does not show another
 * copy. Either callback dismisses the dialog if it is showing, clears the flag and drops the
 * reference.
 */
package com.telnonix.network;

import android.support.v4.app.FragmentManager;

public class HasLoadingListener implements BaseListener{
	public LoadingDialogFragment loadingDialogFragment=null;
	public HasLoadingListener(LoadingDialogFragment loadingDialogFragment, FragmentManager manager) {
		// If the dialog or the manager is null, nothing is shown and both callbacks do nothing.
		if(loadingDialogFragment==null||manager==null)return;
		this.loadingDialogFragment=loadingDialogFragment;
		if (loadingDialogFragment != null && (loadingDialogFragment.isAdded()||loadingDialogFragment.isShowing()))return;
		LoadingDialogFragment fragment=(LoadingDialogFragment) manager.findFragmentByTag("loading");
		if(fragment!=null&&fragment.isAdded())return;
		if (LoadingDialogFragment.isShow) return;
		LoadingDialogFragment.isShow = true;
		loadingDialogFragment.show(manager, "loading");
	}


	@Override
	public void onFailure(String msg) {
		if (loadingDialogFragment != null && loadingDialogFragment.isShowing()) {
			loadingDialogFragment.dismissAllowingStateLoss();
			LoadingDialogFragment.isShow=false;
		}
		loadingDialogFragment=null;
	}

	@Override
	public void onResponse(String jsonStr) {
		if (loadingDialogFragment != null && loadingDialogFragment.isShowing()) {
			loadingDialogFragment.dismissAllowingStateLoss();
			LoadingDialogFragment.isShow=false;
		}
		loadingDialogFragment=null;
	}
}
