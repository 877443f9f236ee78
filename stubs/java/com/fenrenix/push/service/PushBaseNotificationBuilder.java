// Stand-in for the push library's notification builder
// (com.fenrenix.push.service.PushBaseNotificationBuilder); only its type is used.
package com.fenrenix.push.service;

public class PushBaseNotificationBuilder {
}
