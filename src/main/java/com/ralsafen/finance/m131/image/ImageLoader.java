package com.ralsafen.finance.m131.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * Loads an image URL or local file path into an ImageView with Glide; placeholderRes 0 means no
 * placeholder.
 */
public class ImageLoader {

    public static void load(Context context, String urlOrPath, ImageView view, int placeholderRes) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(urlOrPath);
        if (placeholderRes != 0) request = request.placeholder(placeholderRes).error(placeholderRes);
        request.into(view);
    }
}
