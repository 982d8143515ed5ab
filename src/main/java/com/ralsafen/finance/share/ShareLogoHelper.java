/*
 * Makes sure a JPEG copy of the app's share logo exists in the app file directory, decoding and
 * writing it from a drawable only when the file is missing.
 */
package com.ralsafen.finance.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.util.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 摘要：创建分享用的APP图标
 */
public class ShareLogoHelper {

    public static boolean ensureShareLogo(Context mContext) {
        String logoPath = DeviceUtils.getFileDir(mContext) + "/ht_share_logo.jpg";
        File file = new File(logoPath);
        // Only existence is checked, so a file already present is kept whatever its contents.
        if (!file.exists()) {
            Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.m000ht_share_logo);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            try {
                OutputStream stream = new FileOutputStream(DeviceUtils.getFileDir(mContext) + "/ht_share_logo.jpg");
                // Quality 100 is the highest JPEG quality setting; compress writes the encoded
                // logo into the file stream.
                logo.compress(format, 100, stream);
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
                // False only when the file cannot be opened for writing or closed.
                return false;
            }
        }
        return true;
    }
}
