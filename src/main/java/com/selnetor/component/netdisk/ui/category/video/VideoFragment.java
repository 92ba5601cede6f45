/*
 * Shows a list of video files in a RecyclerView, plays one row's video inline, and offers a button
 * that fades the list between two layouts. The adapter calls playItem, which hands the row's view
 * to a single nested VideoPlayerController. That controller adds a SurfaceView to the row, and
 * playback then runs through surfaceCreated, asynchronous preparation and onPrepared. The
 * controller's itemView field is the shared state: non-null means a row owns the player, and
 * releasePlayer restores the row and clears the field. Scrolling the row away, pausing the
 * fragment, switching layouts or finishing playback can release it, while playPosition and
 * playFullscreen open VideoActivity instead.
 */
package com.selnetor.component.netdisk.ui.category.video;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.selnetor.library.mediaplayer.MediaPlayerListener;
import cn.selnetor.library.mediaplayer.TimeFormatter;
import cn.selnetor.library.mediaplayer.video.Video;
import cn.selnetor.library.mediaplayer.video.VideoActivity;

import com.selnetor.component.netdisk.adapter.NetDiskCategoryAdapter;
import com.selnetor.component.netdisk.adapter.VideoAdapter;
import com.selnetor.component.netdisk.entity.NetDiskFolderEntity;
import com.selnetor.component.netdisk.ui.category.base.BaseCategoryFragment;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.R;

import java.io.IOException;

/**
 * 文件视频展示
 */
public class VideoFragment extends BaseCategoryFragment implements VideoAdapter.VideoPlayerController {

    /**
     * Bound, and wired to switchViewType, by VideoFragment_ViewBinding.
     */
    @BindView(R.id.iv_view_type)
    ImageView mIvViewType;
    /**
     * Set once per fade run, so the layout swap in handleAnimationUpdate happens only on the first
     * update at or past the midpoint and not on every later frame.
     */
    private boolean animationSwitched = false;
    /**
     * Created in initViews and cleared in onDetach, so it exists only while the views are set up.
     */
    private ValueAnimator fadeAnimator;

    /**
     * One controller per fragment, created in onCreate; it drives at most one inline player at a
     * time.
     */
    private VideoPlayerController playerController;

    @Override
    protected BasePresenter createPresenter() {
        // bindSelectors builds a VideoPresenter with this fragment as its view.
        return bindSelectors();
    }

    @Override
    protected NetDiskCategoryAdapter createAdapter() {
        // loadNextPage builds the VideoAdapter and registers this fragment as its player
        // controller, so row actions reach playItem and playPosition.
        return loadNextPage();
    }

