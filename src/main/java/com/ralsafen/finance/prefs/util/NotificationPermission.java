/*
 * Reports whether the app may post notifications by asking AppOpsManager for this app's
 * OP_POST_NOTIFICATION mode through reflection.
 */
package com.ralsafen.finance.prefs.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationPermission {

    public static boolean isNotificationEnabled(Context context) {
        boolean result = false;

        // Below JELLY_BEAN_MR2 no check is made and the result is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            // uid and pkg identify this app to checkOpNoThrow.
            int uid = appInfo.uid;

            Class<?> appOpsClass;

            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());

                // 通过反射调用隐藏的 checkOpNoThrow 检查通知权限
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                        String.class);
                // OP_POST_NOTIFICATION is static, so the argument later passed to get is ignored.
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                int value = (int) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled; any reflection or invocation failure leaves
                // result false.
                result = ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            result = true;
        }
        return result;
    }
}
