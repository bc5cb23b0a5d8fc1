/*
 * Subclasses set contentView and call setupMarquees once. They then pass each new track's texts to
 * setNowPlayingTexts, which cancels pending starts, resets the three marquees and posts their
 * start after restartDelay. One ScrollStatusUpdater hears every state change of the three views.
 * onResume starts a daemon timer whose ticks reach refreshNowPlaying through the handler of the
 * thread that resumed, and onPause cancels the timer and the posted runnables.
 */
package com.obmelio.jp.musicplayer.common;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obmelio.jp.musicplayer.R;

import java.util.Timer;

/**
 * A screen that shows what plays: artist, title and album in three marquees that start together
 * and start again together once each has scrolled once, and a refresh every second while it shows.
 */
public abstract class PlayerScreen extends FragmentActivity {
	/**
	 * Package-visible state of each marquee; all three start as UNDEF.
	 */
	MarqueeScrollState artistScrollStatus = MarqueeScrollState.UNDEF;
	MarqueeScrollState titleScrollStatus = MarqueeScrollState.UNDEF;
	MarqueeScrollState albumScrollStatus = MarqueeScrollState.UNDEF;
	Runnable restartRunnable = null;
	private Runnable startRunnable = null;
	/**
	 * The view that runs the marquees' start and restart; set by the screen with its content.
	 */
	protected View contentView;
	/** Milliseconds the marquees stand still before they start and between their passes. */
	long restartDelay = 2000;
	private Timer refreshTimer;

	/**
	 * Called once the content view is set.
	 */
	protected void setupMarquees() {
		ScrollStatusUpdater updater = new ScrollStatusUpdater(this);
		marquee(R.id.artistNameTextView).setScrollStateListener(updater);
		marquee(R.id.titleTextView).setScrollStateListener(updater);
		marquee(R.id.albumTitleTextView).setScrollStateListener(updater);
	}

	private MarqueeView marquee(int id) {
		return (MarqueeView) findViewById(id);
	}

	protected void setNowPlayingTexts(String artist, String title, String album) {
		// Removing both runnables first keeps a start or restart left over from the previous track
		// from scrolling the new texts early.
		contentView.removeCallbacks(startRunnable);
		contentView.removeCallbacks(restartRunnable);
		MarqueeView artistView = marquee(R.id.artistNameTextView);
		MarqueeView titleView = marquee(R.id.titleTextView);
		MarqueeView albumView = marquee(R.id.albumTitleTextView);
		artistView.setText(artist);
		titleView.setText(title);
		albumView.setText(album);
		startRunnable = new MarqueeStartRunnable(this, artistView, titleView, albumView);
		// The texts stay still for restartDelay, 2000 ms by default, before they scroll.
		contentView.postDelayed(startRunnable, restartDelay);
	}

	/**
	 * Brings the screen up to date with the player; called every second while the screen shows.
	 */
	protected abstract void refreshNowPlaying();

	@Override
	protected void onResume() {
		super.onResume();
		// A new daemon timer on every resume, since a cancelled Timer cannot be scheduled again.
		// The first tick comes at once, then one every 1000 ms.
		refreshTimer = new Timer(true);
		refreshTimer.schedule(new PeriodicRefresher(this), 0, 1000);
	}

	@Override
	protected void onPause() {
		// Cancelling the timer and the posted runnables keeps ticks and marquee starts from
		// running while paused. contentView must be set by then.
		refreshTimer.cancel();
		contentView.removeCallbacks(startRunnable);
		contentView.removeCallbacks(restartRunnable);
		super.onPause();
	}
}
