/*
 * RecyclerView adapter for recordings that plays one at a time. playingVoice, playingBar and
 * player point to the current item, its seek bar and its Player; a play tap either toggles that
 * player or stops it and starts a new one on the tapped row. Each state change ends in
 * notifyDataSetChanged so onBindViewHolder redraws the play or pause icons from that shared state,
 * and deletes are handed to the listener by position.
 */
package com.telvaren.reporterstation.voiceManager;

import android.app.Activity;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.util.Player;
import com.telvaren.reporterstation.views.SelfUpdatingSeekBar;

import java.util.List;

/**
 * 录音列表：播放/暂停、进度、删除
 */
public class VoiceAdapter extends RecyclerView.Adapter<VoiceAdapter.ViewHolder> {
    private List<Voice> mData;
    private Activity mActivity;
    private OnVoiceDeleteListener mOnVoiceDeleteListener;
    private int enterType;
    private Player player;
    private Voice playingVoice;
    private SelfUpdatingSeekBar playingBar;

    public VoiceAdapter(List<Voice> data, Activity activity) {
        this.mData = data;
        this.mActivity = activity;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes to it affect the rows.
     */
    public List<Voice> getData() {
        return mData;
    }

    public void addData(Voice voice) {
        mData.add(voice);
        notifyDataSetChanged();   // callers may empty the list without notifying
    }

    public void setEnterType(int enterType) {
        this.enterType = enterType;
    }

    public void setOnVoiceDeleteListener(OnVoiceDeleteListener listener) {
        this.mOnVoiceDeleteListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Voice voice = mData.get(position);
        holder.tvTime.setText(voice.getDurationText());
        // player is read only when voice matches playingVoice, so it may still be null before the
        // first tap.
        boolean playing = voice == playingVoice && player.isPlaying();
        holder.ivPlay.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // Rows are recycled, so any row that is not the playing one has its bar reset to 0.
        if (voice != playingVoice) {
            holder.seekBar.setInactive(0);
        }
        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrPause(holder);
            }
        });
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVoiceDeleteListener != null) {
                    // The position is read at click time, so it stays right after rows are added
                    // or removed.
                    mOnVoiceDeleteListener.onVoiceDelete(holder.getAdapterPosition());
                }
            }
        });
    }

    private void playOrPause(final ViewHolder holder) {
        Voice voice = mData.get(holder.getAdapterPosition());
        // Items are matched by identity, so two Voice objects with the same URL count as different
        // items.
        if (voice == playingVoice) {
            if (player.isPlaying()) {
                player.pause();
                // Pausing keeps the bar at its current progress so play resumes from there.
                playingBar.setInactive(playingBar.getProgress());
            } else {
                player.play();
                playingBar.setActive(playingBar.getProgress());
            }
        } else {
            if (player != null) {
                playingBar.setInactive(0);
                player.stop();   // not released: its timer may still have progress updates queued
            }
            playingVoice = voice;
            playingBar = holder.seekBar;
            // newPlayer is a final local so the prepared callback reaches the Player that owns
            // this MediaPlayer even if player is replaced later.
            final Player newPlayer = new Player(holder.seekBar, mActivity);
            player = newPlayer;
            player.setOnVoiceCompleteListener(new Player.OnVoiceCompleteListener() {
                @Override
                public void onVoiceComplete() {
                    playingBar.setInactive(0);
                    notifyDataSetChanged();
                }
            });
            // The bar is bound to the new MediaPlayer before playback so its progress follows that
            // player.
            holder.seekBar.setMediaPlayer(player.mMediaPlayer);
            player.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    newPlayer.onPrepared(mp);
                    notifyDataSetChanged();   // now playing: the pause icon
                }
            });
            player.playUrl(voice.getUrl());
            holder.seekBar.setActive(0);
        }
        // Redraws every row so the old item shows play and the tapped one its new icon.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPlay, ivDelete;
        SelfUpdatingSeekBar seekBar;
        TextView tvTime;

        ViewHolder(View view) {
            super(view);
            ivPlay = view.findViewById(R.id.voice_play);
            seekBar = view.findViewById(R.id.voice_progress);
            tvTime = view.findViewById(R.id.voice_time);
            ivDelete = view.findViewById(R.id.voice_delete);
        }
    }

    public interface OnVoiceDeleteListener {
        void onVoiceDelete(int position);
    }
}
