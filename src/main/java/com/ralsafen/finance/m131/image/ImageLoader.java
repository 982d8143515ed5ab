package com.ralsafen.finance.m131.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.ralsafen.finance.m000.util.NetworkUtil;
import com.ralsafen.finance.prefs.util.SettingsPrefs;

/**
 * Loads an image URL or local file path into an ImageView with Glide; placeholderRes 0 means no
 * placeholder. With 仅Wi-Fi下显示图片 on and no Wi-Fi, a URL is not fetched: the placeholder shows.
 */
public class ImageLoader {

    public static void load(Context context, String urlOrPath, ImageView view, int placeholderRes) {
        if (SettingsPrefs.getSwitchOnlyWifiPic(context) && !NetworkUtil.isWifi(context) && String.valueOf(urlOrPath).startsWith("http")) {
            Glide.clear(view);
            view.setImageResource(placeholderRes);
            return;
        }
        DrawableRequestBuilder<String> request = Glide.with(context).load(urlOrPath);
        if (placeholderRes != 0) request = request.placeholder(placeholderRes).error(placeholderRes);
        request.into(view);
    }
}
