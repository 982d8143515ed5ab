/*
 * Sends a link share: a ShareRequest is built with the context, the constant 10003 and the title,
 * given the URL with no image or summary, and sent at once.
 */
package com.ralsafen.finance.share;

import android.content.Context;

import com.ralsafen.finance.social.request.ShareRequest;

public class ShareHelper {



    public static void share(Context mContext, String htUrl, String title) {

        ShareRequest request = new ShareRequest(mContext, 10003, title);
        request.setUrl(htUrl);
        request.setImage(null);
        request.setSummary(null);
        request.send();
    }
}
