/*
 * Drives one MediaPlayer for audio and mirrors its state on a panel's SeekBar, time label, info
 * view and play button. The constructor sets up the player, its listener and a one-second progress
 * timer. Preparation starts playback and the timer, buffering and ticks move the bar, and a
 * finished drag calls seekTo. Completion and errors cancel the timer, reset the player and restore
 * the widgets, and UI updates are skipped whenever panel is null.
 */
package com.selnetor.scrm.ui.sell.detail.mediaplay;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selnetor.scrm.R;

public class AudioPlayerController implements SeekBar.OnSeekBarChangeListener {
    private MediaPlayer mediaPlayer;
    private View panel;
    private SeekBar progressBar;
    private TextView timeView;
    private CountDownTimer progressTimer;
    /**
     * -100 is the value used whenever nothing is playing; both stopPlayback and onError restore
     * it.
     */
    public int playingIndex = -100;
    private ImageView playButton;
    private View infoView;

    public AudioPlayerController() {
        // Integer.MAX_VALUE milliseconds is about 24.8 days, so in practice the timer ends through
        // cancel(); each tick copies the current position in ms onto the bar.
        progressTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            public void onTick(long millisUntilFinished) {
                if (panel != null) {
                    int cuTime = mediaPlayer.getCurrentPosition();
                    progressBar.setProgress(cuTime);
                }
            }

            public void onFinish() {
            }
        };
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        new AudioPlayerListener().attachTo(mediaPlayer);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mediaPlayer.seekTo(seekBar.getProgress());
    }

    public void resetView() {
        if (panel == null) {
            return;
        }
        infoView.setVisibility(View.VISIBLE);
        timeView.setVisibility(View.VISIBLE);
        // Zeroing the max and both progress values clears the old track, and setting panel to null
        // last makes later callbacks skip their UI work.
        progressBar.setMax(0);
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        panel = null;
    }

    public void stopPlayback() {
        progressTimer.cancel();
        mediaPlayer.stop();
        mediaPlayer.reset();
        playingIndex = -100;
    }

    private class AudioPlayerListener extends MediaPlayerListener {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int i) {
            if (panel != null) {
                // Converts the buffered percentage to a position in ms: a 200000 ms track at 50
                // gives 100000.
                int percent = (int) (mp.getDuration() * (i / 100.0f));
                progressBar.setSecondaryProgress(percent);
                progressBar.setProgress(mp.getCurrentPosition());
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // A completion reported at position 0 is ignored, leaving both the view and the player
            // as they are.
            if (mp.getCurrentPosition() > 0) {
                resetView();
                stopPlayback();
            }
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.start();
            progressTimer.start();
            if (panel != null) {
                playButton.setImageResource(R.drawable.btn_music_pause);
                // The bar's max is the duration in ms, matching the positions written by the timer
                // and by seekTo.
                progressBar.setMax(mp.getDuration());
            }
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return false;
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // stop() is not valid in the error state, so the player is only reset here.
            progressTimer.cancel();
            mp.reset();
            playingIndex = -100;
            resetView();
            // Returning true marks the error as handled, so MediaPlayer does not also call
            // onCompletion.
            return true;
        }

        @Override
        public void onTimedText(MediaPlayer mp, TimedText text) {
        }
    }
}
