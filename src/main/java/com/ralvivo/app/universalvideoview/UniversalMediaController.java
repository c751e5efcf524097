/*
 * Draws the playback controls over a UniversalVideoView and passes taps on to it.
 * UniversalVideoView.setMediaController hands the player in through setVideoView. The player then
 * sends its state back through setPlaying, showLoading, showError and setFullscreen. A tap
 * anywhere on this view shows or hides the bottom bar. While the bar is visible, one runnable
 * refreshes the seek bar and time once a second on this view's message queue. A second runnable
 * hides the bar three seconds after the last interaction. Seek-bar progress is worked out on a
 * 0–1000 scale of the player's duration.
 */
package com.ralvivo.app.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvivo.app.R;

import java.util.Locale;

/**
 * 盖在 UniversalVideoView 上的播放控制层：中间的播放按钮、加载圈、出错提示，
 * 以及点一下视频才出现的底部控制条（播放/暂停、进度、时间、全屏）。
 */
public class UniversalMediaController extends FrameLayout {

    /**
     * Delay in milliseconds between the last interaction and hiding the bar.
     */
    private static final int HIDE_DELAY = 3000;

    public ImageButton mCenterPlayButton;
    public TextView mScaleButton;
    private View mLoadingView;
    private View mErrorView;
    private View mControlBar;
    private ImageButton mTurnButton;
    private SeekBar mSeekBar;
    private TextView mTimeText;
    private UniversalVideoView mPlayer;

    /**
     * Hiding the bar also stops the progress loop, because mProgressRunnable only reposts itself
     * while the bar is visible.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            mControlBar.setVisibility(GONE);
        }
    };

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            int duration = mPlayer.getDuration();
            int position = mPlayer.getCurrentPosition();
            if (duration > 0) {
                // The 1000L makes the product a long, so it cannot overflow for videos longer than
                // about 35 minutes. For example, position 30000 ms of duration 120000 ms gives
                // 1000*30000/120000 = 250.
                mSeekBar.setProgress((int) (1000L * position / duration));
            }
            // Before the video is prepared, VideoView reports a duration of -1, so it is clamped
            // to 0 and the time shows 00:00.
            mTimeText.setText(formatTime(position) + "/" + formatTime(Math.max(duration, 0)));
            if (mControlBar.getVisibility() == VISIBLE) {
                postDelayed(this, 1000);
            }
        }
    };

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    /**
     * Every click handler below uses mPlayer, so setVideoView must have run before the user can
     * tap.
     */
    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_media_controller, this);
        mCenterPlayButton = (ImageButton) findViewById(R.id.widget_uvv_center_play);
        mScaleButton = (TextView) findViewById(R.id.widget_uvv_scale);
        mLoadingView = findViewById(R.id.widget_uvv_loading);
        mErrorView = findViewById(R.id.widget_uvv_error);
        mControlBar = findViewById(R.id.widget_uvv_control_bar);
        mTurnButton = (ImageButton) findViewById(R.id.widget_uvv_turn);
        mSeekBar = (SeekBar) findViewById(R.id.widget_uvv_seekbar);
        mTimeText = (TextView) findViewById(R.id.widget_uvv_time);

        // 点视频区域显示或隐藏底部控制条
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mControlBar.getVisibility() == VISIBLE) {
                    mControlBar.setVisibility(GONE);
                } else {
                    showControlBar();
                }
            }
        });
        mCenterPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error view is cleared before start. After an error, UniversalVideoView.start
                // reopens the video.
                mErrorView.setVisibility(GONE);
                mPlayer.start();
            }
        });
        mTurnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                // Any button use restarts the three-second hide timer.
                showControlBar();
            }
        });
        mScaleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the player's own flag, so the button always toggles the player's current
                // fullscreen state.
                mPlayer.setFullscreen(!mPlayer.mFullscreen);
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels the pending hide while the user drags, so the bar does not vanish under
                // the finger. showControlBar in onStopTrackingTouch re-arms it.
                removeCallbacks(mHideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Maps the 0–1000 progress back to milliseconds. For example, progress 500 of
                // duration 200000 ms seeks to 100000 ms. The long cast avoids overflow when
                // multiplying.
                mPlayer.seekTo((int) ((long) mPlayer.getDuration() * seekBar.getProgress() / 1000));
                showControlBar();
            }
        });
    }

    /**
     * Called by UniversalVideoView.setMediaController, which also stores this controller in the
     * player.
     */
    void setVideoView(UniversalVideoView player) {
        mPlayer = player;
    }

    /**
     * The centre button shows only while not playing. The bar's button shows the action that the
     * next tap will take.
     */
    void setPlaying(boolean playing) {
        mCenterPlayButton.setVisibility(playing ? GONE : VISIBLE);
        mTurnButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    void showLoading(boolean loading) {
        mLoadingView.setVisibility(loading ? VISIBLE : GONE);
    }

    /**
     * Replaces the loading circle with the error view and puts the controls in the not-playing
     * state.
     */
    void showError() {
        mLoadingView.setVisibility(GONE);
        mErrorView.setVisibility(VISIBLE);
        setPlaying(false);
    }

    void setFullscreen(boolean fullscreen) {
        mScaleButton.setText(fullscreen ? R.string.widget_video_exit_fullscreen : R.string.widget_video_fullscreen);
    }

    private void showControlBar() {
        mControlBar.setVisibility(VISIBLE);
        // Each callback is removed before it is posted again, so repeated taps leave one progress
        // loop and one hide timer, never duplicates.
        removeCallbacks(mProgressRunnable);
        post(mProgressRunnable);
        removeCallbacks(mHideRunnable);
        postDelayed(mHideRunnable, HIDE_DELAY);
    }

    /**
     * Shows minutes and seconds only, with no hours. For example, 125000 ms gives 125 s, shown as
     * "02:05". 6000000 ms gives "100:00".
     */
    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
