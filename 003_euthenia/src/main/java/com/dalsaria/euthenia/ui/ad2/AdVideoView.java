/*
 * A SurfaceView that plays a single URI through MediaPlayer and exposes MediaController-style
 * controls. Two states are kept: currentState is what the player has reached, and targetState is
 * what callers asked for. This lets start(), pause() or a seek issued before preparation take
 * effect later. Opening waits for surfaceCreated. Once prepared, the surface is resized to the
 * video, and playback starts only when the surface size reported in surfaceChanged equals the
 * video size, or at once for a video with no size. Destroying the surface records the position and
 * releases the player.
 */
package com.dalsaria.euthenia.ui.ad2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import com.dalsaria.euthenia.util.Logger;

/**
 * 广告视频播放类
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class AdVideoView extends SurfaceView implements
        MediaController.MediaPlayerControl {
    private static final String TAG = "VideoView";

    private Uri videoUri;
    /**
     * The length in ms, or -1 while unknown; getDuration caches the first positive value read from
     * the player.
     */
    private int duration;

    // currentState is the view's current state.
    // targetState is the state that a method caller intends to reach.
    // For instance, regardless the view's current state,
    // calling pause() intends to bring the object to a target state
    // of STATE_PAUSED.
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_STOPPED = 6;
    public static final int STATE_BUFFERING = 7;

    // 设置当前播放的状态为初始状态
    private int currentState = STATE_IDLE;
    // 设置预期到达的状态为初始状态
    private int targetState = STATE_IDLE;

    /**
     * The distance seekForward and seekBackward move from the current position.
     */
    private static final int FORWARD_STEP_MS = 15000;
    private static final int BACKWARD_STEP_MS = 15000;

    // All the stuff we need for playing and showing a video
    private SurfaceHolder surfaceHolder = null;
    private MediaPlayer mediaPlayer = null;
    private Context context;

    // 视频的宽度
    private int videoWidth;
    // 视频的高度
    private int videoHeight;
    // 开屏surfaceView宽度
    private int surfaceWidth;
    // 开屏surfaceView高度
    private int surfaceHeight;
    // 对外播放器的完成监听器
    private MediaPlayer.OnCompletionListener completionListener;
    // 对外播放器的准备监听器
    private MediaPlayer.OnPreparedListener preparedListener;
    // 源头的缓冲百分比
    private int bufferPercentage;
    // 对外的错误监听器
    private MediaPlayer.OnErrorListener errorListener;
    /**
     * A position in ms that waits until the player is prepared; onPrepared or surfaceChanged
     * applies it, and 0 means none is pending.
     */
    private int seekWhenPrepared;
    // 控制器是否能暂停,快进或退等操作，这里赋值的均为true
    private boolean canPause;
    private boolean canSeekBackward;
    private boolean canSeekForward;

    protected boolean seekEnabled = true;
    /**
     * Filled with the last position when the surface is destroyed, and reset to 0 by every seekTo
     * call.
     */
    protected int resumePosition = 0;
    /**
     * While either flag is true, start() only records the target and does not touch the player.
     */
    private boolean isSuspended = false;
    private boolean isDetached = false;

    public AdVideoView(Context context) {
        super(context);
        this.context = context;
        initVideoView();
    }

    public AdVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initVideoView();
    }

    public AdVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initVideoView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        if (wSpecMode == MeasureSpec.EXACTLY
                && hSpecMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Pins the surface buffer to the view size; once the video size is known, onPrepared and
        // the size listener replace it with the video's own dimensions.
        getHolder().setFixedSize(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void initVideoView() {
        videoWidth = 0;
        videoHeight = 0;
        // Opening is driven by the surface callback. Taking focus lets key events reach this view.
        getHolder().addCallback(surfaceCallback);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    // 设置视频的路径并创建视频
    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    /**
     * Clearing the pending seek makes a new URI start from the beginning; openVideo may defer the
     * open until a surface exists.
     */
    public void setVideoURI(Uri uri) {
        videoUri = uri;
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * 打开视频
     */
    private void openVideo() {
        if (videoUri == null) {
            return;
        }

        // Without a surface nothing is built yet; surfaceCreated later stores the holder and calls
        // openVideo again.
        if (surfaceHolder == null) {
            // delay to open it
            getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            setVisibility(View.VISIBLE);
            return;
        }

        // 暂停掉外部声音
        Intent videoIntent = new Intent("com.android.music.musicservicecommand");
        videoIntent.putExtra("command", "pause");
        context.sendBroadcast(videoIntent);

        // 释放掉之前的mediaPlayer，保留目标状态
        release(false);
        // release(false) above keeps targetState, so a start() issued before the surface existed
        // still begins playback once the new player is prepared.
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(internalVideoSizeListener);
            // 文件长度在准备好之前是不知道的
            duration = -1;
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
            bufferPercentage = 0;
            mediaPlayer.setDataSource(context, videoUri);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once; the state moves to PREPARED in internalPreparedListener.
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (Exception ex) {
            Logger.debug(TAG, "Unable to open content: " + videoUri, ex);
            // Both states become ERROR, so a later start() records its target but cannot play
            // until a new URI is opened.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * 视频资源长宽变化后执行的具体操作
     */
    private MediaPlayer.OnVideoSizeChangedListener internalVideoSizeListener =
            new MediaPlayer.OnVideoSizeChangedListener() {
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    // The sizes are read back from the player, and a zero dimension is ignored.
                    // setFixedSize then leads to a surfaceChanged call, which may start playback.
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();
                    if (videoWidth != 0 && videoHeight != 0) {
                        Logger.debug(TAG, "onVideoSizeChanged setFixedSize:w:" + videoWidth + ",h:" + videoHeight);
                        getHolder().setFixedSize(videoWidth, videoHeight);
                    }
                }
            };

    /**
     * 播放器准备好后的具体操作
     */
    private MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            // The outer listener runs before any pending seek or start, so at that point the
            // player is prepared but not yet playing. Pausing and both seek directions are allowed
            // from here on.
            currentState = STATE_PREPARED;

            // 准备好后默认允许暂停和快进快退
            canPause = canSeekBackward = canSeekForward = true;

            if (preparedListener != null) {
                preparedListener.onPrepared(mediaPlayer);
            }

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            // Any seek requested before preparation is applied now.
            int seekToPosition = seekWhenPrepared; // a temp. variable
            if (seekToPosition != 0) {
                // 跳转到seekToPosition所描述的位置
                seekTo(seekToPosition);
            }
            // A video with a size waits for the surface to match it; a video with no size (0×0)
            // starts at once if playback was requested.
            if (videoWidth != 0 && videoHeight != 0) {
                Logger.debug(TAG, "onPrepared setFixedSize:w:" + videoWidth + ",h:" + videoHeight);
                // The surface is resized to the video; surfaceChanged then sees matching sizes.
                getHolder().setFixedSize(videoWidth, videoHeight);
                // For example, a 1920×1080 surface and a 1280×720 video: setFixedSize(1280, 720)
                // runs, the sizes differ here, and the surfaceChanged call with 1280×720 starts
                // playback instead.
                if (surfaceWidth == videoWidth
                        && surfaceHeight == videoHeight) {
                    // 目标状态为播放时直接开始播放
                    if (targetState == STATE_PLAYING) {
                        start();
                    }
                }
            } else {
                if (targetState == STATE_PLAYING) {
                    start();
                }
            }
        }
    };

    /**
     * 播放完成后的具体操作
     */
    private MediaPlayer.OnCompletionListener internalCompletionListener =
            new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    // The target becomes PLAYBACK_COMPLETED, so surfaceChanged will not restart
                    // the video. currentState ends as STOPPED, which isInPlaybackState still
                    // counts, so position and seek calls keep reaching the finished player.
                    currentState = STATE_PLAYBACK_COMPLETED;
                    targetState = STATE_PLAYBACK_COMPLETED;
                    currentState = STATE_STOPPED;
                    if (completionListener != null) {
                        completionListener.onCompletion(mediaPlayer);
                    }
                }
            };

    /**
     * 错误回传的具体操作
     */
    private MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            // Both states become ERROR. Because true is returned either way, MediaPlayer does not
            // also call onCompletion.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;

            if ((errorListener != null)
                    && errorListener.onError(mediaPlayer, framework_err, impl_err)) {
                return true;
            }

            return true;
        }
    };

    private MediaPlayer.OnBufferingUpdateListener internalBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // The player reports a percent from 0 to 100; getBufferPercentage returns it while a
            // player exists.
            bufferPercentage = percent;
        }
    };

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    /**
     * SurfaceHolder的Callback
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder holder, int format, int w,
                                   int h) {
            // The size is stored so that onPrepared can check whether the surface already matches
            // the video.
            surfaceWidth = w;
            surfaceHeight = h;
            boolean isValidState = (targetState == STATE_PLAYING);
            boolean hasValidSize = ((videoWidth == w) && (videoHeight == h));
            // Playback starts only if there is a player, play was requested, and the surface is
            // exactly the video size; any pending seek is applied first.
            if (mediaPlayer != null && isValidState && hasValidSize) {
                if (seekWhenPrepared != 0) {
                    seekTo(seekWhenPrepared);
                }
                start();
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {
            // This is the point where a deferred openVideo finally builds the player.
            surfaceHolder = holder;
            openVideo();
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // after we return from this we can't use the surface any more
            surfaceHolder = null;
            // 获取当前播放位置
            resumePosition = getCurrentPosition();
            // The position was read just above, while the player still existed, because
            // getCurrentPosition returns 0 after release. Clearing the target means a new surface
            // reopens the video but does not play it until start() is called again.
            release(true);
        }
    };

    /*
     * release the media player in any state
     */
    public void release(boolean cleartargetstate) {
        // Does nothing when there is no player. Passing false keeps what the caller last asked
        // for, so it can be applied to the next player.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (cleartargetstate) {
                targetState = STATE_IDLE;
            }
        }
    }

    /**
     * The target is set even when the player cannot start yet; onPrepared and surfaceChanged later
     * act on it.
     */
    public void start() {
        if (!isSuspended && !isDetached) {
            if (isInPlaybackState()) {
                mediaPlayer.start();
                currentState = STATE_PLAYING;
            }
        }
        targetState = STATE_PLAYING;
    }

    /**
     * The player is paused only if it is actually playing, but the target always becomes PAUSED,
     * so a later prepare will not auto-start.
     */
    public void pause() {
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = STATE_PAUSED;
            }
        }
        targetState = STATE_PAUSED;
    }

    /**
     * The first positive length is cached. Outside playback states the cache is reset to -1 and -1
     * is returned.
     */
    public int getDuration() {
        if (isInPlaybackState()) {
            if (duration > 0) {
                return duration;
            }
            duration = mediaPlayer.getDuration();
            return duration;
        }
        duration = -1;
        return duration;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void seekTo(int msec) {
        // Targets below 1000 ms are raised to 1000, so a seek never lands within the first second.
        if (msec < 1000) {
            msec = 1000;
        }

        // In a playback state the player seeks now; otherwise the target is kept in
        // seekWhenPrepared for onPrepared.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
            resumePosition = 0;
        } else {
            seekWhenPrepared = msec;
            resumePosition = 0;
        }
    }

    public void seekForward() {
        int pos = getCurrentPosition();
        int nextSec = pos + FORWARD_STEP_MS;

        seekTo(nextSec);
    }

    /**
     * For example, at 8000 ms the target is 8000 − 15000 = −7000, which seekTo raises to 1000.
     */
    public void seekBackward() {
        int pos = getCurrentPosition();
        int prevSec = pos - BACKWARD_STEP_MS;

        seekTo(prevSec);
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * Looks only at currentState, so it is also true while idle, preparing or in error.
     */
    public boolean isNotPaused() {
        return currentState != STATE_PAUSED;
    }

    /**
     * Returns 0 when no player exists, even if an earlier player had reported a percentage.
     */
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }

    /**
     * 获取mediaplayer是否处于可播放状态
     */
    public boolean isInPlaybackState() {
        return (mediaPlayer != null && currentState != STATE_ERROR &&
                currentState != STATE_IDLE && currentState != STATE_PREPARING);
    }

    /**
     * These stay false until the first onPrepared sets all three to true.
     */
    public boolean canPause() {
        return canPause;
    }

    public boolean canSeekBackward() {
        return canSeekBackward;
    }

    public boolean canSeekForward() {
        return canSeekForward;
    }

    /**
     * Always 0; no session id is taken from the player.
     */
    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
