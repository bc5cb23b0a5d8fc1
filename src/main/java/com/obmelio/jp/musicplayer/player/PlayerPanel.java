/*
 * Binds the play and EQ buttons and a position bar under a given root. show registers a player
 * callback and starts a once-a-second timer, and hide cancels both. Each refresh goes through the
 * controller, which posts the status and progress redraws to the panel's handler, so the views
 * change on the handler's thread.
 */
package com.obmelio.jp.musicplayer.player;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obmelio.MediaItem;
import com.obmelio.MediaItemProperty;
import com.obmelio.MusicPlayer;
import com.obmelio.jp.musicplayer.R;

import java.util.Timer;

/**
 * A small player panel inside another screen: play/pause and the EQ switch reported to its
 * listener, the position shown. It takes the views of play_control_portrait's ids under the root
 * it is given, and follows the player between show and hide.
 */
public class PlayerPanel {
	PanelListener listener = null;
	/** Whether the player played at the last update. */
	boolean playing = false;
	/**
	 * Tied to the looper of the thread that builds the panel; the redraws run there.
	 */
	final Handler handler = new Handler();
	private final PlaybackUiController controller = new PlaybackUiController(this);
	private final PlayerCallback callback = new PlayerCallback(this);
	private Timer refreshTimer;
	private final Button playButton;
	private final ToggleButton equalizerButton;
	private final ProgressBar progressBar;
	private final TextView timeText;

	public PlayerPanel(View root) {
		playButton = (Button) root.findViewById(R.id.playButton);
		playButton.setOnClickListener(new PanelPlayPauseListener(this));
		equalizerButton = (ToggleButton) root.findViewById(R.id.equalizerButton);
		equalizerButton.setOnClickListener(new PanelEqualizerToggleListener(this));
		// The seekBar id is read as a plain ProgressBar with no listener, so the panel only shows
		// the position.
		progressBar = (ProgressBar) root.findViewById(R.id.seekBar);
		timeText = (TextView) root.findViewById(R.id.currentTimeTextView);
	}

	public void setListener(PanelListener listener) {
		this.listener = listener;
	}

	public void show() {
		getPlayer().addCallback(callback);
		refreshTimer = new Timer(true);
		// The first run comes at once, then one every 1000 ms.
		refreshTimer.schedule(new PanelTimerTask(this), 0, 1000);
	}

	public void hide() {
		// hide needs an earlier show, as the timer exists only after show.
		refreshTimer.cancel();
		getPlayer().removeCallback(callback);
	}

	MusicPlayer getPlayer() {
		return MusicPlayer.getSharedPlayer();
	}

	void refresh() {
		controller.update();
	}

	void updateStatus() {
		playing = getPlayer().getPlaybackState() == MusicPlayer.StatePlaying;
		// Pause while playing, Play otherwise.
		playButton.setText(playing ? R.string.ONKPlayerPauseButtonTitle : R.string.ONKPlayerPlayButtonTitle);
		updateEqualizer(getPlayer().getEqualizerMode());
	}

	void updateProgress() {
		MediaItem item = AudioFormatUtils.getCurrentMediaItem();
		int time = getPlayer().getCurrentPlaybackTime();
		// No current item gives a max of 0; the duration is cast from long to int.
		progressBar.setMax((item == null) ? 0 : (int) item.getLong(MediaItemProperty.Duration));
		progressBar.setProgress(time);
		timeText.setText(AudioFormatUtils.formatDuration(time));
	}

	void updateEqualizer(boolean enabled) {
		equalizerButton.setChecked(enabled);
	}
}
