/*
 * Turns a URL into a MediaPlayer whose data source is set, sending the given User-Agent header
 * with the request, and hands it to the Player through onRenderers. The work runs synchronously
 * inside buildRenderers. If cancel() was recorded before the data source is set, the MediaPlayer
 * is released here and nothing is reported.
 */
package com.google.android.exoplayer.palyer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 为HLS(.m3u8)播放地址准备媒体源：请求时带上User-Agent。
 */
public class HlsRendererBuilder implements Player.RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final String url;
    /**
     * Set by cancel() and cleared at the start of each build.
     */
    private boolean canceled;

    public HlsRendererBuilder(Context context, String userAgent, String url) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public void buildRenderers(Player player) {
        canceled = false;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("User-Agent", userAgent);
            mediaPlayer.setDataSource(context, Uri.parse(url), headers);
        } catch (Exception e) {
            // On this path the MediaPlayer never reaches the Player, so it is released here; the
            // error is still reported unless the build was canceled.
            mediaPlayer.release();
            if (!canceled) {
                player.onRenderers(null, e);
            }
            return;
        }
        if (canceled) {
            mediaPlayer.release();
            return;
        }
        // From here the Player owns the MediaPlayer and is the one that releases it.
        player.onRenderers(mediaPlayer, null);
    }

    @Override
    public void cancel() {
        canceled = true;
    }
}
