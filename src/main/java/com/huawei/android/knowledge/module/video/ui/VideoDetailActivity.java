/*
 * Runs a detail screen that plays a video or audio item and shows its details. It starts in one of
 * three modes chosen in onCreate: play a URL passed in the intent at once, show an entity that is
 * already present, or fetch the details by fid over the network. Fetched JSON becomes a
 * VideoDetailEntity through parseJson, and showDetailData then hands its URL to MediaPlayerUtil
 * and fills the header view, while player callbacks drive the loading overlay, seek bar and play
 * icons. A weakly held Handler refreshes the seek bar every half second between onResume and
 * onPause, and hides the control bars five seconds after they are shown. Drags on the surface
 * become seeking, volume or brightness changes in onScroll, and rotation resizes the surface and
 * toggles the full-screen chrome.
 */
package com.huawei.android.knowledge.module.video.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.palyer.Player;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.DeviceInfo;
import com.huawei.android.knowledge.config.ModelFlag;
import com.huawei.android.knowledge.config.PcUrls;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseFragmentActivity;
import com.huawei.android.knowledge.module.video.adapter.VideoDetailCommentAdapter;
import com.huawei.android.knowledge.module.video.entity.VideoDetailEntity;
import com.huawei.android.knowledge.utility.tool.BroadcastUtils;
import com.huawei.android.knowledge.utility.tool.BundleUtils;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.utility.tool.DensityUtils;
import com.huawei.android.knowledge.utility.tool.FavouriteUtil;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.MediaPlayerUtil;
import com.huawei.android.knowledge.utility.tool.NetworkUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.PhoneSettingsUtil;
import com.huawei.android.knowledge.utility.tool.PlayerSocketServer;
import com.huawei.android.knowledge.utility.tool.ShareUtils;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;
import com.huawei.android.knowledge.utils.DensityUtil;
import com.huawei.android.knowledge.widget.AnimationLinearLayout;
import com.huawei.android.knowledge.widget.BlurImageView;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.circleimageview.CircleImageView;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that owns the player, the detail list and the gesture overlays. It is its own click
 * listener, surface callback and gesture listener, so one onClick switch serves every control that
 * registers this activity, and onScroll receives drags from the GestureDetector that the surface's
 * touch listener feeds.
 */
