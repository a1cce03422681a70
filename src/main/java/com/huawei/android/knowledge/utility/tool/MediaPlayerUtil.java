/*
 * Wraps playback of one media path behind a single callback interface. It uses a VideoPlayer for
 * .m3u8 paths on API 16 and above, and a platform MediaPlayer fed a local URL from
 * PlayerSocketServer for every other case. start builds the chosen engine and wires its listeners,
 * and those listeners report loading, prepare, start, error and completion through
 * IMediaPlayerUtil. The flags isPrepare, isOnPause, isStop and isComplete, together with
 * savedPosition, are shared by onPause, onResume, onStop and the play-button handler, so a stopped
 * session restarts at its saved offset. setCallBack must run before start, because nearly every
 * path dereferences mCallBack. Static helpers report Wi-Fi, mobile or active network availability.
 */
package com.huawei.android.knowledge.utility.tool;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.exoplayer.palyer.Player;

public class MediaPlayerUtil {

    private static final String TAG = MediaPlayerUtil.class.getSimpleName();

    private boolean isPrepare;//是否准备好了，可以开始播放了
    private boolean isOnPause;//是否onPause了
    private boolean isStop;//是否IsStop
    private boolean isComplete;//是否播放结束
    /**
     * Set by setDataSource; its .m3u8 suffix decides which engine start builds.
     */
    private String path;
    private Context mContext;
    /**
     * start assigns one of mMediaPlayer or mPlayer; completion, engine errors and onStop release
     * the one in use and set it back to null.
     */
    private MediaPlayer mMediaPlayer;
    private VideoPlayer mPlayer;
    private SurfaceHolder mHolder;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private IMediaPlayerUtil mCallBack;
    private Player.InfoListener mInfoListener;
    /**
     * Offset in ms captured by onStop and used as the seek target on the next start while isStop
     * is set; completion, onDestory, and an onStop with no engine reset it to 0.
     */
    private int savedPosition;

    /**
     * Set by the socket server's error callback; start and each prepared or ready event clear it.
     */
    private boolean isError;

    public static final int MEDIA_TYPE_AUDIO = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * MEDIA_TYPE_AUDIO or MEDIA_TYPE_VIDEO; VideoPlayer receives it as is, while for MediaPlayer
     * only the video value enables setScreenOnWhilePlaying.
     */
    private int mMediaType;
    /**
     * 窗口，通过window来设置屏幕常亮
     */
    private Window mWindow;

    /**
     * Registers a listener on the shared PlayerSocketServer singleton, so the most recently
     * constructed instance receives its callbacks; isSupportType forwards to mCallBack, which
     * therefore has to be set before the server asks.
     */
    public MediaPlayerUtil(Context context) {
        this.mContext = context;
        PlayerSocketServer.getSingleTon().setListener(new PlayerSocketServer.IPlayerSocketServer() {
            @Override
            public void onError() {
                isError = true;
            }

            @Override
            public boolean isSupportType(String postfix) {
                return mCallBack.isSupportType(postfix);
            }
        });
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        this.onBufferingUpdateListener = onBufferingUpdateListener;
    }

    public void setInfoListener(Player.InfoListener listener) {
        this.mInfoListener = listener;
    }


    public int getBufferedPercentage() {
        if (null != mPlayer) {
            return mPlayer.getBufferedPercentage();
        }
        return 0;
    }

