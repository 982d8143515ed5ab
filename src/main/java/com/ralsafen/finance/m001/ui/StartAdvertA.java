/*
 * Start-up screen that starts the ad-configuration request and a three-second timer together. Only
 * the timer decides when openMain runs, so a slow or failed request just means no image is shown.
 * onNext stores the reply with save before reading the start slot's image back out of the same
 * prefs. onDestroy cancels the timer so openMain cannot run for a destroyed screen.
 */
package com.ralsafen.finance.m001.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.core.network.RxRequests;
import com.ralsafen.finance.m000.ui.BaseActivity;
import com.ralsafen.finance.m000.version.ApkInstaller;
import com.ralsafen.finance.m001.ad.AdApi;
import com.ralsafen.finance.m001.ad.AdConfig;
import com.ralsafen.finance.m001.ad.AdKeyProvider;
import com.ralsafen.finance.m100.ui.IntroductionA;
import com.ralsafen.finance.m100.ui.MainA;
import com.ralsafen.finance.m100.util.HtSettingPrefs;
import com.ralsafen.finance.m131.image.ImageLoader;
import com.ralsafen.finance.m229.net.ServiceFactory;

import java.util.Map;

import rx.Subscriber;

/**
 * The start-up advert: reads the ad configuration into the ad prefs (AdKeyProvider.PREFS, read by
 * the main screens), shows the start ad's image for three seconds, then opens the main screen,
 * with the intro pages over it on the first start after install.
 */
public class StartAdvertA extends BaseActivity {
    private final Handler handler = new Handler();
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            openMain();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title and fullscreen flags are set before super.onCreate and setContentView, because
        // window features must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m001start_advert_a);
        RxRequests.request(ServiceFactory.getInstance().create(AdApi.class).getAdConfig("android",
                ApkInstaller.getVersionName(this)), new Subscriber<AdConfig>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(AdConfig config) {
                // A non-zero code leaves the prefs from the last successful start untouched.
                if (config.code != 0) return;
                save(config);
                // The start slot's ad id is read from the key "ad_value_start". The key is empty,
                // so both lookups in getValue read the same field. With id "7" the image comes
                // from "image_url7".
                String image = getSharedPreferences(AdKeyProvider.PREFS, MODE_PRIVATE)
                        .getString("image_url" + AdKeyProvider.getValue(StartAdvertA.this, "", "ad_value_start"), "");
                // The reply can arrive after the timer has already finished this screen.
                if (!image.isEmpty() && !isFinishing()) {
                    ImageLoader.load(StartAdvertA.this, image, (ImageView) findViewById(R.id.advert_image), 0);
                }
            }
        });
        handler.postDelayed(next, 3000);
    }

    /** Stores the configuration's version, each slot's ad id and each ad's fields under key + ad id. */
    private void save(AdConfig config) {
        // Keys are field + ad id, matching AdKeyProvider.getValue, so an ad with key "7" is stored
        // as "title7", "url7" and so on. apply writes to disk in the background, but the in-memory
        // prefs already hold the values for the read in onNext.
        SharedPreferences.Editor editor = getSharedPreferences(AdKeyProvider.PREFS, MODE_PRIVATE).edit();
        editor.putString("version", config.version);
        if (config.slots != null) {
            for (Map.Entry<String, String> slot : config.slots.entrySet()) editor.putString(slot.getKey(), slot.getValue());
        }
        if (config.data != null) {
            for (AdConfig.Ad ad : config.data) {
                editor.putString("key" + ad.key, ad.key).putString("title" + ad.key, ad.title)
                        .putString("image_url" + ad.key, ad.image_url).putString("url" + ad.key, ad.url)
                        .putString("v" + ad.key, ad.v);
            }
        }
        editor.apply();
    }

    private void openMain() {
        startActivity(new Intent(this, MainA.class));
        // MainA is started first so the intro pages open on top of it and return to it. The mark
        // is written before the intro starts, so later starts skip the intro.
        if (!HtSettingPrefs.isFirstOpenMarked(this, "intro")) {
            HtSettingPrefs.markFirstOpen(this, "intro");
            startActivity(new Intent(this, IntroductionA.class).putExtra("come4", "fristopen"));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(next);
        super.onDestroy();
    }
}
