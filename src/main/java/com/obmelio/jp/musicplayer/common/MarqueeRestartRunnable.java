/*
 * Restarts, after a delay, each marquee whose scroll state on the PlayerScreen is WAIT, reading
 * the states through the ScrollStatusUpdater that created it.
 */
package com.obmelio.jp.musicplayer.common;

/**
 * マーキュー再開ランナブル
 */
class MarqueeRestartRunnable implements Runnable {

	/**
	 * Reached as mOwner.mOwner to get the PlayerScreen, whose three scroll-state fields are read
	 * when run executes, not when this is built.
	 */
	final ScrollStatusUpdater mOwner;
	final MarqueeView	mArtistNameMarquee;
	final MarqueeView	mTitleMarquee;
	final MarqueeView	mAlbumMarquee;

	MarqueeRestartRunnable(ScrollStatusUpdater owner, MarqueeView artistNameMarquee, MarqueeView titleMarquee, MarqueeView albumMarquee) {
		mOwner = owner;
		mArtistNameMarquee = artistNameMarquee;
		mTitleMarquee = titleMarquee;
		mAlbumMarquee = albumMarquee;
	}

	@Override
	public void run() {
		// スクロールが待っている状態なら、再開
		if ((mOwner.mOwner.artistScrollStatus == MarqueeScrollState.WAIT) && (mArtistNameMarquee != null))
		{
			// A view that began scrolling again or went UNDEF during the delay is left alone; null
			// views are skipped.
			mArtistNameMarquee.restartMarquee();
		}
		if ((mOwner.mOwner.titleScrollStatus == MarqueeScrollState.WAIT) && (mTitleMarquee != null))
		{
			mTitleMarquee.restartMarquee();
		}
		if ((mOwner.mOwner.albumScrollStatus == MarqueeScrollState.WAIT) && (mAlbumMarquee != null))
		{
			mAlbumMarquee.restartMarquee();
		}
	}
}
