package com.ralsafen.finance.m000.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.ralsafen.finance.MyApplication;
import com.ralsafen.finance.core.network.FxApiService;
import com.ralsafen.finance.core.network.RestModel;
import com.ralsafen.finance.core.network.RxRequests;
import com.ralsafen.finance.m000.version.ApkInstaller;
import com.ralsafen.finance.m000.version.PathCallback;
import com.ralsafen.finance.m229.net.ServiceFactory;

import rx.Subscriber;

/**
 * Run-time permissions, and the update check that needs them.
 */
public class PermissionHelper {

    /** The answer comes to the activity's onRequestPermissionsResult with requestCode. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Asks the server for a newer version and offers it. When the user takes it, the callback gets
     * its download url, storage is asked for (request 13, the activity downloads on the grant),
     * and where installing needs the user's leave it is asked for too (result 10086). With
     * showLatest, a toast tells when there is no newer version.
     */
    public static void checkUpdate(final Context context, final boolean showLatest, final PathCallback callback) {
        String time = SignHelper.getServerTime(context);
        RxRequests.request(ServiceFactory.getInstance().create(FxApiService.class).getAppVersion("YOUR_APP_TOKEN",
                context.getPackageName(), "android", ApkInstaller.getVersionName(context), time, SignHelper.sign(time)),
                new Subscriber<RestModel.VersionInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (showLatest) MyApplication.setToast("检查更新失败");
                    }

                    @Override
                    public void onNext(RestModel.VersionInfo info) {
                        if (((Activity) context).isFinishing()) return;
                        if (info.code == 0 && "1".equals(info.update)) {
                            offer((Activity) context, info, callback);
                        } else if (showLatest) {
                            MyApplication.setToast("已是最新版本");
                        }
                    }
                });
    }

    private static void offer(final Activity activity, final RestModel.VersionInfo info, final PathCallback callback) {
        new AlertDialog.Builder(activity).setTitle("发现新版本 " + info.version).setMessage(info.content)
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(info.url);
                        requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 13);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
                            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                    Uri.parse("package:" + activity.getPackageName())), 10086);
                        }
                    }
                }).show();
    }
}
