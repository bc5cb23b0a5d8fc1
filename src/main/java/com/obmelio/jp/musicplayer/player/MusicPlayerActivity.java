/*
 * Sets up the player layout and action bar, then binds the playback service. A shared host tells
 * the connection whether playback should start once the service is bound. refreshNowPlaying, an
 * override of PlayerScreen's, redraws the track texts, format and artwork only when the player
 * reports a new track. The queue panel and the shade are shown and hidden together through
 * controlsEnabled and refreshOverlays, toggled by the queue button and closed by collapse. The
 * overflow menu runs sharing through the transport fragment or opens an equalizer screen.
 */
package com.obmelio.jp.musicplayer.player;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.obmelio.AudioTrackInfo;
import com.obmelio.MediaItem;
import com.obmelio.MediaItemProperty;
import com.obmelio.MusicPlayer;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.ControlsState;
import com.obmelio.jp.musicplayer.common.PlayerScreen;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.common.VolumeBar;
import com.obmelio.jp.musicplayer.player.equalizer.EqualizerActivity;
import com.obmelio.jp.musicplayer.player.equalizer.FeaturedEQActivity;

/**
 * The player screen: what plays with its format, the transport, the queue over it on demand, the
 * volume bar on the volume keys, and sharing and the equalizer screen from the action bar's menu.
 */
