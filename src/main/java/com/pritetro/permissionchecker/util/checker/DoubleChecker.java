/*
 * Answers true only when each permission is granted to this process by the runtime check and, if
 * it maps to an app op, that op's mode for this app is neither ignored nor errored; the first
 * failing permission returns false.
 */
package com.pritetro.permissionchecker.util.checker;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * 双重检查：每个权限既要通过系统的权限检查，也要通过它对应的AppOps操作（有的话）
 */
public final class DoubleChecker implements PermissionChecker {

    @Override
    public boolean hasPermission(Context context, String... permissions) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            String op = AppOpsManager.permissionToOp(permission);
            if (op != null) {
                int mode = appOps.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
                if (mode == AppOpsManager.MODE_IGNORED || mode == AppOpsManager.MODE_ERRORED) {
                    return false;
                }
            }
        }
        // An empty permission list never enters the loop and yields true.
        return true;
    }
}
