/*
 * Plays one list of Audio items with a single MediaPlayer, which is reset and prepared again for
 * each item. prepare loads the current index. The listener's onPrepared then sets the seek bar
 * range and starts playback, a one-second timer moves the bar while playing, and completion moves
 * on to the next item. The more menu starts the caller's handler for a result. onActivityResult
 * then updates or removes the current item and marks the list changed, and onBackPressed reports
 * that as RESULT_OK.
 */
package cn.selnetor.library.mediaplayer.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.selnetor.library.mediaplayer.MediaPlayerListener;
import cn.selnetor.library.mediaplayer.R;
import cn.selnetor.library.mediaplayer.TimeFormatter;
import cn.selnetor.library.mediaplayer.action.ActionHandler;
import cn.selnetor.library.mediaplayer.action.MoreActionPopupWindow;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Plays a list of Audio items one at a time, like VideoActivity plays one video: a seek bar, play
 * and pause, the previous and the next item. As in PictureActivity, the more button hands the
 * current item to the caller's action handler class, and the caller gets RESULT_OK back when a
 * collect, uncollect or delete succeeded.
 */
public class AudioActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, MoreActionPopupWindow.OnActionListener {

    /**
     * The Intent keys are private, so callers build the Intent only through playAudio. This keeps
     * the keys and value types in step with what onCreate reads.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";
    private static final String EXTRA_INDEX = "EXTRA_INDEX";
    private static final String EXTRA_ACTION_HANDLE_CLASS = "EXTRA_ACTION_HANDLE_CLASS";
    private static final String EXTRA_START_FROM = "EXTRA_START_FROM";

    /**
     * @param actionHandleClass handles the more actions; null hides the more button
     * @param startFrom         the page the list comes from
     * @param index             the item played first
     */
    public static void playAudio(Context context, ArrayList<Audio> audios,
                                 Class<? extends Activity> actionHandleClass, int startFrom, int index) {
        // Starts without a request code, so the RESULT_OK set on leaving reaches no caller. The
        // Fragment variants do receive it.
        context.startActivity(newIntent(context, audios, actionHandleClass, startFrom, index));
    }

    public static void playAudio(Fragment fragment, ArrayList<Audio> audios,
                                 Class<? extends Activity> actionHandleClass, int startFrom, int index) {
        // Uses request code 0. The fragment's onActivityResult gets RESULT_OK once a collect,
        // uncollect or delete has succeeded here.
        fragment.startActivityForResult(newIntent(fragment.getActivity(), audios, actionHandleClass, startFrom, index), 0);
    }

    public static void playAudio(Fragment fragment, Audio audio,
                                 Class<? extends Activity> actionHandleClass, int startFrom, int index) {
        // Wraps the single item in a list. Any index other than 0 is then out of range and falls
        // back to 0 in onCreate.
        ArrayList<Audio> audios = new ArrayList<>();
        audios.add(audio);
        playAudio(fragment, audios, actionHandleClass, startFrom, index);
    }

    private static Intent newIntent(Context context, ArrayList<Audio> audios,
                                    Class<? extends Activity> actionHandleClass, int startFrom, int index) {
        Intent intent = new Intent(context, AudioActivity.class);
        intent.putExtra(EXTRA_INDEX, index);
        intent.putParcelableArrayListExtra(EXTRA_DATA, audios);
        // A Class is Serializable, so it goes in as a serializable extra and comes back through
        // getSerializableExtra.
        intent.putExtra(EXTRA_ACTION_HANDLE_CLASS, actionHandleClass);
        intent.putExtra(EXTRA_START_FROM, startFrom);
        return intent;
    }

    private TextView nameText;
    private TextView indexText;
    private TextView progressText;
    private TextView durationText;
    private SeekBar seekBar;
    private ImageView controlView;

    private ArrayList<Audio> audios;
    private int currentIndex;
    private int startFrom;
    private Class actionHandleClass;
    private MoreActionPopupWindow moreActionWindow;
    /**
     * Set by any successful handler result and read once, when the activity is left.
     */
    private boolean changed;
    /**
     * True only from onPrepared until the next prepare or error. Play, pause and seek all check
     * it.
     */
    private boolean prepared;

