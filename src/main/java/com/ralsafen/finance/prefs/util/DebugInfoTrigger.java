/*
 * Counts taps passed in by a caller and, on the tenth call, shows a toast with package and version
 * details, manifest metadata values, the server addresses from HQ_NET and the stored ad-config
 * version. The count is cumulative, with no time limit between taps.
 */
package com.ralsafen.finance.prefs.util;

import android.content.Context;

import com.ralsafen.finance.MyApplication;
import com.ralsafen.finance.m000.version.VersionInfo;
import com.ralsafen.finance.m001.ad.AdKeyProvider;
import com.ralsafen.finance.m121.data.HQ_NET;

public class DebugInfoTrigger {

    private Context context;
    private VersionInfo versionInfo;
    /**
     * Starts at 0; after each display it is reset to -3, so the first toast needs 10 taps and
     * every later one needs 13 (from -3 up to 10).
     */
    private int tapCount;

    public DebugInfoTrigger(Context context) {
        this.context = context;
        versionInfo = new VersionInfo(context.getApplicationContext());
    }

    // 连续点击 10 次后显示调试信息
    public void onTap() {
        tapCount++;
        if (tapCount == 10) {
            showDebugInfo();
            tapCount = -3;
        }
    }

    private void showDebugInfo() {
        String appkey = versionInfo.getMetaData("UMENG_APPKEY");
        String channel = versionInfo.getMetaData("UMENG_CHANNEL");
        int versionCode = versionInfo.getVersionCode();
        String packageName = versionInfo.getPackageName();
        String versionName = versionInfo.getVersionName();
        // Reads the "version" entry of the AdKeyProvider.PREFS file, falling back to "--" when it
        // was never stored.
        String adConfigVersion = context.getSharedPreferences(AdKeyProvider.PREFS,
                Context.MODE_PRIVATE).getString("version", "--");
        MyApplication.setToast("包名：" + packageName + "\n" +
                "版本名称：" + versionName + "\n" + "版本代码：" + versionCode +
                "\n安全S：YOUR_SECURITY_S\n" + "MD5_key：YOUR_MD5_KEY\n" +
                "行情安全S：YOUR_HQ_SECURITY_S\n" +
                "行情MD5_key：YOUR_HQ_MD5_KEY\n" + "行情服务器：" + HQ_NET.getDomain("") + "\n" +
                "推送服务器：" + HQ_NET.getUDP_IP("") + "\n" +
                "友盟key：" + appkey + "\n" + "友盟channel：" + channel + "\n" + "ADVERT:" + adConfigVersion);
    }
}
