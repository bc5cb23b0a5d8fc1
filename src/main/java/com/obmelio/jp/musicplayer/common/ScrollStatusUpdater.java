/*
 * Copies each marquee's scroll state into PlayerScreen fields whenever it changes; once all three
 * are idle, it schedules a delayed MarqueeRestartRunnable on the content view.
 */
package com.obmelio.jp.musicplayer.common;

import com.obmelio.jp.musicplayer.R;

/**
 * スクロールステータス更新者
 */

class ScrollStatusUpdater implements ScrollStateListener {

	final PlayerScreen mOwner;
	
	ScrollStatusUpdater(PlayerScreen owner) {
		mOwner = owner;
	}

	@Override
	public void onScrollStatusChanged() {
		// Views are looked up on every call; a missing view leaves its last stored state
		// unchanged.
		MarqueeView artistName = (MarqueeView)mOwner.findViewById(R.id.artistNameTextView);
		MarqueeView title = (MarqueeView)mOwner.findViewById(R.id.titleTextView);
		MarqueeView albumTitle = (MarqueeView)mOwner.findViewById(R.id.albumTitleTextView);

		// スクロールステータスを更新
		if (artistName != null) {
			mOwner.artistScrollStatus = artistName.getScrollStatus();
		}
		if (title != null) {
			mOwner.titleScrollStatus = title.getScrollStatus();
		}
		if (albumTitle != null) {
			mOwner.albumScrollStatus = albumTitle.getScrollStatus();
		}

		// すべてのビューが何もしていない状態なら
		if (
			(mOwner.artistScrollStatus != MarqueeScrollState.UNDEF  && mOwner.artistScrollStatus != MarqueeScrollState.SCROLLING) &&
			(mOwner.titleScrollStatus  != MarqueeScrollState.UNDEF  && mOwner.titleScrollStatus  != MarqueeScrollState.SCROLLING) &&
			(mOwner.albumScrollStatus  != MarqueeScrollState.UNDEF  && mOwner.albumScrollStatus  != MarqueeScrollState.SCROLLING)
		   ) {
			// スクロールの再開を、遅延して
			mOwner.restartRunnable = new MarqueeRestartRunnable(this, artistName, title, albumTitle);
			// A state counts as idle only if neither UNDEF nor SCROLLING, so one UNDEF or
			// scrolling view blocks the restart; each qualifying call posts a new runnable and
			// overwrites restartRunnable.
			mOwner.contentView.postDelayed(mOwner.restartRunnable, mOwner.restartDelay);
		}
	}
}