    private MediaPlayer mediaPlayer;
    private CountDownTimer progressTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        audios = intent.getParcelableArrayListExtra(EXTRA_DATA);
        currentIndex = intent.getIntExtra(EXTRA_INDEX, 0);
        // Without this extra, the list counts as a local file, page code 900.
        startFrom = intent.getIntExtra(EXTRA_START_FROM, 900);
        Serializable serializable = intent.getSerializableExtra(EXTRA_ACTION_HANDLE_CLASS);
        if (serializable != null) {
            actionHandleClass = (Class) serializable;
        }
        // Nothing to play: no layout and no player.
        if (audios == null || audios.isEmpty()) {
            return;
        }
        // An out-of-range index plays the first item. For example, index 3 with two items starts
        // at index 0.
        if (currentIndex < 0 || currentIndex >= audios.size()) {
            currentIndex = 0;
        }
        setContentView(R.layout.activity_audio);
        nameText = findViewById(R.id.tv_name);
        indexText = findViewById(R.id.tv_index);
        progressText = findViewById(R.id.tv_progress);
        durationText = findViewById(R.id.tv_duration);
        seekBar = findViewById(R.id.sb_seek_bar);
        controlView = findViewById(R.id.iv_control);
        findViewById(R.id.iv_previous).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);
        View moreActionView = findViewById(R.id.iv_more_action);
        // With no handler class there is no more menu, because its actions would have nowhere to
        // go.
        if (actionHandleClass == null) {
            moreActionView.setVisibility(View.GONE);
        }
        controlView.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);

        // Integer.MAX_VALUE milliseconds makes this a ticker that runs for weeks. Each one-second
        // tick copies the play position to the bar, and onProgressChanged then updates the time
        // text.
        progressTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long l) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                }
            }

            @Override
            public void onFinish() {
            }
        };

        // One player serves every item, and prepare resets it between items. The listener is
        // attached before the first prepare so that onPrepared is not missed.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        new AudioPlayerListener().attach(mediaPlayer);
        prepare();
    }

    /** Loads the current item; playback starts once it is prepared. */
    private void prepare() {
        Audio audio = audios.get(currentIndex);
        nameText.setText(audio.getName());
        indexText.setText(getString(R.string.picture_index, currentIndex + 1, audios.size()));
        // Stops the ticks and blocks play, pause and seek until the new item reports prepared, so
        // nothing acts on the old item.
        progressTimer.cancel();
        prepared = false;
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        // Both times read 00:00 until onPrepared supplies the duration.
        progressText.setText(TimeFormatter.format(0));
        durationText.setText(TimeFormatter.format(0));
        controlView.setSelected(false);
        try {
            // reset brings the player back to the idle state from whatever state the last item
            // left it in, which setDataSource requires.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(this, Uri.parse(audio.getUrl()));
            // Returns at once; AudioPlayerListener.onPrepared later sets prepared and starts
            // playback.
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void play() {
        // start is called only on a player that is prepared and not playing, and the timer
        // restarts with each start.
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            progressTimer.start();
            controlView.setSelected(true);
        }
    }

    private void pause() {
        // Same guard for pause. Cancelling the timer freezes the bar at the paused position.
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            progressTimer.cancel();
            controlView.setSelected(false);
        }
    }

    private void playAt(int index) {
        // Targets out of range are ignored, so previous on the first item and next on the last
        // item do nothing.
        if (index < 0 || index >= audios.size()) {
            return;
        }
        currentIndex = index;
        prepare();
    }

    public void clickClose(View view) {
        // Leaves through onBackPressed so that the changed result is still set.
        onBackPressed();
    }

    public void showMoreOptions(View view) {
        // Built once and reused, since the page code it depends on never changes during this
        // activity.
        if (moreActionWindow == null) {
            moreActionWindow = new MoreActionPopupWindow(this, startFrom);
            moreActionWindow.setOnActionListener(this);
        }
        // Refreshed on each show, because the current item or its collected flag may have changed
        // since the last show.
        if (startFrom != 904)
            moreActionWindow.setCollected(audios.get(currentIndex).isCollected());
        moreActionWindow.showAsDropDown(view, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_control) {
            // Toggles by the player's actual state rather than by the button's selected state.
            if (mediaPlayer.isPlaying()) {
                pause();
            } else {
                play();
            }
        } else if (id == R.id.iv_previous) {
            playAt(currentIndex - 1);
        } else if (id == R.id.iv_next) {
            playAt(currentIndex + 1);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for both timer updates and drags, so the time text follows the thumb while
        // dragging. Progress is in milliseconds, because the bar's max is the duration.
        progressText.setText(TimeFormatter.format(progress));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks once on release rather than on every drag step, and does nothing while no item is
        // prepared.
        if (prepared) {
            mediaPlayer.seekTo(seekBar.getProgress());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request codes are ActionHandler's action codes, since it starts the handler with the
            // action as the request code. Results other than RESULT_OK change nothing.
            switch (requestCode) {
                case 1003: // 收藏
                    changed = true;
                    audios.get(currentIndex).setCollected(true);
                    break;
                case 1004: // 取消收藏
                    changed = true;
                    // On the collection page (905), an uncollected item no longer belongs in the
                    // list, so it is removed instead of flagged.
                    if (startFrom == 905) {
                        removeCurrent();
                    } else {
                        audios.get(currentIndex).setCollected(false);
                    }
                    break;
                case 1005: // 删除
                    changed = true;
                    // A deleted item is removed on every page.
                    removeCurrent();
                    break;
            }
        }
    }

    /**
     * For example, with three items and index 2 removed, two items remain and the index is clamped
     * to 1. Removing index 0 keeps index 0, which is now the following item. An emptied list
     * closes the activity with the changed result.
     */
    private void removeCurrent() {
        audios.remove(currentIndex);
        if (audios.isEmpty()) {
            onBackPressed();
            return;
        }
        if (currentIndex >= audios.size()) {
            currentIndex = audios.size() - 1;
        }
        prepare();
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set only after at least one successful action; otherwise the result stays
        // RESULT_CANCELED.
        if (changed) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mediaPlayer is null when onCreate found nothing to play. In that case pause would touch
        // views that were never set.
        if (mediaPlayer != null) {
            pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when onCreate returned early.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (mediaPlayer != null) {
            // Releases the player. Clearing the field makes onTick and any later onPause skip it.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** The handler gets the item's file path field, which carries what the caller put there. */
    @Override
    public void onDownload() {
        ActionHandler.startDownload(this, actionHandleClass, audios.get(currentIndex).getFilePath());
    }

    @Override
    public void onShare() {
        ActionHandler.startShare(this, actionHandleClass, audios.get(currentIndex).getFilePath());
    }

    @Override
    public void onCollect() {
        ActionHandler.startCollect(this, actionHandleClass, audios.get(currentIndex).getFilePath());
    }

    @Override
    public void onCancelCollect() {
        ActionHandler.startCancelCollect(this, actionHandleClass, audios.get(currentIndex).getFilePath());
    }

    @Override
    public void onDelete() {
        ActionHandler.startDelete(this, actionHandleClass, audios.get(currentIndex).getFilePath());
    }

    @Override
    public void onAddToMyDisk() {
        ActionHandler.startAddToMyDisk(this, actionHandleClass, audios.get(currentIndex).getFilePath());
    }

    /**
     * Its callbacks arrive on the main thread, where the player was created, so they can change
     * the views directly.
     */
    private class AudioPlayerListener extends MediaPlayerListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The bar's max becomes the duration in milliseconds, so progress values pass straight
            // to seekTo and format. For example, 185000 shows 03:05.
            prepared = true;
            durationText.setText(TimeFormatter.format(mp.getDuration()));
            seekBar.setMax(mp.getDuration());
            play();
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Scales the buffered percent to milliseconds on the same scale. For example, 40
            // percent of 200000 ms marks 80000.
            seekBar.setSecondaryProgress((int) (percent / 100.0f * mp.getDuration()));
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            progressTimer.cancel();
            controlView.setSelected(false);
            // The list plays on; after the last item it stays at the start of that item.
            if (currentIndex < audios.size() - 1) {
                playAt(currentIndex + 1);
            } else {
                // After the last item, the bar and the player go back to 0 and stay paused.
                seekBar.setProgress(0);
                mp.seekTo(0);
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning true marks the error as handled, so onCompletion is not called and the
            // list does not advance. Setting prepared to false keeps the controls inactive until
            // another item is prepared.
            prepared = false;
            controlView.setSelected(false);
            return true;
        }
    }
}
