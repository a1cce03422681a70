/*
 * Plays a media source through Android's MediaPlayer and reports a small state machine to
 * listeners. prepare() releases any old MediaPlayer, moves to PREPARING and asks the
 * RendererBuilder for a new one. onRenderers makes this object the target of six MediaPlayer
 * callbacks and calls prepareAsync; onPrepared then moves to READY, buffering info switches
 * between BUFFERING and READY, completion gives ENDED, and errors release the MediaPlayer and
 * return to IDLE. Each callback first checks that it comes from the current MediaPlayer, so a
 * released one is ignored. State changes are announced through maybeReportPlayerState, which
 * notifies only on a real change.
 */
package com.google.android.exoplayer.palyer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.text.Cue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 播放器：由RendererBuilder准备好媒体源，通过Android的MediaPlayer播放。
 * State values: 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended. Listeners hear a state only
 * when it or playWhenReady changed since the last report. Callbacks come on the thread that called
 * prepare(), which must have a Looper (the main thread).
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnVideoSizeChangedListener {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    /**
     * Builds the media source of a Player and hands it over through {@link #onRenderers}.
     */
    public interface RendererBuilder {
        void buildRenderers(Player player);

        void cancel();
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public interface InfoListener {
        void onVideoFormatEnabled(Format format, int trigger, long mediaTimeMs);

        void onAudioFormatEnabled(Format format, int trigger, long mediaTimeMs);

        void onDroppedFrames(int count, long elapsed);

        void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);

        void onLoadStarted(int sourceId, long length, int type, int trigger, Format format,
                long mediaStartTimeMs, long mediaEndTimeMs);

        void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
                long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);

        void onAvailableRangeChanged(int sourceId, TimeRange availableRange);
    }

    public interface CaptionListener {
        void onCues(List<Cue> cues);
    }

    public interface Id3MetadataListener {
        void onId3Metadata(List<Id3Frame> id3Frames);
    }

    private final RendererBuilder rendererBuilder;
    /**
     * Handler on the main looper; a build error is posted through it rather than reported inside
     * buildRenderers.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so a listener may add another listener from inside a callback without
     * breaking the loop that is calling it.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private InfoListener infoListener;
    private CaptionListener captionListener;
    private Id3MetadataListener id3MetadataListener;

    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * True only between onPrepared and the next stop, release or prepare; start, pause, seekTo,
     * duration and position use the MediaPlayer only while it holds.
     */
    private boolean prepared;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    /**
     * A seek asked for before preparation finishes; -1 means none. A value of 0 is stored but
     * never applied, because onPrepared seeks only for values above 0.
     */
    private long pendingSeekMs = -1;
    /**
     * Last percent from onBufferingUpdate; it is not reset when a new source is prepared.
     */
    private int bufferedPercentage;

    /**
     * Both start equal to the initial playWhenReady (false) and STATE_IDLE, so nothing is reported
     * until one of them changes.
     */
    private boolean lastReportedPlayWhenReady;
    private int lastReportedPlaybackState = STATE_IDLE;

    public Player(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    public void setCaptionListener(CaptionListener listener) {
        captionListener = listener;
    }

    public void setMetadataListener(Id3MetadataListener listener) {
        id3MetadataListener = listener;
    }

    /**
     * The surface is kept so a MediaPlayer delivered later through onRenderers gets it too.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    /**
     * The old MediaPlayer is released and any build in progress is canceled before the new build
     * starts, so nothing from the previous source keeps running. PREPARING is reported before
     * buildRenderers, which may call onRenderers before it returns.
     */
    public void prepare() {
        releaseMediaPlayer();
        rendererBuilder.cancel();
        playbackState = STATE_PREPARING;
        maybeReportPlayerState();
        rendererBuilder.buildRenderers(this);
    }

    /**
     * Called by the RendererBuilder with a MediaPlayer whose data source is set, or with the
     * failure that kept it from setting one.
     */
    void onRenderers(MediaPlayer player, final Exception e) {
        if (e != null) {
            // Reported later, so a listener added right after prepare() hears it.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onRenderersError(e);
                }
            });
            return;
        }
        // prepare() has already released the previous MediaPlayer; each callback compares its
        // MediaPlayer argument with this field.
        mediaPlayer = player;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        // Preparation runs asynchronously; the result arrives in onPrepared or onError.
        mediaPlayer.prepareAsync();
    }

    /**
     * Shared by build failures and MediaPlayer errors: listeners get onError first, then the IDLE
     * state if it differs from the last report.
     */
    private void onRenderersError(Exception e) {
        releaseMediaPlayer();
        playbackState = STATE_IDLE;
        for (Listener listener : listeners) {
            listener.onError(e);
        }
        maybeReportPlayerState();
    }

    /**
     * The flag is stored even when nothing can start yet, and onPrepared reads it to start
     * playback then. In ENDED neither start nor pause is called, but the new flag is still
     * reported.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared && mediaPlayer != null && playbackState != STATE_ENDED) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        maybeReportPlayerState();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Before preparation the position is only remembered and then applied in onPrepared. From
     * ENDED a seek moves the state back to READY but does not call start; playback resumes only
     * through setPlayWhenReady(true).
     */
    public void seekTo(long positionMs) {
        if (prepared && mediaPlayer != null) {
            mediaPlayer.seekTo((int) positionMs);
            if (playbackState == STATE_ENDED) {
                playbackState = STATE_READY;
                maybeReportPlayerState();
            }
        } else {
            pendingSeekMs = positionMs;
        }
    }

    public long getDuration() {
        if (prepared && mediaPlayer != null) {
            // A negative duration from MediaPlayer is clamped to 0.
            return Math.max(0, mediaPlayer.getDuration());
        }
        return 0;
    }

    public long getCurrentPosition() {
        if (prepared && mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        // Before preparation this returns the pending seek, so a position asked for early shows at
        // once; -1 and 0 both give 0.
        return pendingSeekMs > 0 ? pendingSeekMs : 0;
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    /**
     * The MediaPlayer is stopped but kept; a later onPrepared is ignored because the state is no
     * longer PREPARING, and only prepare() makes the player usable again.
     */
    public void stop() {
        if (prepared && mediaPlayer != null) {
            mediaPlayer.stop();
        }
        prepared = false;
        playbackState = STATE_IDLE;
        maybeReportPlayerState();
    }

    /**
     * Also removes every listener, and reports no final state.
     */
    public void release() {
        rendererBuilder.cancel();
        releaseMediaPlayer();
        playbackState = STATE_IDLE;
        surface = null;
        listeners.clear();
    }

    /**
     * prepared is cleared first so the getters stop calling into the MediaPlayer that is about to
     * be released.
     */
    private void releaseMediaPlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Ignores a stale MediaPlayer, and a preparation that finishes after stop() has moved the
        // state to IDLE.
        if (mp != mediaPlayer || playbackState != STATE_PREPARING) {
            return;
        }
        prepared = true;
        // The seek comes before start so playback begins at the requested position.
        if (pendingSeekMs > 0) {
            mediaPlayer.seekTo((int) pendingSeekMs);
        }
        // Reset so a later prepare does not reuse the old seek.
        pendingSeekMs = -1;
        if (playWhenReady) {
            mediaPlayer.start();
        }
        playbackState = STATE_READY;
        maybeReportPlayerState();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        playbackState = STATE_ENDED;
        maybeReportPlayerState();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion for it.
        if (mp != mediaPlayer) {
            return true;
        }
        onRenderersError(new Exception("MediaPlayer error, what: " + what + ", extra: " + extra));
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returns false in every case, leaving the info unhandled; only buffering start and end
        // change the state.
        if (mp != mediaPlayer || !prepared) {
            return false;
        }
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                playbackState = STATE_BUFFERING;
                maybeReportPlayerState();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                playbackState = STATE_READY;
                maybeReportPlayerState();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mp != mediaPlayer) {
            return;
        }
        bufferedPercentage = percent;
        if (infoListener != null) {
            // MediaPlayer tells only how far it has loaded; the other values are unknown (-1).
            infoListener.onLoadCompleted(0, -1, 0, 0, null, -1, -1, -1, -1);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mp != mediaPlayer) {
            return;
        }
        for (Listener listener : listeners) {
            // Rotation is passed as 0 and the pixel ratio as 1, since MediaPlayer gives only width
            // and height.
            listener.onVideoSizeChanged(width, height, 0, 1f);
        }
    }

    /**
     * Example: with READY last reported and playWhenReady false, setPlayWhenReady(true) reports
     * (true, READY) once, and a second identical call reports nothing.
     */
    private void maybeReportPlayerState() {
        if (lastReportedPlayWhenReady != playWhenReady || lastReportedPlaybackState != playbackState) {
            // Recorded first: a listener that starts the player from onStateChanged reports no state twice.
            lastReportedPlayWhenReady = playWhenReady;
            lastReportedPlaybackState = playbackState;
            for (Listener listener : listeners) {
                listener.onStateChanged(playWhenReady, playbackState);
            }
        }
    }
}
