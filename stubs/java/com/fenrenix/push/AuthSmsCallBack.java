// Stand-in for the push library's SMS-auth callback (com.fenrenix.push.AuthSmsCallBack); no
// callback member is used by the app.
package com.fenrenix.push;

public interface AuthSmsCallBack {
}
