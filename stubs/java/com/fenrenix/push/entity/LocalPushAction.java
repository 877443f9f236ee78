// Stand-in for the push library's local-push action (com.fenrenix.push.entity.LocalPushAction);
// only its type is used.
package com.fenrenix.push.entity;

public class LocalPushAction {
}
