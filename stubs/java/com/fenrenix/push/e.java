// Stand-in for the push library's SMS-code check task (com.fenrenix.push.e): no server here to
// check the code against, so nothing is checked.
package com.fenrenix.push;

import com.fenrenix.push.util.p;

class e implements Runnable {

    e(String phone, int smsCode, AuthSmsCallBack callback) {
    }

    @Override
    public void run() {
        p.b(PushManager.TAG, "authSms: no push server, code not checked");
    }
}
