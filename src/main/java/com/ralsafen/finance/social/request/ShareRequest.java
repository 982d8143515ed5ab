package com.ralsafen.finance.social.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * A share through the system share sheet (ACTION_SEND chooser): the title as subject, the title,
 * summary and url as text, and an image file when one is set and exists. The type is the
 * caller's kind of share (10003 a link); the sheet shares every kind alike.
 */
public class ShareRequest {
    private final Context context;
    private final String title;
    private String url;
    private String imagePath;
    private String summary;

    public ShareRequest(Context context, int type, String title) {
        this.context = context;
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Path of an image file to share with the text. */
    public void setImage(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void send() {
        StringBuilder text = new StringBuilder(title == null ? "" : title);
        for (String part : new String[]{summary, url}) {
            if (part != null && part.length() > 0) text.append(text.length() > 0 ? "\n" : "").append(part);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (imagePath != null && new File(imagePath).exists()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            intent.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(intent, "分享到");
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
