/*
 * Plays a video full screen through MangoPlayerLib onto a SurfaceView, with a MediaController and
 * a play/progress overlay. onCreate picks LOCAL mode when a localUri extra exists and STREAMING
 * otherwise. Playback itself begins only in surfaceCreated, which goes through startPlayback to
 * initPlayer and prepareMediaPlayer. Player callbacks go to separate listener objects built with
 * this activity. releasePlayer is called from onPause, onDestroy and closePlayer, and from
 * startPlayback whenever a player exists. It detaches the listeners and drops the player, so each
 * startPlayback builds a new one.
 */
package jp.quatenex.cafe.android.activity.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;

import java.io.IOException;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.util.CafeLog;

import net.dreamtobe.app.media.MangoPlayerLib;
import net.dreamtobe.common.log.DtbLog;

public class VideoPlayer extends Activity implements SurfaceHolder.Callback {

	// URLs.
	private String localUri;
	/**
	 * In streaming mode this is copied into playUrl; in LOCAL mode playUrl is localUri. playUrl is
	 * the string prepareMediaPlayer parses.
	 */
	private String downloadUrl;
	private String playUrl;

	// Cookie
	private String cookieHeader;
	/**
	 * Passed to the player only when it is non-empty.
	 */
	private String extensionHeaderValue;

	// Mango player for playback.
	MangoPlayerLib mangoPlayer = null;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	MediaController mediaController;
	private ImageView playButton;
	private ProgressBar progressBar;
	private View replayFrame;

	// used for determining resolution and aspect ratio.
	int videoWidth = 0;
	/**
	 * Zero means the size is not known yet. The layout is recomputed only once both values are
	 * positive, because updateVideoLayout divides by them.
	 */
	int videoHeight = 0;

	// set once the player has been initialized.
	boolean playerInitialized = false;

	/**
	 * Drives overlay visibility through setPlayState. Once it is CLSOE, scheduleRetry posts
	 * nothing more.
	 */
	PlayerState playState;
	/**
	 * Created along with the activity on the main thread, so the retry runnables run there.
	 */
	private Handler handler = new Handler();

	int seekPosition = 0;

	private View.OnClickListener surfaceClickListener = new ControllerClickListener(this);

	private MediaPlayer.OnInfoListener infoListener = new VideoInfoListener(this);

	// used to handle the server disconnections that occur when using streaming.
	private MangoPlayerLib.OnMangoPlayerServerDisconnectListener serverDisconnectListener = new ServerDisconnectListener(
			this);

	// src of file being played.
	VideoSourceType playMode;

	// used to react to MediaPlayer errors.
	private MediaPlayer.OnErrorListener errorListener = new PlayerErrorListener(this);

	// used to react to playback completion.
	private MediaPlayer.OnCompletionListener completionListener = new PlayerCompletionListener(this);

	// used to react to the player being prepared.
	private MediaPlayer.OnPreparedListener preparedListener = new PlayerPreparedListener(this);

	private MediaPlayer.OnBufferingUpdateListener bufferingListener = new PlayerBufferingListener(this);

	// used to monitor changes in video size.
	private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(this);

	// timestamps for measuring init & prepare time in debug builds.
	long initTimeMillis;
	long prepareTimeMillis;

	private MediaController.MediaPlayerControl playerControl = new VideoPlayerControl(this);

	public static Class<?> getPlayerClass() {
		return VideoPlayer.class;
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.setContentView(R.layout.video_player);

		if (DebugConfig.isDebug()) {
			// Player library logging for debugging.
			DtbLog.cLogInit(31);
		}

		// Full screen and keep the screen on.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// An intent without extras makes getExtras return null and this throws; a missing key only
		// yields null.
		Intent intent = getIntent();
		this.cookieHeader = intent.getExtras().getString("cookie");
		this.localUri = intent.getExtras().getString("localUri");
		this.downloadUrl = intent.getExtras().getString("downloadUrl");
		this.extensionHeaderValue = intent.getExtras().getString("extensionHeader");

		if (this.localUri != null) {
			this.playUrl = this.localUri;
			setPlayMode(VideoSourceType.LOCAL);
		} else {
			setPlayMode(VideoSourceType.STREAMING);
		}

		this.surfaceView = (SurfaceView) this.findViewById(R.id.video);
		this.surfaceView.setOnClickListener(surfaceClickListener);

		this.replayFrame = this.findViewById(R.id.replay_frame);
		this.progressBar = (ProgressBar) this.findViewById(R.id.videoplayer_progress);
		this.playButton = (ImageView) findViewById(R.id.videoplayer_play_btn);

		// Must come after the findViewById calls above, because setPlayState touches playButton,
		// progressBar and replayFrame.
		this.setPlayState(PlayerState.BUFFERFING);

		// Receive surface callbacks.
		this.surfaceHolder = this.surfaceView.getHolder();
		this.surfaceHolder.addCallback(this);

		// ensures the Android OS maintains a surface.
		this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		this.surfaceHolder.setKeepScreenOn(true);

		// The controller drives playback through playerControl and is anchored to the first child
		// of the decor view.
		this.mediaController = new MediaController(this);
		this.mediaController.setMediaPlayer(playerControl);
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		this.mediaController.setAnchorView(rootView.getChildAt(0));
	}