    public void setCallBack(IMediaPlayerUtil callBack) {
        this.mCallBack = callBack;
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    /**
     * Keeps the surface for engines built later and attaches it at once to any engine that already
     * exists; a null holder is stored but not applied.
     */
    public void setDispPlay(SurfaceHolder holder) {
        this.mHolder = holder;
        if (null != mMediaPlayer && null != holder) {
            mMediaPlayer.setDisplay(holder);
        }
        if (null != mPlayer && null != holder) {
            mPlayer.setHolder(holder);
        }
    }

    public void setMediaType(int mediaType) {
        this.mMediaType = mediaType;
    }

    public void setWindow(Window mWindow) {
        this.mWindow = mWindow;
    }

    /**
     * startPosition is the start offset in ms. Any exception during setup is reported as
     * onLoadingOver followed by onError.
     */
    public void start(final int startPosition) {
        try {
            // isStop is deliberately left as is, so the ready or prepared handler can tell a
            // restart after onStop and seek to savedPosition instead of startPosition.
            isError = false;
            isPrepare = false;
            isOnPause = false;
            mCallBack.onLoading();

            Log.i(TAG, "start, path: " + path);

            if (null != path && path.endsWith(".m3u8") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Without a context no player is created and start returns right after onLoading.
                if (null == mContext) {
                    return;
                }
                mPlayer = new VideoPlayer(mContext);
                mPlayer.setDataSource(path);
                Log.i(TAG, "mMediaType: " + mMediaType);
                mPlayer.setMediaType(mMediaType);

                mPlayer.setWindow(mWindow);
                mPlayer.setHolder(mHolder);


                mPlayer.addListener(new Player.Listener() {
                    @Override
                    public void onStateChanged(boolean playWhenReady, int playbackState) {
                        String text = "playWhenReady=" + playWhenReady + ", playbackState=" + playbackState;
                        switch (playbackState) {
                            case Player.STATE_BUFFERING:
                                text += "buffering";
                                break;
                            case Player.STATE_ENDED:
                                text += "ended";
                                // The isPrepare check reports completion only once and only after
                                // READY; releasing and nulling mPlayer makes the next play click
                                // go through start again, from savedPosition 0.
                                if (null != mPlayer && isPrepare) {
                                    isPrepare = false;
                                    isComplete = true;
                                    MediaPlayerUtil.this.savedPosition = 0;
                                    mCallBack.onCompletion();
                                    release(mPlayer);
                                    mPlayer = null;
                                }
                                break;
                            case Player.STATE_IDLE:
                                text += "idle";
                                break;
                            case Player.STATE_PREPARING:
                                text += "preparing";
                                break;
                            case Player.STATE_READY:
                                text += "ready";

                                // onLoadingOver fires on every READY transition, including after
                                // rebuffering, while the block below runs once per session because
                                // it sets isPrepare.
                                mCallBack.onLoadingOver();
                                isError = false;
                                if(null != mPlayer && playWhenReady && !isPrepare) {
                                    isPrepare = true;
                                    mCallBack.onPrepared((int) mPlayer.getDuration());
                                    mPlayer.start();
                                    // Example: startPosition 30000 with isStop false seeks to
                                    // 30000 ms only if the duration exceeds it and the current
                                    // position is more than 1000 ms away; after onStop,
                                    // savedPosition is used instead.
                                    int seekPosition = startPosition;
                                    if (isStop) {
                                        seekPosition = MediaPlayerUtil.this.savedPosition;
                                    }
                                    if (seekPosition > 0 && seekPosition < mPlayer.getDuration() && isNeedSeekTo(seekPosition)) {
                                        mPlayer.seekTo(seekPosition);
                                    }
                                    mCallBack.onMediaStart();
                                    isStop = false;
                                }
                                break;
                            default:
                                text += "unknown";
                                break;
                        }
                        Log.i(TAG, "onStateChanged, text: " + text);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.i(TAG, "VideoPlayer playing-onError, e: " + e.getMessage());
                        mCallBack.onLoadingOver();
                        mCallBack.onError();
                        onStop();
                        isStop = false;
                    }

                    @Override
                    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

                    }
                });

                if (null != mInfoListener) {
                    mPlayer.setInfoListener(mInfoListener);
                }
                mCallBack.onStratPrepare();
                // Preparation finishes asynchronously; the READY branch above then reports
                // onPrepared, seeks and calls onMediaStart.
                mPlayer.start();

            } else {
                mMediaPlayer = new MediaPlayer();
                if (mHolder != null) {
                    mMediaPlayer.setDisplay(mHolder);
                }
                Log.i(TAG, "mMediaType: " + mMediaType);
                if (MEDIA_TYPE_VIDEO == mMediaType) {
                    mMediaPlayer.setScreenOnWhilePlaying(true);
                }

                // The platform player never reads the path directly: PlayerSocketServer turns the
                // path and the callback's cookie into a local URL.
                String cookie = mCallBack.getCookie();
                mMediaPlayer.setDataSource(PlayerSocketServer.getSingleTon()
                        .getLocalUrl(path, cookie));

                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    public void onPrepared(MediaPlayer mp) {
                        isError = false;
                        if (null != mMediaPlayer) {
                            mCallBack.onLoadingOver();
                            isPrepare = true;
                            mCallBack.onPrepared(mMediaPlayer.getDuration());
                            // If onPause arrived during preparation the player is prepared and
                            // seeked but not started; onResume later starts it through
                            // continueStart.
                            if (!isOnPause) {
                                mMediaPlayer.start();
                            }
                            int seekPosition = startPosition;
                            if (isStop) {
                                seekPosition = MediaPlayerUtil.this.savedPosition;
                            }
                            // Unlike the VideoPlayer branch, any target inside the duration is
                            // sought, with no 1000 ms closeness check.
                            if (seekPosition > 0 && seekPosition < mMediaPlayer.getDuration()) {
                                mMediaPlayer.seekTo(seekPosition);
                            }
                            if (!isOnPause) {
                                mCallBack.onMediaStart();
                            }
                            isStop = false;
                        }
                    }
                });
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        mCallBack.onLoadingOver();
                        mCallBack.onError();
                        onStop();
                        isStop = false;
                        return true;
                    }
                });
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        // Same single-report guard as the STATE_ENDED case, and PlayerSocketServer
                        // is also told that the stream finished.
                        if (null != mMediaPlayer && isPrepare) {
                            isPrepare = false;
                            isComplete = true;
                            MediaPlayerUtil.this.savedPosition = 0;
                            mCallBack.onCompletion();
                            release(mMediaPlayer);
                            mMediaPlayer = null;

                            PlayerSocketServer.getSingleTon().complete();
                        }

                    }
                });
                mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    // Buffering start and end map to onLoading and onLoadingOver; returning false
                    // leaves other info codes to default handling.
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        switch (what) {
                            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                mCallBack.onLoading();
                                break;
                            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                mCallBack.onLoadingOver();
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
                // 缓存进度监听
                if (null != onBufferingUpdateListener) {
                    // Only a listener registered before start reaches this engine.
                    mMediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
                }
                mCallBack.onStratPrepare();
                // prepareAsync returns at once, and the OnPreparedListener above continues the
                // flow.
                mMediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCallBack.onLoadingOver();
            mCallBack.onError();
        }
    }

    /**
     * True only with a VideoPlayer and a target more than 1000 ms from the current position;
     * target 5000 at position 4500 gives false.
     */
    private boolean isNeedSeekTo(int temp) {
        return null != mPlayer && Math.abs(temp - mPlayer.getCurrentPosition()) > 1000;
    }

    /**
     * With a prepared engine this toggles pause and play; an engine that is not yet prepared
     * ignores the click. With no engine, or after completion, it clears isComplete and starts over
     * from savedPosition.
     */
    public void onPlayBtnClick() {
        Log.i(TAG, "onPlayBtnClick");
        if ((null != mMediaPlayer || null != mPlayer) && !isComplete) {
            if (isPrepare) {
                if (null != mMediaPlayer) {
                    if (mMediaPlayer.isPlaying()) {
                        pause();
                    } else {
                        continueStart();
                    }
                }

                if (null != mPlayer) {
                    if (mPlayer.isPlaying()) {
                        pausePlayer();
                    } else {
                        continueVideoPlayerStart();
                    }
                }

            }
        } else {
            isComplete = false;
            start(savedPosition);
        }
    }

    private void pause() {
        mMediaPlayer.pause();
        mCallBack.onMediaPause();
    }

    /**
     * Clears the window's keep-screen-on flag before pausing, because the VideoPlayer path has no
     * setScreenOnWhilePlaying equivalent here.
     */
    private void pausePlayer() {
        if (null != mWindow) {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        mPlayer.pause();
        mCallBack.onMediaPause();
    }

    private void continueStart() {
        if (null != mMediaPlayer) {
            mMediaPlayer.start();
            mCallBack.onMediaStart();
        }
    }

    private void continueVideoPlayerStart() {
        if (null != mPlayer) {
            mPlayer.start();
            mCallBack.onMediaStart();
        }
    }

    /**
     * After onStop the session is rebuilt through start, but only once the surface exists and
     * playback had not completed; after onPause the existing engine resumes.
     */
    public void onResume(boolean isSurfaceCreate) {
        Log.i(TAG, "onResume(boolean isSurfaceCreate)");
        if (isStop) {
            if (isSurfaceCreate && !isComplete) {
                start(savedPosition);
            }
        } else if (isOnPause) {
            isOnPause = false;
            if (isPrepare) {
                // continueStart runs only when prepared, while continueVideoPlayerStart runs
                // whenever a VideoPlayer exists.
                continueStart();
            }
            continueVideoPlayerStart();
        }
    }

    public void onPause() {
        // Set even before preparation, so the MediaPlayer onPrepared handler holds off starting.
        isOnPause = true;
        if (null != mMediaPlayer) {
            if (isPrepare) {
                pause();
            }
        }
        if (null != mPlayer) {
            if (isPrepare) {
                pausePlayer();
            }
        }
    }

    /**
     * MediaPlayer takes precedence; only when it is absent is the VideoPlayer checked. Either way
     * isStop ends true, so the next start seeks back to savedPosition.
     */
    public void onStop() {
        if (null != mMediaPlayer) {
            try {
                savedPosition = mMediaPlayer.getCurrentPosition();
                mMediaPlayer.stop();
                isPrepare = false;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block releases and nulls the MediaPlayer even if getCurrentPosition
                // or stop throws.
                release(mMediaPlayer);
                mMediaPlayer = null;
            }
        } else {
            if (null != mPlayer) {
                try {
                    savedPosition = (int) mPlayer.getCurrentPosition();

                    mPlayer.stop();

                    release(mPlayer);
                    isPrepare = false;
                } catch (Exception e) {
                } finally {
                    mPlayer = null;
                }
            } else {
                savedPosition = 0;
            }
        }
        isStop = true;
    }

    public void onVideoPlayerStop() {
    }

    /**
     * Only resets the resume offset; no engine is released.
     */
    public void onDestory() {
        savedPosition = 0;
    }


    /**
     * Returns 0 until the active engine is prepared; getCurrentPosition follows the same rule.
     */
    public int getDuration() {
        if ((null != mMediaPlayer && isPrepare)) {
            return mMediaPlayer.getDuration();
        } else if (null != mPlayer && isPrepare) {
            return (int) mPlayer.getDuration();
        }
        return 0;
    }

    public int getCurrentPosition() {
        if ((null != mMediaPlayer && isPrepare)) {
            return mMediaPlayer.getCurrentPosition();
        } else if (null != mPlayer && isPrepare) {
            return (int) mPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Seeks only when the target is more than 2000 ms away, so position 10000 with target 11500 is
     * ignored; a paused engine is resumed after the seek.
     */
    public void seekTo(int msec) {
        if ((null != mMediaPlayer && isPrepare) && Math.abs(mMediaPlayer.getCurrentPosition() - msec) > 2000) {
            mMediaPlayer.seekTo(msec);
            if (!mMediaPlayer.isPlaying()) {
                continueStart();
            }
        }

        if ((null != mPlayer && isPrepare) && Math.abs(mPlayer.getCurrentPosition() - msec) > 2000) {
            mPlayer.seekTo(msec);
            if (!mPlayer.isPlaying()) {
                continueVideoPlayerStart();
            }
        }
    }

    /**
     * MediaPlayer.release runs on a new thread so the caller does not block, and any exception it
     * throws is swallowed.
     */
    private void release(final MediaPlayer player) {
        if (null != player) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        player.release();
                    } catch (Exception e) {

                    }

                }
            }).start();
        }
    }

    /**
     * Unlike the MediaPlayer overload, this releases on the calling thread.
     */
    private void release(final VideoPlayer player) {
        if (null != player) {
            player.release();
        }
    }

    /**
     * 判断当前网络类型，是否是wifi
     *
     * @param context
     * @return true   是wifi连接
     * false 不是wifi连接
     */
    public static boolean isWifiConnected(Context context) {
        // Checks availability of the Wi-Fi network, not whether it is the active connection; a
        // null context or missing NetworkInfo gives false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 判断当前网络类型，是否是数据流量
     *
     * @param context
     * @return true   是数据流量
     * false 不是数据流量
     */
    public static boolean isMobileConnected(Context context) {
        // Same availability check as isWifiConnected, for the mobile network type.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mMobileNetworkInfo != null) {
                return mMobileNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 判断当前网络类型
     * 是否是数据流量或者wifi
     *
     * @param context
     * @return -1 无网络
     * ConnectivityManager.TYPE_MOBILE 数据流量
     * ConnectivityManager.TYPE_WIFI   wifi
     */
    public static int getConnectedType(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only the active network counts; its type constant is returned when available,
            // otherwise -1.
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                return mNetworkInfo.getType();
            }
        }
        return -1;
    }

    /**
     * onStratPrepare comes just before preparation, onLoading and onLoadingOver bracket loading
     * and buffering, getCookie feeds the local URL in start, and isSupportType answers
     * PlayerSocketServer's queries.
     */
    public interface IMediaPlayerUtil {
        void onPrepared(int duration);

        String getCookie();

        void onLoading();

        void onLoadingOver();

        void onCompletion();

        void onStratPrepare();

        void onError();

        void onMediaStart();

        void onMediaPause();

        boolean isSupportType(String postfix);
    }
}
