/*
 * Plays one local video on a SurfaceView that the container creates lazily and places under its
 * other children. Opening is a two-step handshake: open() creates the view but returns until
 * surfaceCreated supplies a holder and calls open() again. Only then does it build a MediaPlayer
 * and prepare it asynchronously. The internal listeners record the state and pass each callback on
 * to whatever listener the owner registered. When the surface is destroyed the player is released,
 * so playback depends on the surface staying alive.
 */
package com.dalsaria.euthenia.ui.ad2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.util.Logger;

/**
 * AdVideoContainer类负责开屏视频的播放，内部创建SurfaceView和MediaPlayer
 * 播放本地视频资源，对外提供播放进度以及准备、完成、错误回调
 */
public class AdVideoContainer extends RelativeLayout implements SurfaceHolder.Callback {
    public static final String TAG = AdVideoContainer.class.getSimpleName();

    /**
     * Only ERROR, IDLE, PREPARING, PREPARED and COMPLETE are ever assigned here. isInPlaybackState
     * counts every state except ERROR, IDLE and PREPARING as ready.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_COMPLETE = 7;

    // 当前播放状态
    private int currentState;

    // All the stuff we need for playing and showing a video
    protected SurfaceView surfaceView;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; open() treats null as "surface
     * not ready yet, wait".
     */
    private SurfaceHolder surfaceHolder;

    /**
     * Null whenever no player exists: before the first real open and after release().
     */
    private MediaPlayer mediaPlayer = null;

    // 视频源
    private String videoPath;

    // 对外播放器的完成监听器
    private MediaPlayer.OnCompletionListener completionListener;
    // 对外播放器的准备监听器
    private MediaPlayer.OnPreparedListener preparedListener;
    // 对外的错误监听器
    private MediaPlayer.OnErrorListener errorListener;

    private Context context;

    public AdVideoContainer(Context context) {
        super(context);
        setContext(context);
    }

    public AdVideoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public AdVideoContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Built on first use only; inserting at child index 0 keeps the video behind any overlays
     * added to this layout later.
     */
    private void ensureSurfaceView() {
        if (surfaceView == null) {
            surfaceView = new SurfaceView(context);
            // surfaceHolder is set only once the surface exists (surfaceCreated).
            SurfaceHolder holder = surfaceView.getHolder();
            holder.setKeepScreenOn(true);
            holder.addCallback(this);
            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(surfaceView, 0, lp);
        }
    }

    /**
     * 设置视频URL
     *
     * @param videoPath 本地资源
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * With an empty path it stops after creating the surface view. Without a surface it also
     * returns, and the later surfaceCreated callback repeats the call with the holder set.
     */
    public void open() {
        ensureSurfaceView();
        if (TextUtils.isEmpty(this.videoPath)) {
            return;
        }

        if (surfaceHolder == null) {
            // delay to open it
            surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceView.setVisibility(View.VISIBLE);
            return;
        }

        // Frees any earlier player first, so at most one MediaPlayer is held at a time.
        release();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setDataSource(context.getApplicationContext(), Uri.parse(this.videoPath));
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once; internalPreparedListener later moves the state from PREPARING to
            // PREPARED.
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (Exception ex) {
            // The player built so far, which is null if construction itself failed, stays in the
            // field until the next release() or open() frees it.
            currentState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /*
     * release the media player in any state
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
        }
    }

    /**
     * Returns 0 until preparation finishes, and also after an error or release.
     */
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public boolean isInPlaybackState() {
        return (mediaPlayer != null && currentState != STATE_ERROR &&
                currentState != STATE_IDLE && currentState != STATE_PREPARING);
    }


    /**
     * Each internal listener passes the container's current mediaPlayer field to the outer
     * listener rather than the callback's own argument.
     */
    private MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            Logger.debug(TAG, "onPrepared");
            currentState = STATE_PREPARED;
            if (preparedListener != null) {
                preparedListener.onPrepared(mediaPlayer);
            }
        }
    };


    private MediaPlayer.OnCompletionListener internalCompletionListener =
            new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    Logger.debug(TAG, "onCompletion");
                    currentState = STATE_COMPLETE;
                    if (completionListener != null) {
                        completionListener.onCompletion(mediaPlayer);
                    }
                }
            };

    /**
     * 错误回传的具体操作
     */
    private MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
        // The method returns true whatever the outer listener answers, so MediaPlayer treats the
        // error as handled and does not follow it with onCompletion.
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            Log.e(TAG, "Error: " + framework_err + "," + impl_err);
            currentState = STATE_ERROR;

            if ((errorListener != null)
                    && errorListener.onError(mediaPlayer, framework_err, impl_err)) {
                return true;
            }

            return true;
        }
    };

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.debug("dev","surfaceCreated");
        // The open that waited for the surface runs now.
        surfaceHolder = holder;
        open();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Logger.debug("dev","surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.debug("dev","surfaceDestroyed");
        // The player is freed when the surface goes away. A new surface opens the video again, and
        // playback then restarts from the beginning.
        surfaceHolder = null;
        release();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When both specs are EXACTLY, getDefaultSize returns the spec sizes, which are used as
        // they stand. Any other mode falls back to RelativeLayout's normal measuring.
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
}
