// Stand-in for com.hjq.permissions.Permission of XXPermissions (not served here): permission names.
package com.hjq.permissions;

public final class Permission {

    public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";

    private Permission() {
    }
}
