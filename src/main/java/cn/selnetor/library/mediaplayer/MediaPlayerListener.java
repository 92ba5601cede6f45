/*
 * Gathers every MediaPlayer callback into one base class whose methods do nothing. A player's
 * owner subclasses it, overrides only the events it needs, and registers the object for all eight
 * events with one attach call.
 */
package cn.selnetor.library.mediaplayer;

import android.media.MediaPlayer;
import android.media.TimedText;

/**
 * One object for all of a MediaPlayer's callbacks; subclasses override the ones they need and
 * attach() registers it with the player.
 */
public abstract class MediaPlayerListener implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnTimedTextListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Replaces any listeners the player already had for these events. Call it before prepareAsync,
     * as AudioActivity does, so the prepared event is not missed.
     */
    public void attach(MediaPlayer mediaPlayer) {
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnTimedTextListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
    }

    /**
     * Returning false leaves the error unhandled, and MediaPlayer then calls onCompletion. A
     * subclass that returns true stops that.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Returning false reports the info event as not handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onTimedText(MediaPlayer mp, TimedText text) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }
}