public class MusicPlayerActivity extends PlayerScreen
		implements PlaybackControls, PopupMenu.OnMenuItemClickListener {
	/**
	 * Extra of the Intent that opens this screen: true plays the queue its opener has just set.
	 */
	public static final String EXTRA_START_PLAYBACK = "startPlayback";

	/** The queue panel. */
	View primaryOverlay;
	/** The shade between the player and the queue panel. */
	View secondaryOverlay;
	/**
	 * True while the queue panel should show; refreshOverlays makes the views follow it.
	 */
	private boolean controlsEnabled = false;
	private PlaylistPanel playlistPanel;
	private VolumeBar volumeBar;
	/**
	 * The track last drawn. It is compared by reference, so the same track object is not drawn
	 * twice.
	 */
	private AudioTrackInfo shownTrack = null;
	private final MusicServiceHost serviceHost = new MusicServiceHost();
	private PlayerServiceConnection serviceConnection;

	/**
	 * Opens the player screen; startPlayback plays the queue just set with MusicPlayer.setPlaylist.
	 */
	public static void open(Context context, boolean startPlayback) {
		context.startActivity(new Intent(context, MusicPlayerActivity.class)
				.putExtra(EXTRA_START_PLAYBACK, startPlayback));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hardware volume keys act on the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.music_player_activity);
		// Needs setContentView first, as do all the findViewById calls below.
		contentView = findViewById(R.id.MusicPlayer_Layout_Base);
		contentView.setBackgroundColor(SkinManager.getBlackColor());
		setupMarquees();
		setupActionBar();

		primaryOverlay = findViewById(R.id.QueueList_Layout_Base);
		secondaryOverlay = findViewById(R.id.MusicPlayer_View_Shade);
		secondaryOverlay.setOnClickListener(new ActivityClickListener(this));
		playlistPanel = new PlaylistPanel(this, primaryOverlay);
		volumeBar = (VolumeBar) findViewById(R.id.MusicPlayer_VolumeBar);

		// A screen made again, e.g. after a rotation, does not start the queue again.
		serviceHost.startOnConnect = (savedInstanceState == null)
				&& getIntent().getBooleanExtra(EXTRA_START_PLAYBACK, false);
		// The host is filled in before binding, so the connection sees startOnConnect when the
		// service connects.
		serviceConnection = new PlayerServiceConnection(serviceHost);
		// BIND_AUTO_CREATE creates the service if needed; the binding lasts until onDestroy
		// unbinds it.
		bindService(new Intent(this, MusicPlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(SkinManager.loadDrawableForActivity(this, "bg_navi"));
		View customView = View.inflate(this, R.layout.actionbar_player_custom_view, null);
		customView.findViewById(R.id.playerCloseButton).setOnClickListener(new PrimaryActionClickListener(this));
		customView.findViewById(R.id.playerQueueButton).setOnClickListener(new SecondaryActionClickListener(this));
		ImageButton menuButton = (ImageButton) customView.findViewById(R.id.playerMenuButton);
		menuButton.setImageDrawable(SkinManager.loadDrawableForActivity(this, "ic_menu_moreoverflow"));
		menuButton.setOnClickListener(new TertiaryActionClickListener(this));
		// The custom view fills the bar, and the title and home views are turned off so only it
		// shows.
		actionBar.setCustomView(customView, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	@Override
	protected void onDestroy() {
		unbindService(serviceConnection);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys are consumed here, so the volume bar alone handles them and the system does
		// not also change the volume. Other keys go on as usual.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			volumeBar.adjustVolume(true);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			volumeBar.adjustVolume(false);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Shows the track that plays once it has changed.
	 */
	@Override
	protected void refreshNowPlaying() {
		AudioTrackInfo track = MusicPlayer.getSharedPlayer().getLatestAudioTrackInfo();
		// No track yet, or the one already shown, leaves the screen as it is.
		if (track == null || track == shownTrack) {
			return;
		}
		shownTrack = track;
		MediaItem item = track.getItem();
		setNowPlayingTexts(item.getString(MediaItemProperty.Artist),
				item.getString(MediaItemProperty.ContentTitle), item.getString(MediaItemProperty.Album));
		((TextView) findViewById(R.id.formatTextView)).setText(AudioFormatUtils.formatCodec(track));
		((TextView) findViewById(R.id.samplingRateTextView)).setText(AudioFormatUtils.formatSamplingRate(track));
		((ImageView) findViewById(R.id.artworkImageView)).setImageDrawable(
				ControlsState.loadArtwork(this, item.getString(MediaItemProperty.AlbumArtFilePath)));
		// The queue adapter may not exist yet; when it does, its rows are bound again for the new
		// track.
		if (playlistPanel.adapter != null) {
			playlistPanel.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The queue panel is shown while the controls are enabled.
	 */
	void setControlsEnabled(boolean enabled) {
		controlsEnabled = enabled;
	}

	void refreshOverlays() {
		// Showing makes the panel and the shade visible before the zoom-in starts; the animation
		// listener gets the queue panel.
		if (controlsEnabled) {
			primaryOverlay.setVisibility(View.VISIBLE);
			secondaryOverlay.setVisibility(View.VISIBLE);
			Animation show = AnimationUtils.loadAnimation(this, R.anim.zoom_in_enter);
			show.setAnimationListener(new PanelAnimationListener(playlistPanel));
			primaryOverlay.startAnimation(show);
		} else if (primaryOverlay.getVisibility() == View.VISIBLE) {
			Animation hide = AnimationUtils.loadAnimation(this, R.anim.zoom_out_exit);
			hide.setAnimationListener(new HideViewsAnimationListener(this));
			primaryOverlay.startAnimation(hide);
		}
	}

	void collapse() {
		setControlsEnabled(false);
		refreshOverlays();
	}

	/**
	 * Plays the queue entry just tapped.
	 */
	void selectPlaylistItem() {
		MusicPlayer player = MusicPlayer.getSharedPlayer();
		// Uses the checked row of the queue list, so the tap must have checked that row before
		// this runs.
		player.skipTo(playlistPanel.listView.getCheckedItemPosition());
		player.play();
	}

	@Override
	public void onPrimaryAction() {
		finish();
	}

	@Override
	public void onSecondaryAction(View view) {
		// The queue button flips the panel between shown and hidden.
		setControlsEnabled(!controlsEnabled);
		refreshOverlays();
	}

	@Override
	public void onTertiaryAction(View view) {
		// The popup menu is anchored on the tapped overflow button.
		PopupMenu popup = new PopupMenu(this, view);
		popup.inflate(R.menu.player_popup);
		popup.setOnMenuItemClickListener(this);
		popup.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Sharing is done by the transport fragment, found by its id in this layout.
		if (item.getItemId() == R.id.menu_player_share) {
			((PlayControlFragment) getSupportFragmentManager().findFragmentById(R.id.playControlFragment)).share();
			return true;
		}
		if (item.getItemId() == R.id.menu_player_equalizer) {
			startActivity(new Intent(this, EqualizerActivity.class));
			return true;
		}
		if (item.getItemId() == R.id.menu_player_featured_eq) {
			startActivity(new Intent(this, FeaturedEQActivity.class));
			return true;
		}
		// Returning false leaves any other item unhandled.
		return false;
	}
}
