/*
 * Audio category page that plays a list item inline inside its row and can also hand the whole
 * list to a full player screen. The adapter calls back through playItem for inline play and
 * through playPosition for the full player. One AudioPlayerController owns a single MediaPlayer
 * and a one-second progress timer. As rows attach to and detach from the RecyclerView, the
 * controller moves its controls onto whichever row matches playingPosition. Pausing the fragment
 * or calling onShowCheckBox stops inline playback, and onDestroy cancels the timer and releases
 * the player.
 */
package com.selnetor.component.netdisk.ui.category.audio;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.selnetor.library.mediaplayer.MediaPlayerListener;
import cn.selnetor.library.mediaplayer.audio.Audio;
import cn.selnetor.library.mediaplayer.audio.AudioActivity;

import com.google.gson.Gson;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.adapter.AudioAdapter;
import com.selnetor.component.netdisk.adapter.NetDiskCategoryAdapter;
import com.selnetor.component.netdisk.app.AppLifecyclesImpl;
import com.selnetor.component.netdisk.entity.NetDiskFolderEntity;
import com.selnetor.component.netdisk.ui.action.NetDiskHandleActionActivity;
import com.selnetor.component.netdisk.ui.category.base.BaseCategoryFragment;
import com.selnetor.goengine.mvp.BasePresenter;

import java.io.IOException;
import java.util.ArrayList;

