/*
 * Checks that NotificationPermission.isNotificationEnabled follows the notification app-op. It is
 * true by default and false once the op is set to MODE_IGNORED for this app's uid and package.
 */
package com.ralsafen.finance.prefs.util;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationPermissionTest {

    @Test
    public void probeFollowsTheNotificationAppOp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(NotificationPermission.isNotificationEnabled(app));
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // OP_POST_NOTIFICATION is read by reflection because it is a hidden constant of
        // AppOpsManager.
        int op = AppOpsManager.class.getDeclaredField("OP_POST_NOTIFICATION").getInt(null);
        shadowOf(appOps).setMode(op, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(NotificationPermission.isNotificationEnabled(app));
    }
}
