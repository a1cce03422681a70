/*
 * Wraps one Player for HLS streams. setDataSource releases any previous Player, builds a new one
 * from an HlsRendererBuilder and prepares it, and the playback and query methods forward to
 * whichever Player is current. setInfoListener may come before or after setDataSource because the
 * listener is stored and reapplied, while addListener and setHolder reach only a Player that
 * already exists. start, pause, stop and release also manage the window's keep-screen-on flag:
 * start sets it only for media type 2 with a window given, and the other three clear it for any
 * type. Captions and ID3 metadata arrive through the implemented listener interfaces and are only
 * logged.
 */
package com.huawei.android.knowledge.utility.tool;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.palyer.HlsRendererBuilder;
import com.google.android.exoplayer.palyer.Player;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.util.Util;

import java.util.List;

/**
 * 统一播放器， 支持多种媒体类型的播放
 */
public class VideoPlayer implements Player.CaptionListener, Player.Id3MetadataListener {

    private static final String TAG = VideoPlayer.class.getSimpleName();

    /**
     * Used only in getRendererBuilder, for the user agent and the renderer builder.
     */
    private Context mContext;

    /**
     * Null until the first setDataSource, and replaced on each later call.
     */
    private Player mPlayer;

    /**
     * Stored so setDataSource can attach it to every newly built player.
     */
    private Player.InfoListener mInfoListener;

    private Player.Listener mListener;

    /**
     * Optional; while it is null, start, pause, stop and release leave the keep-screen-on flag
     * alone.
     */
    private Window mWindow;

    //只有直播视频需要
    private int mMediaType;

    public VideoPlayer(Context context) {
        mContext = context;
    }

    /**
     * 为直播视频准备的
     * @param url
     */
    public void setDataSource(String url) {
        // Releasing the old player first keeps a single Player in use. The new one gets the stored
        // info listener but not mListener, so addListener has to be called after this for a
        // Player.Listener to be attached.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPlayer = new Player(getRendererBuilder(url));
        mPlayer.setCaptionListener(this);
        mPlayer.setMetadataListener(this);
        if (mPlayer != null) {
            mPlayer.setInfoListener(mInfoListener);
        }
        // No surface is set here, so setHolder has to follow this call for video to render.
        mPlayer.prepare();
    }

    public void setInfoListener(Player.InfoListener infoListener) {
        mInfoListener = infoListener;
        if (mPlayer != null) {
            mPlayer.setInfoListener(mInfoListener);
        }
    }

    public void addListener(Player.Listener listener) {
        mListener = listener;
        if (mPlayer != null) {
            mPlayer.addListener(mListener);
        }
    }


    public void setHolder(SurfaceHolder holder) {
        // Before setDataSource there is no player, and the holder is dropped rather than kept for
        // later.
        if (mPlayer == null) {
            return;
        }
        if (holder == null) {
            return;
        }
        mPlayer.setSurface(holder.getSurface());
    }

    /**
     * 设置媒体类型，分为直播视频和一般视频
     * @param type
     */
    public void setMediaType(int type) {
        mMediaType = type;
    }

    public void setWindow(Window window) {
        mWindow = window;
    }

    public void start() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(true);
        }
        // 2为直播视频
        if (mWindow != null && mMediaType == 2) {
            Log.i(TAG, "FLAG_KEEP_SCREEN_ON");
            // Passing the same value as flag and mask turns on only FLAG_KEEP_SCREEN_ON and leaves
            // the other window flags unchanged.
            mWindow.setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
        // Cleared whatever the media type, even if start never set it.
        if (mWindow != null) {
            Log.i(TAG, "clear FLAG_KEEP_SCREEN_ON");
            mWindow.clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
        if (mWindow != null) {
            Log.i(TAG, "clear FLAG_KEEP_SCREEN_ON");
            mWindow.clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        if (mWindow != null) {
            Log.i(TAG, "clear FLAG_KEEP_SCREEN_ON");
            mWindow.clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void seekTo(long position) {
        if (mPlayer != null) {
            mPlayer.seekTo(position);
        }
    }

    /**
     * This getter and the two below return 0 until setDataSource has created a player.
     */
    public long getDuration() {
        if (mPlayer != null) {
            return mPlayer.getDuration();
        }
        return 0;
    }

    public long getCurrentPosition() {
        if (mPlayer != null) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getBufferedPercentage() {
        if (mPlayer != null) {
            return mPlayer.getBufferedPercentage();
        }
        return  0;
    }

    public boolean isPlaying() {
        if (mPlayer != null) {
            // Reports the play-when-ready flag set by start and pause, not whether playback is
            // actually advancing.
            return mPlayer.getPlayWhenReady();
        }
        return false;
    }

    private Player.RendererBuilder getRendererBuilder(String url) {
        // Every URL goes to an HLS renderer builder, whatever its format, and the user agent is
        // built from the context and the string Knowledge.
        String userAgent = Util.getUserAgent(mContext, "Knowledge");
        return new HlsRendererBuilder(mContext, userAgent, url);
    }

    @Override
    public void onCues(List<Cue> cues) {
        // Cues are only logged and never shown.
        Log.i(TAG, "onCues");
    }

    @Override
    public void onId3Metadata(List<Id3Frame> id3Frames) {
        Log.i(TAG, "onId3Metadata");
    }
}