public class AudioFragment extends BaseCategoryFragment
    implements AudioAdapter.PlayerController {

  /**
   * Created in onCreate, so the row listeners and adapter callbacks rely on onCreate having run.
   * onDestroy releases its player for good.
   */
  private AudioPlayerController playerController;

  @Override
  protected BasePresenter createPresenter() {
    return bindSelectors();
  }

  @Override
  protected NetDiskCategoryAdapter createAdapter() {
    // Builds a new AudioAdapter through loadNextPage, with this fragment as its player controller.
    return loadNextPage();
  }

  public static AudioFragment newInstance() {
    Bundle        args     = new Bundle();
    AudioFragment fragment = new AudioFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    playerController = new AudioPlayerController();

  }

  @Override
  public void onPause() {
    // Stops inline playback and restores the playing row before the fragment leaves the
    // foreground.
    onShowCheckBox();
    super.onPause();
  }

  @Override
  public void onDestroy() {
    playerController.progressTimer.cancel();
    playerController.mediaPlayer.release();
    super.onDestroy();
  }

  @Override
  public void onShowCheckBox() {
    playerController.unbindView();
    playerController.stopPlayback();
  }

  @Override
  protected void onFragmentFirstVisible() {

  }

  protected AudioPresenter bindSelectors() {
    return new AudioPresenter(this);
  }

  @Override
  public int initContentView() {
    return R.layout.netdisk_fragment_netdisk_category_audio;
  }

  @Override
  public void initViews(View view) {
    super.initViews(view);
    // RecyclerView reuses row views. The controller's controls are bound only to the row whose
    // tag, read as an int, equals playingPosition when it attaches, and they are released when
    // that row detaches. Rows for other positions keep their idle layout.
    mRvResult.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
      @Override public void onChildViewAttachedToWindow(View view) {

        if (view != null) {
          View rlAudio = view.findViewById(R.id.rl_audio);
          if (rlAudio != null && playerController.playingPosition ==
              (int) rlAudio.getTag()) {
            playerController.bindView(rlAudio);
          }

        }
      }

      @Override public void onChildViewDetachedFromWindow(View view) {
        if (view != null) {
          View rlAudio = view.findViewById(R.id.rl_audio);
          if (rlAudio != null &&
              playerController.playingPosition == (int) rlAudio.getTag()) {
            playerController.unbindView();
          }
        }

      }
    });
  }

  protected AudioAdapter loadNextPage() {
    AudioAdapter adapter = new AudioAdapter();
    adapter.setPlayerController(this);

    return adapter;
  }

  private void playAudio(int position) {
    ArrayList<Audio> audioList = new ArrayList<>();
    Gson gson = new Gson();
    // Converts every loaded item into an Audio. Each gets its name, a stream URL built from the
    // base URL and the file id with an mp3 suffix, a collected flag that is true only when
    // isCollect is 1, and a JSON copy of the item. The full list and the tapped position go to the
    // player screen with request code 901.
    for (NetDiskFolderEntity.ListBean bean : ((AudioAdapter) adapter).getData()) {
      Audio audio = new Audio();
      audio.setName(bean.getDocumentsName());
      audio.setUrl(getString(R.string.netdisk_file_stream_path, AppLifecyclesImpl.baseUrl, bean
          .getFileId(), "mp3"));
      audio.setCollected(bean.getIsCollect() == 1);
      audio.setFilePath(gson.toJson(new NetDiskHandleActionActivity.File(bean)));
      audioList.add(audio);
    }
    AudioActivity.playAudio(this,audioList,
        NetDiskHandleActionActivity.class,901,position);

  }



  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The request code is not checked, so any OK result reloads the list; other result codes leave
    // it unchanged.
    if (resultCode == Activity.RESULT_OK) {
      refreshList();
    }
  }

  @Override public void playItem(int position, View rootView, NetDiskFolderEntity.ListBean item) {
    playerController.play(position, rootView, item);
  }

  @Override public void playPosition(int position) {
    playAudio(position);
  }

  private static class AudioPlayerController implements SeekBar.OnSeekBarChangeListener {
    private View       attachedView;
    // -100 means no item is playing
    private int        playingPosition = -100;
    private View       playIcon;
    private View       sizeText;
    private SeekBar    seekBar;
    private ImageView  controlButton;
    /**
     * Integer.MAX_VALUE milliseconds is about 24.8 days, so the timer keeps ticking once a second
     * until it is cancelled. It copies the player position to the bar only while a row is bound.
     */
    private CountDownTimer progressTimer  = new CountDownTimer(Integer.MAX_VALUE, 1000) {
      @Override public void onTick(long millisUntilFinished) {
        if (attachedView != null) {
          seekBar.setProgress(mediaPlayer.getCurrentPosition());
        }
      }

      @Override public void onFinish() {
      }
    };
    private MediaPlayer mediaPlayer = new MediaPlayer();
    // True while the player is paused by the user after playing.
    private boolean paused;

    /**
     * The music stream type is set once; the same player is reset and reused for every item.
     */
    public AudioPlayerController() {
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      AudioPlayerListener listener = new AudioPlayerListener();
      listener.attach(mediaPlayer);
    }




    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
      // Seeking is applied only when the user lets go. The bar's progress is in milliseconds
      // because its max is set to the duration.
      mediaPlayer.seekTo(seekBar.getProgress());
    }

    public void bindView(View rlAudio) {
      playIcon = rlAudio.findViewById(R.id.iv_play);
      sizeText = rlAudio.findViewById(R.id.tv_size);
      seekBar = rlAudio.findViewById(R.id.sb_seek_bar);
      controlButton = rlAudio.findViewById(R.id.iv_control);
      playIcon.setVisibility(View.GONE);
      sizeText.setVisibility(View.INVISIBLE);
      seekBar.setVisibility(View.VISIBLE);
      seekBar.setOnSeekBarChangeListener(this);
      controlButton.setVisibility(View.VISIBLE);
      controlButton.setOnClickListener(v -> togglePlayPause(v));
      controlButton.setImageResource(paused ? R.drawable.btn_play_music : R.drawable.btn_music_pause);
      // Max and progress are restored while playing or paused. Otherwise onPrepared sets the max.
      if (mediaPlayer.isPlaying() || paused) {
        seekBar.setMax(mediaPlayer.getDuration());
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
      }
      // Set last, because the timer and player callbacks test attachedView before touching the
      // bound widgets.
      attachedView = rlAudio;

    }

    public void unbindView() {
      if (attachedView != null) {
        playIcon.setVisibility(View.VISIBLE);
        sizeText.setVisibility(View.VISIBLE);
        // Clearing the max and both progress values keeps a reused row from showing the last
        // item's bar.
        seekBar.setMax(0);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        seekBar.setVisibility(View.GONE);
        controlButton.setVisibility(View.GONE);
        attachedView = null;
      }
    }

    public void play(int position, View itemView, NetDiskFolderEntity.ListBean item) {
      // Any previous row is restored and the player reset before the new row is bound, since
      // setDataSource needs a player in its idle state.
      unbindView();
      stopPlayback();
      bindView(itemView);
      // Set after stopPlayback, which would otherwise overwrite it with the idle value.
      playingPosition = position;
      try {
        mediaPlayer
            .setDataSource(itemView.getContext().getString(R.string.netdisk_file_stream_path,
                AppLifecyclesImpl.baseUrl, item.getFileId(), "mp3"));
        // Playback starts in onPrepared. An IOException is logged and the row is restored.
        mediaPlayer.prepareAsync();
      } catch (IOException e) {
        e.printStackTrace();
        unbindView();
        stopPlayback();
      }

    }

    private void stopPlayback() {
      progressTimer.cancel();
      mediaPlayer.stop();
      // Calling stop then reset returns the player to its idle state so the next setDataSource can
      // succeed. paused and playingPosition go back to their idle values too.
      mediaPlayer.reset();
      paused = false;
      playingPosition = -100;
    }

    private void togglePlayPause(View v) {
      if (mediaPlayer!=null) {
        // Resuming restarts the progress timer from its full length; pausing cancels it so the bar
        // freezes.
        if (mediaPlayer.isPlaying()) {
          progressTimer.cancel();
          mediaPlayer.pause();
          paused = true;
          controlButton.setImageResource(R.drawable.btn_play_music);
        } else {
          mediaPlayer.start();
          paused = false;
          progressTimer.start();
          controlButton.setImageResource(R.drawable.btn_music_pause);
        }
      }

    }

    private class AudioPlayerListener extends MediaPlayerListener {
      @Override public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (attachedView != null) {
          // The buffered share becomes milliseconds: 40 percent of a 200000 ms track gives a
          // secondary progress of 80000.
          seekBar.setSecondaryProgress((int) (percent / 100f * mp.getDuration()));
          seekBar.setProgress(mp.getCurrentPosition());
        }
      }

      @Override public void onCompletion(MediaPlayer mp) {

        // Completion is acted on only when the position is past 0; otherwise the row and the state
        // are left as they are.
        if (mp.getCurrentPosition() > 0) {
          unbindView();
          stopPlayback();
        }
      }

      @Override public void onPrepared(MediaPlayer mp) {
        // Playback and the timer start even with no row bound. A row bound later picks up the max
        // and progress in bindView.
        mp.start();
        progressTimer.start();
        if (attachedView != null) {
          controlButton.setImageResource(R.drawable.btn_music_pause);
          seekBar.setMax(mp.getDuration());
        }

      }

      @Override public void onSeekComplete(MediaPlayer mp) {

      }

      @Override public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
      }

      @Override public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
      }

      @Override public void onTimedText(MediaPlayer mp, TimedText text) {

      }

      @Override public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

      }
    }
  }

  }
