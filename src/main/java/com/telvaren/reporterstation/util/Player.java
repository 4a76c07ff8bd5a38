/*
 * Plays audio from a URL through one MediaPlayer and mirrors its progress onto a SeekBar. playUrl
 * starts asynchronous preparation when idle and stops playback when already playing; onPrepared
 * then starts playback. A Timer started in the constructor ticks every 100 ms on its own thread
 * and posts to handleProgress, which moves the seek bar. When the activity is finishing, the tick
 * stops the player and cancels the timer; release() also cancels it and frees the player.
 */
package com.telvaren.reporterstation.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class Player implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    public MediaPlayer mMediaPlayer;
    private SeekBar skbProgress;
    /**
     * Shared by the constructor, the tick task and release(); once cancelled, a Timer cannot
     * schedule again.
     */
    private Timer mTimer = new Timer();
    public OnVoiceCompleteListener onVoiceCompleteListener;
    public static final String ACTION_OTHER_AUDIO_PAUSE = "pause";
    public static final String KEY_SENDER_ID = "sendId";
    public int sendId = -1;

    private final Activity activity;

    private BroadcastReceiver mAudioBroadcastReceiver;

    // 构造方法，初始化音乐资源
    public Player(SeekBar skbProgress, Activity activity) {
        this.skbProgress = skbProgress;
        this.activity = activity;
        // If constructing the MediaPlayer throws, mMediaPlayer stays null, the tick task and the
        // null-checking methods skip it, and the error is only logged.
        try {
            mMediaPlayer = new MediaPlayer();
            // 设置音频流类型
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            Log.e("mMediaPlayer", "error", e);
        }
        // mTimerTask is a field initializer, so it is already built here even though it is
        // declared below; the first tick runs at once.
        mTimer.schedule(mTimerTask, 0, 100);

    }

    public void play() {
        mMediaPlayer.start();
    }

    public void playUrl(String videoUrl) {
        try {
            if (!isPlaying()) {
                // 重置多媒体
                mMediaPlayer.reset();
                // 设置要播放的视频
                mMediaPlayer.setDataSource(videoUrl);
                // 准备播放视频
                mMediaPlayer.prepareAsync();
            } else {
                stop();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        if(mMediaPlayer!=null)
        return mMediaPlayer.isPlaying();
        else return false;
    }

    // 暂停
    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    // 停止（还在准备的则取消准备）
    public void stop() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        } else if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    // 释放资源
    public void release() {
        // The timer is cancelled first so no later tick touches the released player, and nulling
        // the field makes the null checks skip it afterwards.
        mTimer.cancel();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    // 通过onPrepared播放
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // setOnVoiceCompleteListener must be called before playback ends, because the listener is
        // invoked directly here.
        onVoiceCompleteListener.onVoiceComplete();
        skbProgress.setProgress(0);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        skbProgress.setSecondaryProgress(percent);
        int duration = mMediaPlayer.getDuration();
        if (duration > 0) {
            // Used only for the log line; for example, max 100, position 30000 ms and duration
            // 120000 ms give 25.
            int currentProgress = skbProgress.getMax()
                    * mMediaPlayer.getCurrentPosition() / duration;
            Log.e(currentProgress + "% play", percent + "% buffer");
        }
    }

    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (mMediaPlayer == null)
                return;
            if (activity.isFinishing()) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mTimer.cancel();
            } else if (mMediaPlayer.isPlaying() && !skbProgress.isPressed()) {
                handleProgress.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Created without a Looper argument, so it runs on the thread that built the Player; the timer
     * thread reaches the seek bar only through it.
     */
    Handler handleProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mMediaPlayer == null)
                return;
            int position = mMediaPlayer.getCurrentPosition();
            int duration = mMediaPlayer.getDuration();

            if (duration > 0) {
                // Scales position to the bar's range: max 1000, position 45000 and duration 180000
                // give 250.
                long pos = skbProgress.getMax() * position / duration;
                skbProgress.setProgress((int) pos);
            }
        }
    };

    public void setOnVoiceCompleteListener(OnVoiceCompleteListener onVoiceCompleteListener) {
        this.onVoiceCompleteListener = onVoiceCompleteListener;
    }

    public interface OnVoiceCompleteListener {
        void onVoiceComplete();
    }


}
