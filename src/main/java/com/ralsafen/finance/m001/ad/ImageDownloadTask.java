/*
 * Fetches one ad image on the AsyncTask worker thread, writing it to fileName + ".part" in
 * files/image and renaming it to fileName only after downloadTo succeeds, then reports success to
 * the listener on the main thread.
 */
package com.ralsafen.finance.m001.ad;

import android.content.Context;
import android.os.AsyncTask;

import com.ralsafen.finance.m000.callback.OnAdCloseListener;
import com.ralsafen.finance.m000.version.UpgradeDownloader;

import java.io.File;

/**
 * Downloads an ad image to files/image/&lt;fileName&gt;, then calls the listener on the main
 * thread. A failed download leaves no file and calls nothing.
 */
public class ImageDownloadTask extends AsyncTask<String, Void, Boolean> {
    private final Context context;
    private final String url;
    private final String fileName;
    private final OnAdCloseListener listener;

    public ImageDownloadTask(Context context, String url, String fileName, OnAdCloseListener listener) {
        // The application context outlives the activity, so the task holds no screen while it
        // runs.
        this.context = context.getApplicationContext();
        this.url = url;
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        File dir = new File(context.getFilesDir(), "image");
        dir.mkdirs();
        File part = new File(dir, fileName + ".part");
        return UpgradeDownloader.downloadTo(url, part) && part.renameTo(new File(dir, fileName));
    }

    @Override
    protected void onPostExecute(Boolean done) {
        // done is false when either the download or the rename failed.
        if (done && listener != null) listener.onFinished();
    }
}
