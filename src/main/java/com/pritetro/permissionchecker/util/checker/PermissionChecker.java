package com.pritetro.permissionchecker.util.checker;

import android.content.Context;

/**
 * 权限检查
 */
public interface PermissionChecker {

    /**
     * 全部权限都已授予时为true
     */
    boolean hasPermission(Context context, String... permissions);
}
