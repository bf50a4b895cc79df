/*
 * Static helpers that report whether a context, activity or fragment holds the given permissions,
 * each delegating to one shared DoubleChecker. The group overloads check one permission group at a
 * time and stop at the first group that fails.
 */
package com.pritetro.permissionchecker.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.pritetro.permissionchecker.util.checker.DoubleChecker;
import com.pritetro.permissionchecker.util.checker.PermissionChecker;

/**
 * @Description: Permission check to ensure permission
 */
public class AndPermission {

    private static final PermissionChecker PERMISSION_CHECKER = new DoubleChecker();

    private AndPermission() {
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return PERMISSION_CHECKER.hasPermission(context, permissions);
    }

    public static boolean hasPermissions(Fragment fragment, String... permissions) {
        // getActivity() returns an Activity, so this call resolves to the Activity overload below
        // rather than the Context one.
        return hasPermissions(fragment.getActivity(),permissions);
    }

    public static boolean hasPermissions(Activity activity, String... permissions) {
        return PERMISSION_CHECKER.hasPermission(activity, permissions);
    }

    /**
     * Returns true only if every group passes, and true for an empty group list; with groups {A}
     * and {B, C}, a failing {A} means {B, C} is never checked.
     */
    public static boolean hasPermissions(Context context, String[]... permissionsGroup) {
        boolean hasPermissions = true;
        for (String[] group : permissionsGroup) {
            if (!PERMISSION_CHECKER.hasPermission(context, group)) {
                hasPermissions = false;
                break;
            }
        }
        return hasPermissions;
    }

    public static boolean hasPermissions(Activity activity, String[]... permissionsGroup) {
        boolean hasPermissions = true;
        for (String[] group : permissionsGroup) {
            if (!PERMISSION_CHECKER.hasPermission(activity, group)) {
                hasPermissions = false;
                break;
            }
        }

        return hasPermissions;
    }

}
