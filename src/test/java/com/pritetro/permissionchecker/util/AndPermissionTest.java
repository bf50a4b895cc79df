package com.pritetro.permissionchecker.util;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AndPermissionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void grantedOnlyWhenEveryPermissionPassesBothChecks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        assertTrue(AndPermission.hasPermissions((Context) app, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
        assertTrue(AndPermission.hasPermissions(activity, Manifest.permission.CAMERA));
        assertTrue(AndPermission.hasPermissions(fragment, Manifest.permission.RECORD_AUDIO));
        assertFalse(AndPermission.hasPermissions(activity, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS));
        assertTrue(AndPermission.hasPermissions((Context) app, new String[]{Manifest.permission.CAMERA}, new String[]{Manifest.permission.RECORD_AUDIO}));
        assertFalse(AndPermission.hasPermissions(activity, new String[]{Manifest.permission.CAMERA}, new String[]{Manifest.permission.READ_CONTACTS}));

        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.permissionToOp(Manifest.permission.CAMERA), Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse("the app-op is refused although the permission is granted",
                AndPermission.hasPermissions((Context) app, Manifest.permission.CAMERA));
    }
}
