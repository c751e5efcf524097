/*
 * Wraps VideoView so that its prepared, info, error and completion events drive a
 * UniversalMediaController. It also reports start, pause, buffering and fullscreen changes to an
 * optional VideoViewCallback. setMediaController must be called before setVideoPath, start, pause
 * or setFullscreen, because each of them calls the controller without a null check. The media
 * listeners use the controller later, as events arrive. mMediaPlayer holds the prepared player. It
 * is null before preparation and after an error, and start uses this to decide whether to show the
 * loading circle.
 */
package com.ralvivo.app.universalvideoview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.VideoView;

/**
 * 播放网络视频的 VideoView，配合 UniversalMediaController 控制播放，并可切换全屏。
 * setVideoPath 之前调用的 start() 会在视频准备好后开始播放。
 */
public class UniversalVideoView extends VideoView {

    /**
     * onStart and onPause receive mMediaPlayer, which is null when the video is not yet prepared
     * or has failed.
     */
    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    private UniversalMediaController mMediaController;
    private VideoViewCallback mVideoViewCallback;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer mMediaPlayer;
    private boolean mError;
    /**
     * Package-private so that the controller's fullscreen button can read the current state.
     */
    boolean mFullscreen;

    public UniversalVideoView(Context context) {
        this(context, null);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversalVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Keeps the prepared player for the callbacks, and hides the loading circle that
                // setVideoPath or start showed.
                mMediaPlayer = mp;
                mMediaController.showLoading(false);
            }
        });
        super.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    mMediaController.showLoading(true);
                    if (mVideoViewCallback != null) {
                        mVideoViewCallback.onBufferingStart(mp);
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    mMediaController.showLoading(false);
                    if (mVideoViewCallback != null) {
                        mVideoViewCallback.onBufferingEnd(mp);
                    }
                }
                return false;
            }
        });
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mMediaPlayer = null;
                mError = true;
                mMediaController.showError();
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and does not go on to call the completion listener.
                return true;
            }
        });
        // Installed on the superclass so that the controller is always reset at the end of
        // playback. A caller's listener is stored separately and called afterwards.
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mMediaController.setPlaying(false);
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
    }

    public void setMediaController(UniversalMediaController controller) {
        mMediaController = controller;
        controller.setVideoView(this);
    }

    @Override
    public void setVideoPath(String path) {
        // Clears the previous video's player and error state before opening a new source, so start
        // treats the new video as not yet prepared.
        mMediaPlayer = null;
        mError = false;
        mMediaController.showLoading(true);
        super.setVideoPath(path);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        mVideoViewCallback = callback;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        // Stores the listener instead of passing it to VideoView, which would replace the internal
        // completion handling set in the constructor.
        mOnCompletionListener = listener;
    }

    @Override
    public void start() {
        // 出错后播放器停在出错状态，先重新打开视频
        if (mError) {
            mError = false;
            // VideoView.resume reopens the current video, which takes the player out of its error
            // state.
            resume();
        }
        // If the video is not yet prepared, VideoView records the start request and starts
        // playback once preparation completes.
        super.start();
        mMediaController.setPlaying(true);
        if (mMediaPlayer == null) {
            mMediaController.showLoading(true);
        }
        if (mVideoViewCallback != null) {
            mVideoViewCallback.onStart(mMediaPlayer);
        }
    }

    @Override
    public void pause() {
        super.pause();
        mMediaController.setPlaying(false);
        if (mVideoViewCallback != null) {
            mVideoViewCallback.onPause(mMediaPlayer);
        }
    }

    /**
     * 全屏时横屏并隐藏状态栏，退出时恢复竖屏；由回调 onScaleChange 调整视频区域的大小。
     */
    public void setFullscreen(boolean fullscreen) {
        mFullscreen = fullscreen;
        // Assumes the view was created with an Activity as its context. Any other context throws
        // ClassCastException.
        Activity activity = (Activity) getContext();
        if (fullscreen) {
            // Forcing landscape can make the Activity rotate. The callback must resize the video
            // area, because this method sets no layout size itself.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mMediaController.setFullscreen(fullscreen);
        if (mVideoViewCallback != null) {
            mVideoViewCallback.onScaleChange(fullscreen);
        }
    }
}
