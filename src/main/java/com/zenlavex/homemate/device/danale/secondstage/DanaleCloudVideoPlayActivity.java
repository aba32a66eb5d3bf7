/*
 * Plays a cloud recording that begins at a push message's creation time, with pause, mute,
 * snapshot and clip-recording controls. onCreate binds the views, reads the push message from the
 * intent and builds the player; the player's audio callback writes raw PCM into an AudioTrack, and
 * the record is requested through the loader. When the player reports onVideoPlaying, the controls
 * are enabled and a one-second timer counts elapsed playback. Login failure, load failure,
 * playback error and timeout all end in showLoadFail, whose retry either logs in again or reloads.
 * onStop stops playback and sets needResume, so onResume reloads from the push time plus the
 * elapsed seconds.
 */
package com.zenlavex.homemate.device.danale.secondstage;

import android.content.res.Configuration;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.danale.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.danale.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;
import com.danale.video.sdk.cloudplayer.CloudRecordPlayback;
import com.danale.video.sdk.cloudplayer.listener.OnCloudRecordPlaybackStateListener;
import com.danale.video.sdk.device.entity.Connection;
import com.danale.video.sdk.platform.constant.DeviceType;
import com.danale.video.sdk.player.DanalePlayer;
import com.danale.video.view.opengl.DanaleGlSurfaceView;
import com.momentum.video.util.FileUtils;
import com.zenlavex.homemate.camera.danale.DanaleSharePreference;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.debug.log.MyLogger;
import com.zenlavex.homemate.device.danale.DanaleMediaHelper;
import com.zenlavex.homemate.device.danale.DanaleNeedLoginBaseActivity;
import com.zenlavex.homemate.device.danale.DanaleVideoLoadState;
import com.zenlavex.homemate.device.danale.FormatPushMsg;
import com.zenlavex.homemate.device.ys.FullScreenHelper;
import com.zenlavex.homemate.image.ImageHelper;
import com.zenlavex.homemate.model.family.FamilyUtil;
import com.smarthome.dayu.R;
import com.videogo.widget.CheckTextButton;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Player state arrives through onVideoPlaying and onVideoTimout. Views register `this` as their
 * click listener, so the View.OnClickListener side, which onClick overrides, must come from the
 * superclass.
 */