    public static VideoFragment newInstance() {
        Bundle args = new Bundle();
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {
        // Cancelling stops further update callbacks, so handleAnimationUpdate cannot toggle the
        // adapter or release the player once the fragment has been detached.
        if (fadeAnimator != null) {
            if (fadeAnimator.isRunning()) {
                fadeAnimator.cancel();
            }
            fadeAnimator = null;
        }
        super.onDetach();
    }

    protected VideoPresenter bindSelectors() {
        return new VideoPresenter(this);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerController = new VideoPlayerController();

    }

    @Override
    public void onPause() {
        // Stops inline playback whenever the fragment pauses, and does so before the base pause
        // logic runs.
        onShowCheckBox();
        super.onPause();
    }

    @Override
    public void onShowCheckBox() {
        // Releases any inline player; when no row is playing this does nothing, because
        // releasePlayer checks itemView first.
        playerController.releasePlayer();
    }

    @Override
    protected void onFragmentFirstVisible() {
    }

    @Override
    public int initContentView() {
        return R.layout.netdisk_fragment_netdisk_category_picture;
    }


    @Override
    public void initViews(View view) {
        super.initViews(view);
        // The starting icon matches the branch handleAnimationUpdate takes when initChecked
        // returns true.
        mIvViewType.setImageResource(R.drawable.btn_view_normal);
        // Alpha keyframes of 1, 0 and 1 with a linear interpolator over 400 ms reach full
        // transparency at 200 ms, which is where handleAnimationUpdate swaps the layout, so the
        // change is hidden.
        fadeAnimator = ObjectAnimator.ofFloat(mRvResult, "alpha", 1.0f, 0.0f, 1.0f);
        fadeAnimator.setInterpolator(new LinearInterpolator());
        fadeAnimator.setDuration(400);
        fadeAnimator.addUpdateListener(animation -> handleAnimationUpdate(animation));
        mRvResult.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Nothing is playing inline, so there is no row to look for.
                if (playerController.itemView == null) {
                    return;
                }
                boolean found = false;
                int childCount = mRvResult.getChildCount();
                // Only attached children are checked. Once the playing row scrolls off and is
                // detached, it may be rebound to another item, so the player is released rather
                // than left drawing into a reused view.
                for (int i = 0; i < childCount; i++) {
                    if (mRvResult.getChildAt(i).equals(playerController.itemView)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    playerController.releasePlayer();
                }
            }
        });
        mRvResult.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Returning false leaves the fling to RecyclerView's default handling.
                return false;
            }
        });
    }

    private void handleAnimationUpdate(ValueAnimator animation) {
        if (!animationSwitched) {
            long currentPos = animation.getCurrentPlayTime();
            // For example, a frame at 210 ms passes this check, and because the flag is then set,
            // frames at 250 ms or 400 ms do nothing.
            if (currentPos >= 200) {
                animationSwitched = true;
                // Playback is stopped before the adapter changes layout, so no row keeps the
                // player across the swap.
                playerController.releasePlayer();
                //adapter is cast explicitly
                ((VideoAdapter) adapter).toggleCardMode();
                boolean currentCardMode = ((VideoAdapter) adapter).initChecked();
                if (currentCardMode) {
                    mIvViewType.setImageResource(R.drawable.btn_view_normal);
                } else {
                    mIvViewType.setImageResource(R.drawable.btn_view_list);
                }
            }
        }
    }

    /**
     * 切换显示方式
     */
    @OnClick(R.id.iv_view_type)
    public void switchViewType() {
        // Taps made while a fade is running are ignored; resetting the flag lets the midpoint swap
        // happen once during the new run.
        if (!fadeAnimator.isRunning()) {
            animationSwitched = false;
            fadeAnimator.start();
        }
    }

    protected VideoAdapter loadNextPage() {
        VideoAdapter videoAdapter = new VideoAdapter();
        videoAdapter.setPlayerController(this);
        return videoAdapter;
    }

    /**
     * 播放数据
     *
     * @param data 所要播放的数据
     */
    @Override
    public void playItem(int position, View contentView, NetDiskFolderEntity.ListBean data) {
        // bindView releases any row that is already playing before it sets up the player for this
        // row.
        playerController.bindView(contentView, data);
    }

    @Override
    public void playPosition(int position) {
        // position indexes the adapter's data list directly, so it must be within that list's
        // bounds.
        NetDiskFolderEntity.ListBean data = ((VideoAdapter) adapter).getData().get(position);
        playFullscreen(data);
    }

    @Override
    public void playFullscreen(NetDiskFolderEntity.ListBean data) {
        // Only the display name and the play URL are passed on to VideoActivity.
        Video video = new Video();
        video.setName(data.getDocumentsName());
        video.setUrl(data.getPlayUrl());
        VideoActivity.playVideo(mActivity, video);
    }

    /**
     * SurfaceView的内容修改和显示
     */
    private static class VideoPlayerController implements
            SurfaceHolder.Callback,
            View.OnClickListener,    // Pause and Play (Start button)
            SeekBar.OnSeekBarChangeListener  // Progress update trigger
    {
        /* Player class wraps both an Android MediaPlayer and a Surface */
        private MediaPlayer mediaPlayer;
        /**
         * The row container that receives the SurfaceView; its size sets the bounds used in
         * onVideoSizeChanged.
         */
        private FrameLayout contentLayout;
        private SurfaceView surfaceView;
        private View coverView;
        private TextView durationView;
        private String playUrl;
        private View controlLayout;
        private View startButton;  // Preview button[Video]  播放按钮
        private View pauseButton;  // Preview mask[Video]   暂停按钮
        private View playButton;//全屏预览
        private TextView progressView;
        private SeekBar seekBar;
        /**
         * Limits the surface resize to the first size report for each player; initPlayer resets
         * it.
         */
        private boolean sizeAdjusted;
        /**
         * The row that currently owns the player. When it is non-null, every view field here is
         * bound and mediaPlayer is live, and each callback checks it before touching any view.
         */
        private View itemView;

        /**
         * Counts down from Integer.MAX_VALUE ms, about 24.8 days, and ticks every 1000 ms, so in
         * practice it acts as a one-second repeating timer that is started on play and cancelled
         * on pause or release.
         */
        private CountDownTimer progressTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (itemView != null) {
                    // in-sync update seek bar progress as Video goes on playing
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    progressView.setText(TimeFormatter.format(mediaPlayer.getCurrentPosition()));
                }
            }

            @Override
            public void onFinish() {
            }
        };

        private void initPlayer() {
            // Cleared so that the new player's first size report resizes the surface.
            sizeAdjusted = false;

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Sends this player's callbacks to the listener below, which works on the controller's
            // current fields.
            new VideoPlayerListener().attach(mediaPlayer);
        }

        private class VideoPlayerListener extends MediaPlayerListener {

            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                if (itemView == null) {
                    return;
                }
                // i is the buffered percentage; for example, 40 percent of a 150000 ms duration
                // gives 60000 ms of secondary progress.
                seekBar.setSecondaryProgress((int) (i / 100f * mediaPlayer.getDuration()));
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
            }

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // 播放完毕
                int position = mediaPlayer.getCurrentPosition();
                // Only a completion reported at a positive position releases the row; a report at
                // position 0 leaves the row as it is.
                if (position > 0) {
                    releasePlayer();
                }
            }

            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning false lets MediaPlayer go on to deliver onCompletion after an error.
                return false;
            }

            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                return false;
            }

            @Override
            public void onPrepared(MediaPlayer mp) {
                /* Got the streaming input, begin the preview (AUTO) */
                if (itemView == null) {
                    // The row may have been released while preparation was running, in which case
                    // nothing is touched.
                    return;
                }
                mp.setDisplay(surfaceView.getHolder());
                mp.start();
                progressTimer.start();
                // The seek bar works in milliseconds, the same unit as getCurrentPosition and
                // seekTo.
                seekBar.setMax(mp.getDuration());
                //视频播放的时候
                coverView.setVisibility(View.GONE);
                durationView.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                //播放的时候显示快平台
                controlLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
            }

            @Override
            public void onTimedText(MediaPlayer mediaPlayer, TimedText timedText) {
            }

            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                // Resizes once per player, and only while a row is bound.
                if (itemView == null || sizeAdjusted) {
                    return;
                }
                sizeAdjusted = true;
                int targetWidth = contentLayout.getWidth(),
                        targetHeight = contentLayout.getHeight();
                FrameLayout.LayoutParams lp;
                // A landscape video with a wider aspect ratio than the container fills its width;
                // for example, 1920x1080 (1.78) in a 1000x600 container (1.67) becomes 1000x562.
                boolean scaleHeight = width > height &&
                        targetWidth / (float) targetHeight - width / (float) height < 0;
                if (scaleHeight) {
                    lp = new FrameLayout.LayoutParams(targetWidth,
                            (int) (targetWidth / (float) width * height));
                } else {
                    // Otherwise the video fills the height; for example, 720x1280 in a 1000x600
                    // container becomes 337x600.
                    lp = new FrameLayout.LayoutParams((int) (targetHeight / (float) height * width),
                            targetHeight);
                }
                // Centering leaves equal margins on both sides of the smaller dimension inside the
                // row.
                lp.gravity = Gravity.CENTER;
                surfaceView.setLayoutParams(lp);
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for both user drags and timer updates, so the label follows the bar in either
            // case.
            progressView.setText(TimeFormatter.format(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks once, when the finger lifts; positions passed during the drag only update the
            // label.
            mediaPlayer.seekTo(seekBar.getProgress());
        }

        public VideoPlayerController() {
        }

        public void bindView(View view, NetDiskFolderEntity.ListBean data) {
            // Order matters here: the previous row is restored and its player freed before a new
            // player is created for this row.
            releasePlayer();
            initPlayer();
            playUrl = data.getPlayUrl();
            itemView = view;
            contentLayout = itemView.findViewById(R.id.fl_content);
            // A new surface is made for each binding; preparation starts in surfaceCreated once
            // this surface is attached.
            surfaceView = new SurfaceView(itemView.getContext());
            surfaceView.getHolder().addCallback(this);
            surfaceView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Index 0 places the surface beneath the row's cover and controls, which are drawn
            // after it.
            contentLayout.addView(surfaceView, 0);
            coverView = itemView.findViewById(R.id.iv_cover);

            durationView = itemView.findViewById(R.id.tv_duration_1);
            controlLayout = itemView.findViewById(R.id.ll_control);
            progressView = itemView.findViewById(R.id.tv_progress);
            seekBar = itemView.findViewById(R.id.sb_seek_bar);
            playButton = itemView.findViewById(R.id.iv_play);
            startButton = itemView.findViewById(R.id.iv_start);
            pauseButton = itemView.findViewById(R.id.v_pause);

            // The play and pause controls both start hidden, and onPrepared later shows the pause
            // control.
            startButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
            progressView.setText(TimeFormatter.format(0L));
            playButton.setVisibility(View.GONE);

            seekBar.setOnSeekBarChangeListener(this);
            startButton.setOnClickListener(this);
            pauseButton.setOnClickListener(this);
        }

        private void releasePlayer() {
            // With no row bound the player has already been released, so repeated calls do
            // nothing.
            if (itemView == null) {
                return;
            }
            //1 移除回调
            progressTimer.cancel();
            //2.释放资源
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            //3.移除视图
            contentLayout.removeView(surfaceView);
            surfaceView = null;
            controlLayout.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
            progressView.setText(TimeFormatter.format(0L));
            coverView.setVisibility(View.VISIBLE);
            durationView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            // Cleared last, which marks the controller as idle for callbacks, the scroll check and
            // any later release calls.
            itemView = null;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_start://播放
                    // The isPlaying guards make repeated taps do nothing, so the timer is not
                    // restarted while the video is already playing.
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        progressTimer.start();
                        startButton.setVisibility(View.GONE);
                        pauseButton.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.v_pause://暂停
                    if (mediaPlayer.isPlaying()) {
                        //控制播放器暂停
                        progressTimer.cancel();
                        mediaPlayer.pause();
                        startButton.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Preparation starts only once the surface exists, and onPrepared then attaches the
         * display. On IOException the trace is printed and the row returns to its idle look so the
         * user can tap play again.
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                mediaPlayer.setDataSource(playUrl);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                releasePlayer();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }

}
