/*
 * Plays one video, passed in the starting intent, full-screen on a SurfaceView, with tap-to-pause,
 * a play button and a seek bar that follows playback. onCreate reads the video, wires the views,
 * and builds a one-second ticking timer and a MediaPlayer with its listener. Once the surface
 * exists, prepare loads the URL asynchronously, and onPrepared attaches the display, starts
 * playback and sizes the seek bar to the duration. Destroying the surface releases the player and
 * nulls it, so the next surfaceCreated builds a new one. The seek bar's progress, max and
 * secondary progress all use the player's millisecond positions.
 */
package cn.selnetor.library.mediaplayer.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.selnetor.library.mediaplayer.LogUtil;
import cn.selnetor.library.mediaplayer.MediaPlayerListener;
import cn.selnetor.library.mediaplayer.R;
import cn.selnetor.library.mediaplayer.TimeFormatter;

import java.io.IOException;

public class VideoActivity extends AppCompatActivity implements
		SurfaceHolder.Callback,
		View.OnClickListener,
		SeekBar.OnSeekBarChangeListener
{
	/**
	 * Stores the video under "EXTRA_DATA", the same key onCreate reads back with
	 * getParcelableExtra.
	 */
	public static void playVideo(Context packageContext, Video video) {
		Intent intent = new Intent(packageContext, VideoActivity.class);
		intent.putExtra("EXTRA_DATA", video);
		packageContext.startActivity(intent);
	}
	
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private TextView nameText;
	private TextView progressText;
	private TextView durationText;
	private SeekBar seekBar;
	private ImageView controlView;
	
	private Video video;
	private MediaPlayer mediaPlayer;
	private CountDownTimer progressTimer;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		video = getIntent().getParcelableExtra("EXTRA_DATA");
		// Without a video the activity returns before setContentView, so no views, timer or player
		// are set up.
		if (video == null) {
			return;
		}
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video);
		
		surfaceView = findViewById(R.id.sv_surface_view);
		nameText = findViewById(R.id.tv_name);
		progressText = findViewById(R.id.tv_progress);
		durationText = findViewById(R.id.tv_duration);
		seekBar = findViewById(R.id.sb_seek_bar);
		controlView = findViewById(R.id.iv_control);
		
		nameText.setText(video.getName());
		surfaceView.setOnClickListener(this);
		controlView.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setKeepScreenOn(true);
		surfaceHolder.addCallback(this);
		
		// Runs for Integer.MAX_VALUE milliseconds, about 24.8 days, ticking each 1000 ms; each
		// tick copies the position, e.g. 65000, into the seek bar, which fires onProgressChanged
		// and updates the progress text.
		progressTimer = new CountDownTimer(Integer.MAX_VALUE, 1000)
		{
			@Override
			public void onTick(long l)
			{
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					seekBar.setProgress(mediaPlayer.getCurrentPosition());
				}
			}
			
			@Override
			public void onFinish() {
			}
		};
		
		// The player is made before the surface exists; loading the source waits for
		// surfaceCreated.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		
		new VideoPlayerListener().attach(mediaPlayer);
	}
	
	public void clickClose(View view) {
		onBackPressed();
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// After surfaceDestroyed has released and nulled the player, a new player and listener are
		// built, so the video is loaded again from the URL.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			new VideoPlayerListener().attach(mediaPlayer);
		}
		prepare();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// The player cannot be used after this point. A new surface creates a fresh player.
		release();
	}
	
	/**
	 * prepareAsync returns at once and onPrepared later starts playback; an IOException from
	 * setDataSource is only printed, and the player is then never prepared.
	 */
	private void prepare() {
		Uri uri = Uri.parse(video.getUrl());
		try {
			mediaPlayer.setDataSource(VideoActivity.this, uri);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cancelling the timer freezes the seek bar, and the control image is shown as the way to
	 * resume.
	 */
	private void pause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			progressTimer.cancel();
			controlView.setVisibility(View.VISIBLE);
		}
	}
	
	
	private void play() {
		if (!mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			progressTimer.start();
			controlView.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * The null check lets a second call do nothing more than cancel the timer.
	 */
	private void release() {
		progressTimer.cancel();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	
	}
	
	/**
	 * Fires for timer updates and user drags alike, so the text follows both.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		progressText.setText(TimeFormatter.format(progress));
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks once, when the drag ends, not for each movement of the thumb.
		mediaPlayer.seekTo(seekBar.getProgress());
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.sv_surface_view) {
			pause();
		} else if (id == R.id.iv_control) {
			play();
		}
	}
	
	private class VideoPlayerListener extends MediaPlayerListener
	{
		/**
		 * Belongs to one listener; since each new player gets a new listener, a recreated player
		 * resizes the view again.
		 */
		private boolean sizeAdjusted;
		
		@Override
		public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
			// 获取当前缓冲进度百分比
			seekBar.setSecondaryProgress((int) (percent / 100.0f * mediaPlayer.getDuration()));
		}
		
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// 如果已经播放完毕，回到初始状态
			if (mediaPlayer.getCurrentPosition() > 0) {
				progressTimer.cancel();
				controlView.setVisibility(View.VISIBLE);
				seekBar.setProgress(0);
				mediaPlayer.seekTo(0);
			}
		}
		
		@Override
		public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
			// Returning false means the error is not handled, so the player calls onCompletion
			// next.
			return false;
		}
		
		@Override
		public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
			return false;
		}
		
		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			// 显示总时长、进度条拖动、开始播放
			VideoActivity.this.mediaPlayer.setDisplay(surfaceHolder);
			VideoActivity.this.mediaPlayer.start();
			durationText.setText(TimeFormatter.format(mediaPlayer.getDuration()));
			seekBar.setMax(mediaPlayer.getDuration());
			controlView.setVisibility(View.GONE);
			progressTimer.start();
		}
		
		@Override
		public void onSeekComplete(MediaPlayer mediaPlayer) {}
		
		@Override
		public void onTimedText(MediaPlayer mp, TimedText text)
		{
			if (text == null) {
				return;
			}
			LogUtil.log("VideoActivity", "onTimedText:" + text.toString());
		}
		
		@Override
		public void onVideoSizeChanged(MediaPlayer mediaPlayer, int videoWidth, int videoHeight) {
			// 视频的显示尺寸只调整一次
			if (sizeAdjusted) return;
			sizeAdjusted = true;
			
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			int screenHeight = getResources().getDisplayMetrics().heightPixels;
			
			float widthHeightRadio = (float) videoWidth / videoHeight;
			
			RelativeLayout.LayoutParams params;
			
			if (videoWidth > videoHeight) {
				// 切换为横屏后屏幕宽高互换
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// The screen's width serves as the landscape height. For a 1080x1920 screen and a
				// 1440x1080 video, 1.778 - 1.333 > 0, so the height fills 1080 and the width
				// becomes 1440; a 1920x800 video fails the test and fills the width of 1920 at
				// height 800.
				if ((screenHeight / (float) screenWidth) - widthHeightRadio > 0) {
					params = new RelativeLayout.LayoutParams(
							(int) (screenWidth / (float) videoHeight * videoWidth),
							screenWidth);
				} else {
					params = new RelativeLayout.LayoutParams(
							screenHeight,
							(int) (screenHeight / (float) videoWidth * videoHeight));
				}
			} else {
				// For a 1080x1920 screen and a 720x1280 video, both ratios are 0.5625, the
				// difference is not above zero, and the view fills 1080 wide by 1920 high.
				if ((screenWidth / (float) screenHeight) - widthHeightRadio > 0) {
					params = new RelativeLayout.LayoutParams(
							(int) (screenHeight / (float) videoHeight * videoWidth),
							screenHeight);
				} else {
					params = new RelativeLayout.LayoutParams(
							screenWidth,
							(int) (screenWidth / (float) videoWidth * videoHeight));
				}
			}
			// Centring splits the unused margin evenly on both sides of the scaled view.
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			surfaceView.setLayoutParams(params);
		}
	}
}