	@Override
	protected void onDestroy() {
		CafeLog.debug("onDestroy");
		this.releasePlayer();
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		CafeLog.debug("Video Player onPause");
		// Only a playing player is stopped first. The player is released on every pause whatever
		// its state.
		if (this.playState == PlayerState.PLAYING && this.mangoPlayer != null) {
			this.mangoPlayer.stop();
			this.setPlayState(PlayerState.STOP);
		}
		this.releasePlayer();
		super.onPause();
	}

	// present for SurfaceHolder.Callback.
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		CafeLog.debug("**** surfaceCreated called");
		this.setPlayState(PlayerState.BUFFERFING);
		// Streaming switches playUrl to downloadUrl before starting. Local playback reuses the
		// playUrl set in onCreate.
		if (this.playMode == VideoSourceType.STREAMING) {
			CafeLog.debug("REQUESTT RTS URL");
			useDownloadUrl();
		} else {
			startPlayback();
		}
	}

	// present for SurfaceHolder.Callback.
	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		CafeLog.debug("**** surfaceChanged called: width = " + width + " height = " + height);
		if (this.videoWidth > 0 && this.videoHeight > 0) {
			updateVideoLayout();
		}
	}

	// present for SurfaceHolder.Callback.
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		CafeLog.debug("**** surfaceDestroyed called");
	}

	// key event handler, specifically for the KEY_BACK event, which handles the interception of the back button click.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		switch (keyCode) {
		// Back is consumed and closes the player. Other keys return false without calling super.
		case KeyEvent.KEYCODE_BACK:
			CafeLog.debug("BACK KEY PRESSED");
			closePlayer();
			ret = true;
			break;

		default:
			ret = false;
			break;
		}
		return ret;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		CafeLog.debug("onConfigurationChanged:" + newConfig.orientation);
		if (this.videoWidth > 0 && this.videoHeight > 0) {
			updateVideoLayout();
		}
		int newOrientation = newConfig.orientation;
		super.onConfigurationChanged(newConfig);
	}

	private void setPlayMode(VideoSourceType modeType) {
		CafeLog.debug("MODE : " + modeType);
		this.playMode = modeType;
	}

	private void releasePlayer() {
		CafeLog.debug("MediaPlayer Release!!!");
		this.playerInitialized = false;

		if (this.mediaController != null && this.mediaController.isShowing()) {
			this.mediaController.hide();
		}

		// The listeners are cleared first, so callbacks from the released player no longer reach
		// this activity. On the F-05D model release is skipped, but the reference is still
		// dropped. An exception returns early, yet finally still sets mangoPlayer to null.
		if (this.mangoPlayer != null) {
			try {
				this.mangoPlayer.setOnErrorListener(null);
				this.mangoPlayer.setOnBufferingUpdateListener(null);
				this.mangoPlayer.setOnPreparedListener(null);
				this.mangoPlayer.setOnCompletionListener(null);
				this.mangoPlayer.setOnInfoListener(null);
				this.mangoPlayer.setOnMangoRelayServerDisconnectListener(null);
				this.mangoPlayer.setOnVideoSizeChangedListener(null);
				if (Build.MODEL.equals("F-05D")) {
					Log.d("VideoPlayer", "NOT release mangoplayer : " + Build.MODEL + "-" + Build.MANUFACTURER);
				} else {
					Log.d("VideoPlayer", "release mangoplayer : " + Build.MODEL + "-" + Build.MANUFACTURER);
					this.mangoPlayer.release();
				}
			} catch (Exception e) {
				return;
			} finally {
				this.mangoPlayer = null;
			}
		}
	}

	private void useDownloadUrl() {
		this.playUrl = this.downloadUrl;
		this.startPlayback();
	}

	// creates the player if needed and sets its listeners and request headers.
	private boolean initPlayer() {
		// The display, listeners and TCP streaming are set only when a new player is made, while
		// the headers are set on every call. Example: cookie a=b gives the header value "Cookie:
		// a=b;", and a null cookie gives "Cookie: null;". An IllegalArgumentException returns
		// false, and startPlayback then closes the activity.
		boolean succ = true;
		try {
			if (mangoPlayer == null) {
				mangoPlayer = new MangoPlayerLib();
				mangoPlayer.setDisplay(surfaceHolder);
				mangoPlayer.setOnErrorListener(errorListener);
				mangoPlayer.setOnBufferingUpdateListener(bufferingListener);
				mangoPlayer.setOnPreparedListener(preparedListener);
				mangoPlayer.setOnCompletionListener(completionListener);
				mangoPlayer.setOnInfoListener(infoListener);
				mangoPlayer.setOnMangoRelayServerDisconnectListener(serverDisconnectListener);
				mangoPlayer.setOnVideoSizeChangedListener(videoSizeListener);

				mangoPlayer.setTCPStreaming(true);

			}

			StringBuilder sb = new StringBuilder();
			sb.append("Cookie: " + this.cookieHeader + ";");
			mangoPlayer.setCookieHeader(sb.toString());
			// the cookie value itself is not logged
			CafeLog.debug("Cookie header set");

			if (!TextUtils.isEmpty(this.extensionHeaderValue)) {
				mangoPlayer.setExtensionHeader(this.extensionHeaderValue);
				CafeLog.debug(this.extensionHeaderValue);
			}
			playerInitialized = true;

		} catch (IllegalArgumentException e) {
			succ = false;
		}
		return succ;
	}

	// responsible for starting the MediaPlayer.
	private void startPlayback() {
		// Releasing any existing player first means initPlayer always builds a fresh one.
		if (mangoPlayer != null) {
			releasePlayer();
		}

		if (initPlayer()) {
			// An I/O failure releases the player, so a null player here means the source cannot be
			// played.
			if (!prepareMediaPlayer() && this.mangoPlayer == null) {
				closePlayer();
				return;
			}
			if (DebugConfig.isDebug()) {
				this.prepareTimeMillis = System.currentTimeMillis();
				CafeLog.debug("=== INIT & prepareAsync TIME : " + (this.prepareTimeMillis - this.initTimeMillis));
				this.prepareTimeMillis = this.initTimeMillis;
			}
		} else {
			closePlayer();
		}
	}

	// responsible for telling MediaPlayer the location of the multimedia data and then loading.
	boolean prepareMediaPlayer() {
		// Returns true once prepareAsync has been issued; readiness arrives later through
		// preparedListener. An IllegalStateException keeps the player and schedules a retry in 100
		// ms. An IOException releases the player, leaving mangoPlayer null for startPlayback to
		// detect.
		boolean ret = false;
		if (this.mangoPlayer != null) {
			try {
				CafeLog.debug(("Play URL:" + this.playUrl));
				mangoPlayer.setDataSource(this, Uri.parse(this.playUrl));
				mangoPlayer.prepareAsync();
				ret = true;
			} catch (IllegalStateException e) {
				Log.e("VideoPlayer", "startMediaPlayer" + e.toString());
				scheduleRetry();

			} catch (IOException e) {
				// Just release it. Next time, new player will be created.
				releasePlayer();
				Log.e("VideoPlayer", "prepare IOException", e);
			}
		}
		return ret;
	}

	final void closePlayer() {
		// CLSOE is set before the release, so any later scheduleRetry call posts nothing.
		this.setPlayState(PlayerState.CLSOE);
		this.releasePlayer();
		finish();
	}

	/**
	 * Streaming prepares the existing player again, or rebuilds from downloadUrl, and shows
	 * buffering. Local playback rebuilds when the player is gone or the mode is CHANGED_LOCAL,
	 * otherwise prepares again, and marks PLAYING at once.
	 */
	public void replay(View v) {
		if (this.playMode == VideoSourceType.STREAMING) {
			if (this.mangoPlayer != null) {
				mangoPlayer.prepareAsync();
			} else {
				this.useDownloadUrl();
			}
			this.setPlayState(PlayerState.BUFFERFING);
		} else {
			// MediaPlayer requires a prepare call after stop call.
			if (this.playMode == VideoSourceType.CHANGED_LOCAL || this.mangoPlayer == null) {
				startPlayback();
			} else {
				mangoPlayer.prepareAsync();
			}
			this.setPlayState(PlayerState.PLAYING);
		}
	}

	void setPlayState(PlayerState newState) {
		CafeLog.debug("prev: " + this.playState + " current: " + newState);
		this.playState = newState;
		// BUFFERFING shows the spinner and replay frame without the play button. COMPLETE and STOP
		// share the stopped overlay. Any other state, CLSOE included, only records the value.
		switch (this.playState) {
		case BUFFERFING:
			playButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			replayFrame.setVisibility(View.VISIBLE);
			break;
		case PLAYING:
			replayFrame.setVisibility(View.GONE);
			break;
		case COMPLETE:
			showStoppedState();
			break;
		case STOP:
			showStoppedState();
			break;
		default:
			break;
		}
	}

	private void showStoppedState() {
		playButton.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		replayFrame.setVisibility(View.VISIBLE);
		if (this.mediaController != null && this.mediaController.isShowing()) {
			this.mediaController.hide();
		}
	}

	final void scheduleRetry() {
		if (this.playState == PlayerState.CLSOE) {
			return;
		}

		handler.postDelayed(new VideoPlayerRunnable(this), 100);
	}

	// resizes the surface view to fit the screen while keeping the video aspect ratio.
	final void updateVideoLayout() {

		// Sizes come from the full display, not from the content view. The content size and a
		// density-based status-bar height are only logged.
		Display dis = getWindowManager().getDefaultDisplay();
		View content = this.getWindow().findViewById(android.R.id.content);

		int statusBarHeight = 0;
		int contentWidth = content.getWidth();
		int contentHeight = content.getHeight();
		StringBuilder test = new StringBuilder().append("content width : ").append(contentWidth).append(" height : ")
				.append(contentHeight).append(" status : ");

		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			statusBarHeight = 19;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			statusBarHeight = 25;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			statusBarHeight = 38;
			break;
		default:
			break;
		}

		test.append(statusBarHeight);
		CafeLog.debug(test.toString());

		int dispWidth = dis.getWidth();
		int dispHeight = dis.getHeight();
		int changedWidth = dispWidth;
		int changedHeight = dispHeight;
		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) surfaceView.getLayoutParams();
		// Centred, so any unused band is split evenly on both sides.
		params.gravity = Gravity.CENTER;

		/*
		 * Keep video ratio
		 */
		float dispRatio = (float) dispHeight / (float) dispWidth;
		// Both ratios are height over width. A landscape display with landscape video fills the
		// height when the video is relatively taller, and the width otherwise. Example: display
		// 800x480 (0.6) and video 640x480 (0.75) give 640x480.
		float videoRatio = (float) this.videoHeight / (float) this.videoWidth;

		if (dispWidth > dispHeight) { // LANDSCAPE
			if (this.videoWidth > this.videoHeight) { // LANDSCAPE
				if (dispRatio < videoRatio) {
					changedWidth = (int) (dispHeight / (float) this.videoHeight * videoWidth);
					changedHeight = dispHeight;
				} else {
					changedHeight = (int) (dispWidth / (float) this.videoWidth * this.videoHeight);
					changedWidth = dispWidth;
				}
			} else { // PORTRAIT
				// A portrait video on a landscape display always fills the height. Example: video
				// 480x640 on 800x480 gives 360x480.
				changedWidth = (int) (dispHeight / (float) this.videoHeight * videoWidth);
				changedHeight = dispHeight;
			}
		} else { // PORTRAIT
			// On a portrait display, landscape or square video fills the width, and so does
			// portrait video that is relatively shorter than the screen. Example: video 480x640
			// (1.33) on 480x800 (1.67) gives 480x640. Other cases fill the height.
			if (this.videoWidth >= this.videoHeight || dispRatio > videoRatio) { // LANDSCAPE
				changedHeight = (int) (dispWidth / (float) this.videoWidth * this.videoHeight);
				changedWidth = dispWidth;
			} else { // PORTRAIT
				changedWidth = (int) (dispHeight / (float) this.videoHeight * videoWidth);
				changedHeight = dispHeight;
			}
		}

		if (DebugConfig.isDebug()) {
			Log.d("VideoPlayer", "videoWidth:" + videoWidth + " videoHeight:" + videoHeight + " screenWidth:"
					+ dispWidth + " screenHeight:" + dispHeight);
			Log.d("VideoPlayer", "FrameLayout width:" + params.width + " height:" + params.height);

			/*
			 * For DebugLog
			 */
			Log.d("VideoPlayer", "Change Size width: " + changedWidth + " height: " + changedHeight);
		}

		params.width = changedWidth;
		params.height = changedHeight;

		surfaceView.setLayoutParams(params);
	}
}
