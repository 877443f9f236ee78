// Stand-in for com.allenliu.versionchecklib.v2.callback.ForceUpdateListener of AllenVersionChecker
// 2.x (not served here): called when the user turns down an update that must be made.
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
