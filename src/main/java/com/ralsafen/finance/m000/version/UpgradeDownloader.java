package com.ralsafen.finance.m000.version;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an upgrade package to external storage, where the system installer can read it. The context that started the
 * download is told the result on the main thread when it is an UpgradeCallback.
 */
public class UpgradeDownloader {

    public static void download(final Context context, final String url) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                File saved = new File(dir != null ? dir : context.getFilesDir(), "upgrade.apk");
                final File file = downloadTo(url, saved) ? saved : null;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!(context instanceof UpgradeCallback)) return;
                        if (file != null) ((UpgradeCallback) context).loadSuccess(file);
                        else ((UpgradeCallback) context).loadFail();
                    }
                });
            }
        }).start();
    }

    /** Saves the url's body to file; false (and no file) when the download fails. */
    public static boolean downloadTo(String url, File file) {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) return false;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            file.delete();
            return false;
        }
    }
}
