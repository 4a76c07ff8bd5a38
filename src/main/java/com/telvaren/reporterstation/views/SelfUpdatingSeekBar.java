/*
 * SeekBar that follows a MediaPlayer's playback: while active it reads the duration and current
 * position, turns them into a whole percentage, and reposts itself on the view's queue every 100
 * ms. setMediaPlayer must come before setActive, since each update reads the player directly, and
 * setInactive stops the polling and parks the bar at a given value.
 */
package com.telvaren.reporterstation.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SelfUpdatingSeekBar extends SeekBar {
    boolean mActive;
    MediaPlayer mp;

    /**
     * Runs on the view's message queue, so every read of the player and every progress update
     * happen on the UI thread.
     */
    Runnable mUpdate = new Runnable() {
        @Override
        public void run() {
            long total = mp.getDuration();
            long current = mp.getCurrentPosition();

            int progress=getProgressPercentage(current,total);
            setProgress(progress);
            // Re-post every 100 milliseconds to update progress bar.
            postDelayed(this, 100);
        }
    };
    public SelfUpdatingSeekBar(Context context) {
        super(context);
    }

    public SelfUpdatingSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfUpdatingSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMediaPlayer(MediaPlayer mp) {
        this.mp = mp;
    }

    public void setActive(int progress) {
        // The guard keeps repeated calls from starting several update loops, and pending runs are
        // removed before the new one is posted.
        if (!mActive) {
            mActive = true;
            removeCallbacks(mUpdate);
            setProgress(progress);
            post(mUpdate);
        }
    }

    public void setInactive(int progress) {
        if (mActive) {
            mActive = false;
            removeCallbacks(mUpdate);
        }
        // Progress is applied whether or not the bar was active.
        setProgress(progress);
    }

    public int getProgressPercentage(long currentDuration, long totalDuration){
        Double percentage = (double) 0;

        // Both times are truncated to whole seconds first: 45,500 ms of 180,000 ms becomes 45 of
        // 180, giving 25; a total under one second divides by zero, yielding NaN (0) or infinity
        // (Integer.MAX_VALUE).
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage =(((double)currentSeconds)/totalSeconds)*100;

        // return percentage
        return percentage.intValue();
    }
}
