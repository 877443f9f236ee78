// Stand-in for the push library's message listener
// (com.fenrenix.push.service.PushReceiverListener); only its type is used, and no push server
// ever delivers a message to it here.
package com.fenrenix.push.service;

public interface PushReceiverListener {
}
