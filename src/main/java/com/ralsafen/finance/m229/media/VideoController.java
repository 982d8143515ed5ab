/*
 * Declares show, hide and enable calls for playback controls that are anchored to a view and drive
 * a MediaController.MediaPlayerControl.
 */
package com.ralsafen.finance.m229.media;

import android.view.View;
import android.widget.MediaController;

/**
 * The controls laid over a player view.
 */
public interface VideoController {
    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show(int timeout);

    void show();
}