public class DanaleCloudVideoPlayActivity extends DanaleNeedLoginBaseActivity implements DanalePlayer.OnPlayerStateChangeListener {
    //*****视图******
    //标题
    private RelativeLayout titleLayout;
    private ImageView backButton;
    private TextView titleText;
    //横屏标题
    private LinearLayout fullScreenLayout;
    private View topBgView;
    private CheckTextButton fullScreenButton;
    private CheckTextButton fullScreenIvlsButton;
    //视频
    private RelativeLayout surfaceLayout;
    private SurfaceView surfaceView;
    private DanaleGlSurfaceView glSurfaceView;
    // 录制计时器
    private Chronometer recordTimer;
    //视频加载失败重试
    private DanaleVideoLoadState loadStateView;
    //底部控制器
    private LinearLayout operateLayout;
    private TextView playText;
    private TextView soundText;
    private TextView recordText;
    private TextView photoText;
    //视频加载缩略图
    private ImageView thumbnailView;
    //**********数据**********
    private FormatPushMsg pushMsg;
    private String accessToken;
    /**
     * Measured once after the first layout, in the starting portrait layout, and reused to restore
     * the video height on return to portrait. It stays 0 until that first layout pass.
     */
    private int surfaceHeight;
    /**
     * Updated only in onConfigurationChanged. toggleControls, hideBottomBar, the handler and
     * onBackPressed all branch on it.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    // 当前时间的规范时间格式
    private SimpleDateFormat dateFormat;
    //是否正在播放视频
    private boolean videoPlaying = false;
    //是否暂停
    private boolean paused = false;
    //是否录制视频
    private boolean recording = false;
    // 声音是否开启
    private boolean audioEnabled = false;
    //activity重新启动恢复播放
    private boolean needResume = false;
    //播放秒数
    private long elapsedSeconds = 0;
    //播放计数器
    private Timer playTimer;
    private TimerTask playTimerTask;
    /**
     * Set by the first tick and cleared by stopTimer. It stops startTimer from scheduling a task
     * that is already scheduled, which Timer rejects with IllegalStateException.
     */
    private boolean timerRunning = false;
    //**********监听**********
    private DanaleVideoLoadState.OnTryAgainListener tryAgainListener;
    //******控制器********
    private DanalePlayer danalePlayer;
    private AudioTrack audioTrack;
    private FullScreenHelper fullScreenHelper;
    private CloudRecordPlayback cloudPlayback;
    /**
     * initData only ever assigns a CloudRecordLoaderImpl, and tryAgain relies on that when it
     * casts the field to ask isLoginRequired.
     */
    private CloudRecordLoader cloudRecordLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danale_cloud_video_play);
        // initViews must run first: it reads pushMsg and binds the views that initData and
        // initListeners use.
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_layout);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_titlebar_text);
        fullScreenLayout = (LinearLayout) findViewById(R.id.ll_fullScreenIVLS_layout);
        topBgView = findViewById(R.id.v_bg_top);
        fullScreenButton = (CheckTextButton) findViewById(R.id.iv_full_screen);
        fullScreenIvlsButton = (CheckTextButton) findViewById(R.id.fullScreenIVLS);
        recordTimer = (Chronometer) findViewById(com.danale.cloud.R.id.chronometer);
        surfaceLayout = (RelativeLayout) findViewById(R.id.surfaceView_layout);
        glSurfaceView = (DanaleGlSurfaceView) findViewById(R.id.gl_sv);
        surfaceView = (SurfaceView) findViewById(R.id.sv);
        // The GL surface is initialised here, before initData passes it to the DanalePlayer
        // constructor.
        glSurfaceView.init();
        observeSurfaceSize();
        // The extra is dereferenced at once for the title, so the intent must carry a
        // FormatPushMsg under this key.
        pushMsg = (FormatPushMsg) getIntent().getSerializableExtra("pushmsg_key");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long createTime = pushMsg.getPushMsg().getCreateTime();
        // DateFormat.format(Object) accepts a Number and treats it as epoch milliseconds, so
        // createTime is a millisecond timestamp.
        titleText.setText(dateFormat.format(createTime));
        operateLayout = (LinearLayout) findViewById(R.id.ll_cloud_video_operate);
        playText = (TextView) findViewById(R.id.tv_video_play);
        soundText = (TextView) findViewById(R.id.tv_video_sound);
        recordText = (TextView) findViewById(R.id.tv_video_record);
        photoText = (TextView) findViewById(R.id.tv_video_photo);
        thumbnailView = (ImageView) findViewById(R.id.iv_video_pic);
        loadStateView = (DanaleVideoLoadState) findViewById(R.id.danale_load_state);
        backButton.setOnClickListener(this);
        playText.setOnClickListener(this);
        soundText.setOnClickListener(this);
        recordText.setOnClickListener(this);
        photoText.setOnClickListener(this);
        surfaceLayout.setOnClickListener(this);
        //视频控制开关关闭
        setControlsEnabled(false);
    }

    /**
     * 获取推送缩略图的本地保存地址
     */
    private String getThumbPath(FormatPushMsg pushMsg) {
        String localPath = null;
        if (null != pushMsg) {
            localPath = FileUtils.getRecordThumbPath(mContext, accessToken, pushMsg.getPushMsg().getMsgId());
        }
        return localPath;
    }

    private void initData() {
        // The token is read before getThumbPath, which builds the cached thumbnail path from it.
        accessToken = DanaleSharePreference.getDanaleAccessTokenByFamilyId(this, FamilyUtil.getCurrentFamilyId());
        String thumbPath = getThumbPath(pushMsg);
        // The cached thumbnail covers the video area while loading, and onVideoPlaying hides it
        // again.
        if (!TextUtils.isEmpty(thumbPath)) {
            thumbnailView.setVisibility(View.VISIBLE);
            ImageHelper.getInstance().display("file://" + thumbPath, thumbnailView);
        }
        loadStateView.setLoadingState();
        fullScreenHelper = new FullScreenHelper(this, fullScreenButton, fullScreenIvlsButton);
        fullScreenHelper.init();
        danalePlayer = new DanalePlayer(ViHomeProApp.getAppContext(), surfaceView, glSurfaceView);
        danalePlayer.setOnPlayerStateChangeListener(this);
        danalePlayer.useBuffer(false);
        danalePlayer.limitSpeed(true);
        // Needs soundText, which initViews has already bound. It either starts the track or shows
        // the muted state, based on the saved preference.
        applyAudioState();
        danalePlayer.setAudioDataCallback(new Connection.LiveAudioReceiver() {
            @Override
            public void onReceiveAudio(byte[] audioData) {
                // The callback may still fire after the screen closes, so it returns before
                // touching the track.
                if (isFinishingOrDestroyed()) {
                    //已经销毁
                    return;
                }
                if (audioData == null) {
                    return;
                }
                // Reads the field once so the state check and the write use the same object even
                // if muting clears the field meanwhile. When muted the field is null and the audio
                // is dropped.
                AudioTrack track = audioTrack;
                if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED) {
                    try {
                        // Exceptions from the write are logged rather than thrown, so a track that
                        // is released mid-stream does not end the stream.
                        track.write(audioData, 0, audioData.length);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyLogger.errorLog().error(e);
                    }
                }
            }
        });
        cloudRecordLoader = new CloudRecordLoaderImpl();
        cloudPlayback = new CloudRecordPlayback();
        danaleApi = ((ViHomeProApp) getApplication()).getDanaleApi();
        // Requests channel 1 from the push time. Login success, retry and replay all repeat this
        // same request.
        loadCloudRecord(user.getUid(), 1, pushMsg.getPushMsg().getCreateTime());
    }

    private void initListeners() {
        // loginCallback belongs to the base login flow. Both failure callbacks show the retry
        // state, and success repeats the initial load.
        loginCallback = new DanaleNeedLoginBaseActivity.LoginCallback() {
            @Override
            public void onLoginFailed() {
                showLoadFail();
            }

            @Override
            public void onLoginSuccess() {
                loadCloudRecord(user.getUid(), 1, pushMsg.getPushMsg().getCreateTime());
            }

            @Override
            public void onLoginError() {
                showLoadFail();
            }
        };
        tryAgainListener = new DanaleVideoLoadState.OnTryAgainListener() {
            @Override
            public void tryAgain() {
                loadStateView.setLoadingState();
                CloudRecordLoaderImpl loader = (CloudRecordLoaderImpl) cloudRecordLoader;
                // When the loader reports that a login is needed, a new login is run and
                // onLoginSuccess reloads. Otherwise the load is simply repeated.
                if (loader.isLoginRequired()) {
                    loginDanale();
                } else {
                    //重新加载云录像信息
                    loadCloudRecord(user.getUid(), 1, pushMsg.getPushMsg().getCreateTime());
                }
            }
        };
        loadStateView.setTryAgainPlayVideo(tryAgainListener);
    }

    private void observeSurfaceSize() {
        surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the height is captured only
                // once, from the layout before any rotation.
                surfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                surfaceHeight = surfaceView.getHeight();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with fullScreenHelper.disable() in releaseForState(1), which onStop calls, so the
        // helper is active only between start and stop.
        if (fullScreenHelper != null) {
            fullScreenHelper.enable();
        }
    }

    /**
     * 根据保存的设置开启或关闭声音
     */
    private void applyAudioState() {
        boolean isOpenAudio = DanaleSharePreference.getDanaleCameraAudioState(this);
        // When the saved state is off, no track is created and the sound button shows the muted
        // marker. When it is on, startAudioTrack sets audioEnabled.
        if (!isOpenAudio) {
            //关闭声音
            audioEnabled = false;
            soundText.setActivated(true);
            soundText.setText(R.string.danale_mute);
        } else {
            startAudioTrack();
        }
    }

    /**
     * 开启声音音轨
     */
    private void startAudioTrack() {
        // Any existing track is stopped and released first, so at most one AudioTrack is held.
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
        try {
            // The track plays incoming bytes as 8 kHz mono 16-bit PCM in stream mode, using the
            // platform's minimum buffer for that format.
            int sampleRateInHz = 8000;
            int bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            audioTrack.play();
            audioEnabled = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            MyLogger.errorLog().error(e);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            MyLogger.errorLog().error(e);
        }
    }

    /***
     * 加载云录像
     *
     * @param accountUid
     * @param cameraNumber
     * @param pushTime
     */
    private void loadCloudRecord(String accountUid, int cameraNumber, long pushTime) {
        cloudRecordLoader.load(accountUid, cameraNumber, pushTime, new CloudRecordCallback() {
            @Override
            public void onSuccess(CloudRecordPlayInfo pInfo) {
                // The load answers asynchronously and may arrive after the screen has closed.
                if (isFinishingOrDestroyed()) {
                    //已经销毁
                    return;
                }
                if (danalePlayer == null) {
                    showLoadFail();
                }
                danalePlayer.preStart(true, DeviceType.IPC);
                // The same player object is passed for both of the player arguments. The playback
                // listener methods hop onto the UI thread before touching views.
                cloudPlayback.playVideoRawByCloudRecordPlayInfo(CloudRecordStorageType.FILE_STORAGE, pInfo,
                        danalePlayer, danalePlayer, new OnCloudRecordPlaybackStateListener() {
                            @Override
                            public void onPlaybackError() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showLoadFail();
                                    }
                                });
                            }

                            @Override
                            public void onPlaybackEnd() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // At the end the count stops and the UI returns to the
                                        // replay state; togglePlay's last branch then reloads from
                                        // the start.
                                        stopTimer();
                                        resetPlayUi();
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onFail(String pErrorString) {
                showLoadFail();
            }
        });
    }

    /**
     * 播放结束重置UI和数据
     */
    private void resetPlayUi() {
        if (isFinishingOrDestroyed()) {
            //已经销毁
            return;
        }
        danalePlayer.stop(true);
        cloudPlayback.stop();
        setControlsEnabled(false);
        playText.setEnabled(true);
        playText.setAlpha(1f);
        playText.setActivated(true);
        playText.setText(R.string.play);
        videoPlaying = false;
        audioEnabled = false;
    }

    /**
     * 视频加载失败
     */
    private void showLoadFail() {
        if (isFinishingOrDestroyed()) {
            //已经销毁
            return;
        }
        loadStateView.setLoadFailState();
        setControlsEnabled(false);
        if (danalePlayer != null) {
            danalePlayer.stop(true);
        }
        if (cloudPlayback != null) {
            cloudPlayback.stop();
        }

    }

    /**
     * 控制视频播放控制开关
     *
     * @param enabled
     */
    private void setControlsEnabled(final boolean enabled) {
        // The work is posted to the UI thread so SDK callbacks can call this. Disabled controls
        // are dimmed to 30% opacity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playText.setEnabled(enabled);
                soundText.setEnabled(enabled);
                recordText.setEnabled(enabled);
                photoText.setEnabled(enabled);
                if (enabled) {
                    playText.setAlpha(1f);
                    soundText.setAlpha(1f);
                    recordText.setAlpha(1f);
                    photoText.setAlpha(1f);
                } else {
                    playText.setAlpha(0.30f);
                    soundText.setAlpha(0.30f);
                    recordText.setAlpha(0.30f);
                    photoText.setAlpha(0.30f);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.surfaceView_layout://视频布局
                toggleControls();
                break;
            case R.id.tv_video_photo://抓拍
                if (videoPlaying) {
                    // The file name is a fixed prefix plus the current epoch milliseconds, so
                    // snapshots differ unless two fall in the same millisecond.
                    DanaleMediaHelper.takeSnapshot(this,"HomeMate_" + System.currentTimeMillis(), danalePlayer);
                }
                break;
            case R.id.tv_video_play:
                togglePlay();
                break;
            case R.id.tv_video_record://录像录制
                if (videoPlaying) {
                    toggleRecord();
                }
                break;
            case R.id.tv_video_sound:
                // Sound can be switched only while video plays. Muting releases the track, and
                // unmuting builds a fresh one.
                if (videoPlaying && audioEnabled) {
                    audioEnabled = false;
                    if (audioTrack != null) {
                        audioTrack.stop();
                        audioTrack.release();
                        audioTrack = null;
                    }
                    soundText.setActivated(true);
                    soundText.setText(R.string.danale_mute);
                } else if (videoPlaying && !audioEnabled) {
                    audioEnabled = true;
                    soundText.setActivated(false);
                    soundText.setText(R.string.danale_mute);
                    startAudioTrack();
                }
                // Saved on every tap, even when not playing. In that case it stores the unchanged
                // audioEnabled, which applyAudioState reads the next time the screen opens.
                DanaleSharePreference.saveDanaleCameraAudioState(getApplication(), audioEnabled);
                break;
        }
    }

    /**
     * 切换顶部底部控制栏的显示
     */
    private void toggleControls() {
        // Acts only in landscape while the top bar is hidden. Taps while the bars are shown do
        // nothing, since the bars hide themselves.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && View.GONE == fullScreenLayout.getVisibility()) {
            showTopBar();
            showBottomBar();
            // Removing the pending message first leaves a single hide, due 3000 ms after the
            // latest tap.
            handler.removeMessages(3);
            handler.sendEmptyMessageDelayed(3, 3000L);
        }
    }

    /**
     * 显示顶部控制栏
     */
    private void showTopBar() {
        int height = fullScreenLayout.getHeight();
        // Slides down from one bar height above its place over 500 ms. VISIBLE is set only when
        // the slide ends.
        TranslateAnimation ta = new TranslateAnimation(0, 0, -height, 0);
        ta.setDuration(500);
        ta.setRepeatCount(0);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fullScreenLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        fullScreenLayout.startAnimation(ta);
    }

    /**
     * 显示底部控制栏
     */
    private void showBottomBar() {
        if (operateLayout != null) {
            int height = operateLayout.getHeight();
            // Slides up from one bar height below its place, mirroring showTopBar.
            TranslateAnimation ta = new TranslateAnimation(0, 0, height, 0);
            ta.setDuration(500);
            ta.setRepeatCount(0);
            ta.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    operateLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            operateLayout.startAnimation(ta);
        }
    }

    /**
     * 隐藏顶部控制栏
     */
    private void hideTopBar() {
        int height = fullScreenLayout.getHeight();
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -height);
        ta.setDuration(500);
        ta.setRepeatCount(0);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The top bar becomes GONE only after the slide out. That GONE state is what
                // toggleControls checks before showing the bars again.
                fullScreenLayout.setVisibility(View.GONE);
            }
        });
        fullScreenLayout.startAnimation(ta);
    }

    /**
     * 隐藏底部控制栏
     */
    private void hideBottomBar() {
        // The bottom bar is kept in portrait.
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            //竖屏不做隐藏
            if (operateLayout != null) {
                int height = operateLayout.getHeight();
                TranslateAnimation ta = new TranslateAnimation(0, 0, 0, height);
                ta.setDuration(500);
                ta.setRepeatCount(0);
                ta.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Orientation is checked again because the device may rotate back to
                        // portrait during the 500 ms slide.
                        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                            //竖屏不做隐藏
                            MyLogger.hlog().log("小欧告警视频播放页面-隐藏底部操作按钮布局");
                            operateLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                operateLayout.startAnimation(ta);
            }
        }
    }

    /**
     * 切换录制方法
     */
    private void toggleRecord() {
        if (!recording) {
            recording = true;
            recordText.setActivated(true);
            // Setting the base to now makes the on-screen chronometer count from 00:00 for each
            // clip.
            recordTimer.setBase(SystemClock.elapsedRealtime());
            recordTimer.start();
            recordTimer.setVisibility(View.VISIBLE);
            // The actual capture is started and stopped through DanaleMediaHelper with this
            // player. This method only flips the flag and the UI around it.
            DanaleMediaHelper.setRecording(this,true, danalePlayer);
            recordText.setText(R.string.danale_stop);
        } else {
            recording = false;
            recordText.setActivated(false);
            recordTimer.stop();
            recordTimer.setVisibility(View.GONE);
            DanaleMediaHelper.setRecording(this,false, danalePlayer);
            recordText.setText(R.string.danale_record);
        }
    }

    /**
     * 播放暂停切换
     */
    private void togglePlay() {
        // There are three cases: paused resumes, playing pauses, and not playing (after the end or
        // a failure) reloads the record.
        if (videoPlaying && paused) {
            //播放主动暂停视频
            paused = false;
            cloudPlayback.resume();
            // stopTimer discarded the old Timer on pause, so startTimer builds a new one.
            // elapsedSeconds carries over.
            startTimer();
            playText.setActivated(false);
            playText.setText(R.string.pause);
            recordText.setEnabled(true);
            recordText.setAlpha(1f);
        } else if (videoPlaying && !paused) {
            //播放中，暂停主动播放
            paused = true;
            cloudPlayback.pause();
            playText.setActivated(true);
            playText.setText(R.string.play);
            stopTimer();
            recordText.setEnabled(false);
            recordText.setAlpha(0.3f);
            // Recording is disabled while paused, so an active clip is closed here.
            if (recording) {
                toggleRecord();
            }
        } else {
            if (pushMsg != null) {
                // Loads from the start of the clip (the push time), so the count starts again at 0.
                elapsedSeconds = 0;
                loadCloudRecord(user.getUid(), 1, pushMsg.getPushMsg().getCreateTime());
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The new orientation is stored before applyOrientationLayout, which branches on it.
        orientation = newConfig.orientation;
        applyOrientationLayout();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 根据横竖屏状态调整布局
     */
    private void applyOrientationLayout() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏布局
            setFullScreenWindow(true);
            titleLayout.setVisibility(View.GONE);
            fullScreenLayout.setVisibility(View.VISIBLE);
            topBgView.setVisibility(View.GONE);
            // In landscape the video, GL surface and thumbnail all fill the parent.
            surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            glSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            thumbnailView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            int operateHeight = getResources().getDimensionPixelSize(R.dimen.danale_cloud_video_operate_heigh);
            RelativeLayout.LayoutParams operateParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, operateHeight);
            // In landscape the control bar overlays the video at the bottom with its own
            // background.
            operateParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            operateLayout.setLayoutParams(operateParams);
            int paddingLeft = getResources().getDimensionPixelSize(R.dimen.margin_x8);
            int paddingRight = getResources().getDimensionPixelSize(R.dimen.margin_x8);
            operateLayout.setPadding(paddingLeft, 0, paddingRight, 0);
            operateLayout.setBackgroundResource(R.drawable.bg_bottom);
            operateLayout.setVisibility(View.VISIBLE);
            handler.removeMessages(3);
            // Queues the first auto-hide of both bars 3000 ms after entering landscape.
            handler.sendEmptyMessageDelayed(3, 3000);
            MyLogger.hlog().log("小欧告警视频播放页面-横屏状态");
        } else {
            //竖屏布局
            setFullScreenWindow(false);
            titleLayout.setVisibility(View.VISIBLE);
            fullScreenLayout.setVisibility(View.GONE);
            topBgView.setVisibility(View.VISIBLE);
            operateLayout.setVisibility(View.VISIBLE);
            // Restores the height measured at start, below the top background. The same params
            // object is shared by all three video views.
            RelativeLayout.LayoutParams surfaceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, surfaceHeight);
            surfaceParams.addRule(RelativeLayout.BELOW, R.id.v_bg_top);
            surfaceView.setLayoutParams(surfaceParams);
            glSurfaceView.setLayoutParams(surfaceParams);
            thumbnailView.setLayoutParams(surfaceParams);
            int operateHeight = getResources().getDimensionPixelSize(R.dimen.danale_cloud_video_operate_heigh);
            RelativeLayout.LayoutParams operateParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, operateHeight);
            // In portrait the control bar sits below the video instead of over it.
            operateParams.addRule(RelativeLayout.BELOW, R.id.surfaceView_layout);
            operateLayout.setLayoutParams(operateParams);
            operateLayout.setGravity(Gravity.CENTER_VERTICAL);
            operateLayout.setPadding(0, 0, 0, 0);
            operateLayout.setBackgroundResource(0);
            MyLogger.hlog().log("小欧告警视频播放页面-竖屏状态");
        }
    }

    /**
     * 设置全屏显示
     *
     * @param isFullScreen
     */
    protected void setFullScreenWindow(boolean isFullScreen) {
        // Full screen sets FLAG_FULLSCREEN through the window attributes and lets layout extend
        // past the screen decorations. The other branch clears both flags.
        if (isFullScreen) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


    @Override
    public void onBackPressed() {
        // In landscape, back clicks the full-screen toggle handed to FullScreenHelper instead of
        // closing the screen.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreenIvlsButton.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onVideoPlaying(int width) {
        // Called by the player when video plays. It may come after the screen is closed.
        if (isFinishingOrDestroyed()) {
            //已经销毁
            return;
        }
        thumbnailView.setVisibility(View.GONE);
        loadStateView.setLoadSuccessState();
        loadStateView.setVisibility(View.GONE);
        paused = false;
        playText.setActivated(false);
        playText.setText(R.string.pause);
        setControlsEnabled(true);
        videoPlaying = true;
        // Safe to repeat: startTimer schedules nothing while a task is already counting.
        startTimer();
    }

    @Override
    public void onVideoSizeChange(int width, int height, int rotation) {
    }

    @Override
    public void onVideoTimout() {
        showLoadFail();
        videoPlaying = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePlayback();
    }

    /**
     * 继续播放视频
     */
    private void resumePlayback() {
        // needResume is only set in onStop, so the first resume after onCreate does nothing here.
        if (!needResume) {
            return;
        }
        if (pushMsg != null && user != null) {
            // Resumes where counting stopped. For a push time T and 25 counted seconds, the load
            // starts at T + 25000 ms.
            loadCloudRecord(user.getUid(), 1, pushMsg.getPushMsg().getCreateTime() + elapsedSeconds * 1000);
        }
    }

    /**
     * 释放操作
     */
    private void releaseForState(int curState) {
        // A state of -1 releases the audio track, as onDestroy does. A state of 1 stops the
        // helper, player and playback, as onStop does. Any other value does nothing.
        if (curState == -1) {//释放音频轨
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.release();
            }
            audioTrack = null;
        }
        if (curState == 1) {//释放播放器
            if (fullScreenHelper != null) {
                fullScreenHelper.disable();
            }
            if (danalePlayer != null) {
                danalePlayer.stop(true);
            }
            if (cloudPlayback != null) {
                cloudPlayback.stop();
            }
        }
    }

    //播放计数器
    private void startTimer() {
        // A cancelled Timer cannot be scheduled again. stopTimer nulls both objects, so a fresh
        // pair is built after each stop.
        if (playTimer == null) {
            playTimer = new Timer();
        }
        if (playTimerTask == null) {
            playTimerTask = new TimerTask() {
                @Override
                public void run() {
                    timerRunning = true;
                    elapsedSeconds++;
                }
            };
        }
        // Delay 0 and period 1000 ms mean the first tick runs at once. The count is therefore 1
        // just after playback starts.
        if (playTimer != null && playTimerTask != null && !timerRunning) {
            //计时器没启动时
            playTimer.schedule(playTimerTask, 0, 1000);
        }
    }

    private void stopTimer() {
        if (playTimer != null) {
            // Cancelling both the Timer and the task stops the ticks. Clearing timerRunning lets
            // the next startTimer schedule again.
            playTimer.cancel();
            playTimer = null;
        }
        if (playTimerTask != null) {
            playTimerTask.cancel();
            playTimerTask = null;
        }
        timerRunning = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // An active clip is closed when the screen loses focus, so capture never continues in the
        // background.
        if (recording) {
            toggleRecord();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is set before releasing, so onResume knows to reload from the counted offset.
        needResume = true;
        releaseOnStop();
    }

    /**
     * 停止计时和播放
     */
    private void releaseOnStop() {
        stopTimer();
        releaseForState(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The audio track is released only on destroy. onStop keeps it, and muting or unmuting
        // replaces it.
        releaseForState(-1);
        releaseResources();
    }

    private void releaseResources() {
        danalePlayer = null;
        cloudPlayback = null;
        glSurfaceView = null;
        stopTimer();
    }

    /**
     * The Handler is created while the activity is constructed on the main thread, so its messages
     * run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3://隐藏顶部和底部控制栏
                    // Rechecked because the device may have rotated to portrait during the 3000 ms
                    // wait.
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        //横屏状态
                        hideTopBar();
                        hideBottomBar();
                    }
                    break;
            }
        }
    };
}
