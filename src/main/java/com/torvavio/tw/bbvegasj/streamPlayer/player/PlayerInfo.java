/*
 * Holds the settings of one video player in package-private fields, with no behaviour of its own:
 * its key and source, its video and progress views, position, size, z-order, margins, video size,
 * notification, drag flag and volume.
 */
package com.torvavio.tw.bbvegasj.streamPlayer.player;

import android.net.Uri;
import android.widget.ProgressBar;

import tv.danmaku.ijk.media.player.widget.IjkVideoView;

public class PlayerInfo {
    String key = "";
    String url;
    Uri videoUri;
    IjkVideoView videoView = null;
    ProgressBar progressBar = null;
    float x = 0;
    float y = 0;
    float width = 0;
    float height = 0;
    int zOrder = 0;
    int leftMargin = 0;
    int topMargin = 0;
    int videoWidth = 0;
    int videoHeight = 0;
    String notification = null;
    int draggable = 0;
    float volume = 0;
}
