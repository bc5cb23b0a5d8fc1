/*
 * Binds the transport views and their listeners. While the fragment is resumed, a timer asks every
 * half second for a redraw of the button text, position, duration and EQ state. tracking, set
 * through setTracking, makes the redraw leave the seek bar alone. share builds a popup list of
 * send targets and locks the orientation until the popup is dismissed, when the saved orientation
 * is restored.
 */
package com.obmelio.jp.musicplayer.player;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obmelio.MediaItem;
import com.obmelio.MediaItemProperty;
import com.obmelio.MusicPlayer;
import com.obmelio.jp.musicplayer.R;

import java.util.List;
import java.util.Timer;

/**
 * The transport of the player: play/pause, previous, next, the position with its seek bar, the EQ
 * switch, and sharing what plays. It follows the player twice a second while it shows.
 */
public class PlayControlFragment extends Fragment implements AdapterView.OnItemClickListener {
	private static final long REFRESH_PERIOD_MILLIS = 500;

	/**
	 * Null until setEqualizerListener is called.
	 */
	EqualizerModeListener equalizerListener = null;
	private boolean tracking = false;
	private Timer refreshTimer;
	private Button playButton;
	private SeekBar seekBar;
	private TextView currentTimeText;
	private TextView durationText;
	private ToggleButton equalizerButton;
	private PopupWindow sharePopup = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.play_control_portrait, container, false);
		playButton = (Button) view.findViewById(R.id.playButton);
		playButton.setOnClickListener(new PlayToggleClickListener(this));
		view.findViewById(R.id.previousButton).setOnClickListener(new PreviousClickListener(this));
		view.findViewById(R.id.nextButton).setOnClickListener(new NextClickListener(this));
		seekBar = (SeekBar) view.findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
		currentTimeText = (TextView) view.findViewById(R.id.currentTimeTextView);
		durationText = (TextView) view.findViewById(R.id.durationTextView);
		equalizerButton = (ToggleButton) view.findViewById(R.id.equalizerButton);
		equalizerButton.setOnClickListener(new EqualizerToggleListener(this));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A daemon timer, made new on each resume because a cancelled Timer cannot be reused; the
		// first run comes at once.
		refreshTimer = new Timer(true);
		refreshTimer.schedule(new HandlerPostTimerTask(this), 0, REFRESH_PERIOD_MILLIS);
	}

	@Override
	public void onPause() {
		// Cancels the timer made in onResume, so no redraw runs while the fragment is paused.
		refreshTimer.cancel();
		super.onPause();
	}

	MusicPlayer getPlayer() {
		return MusicPlayer.getSharedPlayer();
	}

	boolean isTracking() {
		return tracking;
	}

	void setTracking(boolean tracking) {
		this.tracking = tracking;
	}

	void updateEqualizerState(boolean enabled) {
		equalizerButton.setChecked(enabled);
	}

	/**
	 * The seek bar counts seconds, as the player's position does.
	 */
	void refresh() {
		MusicPlayer player = getPlayer();
		// Shows Pause while playing and Play in any other state.
		playButton.setText((player.getPlaybackState() == MusicPlayer.StatePlaying)
				? R.string.ONKPlayerPauseButtonTitle : R.string.ONKPlayerPlayButtonTitle);
		MediaItem item = AudioFormatUtils.getCurrentMediaItem();
		// No current item gives a duration of 0, and the long is cast to int. For example, a
		// duration of 245 seconds gives a bar with max 245, and 30 seconds played sets progress
		// 30.
		int duration = (item == null) ? 0 : (int) item.getLong(MediaItemProperty.Duration);
		int time = player.getCurrentPlaybackTime();
		// While the thumb is dragged, it shows where the user takes it.
		if (!isTracking()) {
			seekBar.setMax(duration);
			seekBar.setProgress(time);
		}
		// The time texts are updated even while the thumb is dragged.
		currentTimeText.setText(AudioFormatUtils.formatDuration(time));
		durationText.setText(AudioFormatUtils.formatDuration(duration));
		// The switch follows the player on each redraw, so a change made elsewhere shows within
		// half a second.
		updateEqualizerState(player.getEqualizerMode());
	}

	/**
	 * Lists the apps that take a text to send; the one tapped gets the message of what plays. The
	 * screen keeps its orientation while the list shows.
	 */
	void share() {
		// Only apps with an activity that takes a plain-text ACTION_SEND are listed.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		List<ResolveInfo> targets = getActivity().getPackageManager().queryIntentActivities(send, 0);
		View content = View.inflate(getActivity(), R.layout.popup_content_listview, null);
		// Full width and focusable, so the popup takes input while shown.
		sharePopup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		ListView listView = (ListView) content.findViewById(R.id.popupListView);
		listView.setAdapter(new ResolveInfoAdapter(this, getActivity(), targets.toArray(new ResolveInfo[0])));
		listView.setOnItemClickListener(this);
		content.findViewById(R.id.popupCloseButton).setOnClickListener(new PopupDismissListener(this, sharePopup));
		// The dismiss listener is given the orientation requested before the lock, so it can put
		// that back on any dismissal.
		sharePopup.setOnDismissListener(new OrientationRestorer(this, getActivity().getRequestedOrientation()));
		// SCREEN_ORIENTATION_LOCKED keeps the current orientation, so a rotation cannot rebuild
		// the screen under the popup.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		sharePopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ResolveInfo target = (ResolveInfo) parent.getItemAtPosition(position);
		// The explicit class name sends the message to the tapped app's activity alone; the text
		// is built from what plays at the moment of the tap.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, SnsMessageBuilder.create(getActivity(), getPlayer()).build())
				.setClassName(target.activityInfo.packageName, target.activityInfo.name);
		startActivity(send);
		// Dismissing runs the dismiss listener, which restores the orientation.
		sharePopup.dismiss();
	}

	/**
	 * Hears the EQ switch after the player and the stored setting follow it.
	 */
	public void setEqualizerListener(EqualizerModeListener listener) {
		equalizerListener = listener;
	}
}