public class VideoDetailActivity extends BaseFragmentActivity implements View.OnClickListener, SurfaceHolder.Callback,
        GestureDetector.OnGestureListener {

    protected static final String TAG = VideoDetailActivity.class.getSimpleName();
    /**
     * Values of mCurrentMediaSource; switchMediaPlayer flips between them.
     */
    private static final int SWITCH_SOURCE_VIDEO = 2;
    private static final int SWITCH_SOURCE_AUDIO = 1;

    /**
     * Compared with the intent's type extra by isAudio: only AUDIO_TYPE selects audio mode, and
     * any other or missing value means video.
     */
    public static final String VIDEO_TYPE = "2";
    public static final String AUDIO_TYPE = "1";

    /**
     * Indexes into mQualityStr and values of mCurrentQuality; createUrl maps each one to one of
     * the entity's three video URLs.
     */
    private static final int VIDEO_QUALITY_LOW = 0;
    private static final int VIDEO_QUALITY_MIDDLE = 1;
    private static final int VIDEO_QUALITY_HIGH = 2;

    /**
     * Starts as video and is changed only by switchMediaPlayer, where it decides whether the next
     * switch goes to the MP3 URL or back to a quality-based video URL.
     */
    protected int mCurrentMediaSource = SWITCH_SOURCE_VIDEO;

    /**
     * 更新ui
     */
    private static final int UPDATEUI = 0;

    // 显示菜单大约5s会隐藏
    private static final int HIDEMENU = 1;

    // 5秒后隐藏操作菜单
    private static final long AUTO_HIDE_OFFSET = 5 * 1000;

    /**
     * ui更新偏移时间
     */
    private static final long UPDATE_UI_OFFSET = 1000 / 2;

    /**
     * 跳转过来的文章id
     */
    public static final String KEY_FID = "fid";

    /**
     * 视频标题
     */
    public static final String KEY_TITLE = "title";

    /**
     * 视频播放地址
     */
    public static final String KEY_URL = "url";

    /**
     * Intent extra holding the media type string that isAudio compares.
     */
    public static final String KEY_TYPE = "type";

    /**
     * Intent extra with the image URL that audio mode shows both as the blurred backdrop and as
     * the disc cover.
     */
    public static final String KEY_BACKGROUND_URL = "background_url";

    /**
     * Filled from the intent by initIntentValue and also overwritten by parseDetail.
     */
    protected String title;
    /**
     * Selects the item to fetch. It stays null in direct-URL mode because initIntentValue is not
     * called there, and together with a null entity that is how the lifecycle methods recognise
     * that mode.
     */
    protected String fid;
    /**
     * Both values go into the broadcast sent when the server returns no detail.
     */
    protected String startFrom;
    protected String deletedFlag;
    /**
     * Direct play URL from the intent. When it is valid, onCreate skips the fetch and playback
     * starts from surfaceCreated.
     */
    private String playUrl;
    private String mediaType;
    protected String backgroundUrl;

    /**
     * Overlay for the whole page (fetch progress, failure, deleted item), as opposed to
     * mVideoPageLoading, which covers only the player area.
     */
    protected PageLoadingLayout mPageLoading;
    protected PullToRefreshListView mListView;

    // 分析JSON的实体
    protected VideoDetailEntity entity;

    protected TopBar mTopBar;
    protected ImageView playBtnBig;
    protected ImageView playBtnSmall;
    protected RelativeLayout mVolumeLayout;
    protected ImageView mVolumeImage;
    protected TextView mVolumeText;
    protected ProgressBar mVolumeProgressBar;
    protected RelativeLayout mBrightLayout;
    protected ImageView mBrightImage;
    protected TextView mBrightText;
    protected ProgressBar mBrightProgressBar;
    protected RelativeLayout mProgressLayout;
    protected ImageView mProgressImage;
    protected TextView mProgressText;

    private AnimationLinearLayout mTopLinearLayout;
    protected AnimationLinearLayout mBottomLinearLayout;
    /**
     * Preview or backdrop image over the player. Video mode hides it once play is pressed, and
     * audio mode shows it blurred.
     */
    protected BlurImageView mVideoImage;
    protected ImageView mFullScreenImage;
    private TextView mPlayTitle;
    private TextView mPlayTimeText;
    protected View mVideoFrame;

    protected View mDetailNoComment;
    protected TextView mDetailCommentCount;
    private TextView mDetailTitle;
    private IconImage mDetailAuthorFaceImage;
    private TextView mDetailAuthorAndSize;
    private TextView mDetailContent;
    private TextView mDetailTime;
    private TextView mDetailReadCount;
    protected VideoDetailCommentAdapter mAdapter;
    private View mDetailView;
    /**
     * Its max is the duration in ms set in onPrepared, so every progress value is a position in
     * ms.
     */
    private SeekBar playSeekBar;
    /**
     * Duration in ms from onPrepared. It is zero until then, which makes onScroll ignore seek
     * drags.
     */
    private long mDuration;
    private CheckedTextView mFav;

    /**
     * Playback wrapper, created in initMediaPlayer before any data source is set.
     */
    protected MediaPlayerUtil mPlayer;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;

    protected GestureDetector mGestureDetector;
    private AudioManager mAudioManager;
    /**
     * Music-stream volume in the system's own steps, from 0 to mMaxVolume.
     */
    private int mCurrentVolume;
    private int mMaxVolume;
    protected WindowManager mWindowManager;
    /**
     * Display width in px, read again at the start of each drag so the left and right zones follow
     * rotation.
     */
    protected int mPlayWidth;
    protected RelativeLayout mPlayContainLayout;
    /**
     * True from onDown until the first onScroll of a drag has chosen the gesture kind.
     */
    private boolean firstScroll = false;
    /**
     * 0 means no kind has been chosen. The touch listener resets it to 0 on ACTION_UP.
     */
    private int GESTURE_FLAG = 0;// 1,调节进度，2，调节音量，3.调节亮度
    private static final int GESTURE_MODIFY_PROGRESS = 1;
    private static final int GESTURE_MODIFY_VOLUME = 2;
    private static final int GESTURE_MODIFY_BRIGHT = 3;
    /**
     * Not a step size. A drag must cover more than this many dp vertically before one volume step
     * is applied.
     */
    private static final float STEP_VOLUME = 3;// 协调音量
    /**
     * Divisor that turns dragged dp into seconds for seeking and into hundredths of brightness. At
     * 1, each dp is one second or 0.01 brightness.
     */
    private static final float STEP_PROGRESS = 1;// 协调进度条

    /**
     * Window brightness, kept between 0.1 and 1.0 while dragging; it is -1 before the first
     * brightness gesture.
     */
    private float mBrightness = -1f;

    /**
     * Raw screen coordinates that the next drag delta is measured from. They are set to the
     * touch-down point when a gesture kind is chosen, and advanced after each applied change.
     */
    private int mLastX;
    private int mLastY;
    private Window mWindow;

    protected VideoDetailActivityHandler mHandler;
    /**
     * Last known play position in ms, shared by updateUI, the seek gesture and onError.
     */
    private long currPosition;
    /**
     * True while the user drags the seek bar thumb, so updateUI does not move the thumb under the
     * finger.
     */
    private boolean playSeekBarLock;
    private PageLoadingLayout mVideoPageLoading;
    /**
     * Tracks whether the surface exists; it is passed to mPlayer.onResume.
     */
    private boolean isSurfaceCreate;
    /**
     * Set from a COLLECT_SUCCESS message in the handler.
     */
    private String favId = null;

    protected CircleImageView mCircleImage;

    private Button mVideoContinueWatchBtn;
    protected RelativeLayout mMobileNetworkRemindLayout;

    private ImageView mAudioBackgroundImage;
    private TextView mMediaSwitchText;
    private ImageView mMediaBarrageImage;
    private ImageView mShareImage;
    private ImageView mLockScreenImage;

    /**
     * Labels indexed by the VIDEO_QUALITY_* values; initPopWindowView replaces them with string
     * resources.
     */
    private String[] mQualityStr = new String[3];
    /**
     * Starts at middle, which createUrl maps to the entity's plain videourl.
     */
    private int mCurrentQuality = VIDEO_QUALITY_MIDDLE;
    private PopupWindow mPopupWindow;
    private TextView mPopVideoQualityText01;
    private TextView mPopVideoQualityText02;
    protected TextView mVideoQualityText;

    /**
     * Set in onPause and cleared in onResume. While it is set, the UPDATEUI loop stops posting
     * itself again.
     */
    private boolean isPause = false;

    /**
     * Set to -1 on each media start. onError copies currPosition into it only while it is still
     * -1, so it keeps the position of the first error after a start.
     */
    private long lastPosition;

    protected Animation mRotateAnimation;

    /**
     * 锁屏图标标识 true 锁屏 false 不锁
     */
    private boolean mLockScreenFlag = false;

    /**
     * 16:9 height of the surface in portrait. initView computes it once, and
     * onConfigurationChanged reuses it.
     */
    private int portraitSurfaceViewHeight;

    /**
     * Arms gesture selection for the drag that follows. Returning false leaves the down event
     * unconsumed by the detector.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        firstScroll = true;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Applies one step of the active drag gesture. Horizontal drags seek, vertical drags on the
     * right two fifths change the music volume, and vertical drags on the left two fifths change
     * window brightness. Vertical drags that start in the middle fifth choose nothing.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        float mOldX = e1.getX();
        float mOldY = e1.getY();
        int valuePX = 0;
        int valueDP = 0;

        int y = (int) e2.getRawY();
        int x = (int) e2.getRawX();

        // The gesture kind is picked only on the first scroll event after onDown, which sets
        // firstScroll; the end of this method clears it. Every later event of the same drag
        // keeps that kind until the touch listener resets GESTURE_FLAG to 0 on ACTION_UP.
        if (firstScroll) {
            // Read per drag, so the split points follow the current orientation; on a 1080 px
            // width they are 432 px and 648 px.
            mPlayWidth = mWindowManager.getDefaultDisplay().getWidth();

            // Equal distances count as horizontal. The first event decides by its own dominant
            // axis.
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {// 横向滑动
                mProgressLayout.setVisibility(View.VISIBLE);// 进度条出现
                mVolumeLayout.setVisibility(View.GONE);
                mBrightLayout.setVisibility(View.GONE);
                GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
            } else {
                if (mOldX > mPlayWidth * 3.0 / 5.0) {// 右侧滑动
                    // This branch returns before firstScroll is cleared at the end, so no kind is
                    // set and the next scroll event of the same drag is examined again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// Android 6.0及以上不做音量调整
                        mLastX = (int) e2.getRawX();
                        mLastY = (int) e2.getRawY();
                        return false;
                    } else {
                        mVolumeLayout.setVisibility(View.VISIBLE);// 声音进度条出现
                        mBrightLayout.setVisibility(View.GONE);
                        mProgressLayout.setVisibility(View.GONE);
                        GESTURE_FLAG = GESTURE_MODIFY_VOLUME;
                    }
                } else if (mOldX < mPlayWidth * 2.0 / 5.0) {// 左侧滑动
                    mBrightLayout.setVisibility(View.VISIBLE);
                    mVolumeLayout.setVisibility(View.GONE);
                    mProgressLayout.setVisibility(View.GONE);
                    GESTURE_FLAG = GESTURE_MODIFY_BRIGHT;
                }
            }
            // Anchoring at the touch-down point makes the first applied delta cover the whole
            // distance moved so far, not just this event's share.
            mLastX = (int) e1.getRawX();
            mLastY = (int) e1.getRawY();
        }

        if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) {
            // Seeking needs a known duration and a player. Before onPrepared, mDuration is 0 and
            // the drag is ignored.
            if (mDuration <= 0 || mPlayer == null) {
                return false;
            }
            // The position is read again from the player on each event, and only this event's
            // delta is added to it.
            currPosition = mPlayer.getCurrentPosition();
            if (Math.abs(distanceX) > Math.abs(distanceY)) {// 左右滑动
                if (x - mLastX > 0) {
                    mProgressImage.setImageResource(R.mipmap.video_fast_forward);
                    valuePX = x - mLastX;
                    // Each dp dragged is one second. A 30 dp drag right from 60000 ms gives 90000
                    // ms, capped at mDuration.
                    valueDP = (int) (DensityUtil.px2dip(this, valuePX) / STEP_PROGRESS);
                    currPosition += valueDP * 1000;
                    if (currPosition > mDuration) {
                        currPosition = mDuration;
                    }
                } else {
                    mProgressImage.setImageResource(R.mipmap.video_rewind);
                    valuePX = mLastX - x;
                    valueDP = (int) (DensityUtil.px2dip(this, valuePX) / STEP_PROGRESS);
                    // Rewinding clamps at 0. For example, 20 dp left from 5000 ms gives -15000,
                    // which becomes 0.
                    currPosition -= valueDP * 1000;
                    if (currPosition < 0) {
                        currPosition = 0;
                    }
                }

                // The player seeks on every scroll event of the drag, and the seek bar and overlay
                // text show the same value.
                mPlayer.seekTo((int) currPosition);
                playSeekBar.setProgress((int) currPosition);

                mProgressText.setText(
                        DateUtil.getHhmmssTimeString((int) currPosition) + "/" + DateUtil.getHhmmssTimeString((int) mDuration));

            }

            // Moving the anchor after every event keeps the following deltas incremental.
            mLastX = (int) e2.getRawX();
            mLastY = (int) e2.getRawY();

        } else if (GESTURE_FLAG == GESTURE_MODIFY_VOLUME) {
            // The live volume is read each time, so a change made elsewhere, such as with the
            // hardware keys, becomes the base.
            mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
            if (Math.abs(distanceY) > Math.abs(distanceX)) {// 上下滑动
                int rowXY = y - mLastY;
                // At most one volume step per threshold crossing. The anchor moves only after more
                // than 3 dp, so a slow drag builds up until it gets there.
                if (DensityUtil.px2dip(this, Math.abs(rowXY)) > STEP_VOLUME) {
                    // Screen y grows downward, so a positive delta is a drag down and lowers the
                    // volume.
                    if (rowXY > 0) {// 减小音量
                        if (mCurrentVolume > 0) {
                            mCurrentVolume--;
                        }
                        if (mCurrentVolume == 0) {
                            mVolumeImage.setImageResource(R.mipmap.video_volume_mute);
                        }
                    } else { // 增大音量
                        if (mCurrentVolume < mMaxVolume) {
                            mCurrentVolume++;
                        }
                        mVolumeImage.setImageResource(R.mipmap.video_volume);
                    }
                    // Integer percentage of the maximum; 7 of 15 gives 700 / 15 = 46%.
                    int percentage = (mCurrentVolume * 100) / mMaxVolume;
                    mVolumeText.setText(percentage + "%");
                    mVolumeProgressBar.setProgress(percentage);
                    // 变更后的声音
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
                    mLastX = (int) e2.getRawX();
                    mLastY = (int) e2.getRawY();
                }
            }
        } else if (GESTURE_FLAG == GESTURE_MODIFY_BRIGHT) {// 左侧上下滑动
            mBrightImage.setImageResource(R.mipmap.video_bright);
            if (Math.abs(distanceY) > Math.abs(distanceX)) {// 上下滑动
                // Before any override the window reports a negative brightness. The clamp below
                // raises it to 0.1 so the drag starts from a real value.
                mBrightness = getWindow().getAttributes().screenBrightness;
                if (mBrightness < 0.1f) {
                    mBrightness = 0.1f;
                }
                if (y - mLastY > 0) {// 向下滑动降低亮度
                    valuePX = y - mLastY;
                    // Each dp changes brightness by 0.01. A 20 dp drag up from 0.5 gives 0.7,
                    // shown as 70%.
                    mBrightness -= DensityUtil.px2dip(this, valuePX) / STEP_PROGRESS / 100f;
                    if (mBrightness < 0.1f) {
                        mBrightness = 0.1f;
                    }
                } else {
                    valuePX = mLastY - y;
                    mBrightness += DensityUtil.px2dip(this, valuePX) / STEP_PROGRESS / 100f;
                    if (mBrightness > 1.0f) {
                        mBrightness = 1.0f;
                    }
                }

                // Writing the attributes back through setAttributes is what makes the window apply
                // the new brightness.
                WindowManager.LayoutParams lParams = getWindow().getAttributes();
                lParams.screenBrightness = mBrightness;
                getWindow().setAttributes(lParams);

                mBrightProgressBar.setProgress((int) (lParams.screenBrightness * 100));
                mBrightText.setText((int) (lParams.screenBrightness * 100) + "%");
            }
            mLastX = (int) e2.getRawX();
            mLastY = (int) e2.getRawY();
        }
        // The later events of this drag keep the chosen kind until ACTION_UP resets it.
        firstScroll = false;
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Reads the intent, builds the views and the player, then picks a start path. initView must
     * run before initMediaPlayer, because initMediaPlayer attaches the surface holder that
     * initView obtains.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWindow = getWindow();

        // Creates the singleton server before any data source is set; playMediaAsUrl and onDestroy
        // release it.
        PlayerSocketServer.getSingleTon();

        playUrl = getIntent().getStringExtra(KEY_URL);
        mediaType = getIntent().getStringExtra(KEY_TYPE);
        backgroundUrl = getIntent().getStringExtra(KEY_BACKGROUND_URL);
        Log.i(TAG, "getRequestedOrientation: " + getRequestedOrientation());
        // isRadio is false in this class, so the sensor orientation is requested here. It is
        // skipped only if an override returns true and a play URL is given.
        if (!StringUtil.checkStringIsValid(playUrl) || !isRadio()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        setContentView(R.layout.activity_video_detail);

        mHandler = new VideoDetailActivityHandler(this);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The current and maximum music-stream volume seed the volume gesture's percentage.
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        initView();

        initMediaPlayer();

        Log.i(TAG, "playUrl: " + playUrl + ", mediaType: " + mediaType + ", backgroundUrl: " + backgroundUrl);

        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mPlayWidth = mWindowManager.getDefaultDisplay().getWidth();

        // Direct-URL mode: the preview, frame and big button are hidden. Playback starts from
        // surfaceCreated, which plays when entity and fid are both empty.
        if (StringUtil.checkStringIsValid(playUrl)) {
            mVideoImage.setVisibility(View.GONE);
            mVideoFrame.setVisibility(View.GONE);
            playBtnBig.setVisibility(View.GONE);
            mPlayTitle.setText(title);
            mPlayer.setDataSource(playUrl);
            mPageLoading.hide();
            mMediaSwitchText.setVisibility(View.GONE);
            int type = MediaPlayerUtil.MEDIA_TYPE_AUDIO;
            // Audio mode keeps a visible disc and backdrop, since there is no video picture to
            // show.
            if (isAudio()) {
                showAudioView();
            } else {
                type = MediaPlayerUtil.MEDIA_TYPE_VIDEO;
            }
            mPlayer.setMediaType(type);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (!isEntityEmpty()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            showDetailData();
        } else {
            // Otherwise the fid and related extras are read and the detail is fetched. The page
            // overlay stays until a response arrives.
            initIntentValue();
            initData();
        }
    }

    /**
     * Turns the player area into an audio view: a bordered round cover with a tint over a blurred
     * backdrop, the big play button as the only play control, and a transparent, padded bottom
     * bar.
     */
    protected void showAudioView() {
        playBtnBig.setVisibility(View.VISIBLE);
        mCircleImage.setBorderColor(getResources().getColor(R.color.radio_image_border));
        mCircleImage.setBorderWidth(DensityUtils.dip2px(context, 7));
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.radio_image_cover));
        mCircleImage.setMClickPaint(paint);
        mCircleImage.setShowCover(true);
        mCircleImage.setVisibility(View.VISIBLE);
        mVideoImage.setVisibility(View.VISIBLE);
        mVideoImage.setClickable(false);
        mVideoImage.setBlur(true);
        mVideoImage.setImageResource(R.color.video_image_default);
        mBottomLinearLayout.setPadding(getResources().getDimensionPixelOffset(R.dimen.video_detail_paddingHorizontal),
                mBottomLinearLayout.getPaddingTop(),
                getResources().getDimensionPixelOffset(R.dimen.video_detail_paddingHorizontal),
                mBottomLinearLayout.getPaddingBottom());
        playBtnSmall.setVisibility(View.GONE);
        mFullScreenImage.setVisibility(View.GONE);
        mBottomLinearLayout.setBackgroundColor(0);
        // A null or empty backgroundUrl is passed to both image loads as an empty string rather
        // than null.
        String backgroundurl = "";
        if (!TextUtils.isEmpty(backgroundUrl)) {
            backgroundurl = backgroundUrl;
        }
        PublicImageLoaderParam imageLoaderParam = new PublicImageLoaderParam(mVideoImage, backgroundurl);
        // The sizes are read when this runs. If layout has not happened yet, getWidth and
        // getHeight return 0.
        imageLoaderParam.setShowWidth(mVideoImage.getWidth());
        imageLoaderParam.setShowHeight(mVideoImage.getHeight());
        imageLoaderParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.video_defalut);
        ImageLoaderManager.getInstance().loadImage(imageLoaderParam);

        PublicImageLoaderParam imageLoaderParam1 = new PublicImageLoaderParam(mCircleImage, backgroundurl);
        imageLoaderParam1.setShowWidth(mCircleImage.getWidth());
        imageLoaderParam1.setShowHeight(mCircleImage.getHeight());
        imageLoaderParam1.setResId(R.mipmap.drawingwireless_nor, R.mipmap.radio_default);
        ImageLoaderManager.getInstance().loadImage(imageLoaderParam1);
    }

    /**
     * Read by initView to decide whether the list loads more on scroll; it is false here.
     */
    protected boolean canLoadMore() {
        return false;
    }

    protected void initIntentValue() {
        fid = getIntent().getStringExtra(KEY_FID);
        title = getIntent().getStringExtra(KEY_TITLE);

        startFrom = getIntent().getStringExtra(Constant.APP.KEY_START_FROM);
        deletedFlag = getIntent().getStringExtra(Constant.APP.KEY_DELETED_FLAG);
        // Without an explicit deleted flag, the fid itself is sent in the deletion broadcast.
        if (deletedFlag == null) {
            deletedFlag = fid;
        }
    }

    private boolean isEntityEmpty() {
        return entity == null;
    }

    private boolean isFidEmpty() {
        return !StringUtil.checkStringIsValid(fid);
    }

    /**
     * Copies the player position into the seek bar. Because the bar's max is the duration,
     * progress is in ms. Skipped while the user holds the thumb. currPosition then takes the bar's
     * value, which SeekBar clamps to its range.
     */
    private void updateUI() {
        if (!playSeekBarLock && mPlayer != null) {
            playSeekBar.setProgress(mPlayer.getCurrentPosition());
            currPosition = playSeekBar.getProgress();
        }
    }

    /**
     * Layout inflated as the list header. An override must still provide the view ids that
     * initView looks up.
     */
    protected int getDetailHeaderLayout() {
        return R.layout.view_video_detail;
    }

    /**
     * Binds every view and listener, sizes the surface for the current orientation, registers the
     * surface callback, and builds the gesture overlays and the quality popup. It runs once, from
     * onCreate, before the player exists.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint({"InflateParams", "Override"})
    protected void initView() {
        // Rotation that spins the round cover while audio plays. onMediaStart starts it, and
        // pause, error, completion and loading clear it.
        mRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.video_loading);
        LinearInterpolator interpolator = new LinearInterpolator();
        mRotateAnimation.setInterpolator(interpolator);
        mRotateAnimation.setFillAfter(true);// 动画执行完后是否停留在执行完的状态

        mMediaSwitchText = (TextView) this.findViewById(R.id.video_media_switch_text);
        mMediaBarrageImage = (ImageView) this.findViewById(R.id.video_barrage_image);
        mShareImage = (ImageView) this.findViewById(R.id.video_share_image);
        mLockScreenImage = (ImageView) this.findViewById(R.id.video_lock_screen_image);
        mMediaSwitchText.setOnClickListener(this);
        mMediaBarrageImage.setOnClickListener(this);
        mShareImage.setOnClickListener(this);
        mLockScreenImage.setOnClickListener(this);

        mMobileNetworkRemindLayout = (RelativeLayout) this.findViewById(R.id.video_mobile_network_remind_layout);
        mVideoContinueWatchBtn = (Button) this.findViewById(R.id.video_continue_watch_btn);
        mVideoContinueWatchBtn.setOnClickListener(this);

        mAudioBackgroundImage = (ImageView) this.findViewById(R.id.video_audio_bg_image);

        mCircleImage = (CircleImageView) findViewById(R.id.avd_audioImage);

        mPageLoading = (PageLoadingLayout) findViewById(R.id.avd_pageloading);
        mPageLoading.setOnClickListener(this);

        mVideoPageLoading = (PageLoadingLayout) findViewById(R.id.avd_playPageLoading);
        mVideoPageLoading.hide();

        findViewById(R.id.avd_playerBack).setOnClickListener(this);

        mVideoImage = (BlurImageView) findViewById(R.id.avd_videoImage);
        mVideoImage.setBlur(false);
        mVideoImage.setImageResource(R.color.video_image_default);
        mFullScreenImage = (ImageView) findViewById(R.id.avd_fullScreen);
        mVideoFrame = findViewById(R.id.avd_videoFrame);

        playBtnBig = (ImageView) findViewById(R.id.avd_playBtn);
        playBtnBig.setOnClickListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.avd_listView);
        mListView.setPullRefreshEnabled(false);
        mListView.setScrollLoadEnabled(canLoadMore());
        mListView.getRefreshableView().setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable(0));
        mListView.setDividerHeight(0);

        // Inflated without a parent and added as a non-selectable list header, so the detail text
        // scrolls with the comment list.
        mDetailView = LayoutInflater.from(VideoDetailActivity.this).inflate(getDetailHeaderLayout(), null);
        mDetailTitle = (TextView) mDetailView.findViewById(R.id.vvd_title);

        mDetailAuthorFaceImage = (IconImage) mDetailView.findViewById(R.id.vvd_author_face_url);
        mDetailAuthorAndSize = (TextView) mDetailView.findViewById(R.id.vvd_author);
        mDetailContent = (TextView) mDetailView.findViewById(R.id.vvd_detail);
        mDetailTime = (TextView) mDetailView.findViewById(R.id.vvd_time);

        mDetailReadCount = (TextView) mDetailView.findViewById(R.id.vvd_view);
        mDetailCommentCount = (TextView) mDetailView.findViewById(R.id.vvd_commentCount);
        mDetailNoComment = mDetailView.findViewById(R.id.vvd_noComment);
        mListView.getRefreshableView().addHeaderView(mDetailView, null, false);

        mAdapter = new VideoDetailCommentAdapter(this, true);
        mAdapter.setCommentBtnListener(new VideoDetailCommentAdapter.ICommentBtnListener() {
            @Override
            public void onClick(final int position) {

            }

        });
        mListView.setAdapter(mAdapter);

        mTopBar = (TopBar) findViewById(R.id.avd_topbar);

        mSurfaceView = (SurfaceView) findViewById(R.id.avd_surfaceView);
        mSurfaceView.setOnClickListener(this);
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
        // When created in landscape, the surface takes DeviceInfo.width as its height and the top
        // bar is hidden. Otherwise its height is 9/16 of that width; a width of 1080 gives 607.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            BundleUtils.fullScreen(this, true);
            llp.height = DeviceInfo.width;
            mTopBar.setVisibility(View.GONE);
            mFullScreenImage.setImageResource(R.mipmap.icon_video_landscape_fullscreen);
            findViewById(R.id.video_tv_quality).setVisibility(View.VISIBLE);
        } else {
            llp.height = (int) (DeviceInfo.width * 9 / 16f);
        }
        // The portrait height is stored whatever the starting orientation, so a later rotation to
        // portrait can restore it.
        portraitSurfaceViewHeight = (int) (DeviceInfo.width * 9 / 16f);
        mSurfaceView.setLayoutParams(llp);

        mHolder = mSurfaceView.getHolder();
        // surfaceCreated and surfaceDestroyed arrive through this registration.
        mHolder.addCallback(this);

        mBottomLinearLayout = (AnimationLinearLayout) findViewById(R.id.avd_playerBottom);

        mTopLinearLayout = (AnimationLinearLayout) findViewById(R.id.avd_playerTop);
        mPlayTitle = (TextView) findViewById(R.id.avd_playerTitle);

        mFullScreenImage.setOnClickListener(this);

        // 时间
        mPlayTimeText = (TextView) findViewById(R.id.video_play_time_text);

        playBtnSmall = (ImageView) findViewById(R.id.avd_playSmall);
        playBtnSmall.setOnClickListener(this);
        mVideoQualityText = (TextView) findViewById(R.id.video_tv_quality);
        mVideoQualityText.setOnClickListener(this);

        playSeekBar = (SeekBar) findViewById(R.id.avd_playerProgress);
        // Dragging the thumb locks out updateUI and cancels auto-hide. Releasing it seeks once to
        // the chosen position and schedules the five-second hide again.
        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playSeekBarLock = false;
                mPlayer.seekTo(seekBar.getProgress());
                mHandler.sendEmptyMessageDelayed(HIDEMENU, AUTO_HIDE_OFFSET);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                playSeekBarLock = true;
                mHandler.removeMessages(HIDEMENU);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs both for user drags and for updateUI's programmatic updates, so the time
                // label follows both.
                setPlayTimeText(progress, mDuration);
            }
        });

        mTopBar.setTopBarClickListener(new TopBar.TopBarClickListener() {

            @Override
            public void onClickRight() {
                if (mTopBar.getImgRight().getVisibility() == View.VISIBLE) {
                    share();
                }
            }

        });
        initGestureView();
        initPopWindowView();
    }

    /**
     * Shows "position/duration", with both values in ms formatted by DateUtil.
     */
    private void setPlayTimeText(int progress, long duration) {
        mPlayTimeText.setText(
                DateUtil.getHhmmssTimeString(progress) + "/" + DateUtil.getHhmmssTimeString((int) duration));
    }

    private void initGestureView() {
        mPlayContainLayout = (RelativeLayout) findViewById(R.id.avd_playContain);
        // 声音
        mVolumeLayout = (RelativeLayout) findViewById(R.id.video_gesture_volume_layout);
        mVolumeImage = (ImageView) findViewById(R.id.video_gesture_iv_volume);
        mVolumeText = (TextView) findViewById(R.id.video_gesture_tv_volume);
        // 亮度
        mBrightLayout = (RelativeLayout) findViewById(R.id.video_gesture_bright_layout);
        mBrightImage = (ImageView) findViewById(R.id.video_gesture_iv_bright);
        mBrightText = (TextView) findViewById(R.id.video_gesture_tv_bright);
        // 调进
        mProgressLayout = (RelativeLayout) findViewById(R.id.video_gesture_progress_layout);
        mProgressImage = (ImageView) findViewById(R.id.video_gesture_iv_progress);
        mProgressText = (TextView) findViewById(R.id.video_gesture_tv_progress);

        mVolumeProgressBar = (ProgressBar) findViewById(R.id.video_gesture_pb_volume);
        mBrightProgressBar = (ProgressBar) findViewById(R.id.video_gesture_pb_bright);

        mPlayContainLayout.setLongClickable(true);
        mGestureDetector = new GestureDetector(this, this);

        mGestureDetector.setIsLongpressEnabled(true);

        // Every touch on the surface goes to the GestureDetector. ACTION_UP clears the gesture
        // kind and hides the three overlays, and any touch dismisses the quality popup.
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    GESTURE_FLAG = 0;// 手指离开屏幕后，重置调节音量或进度的标志
                    mVolumeLayout.setVisibility(View.GONE);
                    mBrightLayout.setVisibility(View.GONE);
                    mProgressLayout.setVisibility(View.GONE);
                }
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                // When the detector returns false, the view's own touch handling runs. Since the
                // surface has a click listener it is clickable, which keeps the event stream
                // arriving and turns taps into onClick.
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * The popup always lists the two qualities other than the current one. Clicking an entry moves
     * mCurrentQuality to the level its label shows and restarts playback with that level's URL.
     */
    private void initPopWindowView() {
        mQualityStr = new String[] {this.getResources().getString(R.string.video_low_definition),
                this.getResources().getString(R.string.video_middle_definition),
                this.getResources().getString(R.string.video_high_definition)};
        View popView = this.getLayoutInflater().inflate(R.layout.popup_video_quality, null);
        // The height is fixed at 80 dp so that showPopup can place the popup above the bottom bar
        // using getHeight.
        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 80));
        mPopVideoQualityText01 = (TextView) popView.findViewById(R.id.video_popup_quality01);
        mPopVideoQualityText02 = (TextView) popView.findViewById(R.id.video_popup_quality02);
        mPopVideoQualityText01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entry 01 shows middle when the current level is low, and low otherwise. So from
                // low this steps to middle, and from middle or high it sets low, matching the
                // label.
                if (mCurrentQuality <= VIDEO_QUALITY_LOW) {
                    mCurrentQuality++;
                } else {
                    mCurrentQuality = VIDEO_QUALITY_LOW;
                }
                mVideoQualityText.setText(mQualityStr[mCurrentQuality]);
                createUrl();
                mPopupWindow.dismiss();
            }
        });
        mPopVideoQualityText02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entry 02 shows high unless the current level is high, where it shows middle. So
                // high steps down to middle, and any other level jumps to high.
                if (mCurrentQuality >= VIDEO_QUALITY_HIGH) {
                    mCurrentQuality--;
                } else {
                    mCurrentQuality = VIDEO_QUALITY_HIGH;
                }
                mVideoQualityText.setText(mQualityStr[mCurrentQuality]);
                createUrl();
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Picks the entity URL for mCurrentQuality, falls back to the middle URL when that one is
     * empty, and restarts playback as video. It needs a non-null entity; both of its callers are
     * reached only after onClick has checked for one.
     */
    private void createUrl() {
        String videoUrl = "";
        switch (mCurrentQuality) {
            case VIDEO_QUALITY_LOW:
                videoUrl = entity.getVideoUrlLow();
                break;
            case VIDEO_QUALITY_MIDDLE:
                videoUrl = entity.getVideourl();
                break;
            case VIDEO_QUALITY_HIGH:
                videoUrl = entity.getVideoUrlHigh();
                break;
            default:
                break;
        }
        Log.i(TAG, "videoUrl: " + videoUrl + ", backgroundUrl: " + entity.getBackgroundurl());
        if (TextUtils.isEmpty(videoUrl)) {
            videoUrl = entity.getVideourl();
        }
        mPlayer.setMediaType(MediaPlayerUtil.MEDIA_TYPE_VIDEO);
        playMediaAsUrl(videoUrl);
    }

    /**
     * Stops the current playback, recreates the socket server singleton, sets the new source, and
     * starts it through the same call the play buttons use, in that order.
     */
    private void playMediaAsUrl(String url) {
        mPlayer.onStop();
        PlayerSocketServer.release();
        PlayerSocketServer.getSingleTon();
        mPlayer.setDataSource(url);
        Log.i(TAG, "playMediaAsUrl, mPlayer.onPlayBtnClick()");
        mPlayer.onPlayBtnClick();
    }

    /**
     * Toggles between two states: the MP3 URL played as audio over a backdrop image, and video at
     * the current quality with the quality label visible.
     */
    private void switchMediaPlayer() {
        if (mCurrentMediaSource == SWITCH_SOURCE_AUDIO) {
            mCurrentMediaSource = SWITCH_SOURCE_VIDEO;
            mVideoQualityText.setVisibility(View.VISIBLE);
            mMediaSwitchText.setText(R.string.video_switch_to_audio);
            mAudioBackgroundImage.setVisibility(View.GONE);
            createUrl();
        } else {
            mCurrentMediaSource = SWITCH_SOURCE_AUDIO;
            mVideoQualityText.setVisibility(View.GONE);
            mMediaSwitchText.setText(R.string.video_switch_to_video);
            mAudioBackgroundImage.setVisibility(View.VISIBLE);
            mPlayer.setMediaType(MediaPlayerUtil.MEDIA_TYPE_AUDIO);
            playMediaAsUrl(entity.getVideoUrlMp3());
        }
    }

    /**
     * Labels the two entries with the other qualities, then shows the popup without focus; a touch
     * outside dismisses it.
     */
    private void showPopup() {
        switch (mCurrentQuality) {
            case VIDEO_QUALITY_LOW:
                mPopVideoQualityText01.setText(mQualityStr[VIDEO_QUALITY_MIDDLE]);
                mPopVideoQualityText02.setText(mQualityStr[VIDEO_QUALITY_HIGH]);
                break;
            case VIDEO_QUALITY_MIDDLE:
                mPopVideoQualityText01.setText(mQualityStr[VIDEO_QUALITY_LOW]);
                mPopVideoQualityText02.setText(mQualityStr[VIDEO_QUALITY_HIGH]);
                break;
            case VIDEO_QUALITY_HIGH:
                mPopVideoQualityText01.setText(mQualityStr[VIDEO_QUALITY_LOW]);
                mPopVideoQualityText02.setText(mQualityStr[VIDEO_QUALITY_MIDDLE]);
                break;
            default:
                break;
        }
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        int[] location01 = new int[2];
        mVideoQualityText.getLocationOnScreen(location);
        mBottomLinearLayout.getLocationOnScreen(location01);
        Log.i(TAG, "width: " + location[0] + ", height: " + location[1] + ", PopupWindow-height: " +
                mPopupWindow.getHeight());
        // x is 10 dp to the left of the quality label. y is the bottom bar's top minus the popup
        // height, so the popup's bottom edge sits on the bar.
        mPopupWindow.showAtLocation(mVideoQualityText, Gravity.NO_GRAVITY,
                location[0] - DensityUtil.dip2px(this, 10),
                location01[1] - mPopupWindow.getHeight());
    }

    /**
     * Shares only when the entity and its title exist. The link is built by putting the docid in
     * place of {f_id} in the URL template, tagged with the video detail module flag.
     */
    protected void share() {
        if (entity != null && entity.getDoctitle() != null) {
            ShareUtils.shareForAnyone(this, entity.getDoctitle(), entity.getDocid(), "",
                    "" + entity.getCommentcount(),
                    PcUrls.addModuleFlag(
                            ParserUtil.replaceByRec(entity.getDocid(),
                                    "http://knowledge.example/mm/video/videoMaintain.do?method=showVideoDetail&f_id={f_id}",
                                    "{f_id}"),
                            ModelFlag.MODUCLE_VIDEODETAIL), Constant.APP.FROM_VIDEO_ORI, "3MS I-VIDEO");
        }
    }

    /**
     * 初始化播放器
     */
    private void initMediaPlayer() {
        mPlayer = new MediaPlayerUtil(this);
        // The callback ties player state to the UI. Prepare sets the duration and seek bar max,
        // start and pause swap the icons and the cover rotation, and loading and errors drive
        // mVideoPageLoading.
        mPlayer.setCallBack(new MediaPlayerUtil.IMediaPlayerUtil() {

            @Override
            public void onPrepared(int duration) {
                Log.i(TAG, "duration: " + duration);
                // Stored before the bar's max is set, so the seek gesture and the time label use
                // the same duration.
                mDuration = duration;

                mVideoPageLoading.hide();

                playSeekBar.setMax(mPlayer.getDuration());

                // Showing the menu here also schedules its hide five seconds later.
                showMenu();
                int currPosition = mPlayer.getCurrentPosition();
                setPlayTimeText(currPosition, mDuration);
            }

            @Override
            public void onMediaStart() {
                onPlayStart();
                // -1 marks that no error position has been saved since this start.
                lastPosition = -1;
                mCircleImage.startAnimation(mRotateAnimation);
            }

            @Override
            public void onMediaPause() {
                onPlayPause();
                mCircleImage.clearAnimation();
            }

            @Override
            public void onError() {
                mCircleImage.clearAnimation();
                // Clearing isLoading means onPause will not hide the overlay, which now shows the
                // failure.
                isLoading = false;
                if (lastPosition == -1) {
                    lastPosition = currPosition;
                }

                // A failure on a supported type shows a load failure; an unsupported type shows
                // the unsupported message instead.
                if (isSupport()) {
                    mVideoPageLoading.setBackgroundColor(getResources().getColor(R.color.grey21));
                    mVideoPageLoading.showVideoLoadFail(R.color.grey9, R.string.video_load_fail,
                            R.mipmap.icon_video_fail);
                } else {
                    showUnSupportVideo();
                }
            }

            @Override
            public void onCompletion() {
                onPlayPause();
                showMenu();
                mCircleImage.clearAnimation();
            }

            @Override
            public void onLoading() {
                // isLoading lets onPause hide the loading overlay.
                isLoading = true;
                mVideoPageLoading.setBackgroundColor(Color.TRANSPARENT);
                mVideoPageLoading.showVideoLoading(0, 0);
                mCircleImage.clearAnimation();
            }

            @Override
            public void onLoadingOver() {
                isLoading = false;
                mVideoPageLoading.hide();
            }

            @Override
            public String getCookie() {
                // Supplies the app's SSO cookie when the player asks for one.
                return MyApp.getInstance().getSSOCookie();
            }

            @Override
            public void onStratPrepare() {
                mVideoPageLoading.setBackgroundColor(getResources().getColor(R.color.grey21));
                mVideoPageLoading.showVideoLoading(R.color.grey9, R.string.video_loading);
            }

            @Override
            public boolean isSupportType(String type) {
                // The type reported by the player is stored for isSupport. A type other than mp4
                // or m3u8 makes isSupport return false, except in audio mode.
                videoType = type;
                return isSupport();
            }

        });

        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Secondary progress is the buffered share of the bar's max; a max of 200000 ms at
                // 25% gives 50000.
                playSeekBar.setSecondaryProgress(playSeekBar.getMax() * percent / 100);
            }
        });

        // Only onLoadCompleted acts. It refreshes the buffered progress from
        // getBufferedPercentage, the same way the buffering listener does.
        mPlayer.setInfoListener(new Player.InfoListener() {

            @Override
            public void onVideoFormatEnabled(Format format, int trigger, long mediaTimeMs) {
            }

            @Override
            public void onAudioFormatEnabled(Format format, int trigger, long mediaTimeMs) {
            }

            @Override
            public void onDroppedFrames(int count, long elapsed) {
            }

            @Override
            public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
            }

            @Override
            public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format,
                    long mediaStartTimeMs, long mediaEndTimeMs) {
            }

            @Override
            public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
                    long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
                if (mPlayer != null) {
                    int percent = mPlayer.getBufferedPercentage();
                    playSeekBar.setSecondaryProgress(playSeekBar.getMax() * percent / 100);
                }
            }

            @Override
            public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {
            }

            @Override
            public void onAvailableRangeChanged(int sourceId, TimeRange availableRange) {
            }

        });

        // Attaches the surface holder for video. isRadio is false here, so in this class it always
        // runs.
        if (!isRadio()) {
            mPlayer.setDispPlay(mHolder);
        }

        mPlayer.setWindow(mWindow);
    }

    /**
     * Radio hook. Returning true makes the play icons, the lifecycle handling and the media type
     * in showDetailData behave as they do for audio.
     */
    protected boolean isRadio() {
        return false;
    }

    /**
     * True only when the intent's type extra equals AUDIO_TYPE; a null extra gives false.
     */
    protected boolean isAudio() {
        return AUDIO_TYPE.equals(mediaType);
    }

    /**
     * In audio or radio mode the big button also serves as the pause control, so its icon changes
     * too.
     */
    protected void onPlayStart() {
        if (isRadio() || isAudio()) {
            playBtnBig.setImageResource(R.mipmap.icon_radio_pause);
        }
        playBtnSmall.setImageResource(R.mipmap.icon_video_pause);
    }

    protected void onPlayPause() {
        if (isRadio() || isAudio()) {
            playBtnBig.setImageResource(R.mipmap.icon_video_3ms_list);
        }
        playBtnSmall.setImageResource(R.mipmap.icon_video_play_small);
    }

    /**
     * Failure pages are shown in portrait.
     */
    protected void showLoadingDataFail() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mPageLoading.showLoadingDataFail();
    }

    /**
     * Fetches the detail by fid. An empty fid fails at once, without a request.
     */
    protected void initData() {
        if (isFidEmpty()) {
            showLoadingDataFail();
        } else {
            Map<String, String> param = new HashMap<String, String>();
            param.put("f_id", fid);
            logic.getVideoDetail(new PublicHttpCallBack<String>() {

                @Override
                public void onResponse(String result) {
                    Log.i(TAG, "result: " + result);
                    try {
                        // A non-empty result is a JSON array of items. The loop keeps the first
                        // item isSupport accepts, or the last one if none is accepted. An empty
                        // result is treated as a deleted item.
                        if (StringUtil.checkStringIsValid(result)) {
                            JSONArray array = new JSONArray(result);
                            for (int i = 0;i < array.length();i++) {
                                entity = parseJson(null, array.getJSONObject(i));
                                if (isSupport()) {
                                    break;
                                }
                            }
                            showDetailData();
                        } else {
                            showDelete();
                            // Tells the screen the user came from, identified by startFrom and
                            // deletedFlag, that this item is gone.
                            BroadcastUtils.sendBroadcast(VideoDetailActivity.this, startFrom, deletedFlag);
                        }
                    } catch (Exception e) {
                        showLoadingDataFail();
                    }
                }

                @Override
                public void onError(int errorType) {
                    // A disconnected network gets its own failure view; every other error gets the
                    // data failure view.
                    if (errorType == StateCode.NET_DISCONNECT) {
                        mPageLoading.showLoadingFail();
                    } else {
                        showLoadingDataFail();
                    }
                }
            }, param);
        }
    }

    /**
     * Builds an entity from a discussion object and a video array, and returns null when either
     * one is null.
     */
    protected VideoDetailEntity parseDetail(VideoDetailEntity entity, JSONObject discussDetail, JSONArray videoDetail)
            throws Exception {
        if (entity == null) {
            entity = new VideoDetailEntity();
        }
        if (discussDetail == null || "null".equals(discussDetail)) {
            entity = null;
        } else {
            if (videoDetail == null || "null".equals(videoDetail)) {
                entity = null;
            } else {
                entity.setDocreleasedate(StringUtil.formatTime(discussDetail.optLong("cTime") + ""));
                entity.setDigCount(discussDetail.optInt("dig_count") + "");
                entity.setHasDig(discussDetail.optInt("hasDig"));
                entity.setMapId(discussDetail.optLong("postId") + "");
                // Updates the activity's title field as well as the entity's.
                title = discussDetail.getString("title");
                entity.setDoctitle(title);

                JSONObject userObject = discussDetail.getJSONObject("user");
                entity.setAuthorname(userObject.getString("nameCn"));
                entity.setAuthornameEn(userObject.getString("nameEn"));
                entity.setAuthorFaceURL(userObject.getString("faceURL"));
                entity.setDocid(fid);
                entity.setViewcount(discussDetail.optLong("viewcount"));
                // Each video element overwrites the same fields. The loop stops at the first
                // element isSupport accepts, judged by this activity's entity and videoType;
                // otherwise the last element's values remain.
                for (int i = 0;i < videoDetail.length();i++) {
                    entity.setBackgroundurl(videoDetail.getJSONObject(i).getString("backgroundurl"));
                    entity.setDocabstract(videoDetail.getJSONObject(i).getString("docabstract"));
                    entity.setFilesize(videoDetail.getJSONObject(i).optLong("filesize"));
                    entity.setVideoType(videoDetail.getJSONObject(i).optString("videotype", "mp4").toLowerCase(Locale.CHINA));
                    entity.setVideourl(videoDetail.getJSONObject(i).getString("videourl"));
                    // The three optional URLs share one try block. If videoUrlLow is missing, the
                    // high and MP3 URLs are not read either, and parsing continues.
                    try {
                        entity.setVideoUrlLow(videoDetail.getJSONObject(i).getString("videoUrlLow"));
                        entity.setVideoUrlHigh(videoDetail.getJSONObject(i).getString("videoUrlHigh"));
                        entity.setVideoUrlMp3(videoDetail.getJSONObject(i).getString("videoUrlMp3"));
                    } catch (Exception e) {
                        Log.i(TAG, "e: " + e);
                    }
                    if (isSupport()) {
                        break;
                    }
                }
                Log.i("lw",
                        "CTIME:" + StringUtil.formatTime(discussDetail.optLong("cTime") + "") + "\ndig_count:"
                                + discussDetail.optInt("dig_count") + "\ntitle:" + discussDetail.getString("title")
                                + "\nviewcount:" + discussDetail.optInt("viewcount") + "\n");
            }
        }
        return entity;
    }

    protected void showDelete() {
        mPageLoading.showIdHasDeleted(0, R.string.video_has_deleted);
    }

    /**
     * Static parser for one list item. It fills a new entity when none is passed in. Required
     * strings are read with getString, so a missing one throws, while the counts and size default
     * to 0 and videotype to mp4, lower-cased.
     */
    public static VideoDetailEntity parseJson(VideoDetailEntity entity, JSONObject object) throws Exception {
        if (entity == null) {
            entity = new VideoDetailEntity();
        }
        String name = object.getString("authorname");
        // Drops the last space-separated word of the author name, so "A B C" becomes "A B". A name
        // without spaces is kept whole.
        if (name.contains(" ")) {
            name = name.substring(0, name.lastIndexOf(" "));
        }
        entity.setAuthorname(name);
        entity.setBackgroundurl(object.getString("backgroundurl"));
        entity.setCommentcount(object.optInt("commentcount"));
        entity.setDocabstract(object.getString("docabstract"));
        entity.setDocid(object.getString("docid"));
        // Hyphens in the release date become dots.
        entity.setDocreleasedate(object.getString("docreleasedate").replaceAll("-", "."));
        entity.setDoctitle(object.getString("doctitle"));
        entity.setFilesize(object.optLong("filesize"));
        entity.setVideourl(object.getString("videourl"));
        entity.setVideoUrlHigh(object.getString("videoUrlHigh"));
        entity.setVideoUrlLow(object.getString("videoUrlLow"));
        entity.setVideoUrlMp3(object.getString("videoUrlMp3"));
        entity.setViewcount(object.optLong("viewcount"));
        entity.setVideoType(object.optString("videotype", "mp4").toLowerCase(Locale.CHINA));
        return entity;
    }

    /**
     * Gives the item URL to the player with the audio or video media type, loads the background
     * image, fills the header texts, records a view, and shows the share icon when allowed. entity
     * must be non-null when this runs.
     */
    protected void showDetailData() {
        if (!isEntityEmpty()) {
        }
        String videoUrl = entity.getVideourl();
        Log.i(TAG, "videoUrl: " + videoUrl + ", backgroundUrl: " + entity.getBackgroundurl());
        if (isAudio() || isRadio()) {
            mPlayer.setMediaType(MediaPlayerUtil.MEDIA_TYPE_AUDIO);
        } else {
            mPlayer.setMediaType(MediaPlayerUtil.MEDIA_TYPE_VIDEO);
        }
        mPlayer.setDataSource(videoUrl);

        PublicImageLoaderParam imageLoaderParam = new PublicImageLoaderParam(mVideoImage, entity.getBackgroundurl());
        imageLoaderParam.setShowWidth(mVideoImage.getWidth());
        imageLoaderParam.setShowHeight(mVideoImage.getHeight());
        imageLoaderParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.video_defalut);
        ImageLoaderManager.getInstance().loadImage(imageLoaderParam);

        mDetailTitle.setText(entity.getDoctitle());
        mPlayTitle.setText(entity.getDoctitle());
        mDetailAuthorFaceImage.loadIconAsUrl(entity.getAuthorFaceURL());
        // The English author name is shown when the app is set to English.
        mDetailAuthorAndSize.setText(MyApp.getInstance().isEnglish() ? entity.getAuthornameEn() : entity.getAuthorname());
        mDetailContent.setText(entity.getDocabstract());
        mDetailTime.setText(entity.getDocreleasedate());
        mDetailReadCount.setText(String.valueOf(entity.getViewcount()));

        // Runs before the share icon check, so the page overlay is hidden and the view-count
        // request is sent first.
        afterShowDetailData();
        if (entity != null && ShareUtils.isShareIconShow(entity.getGid())) {
            mTopBar.setRightImage(ThemeUtils.getThemeResourceId(context,
                    R.attr.titleBarRightShareIcon));
            mTopBar.setRightVisible();
        }
    }

    /**
     * Hides the page overlay and reports one view for the docid; the response and any error are
     * ignored.
     */
    protected void afterShowDetailData() {
        mPageLoading.hide();

        Map<String, String> param = new HashMap<String, String>();
        param.put("f_id", entity.getDocid());
        logic.addVideoViewCount(new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {
            }

            @Override
            public void onError(int errorType) {
            }
        }, param);
    }

    /**
     * Shows the comment count. With zero comments the empty hint appears and the overlay hides;
     * otherwise getComment runs, which does nothing in this class.
     */
    protected void showCommentCount() {
        mDetailCommentCount.setText(getString(R.string.video_detail_commentCount, entity.getCommentcount()));
        if (entity.getCommentcount() == 0) {
            mDetailNoComment.setVisibility(View.VISIBLE);
            mPageLoading.hide();
        } else {
            getComment();
        }
    }

    private String formatSize(long size) {
        String s;
        if (size > 1048576l) {
            float temp = (float) size / 1024 / 1024;
            s = String.format(Locale.CHINA, "%.2fGB", temp);
        } else if (size > 1024l) {
            float temp = (float) size / 1024;
            s = String.format(Locale.CHINA, "%.2fMB", temp);
        } else {
            s = size + "KB";
        }
        return s;
    }

    protected void getComment() {
    }

    /**
     * True between onLoading and onLoadingOver or onError.
     */
    protected boolean isLoading;

    /**
     * Static handler that holds the activity weakly, so queued delayed messages do not keep a
     * finished activity reachable. Messages that arrive after the activity is collected are
     * dropped.
     */
    private static class VideoDetailActivityHandler extends Handler {
        private WeakReference<VideoDetailActivity> wActivity;

        public VideoDetailActivityHandler(VideoDetailActivity activity) {
            super();
            // super() binds the handler to the looper of the thread that creates it, which is the
            // main thread in onCreate.
            wActivity = new WeakReference<VideoDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            VideoDetailActivity activity = wActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case UPDATEUI:
                        activity.updateUI();
                        // The refresh posts itself again every 500 ms until paused, and onResume
                        // starts it once more.
                        if (!activity.isPause) {
                            sendEmptyMessageDelayed(UPDATEUI, UPDATE_UI_OFFSET);
                        }
                        break;
                    case HIDEMENU:
                        activity.hideMenu();
                        break;
                    // COLLECT_SUCCESS carries the favourite ID in obj.
                    case FavouriteUtil.COLLECT_SUCCESS:// 收藏成功后返回的ID
                        activity.favId = msg.obj.toString();
                        break;
                }
            }
        }
    }

    /**
     * Shows the bottom bar, and in landscape the top bar and, with an entity, the lock icon. Any
     * pending hide is cancelled first, so the bars always get the full five seconds.
     */
    private void showMenu() {
        mHandler.removeMessages(HIDEMENU);
        mBottomLinearLayout.show(true);
        Log.i(TAG, "orientation: " + getResources().getConfiguration().orientation);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mTopLinearLayout.show(true);
            if (!isEntityEmpty()) {
                mLockScreenImage.setVisibility(View.VISIBLE);
            }
        }
        mHandler.sendEmptyMessageDelayed(HIDEMENU, AUTO_HIDE_OFFSET);
    }

    /**
     * Hides the bottom bar; the top bar and the lock icon are hidden only in landscape.
     */
    private void hideMenu() {
        mBottomLinearLayout.hide(true);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mTopLinearLayout.hide(true);
            mLockScreenImage.setVisibility(View.GONE);
        }
    }

    /**
     * Either bar showing counts as shown, so a tap hides both.
     */
    private boolean isMenuShow() {
        return mBottomLinearLayout.isShowing() || mTopLinearLayout.isShowing();
    }

    /**
     * One handler for every control that registered this activity as its listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the video toggles the bars, and hiding them cancels the pending auto-hide.
            case R.id.avd_surfaceView:
                if (isMenuShow()) {
                    mHandler.removeMessages(HIDEMENU);
                    hideMenu();
                } else {
                    showMenu();
                }
                break;
            case R.id.avd_playBtn:
                // In audio mode the big button stays visible and toggles playback. In video mode
                // it is hidden along with the preview, and either playback starts or the
                // unsupported message appears.
                if (isAudio() && isSupport() && mPlayer != null) {
                    Log.i(TAG, "avd_playBtn is Clicked, isAudio(), mPlayer.onPlayBtnClick()");
                    mPlayer.onPlayBtnClick();
                    break;
                }
                mVideoImage.setVisibility(View.GONE);
                mVideoFrame.setVisibility(View.GONE);
                playBtnBig.setVisibility(View.GONE);
                if (isSupport() && mPlayer != null) {
                    Log.i(TAG, "avd_playBtn is Clicked, mPlayer.onPlayBtnClick()");
                    mPlayer.onPlayBtnClick();
                } else {
                    showUnSupportVideo();
                }
                break;

            case R.id.avd_playSmall:
                // Restarts the five-second hide timer so the bars stay up while the user
                // interacts.
                reSendUpdateUI();
                if (isSupport() && mPlayer != null) {
                    Log.i(TAG, "avd_playSmall is Clicked, mPlayer.onPlayBtnClick()");
                    mPlayer.onPlayBtnClick();
                } else {
                    showUnSupportVideo();
                }
                break;
            case R.id.video_tv_quality:
                if (!isEntityEmpty()) {
                    showPopup();
                }
                break;
            case R.id.avd_fullScreen:
                // Without an entity (direct-URL mode) this button stops and releases the player
                // and closes the screen. Otherwise it toggles between landscape and portrait and
                // sends an HWAUtils event.
                if (isEntityEmpty()) {
                    if (mPlayer != null) {
                        mPlayer.onStop();
                        mPlayer.onDestory();
                    }
                    finish();
                    break;
                }
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    String hwaString = HWAUtils.getHWAString(HWAUtils.VEDIODETAIL, "", "", "", "", "");
                    HWAUtils.SendHWA(this, HWAUtils.FULLSCREENPLAY, hwaString, HWAUtils.FAVORITEFAILCN);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    String hwaString = HWAUtils.getHWAString(HWAUtils.VEDIODETAIL, "", "", "", "", "");
                    HWAUtils.SendHWA(this, HWAUtils.HALFSCREENPLAY, hwaString, HWAUtils.HALFSCREENPLAYCN);
                }
                break;
            case R.id.avd_playerBack:
                // Without an entity the back arrow closes the screen. Otherwise it returns to
                // portrait and restarts the hide timer.
                if (isEntityEmpty()) {
                    finish();
                    break;
                }
                reSendUpdateUI();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.video_media_switch_text:
                if (!isEntityEmpty()) {
                    switchMediaPlayer();
                }
                break;
            case R.id.video_lock_screen_image:
                // Locking fixes the orientation to landscape; unlocking hands orientation back to
                // the sensor.
                if (mLockScreenFlag) {
                    mLockScreenFlag = false;
                    mLockScreenImage.setImageResource(R.mipmap.video_unlock_screen);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    mLockScreenFlag = true;
                    mLockScreenImage.setImageResource(R.mipmap.video_lock_screen);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.video_continue_watch_btn:
                mMobileNetworkRemindLayout.setVisibility(View.GONE);
                // Dismissing the mobile-network notice continues through the same path as the big
                // play button.
                onClick(playBtnBig);
                break;
            case R.id.avd_pageloading:
                // Tapping the page overlay retries the fetch.
                mPageLoading.showLoading();
                initData();
                break;
            case R.id.vvd_fav:// 收藏
                fav();
                break;
        }
    }

    /**
     * Sends a favourite request for the item when the network is connected, and shows the success
     * toast as soon as the request is sent. entity must be non-null.
     */
    protected void fav() {
    	if (NetworkUtil.isNetworkConnected()) {
    		String titleURI = ParserUtil.replaceByRec(entity.getDocid(),
    		        "http://knowledge.example/mm/video/videoMaintain.do?method=showVideoDetail&f_id={f_id}", "{f_id}");
            FavouriteUtil.getInstance(this).getFavouriteResult(ModelFlag.MODUCLE_VIDEODETAIL, entity.getDoctitle(), "3MS I-VIDEO", 
            		titleURI);
            HW3msToast.makeText(this, R.string.detail_collect_success, 100).show();
        } else {
            HW3msToast.makeText(this, R.string.detail_collect_failed, 100).show();
        }
    }

    /**
     * Postpones auto-hide: it cancels any pending HIDEMENU and posts a new one five seconds out.
     */
    private void reSendUpdateUI() {
        mHandler.removeMessages(HIDEMENU);
        mHandler.sendEmptyMessageDelayed(HIDEMENU, AUTO_HIDE_OFFSET);
    }

    /**
     * Handles rotation in place. Portrait restores the stored 16:9 height and landscape fills the
     * parent. With an entity, both bars are hidden without animation and then shown again, so they
     * come up in the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged, newConfig.orientation: " + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rlp.height = portraitSurfaceViewHeight;
            showPortrit();
        } else {
            rlp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            showLandscape();
        }
        mSurfaceView.setLayoutParams(rlp);
        if (!isEntityEmpty()) {
        	mBottomLinearLayout.hide(false);
        	mTopLinearLayout.hide(false);
            showMenu();
            if (!mLockScreenFlag) {
            }
        }
    }

    /**
     * Leaves full screen, restores the top bar, hides the lock icon and the quality label, and
     * closes the quality popup.
     */
    protected void showPortrit() {
        BundleUtils.fullScreen(this, false);
        mTopBar.setVisibility(View.VISIBLE);
        mLockScreenImage.setVisibility(View.GONE);
        mFullScreenImage.setImageResource(R.mipmap.icon_video_portrait_fullscreen);
        mVideoQualityText.setVisibility(View.GONE);
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Enters full screen and hides the top bar.
     */
    protected void showLandscape() {
        BundleUtils.fullScreen(this, true);
        mTopBar.setVisibility(View.GONE);
        mFullScreenImage.setImageResource(R.mipmap.icon_video_landscape_fullscreen);
        if (!isAudio() && !isRadio() && StringUtil.checkStringIsValid(playUrl)) {
        }
    }

    /**
     * Clears isPause and starts the UI refresh loop. The player itself is resumed only in
     * direct-URL video mode, when entity and fid are both empty.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        mHandler.sendEmptyMessage(UPDATEUI);

        // 停止后台音乐
        PhoneSettingsUtil.stopBackMusic();

        if (!isEntityEmpty() || !isFidEmpty()) {

        } else {
            if (mPlayer != null && !isRadio() && !isAudio()) {
                Log.i(TAG, "mPlayer.onResume(isSurfaceCreate)");
                mPlayer.onResume(isSurfaceCreate);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        // Removing every pending message ends the refresh loop and any pending auto-hide. Video is
        // paused here, while audio and radio keep playing.
        mHandler.removeCallbacksAndMessages(null);
        if (mPlayer != null && !isRadio() && !isAudio()) {
            mPlayer.onPause();
        }
        if (isLoading) {
            mVideoPageLoading.hide();
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape with an entity, back first returns to portrait; otherwise it leaves the
        // screen.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && !isEntityEmpty()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Video stops here and its icon resets to play. Audio and radio keep running until
        // onDestroy.
        if (mPlayer != null && !isRadio() && !isAudio()) {
            mPlayer.onStop();
            playBtnSmall.setImageResource(R.mipmap.icon_video_play_small);
        }
    }

    @Override
    protected void onDestroy() {
        // Audio and radio are stopped only here. The player is then destroyed, the adapter
        // detached and the socket server released, all before the superclass call.
        if (mPlayer != null) {
            if (isRadio() || isAudio()) {
                mPlayer.onStop();
            }
            mPlayer.onDestory();
        }
        mListView.setAdapter(null);

        PlayerSocketServer.release();

        mWindow = null;

        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated");
        isSurfaceCreate = true;
        // In direct-URL mode, the holder is attached again for video and playback starts each time
        // the surface is created, including after it was destroyed and created again.
        if (isEntityEmpty() && isFidEmpty()) {
            if (!isRadio() && !isAudio()) {
                mPlayer.setDispPlay(mHolder);
            }
            Log.i(TAG, "surfaceCreated, mPlayer.onPlayBtnClick()");
            mPlayer.onPlayBtnClick();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that a later onResume tells the player the surface is gone.
        isSurfaceCreate = false;
    }

    /**
     * Type reported by the player through isSupportType; null until then.
     */
    protected String videoType;

    /**
     * Audio is always supported. With an entity, the player-reported type (when there is one) and
     * the entity's type must both be mp4 or m3u8. Without an entity, only the player-reported type
     * is checked, and null counts as supported. An entity type of flv gives false even before the
     * player reports anything.
     */
    protected boolean isSupport() {
        boolean supported = false;
        if (isAudio()) {
            supported = true;
        } else if (!isEntityEmpty()) {
            if ((videoType == null || "mp4".equals(videoType) || "m3u8".equals(videoType)) && ("mp4".equals(entity.getVideoType()) || "m3u8".equals(entity.getVideoType()))) {
                supported = true;
            }
        } else {
            if (videoType == null || "mp4".equals(videoType) || "m3u8".equals(videoType)) {
                supported = true;
            }
        }

        return supported;
    }

    /**
     * Shows the unsupported-format message on the player overlay with a grey background.
     */
    protected void showUnSupportVideo() {
        mVideoPageLoading.setBackgroundColor(getResources().getColor(R.color.grey21));
        mVideoPageLoading.showVideoLoadFail(R.color.grey9, R.string.video_unsupport, R.mipmap.icon_video_fail);
    }
}
