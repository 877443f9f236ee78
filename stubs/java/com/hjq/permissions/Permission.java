package com.hjq.permissions;

/**
 * Stand-in for com.hjq.permissions.Permission of XXPermissions (not served here): permission names.
 */
public final class Permission {

    public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";

    private Permission() {
    }
}
