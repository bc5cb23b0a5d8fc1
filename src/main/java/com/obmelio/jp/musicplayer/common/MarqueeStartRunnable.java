/*
 * Starts scrolling on each of the three marquee views given, skipping any that is null; unlike the
 * restart runnable it checks no scroll state.
 */
package com.obmelio.jp.musicplayer.common;

/**
 * マーキュースタートランナブル
 */
class MarqueeStartRunnable implements Runnable {
	
	/**
	 * Stored but not read by run.
	 */
	final PlayerScreen	mOwner;
	final MarqueeView	mArtistNameMarquee;
	final MarqueeView	mTitleMarquee;
	final MarqueeView	mAlbumMarquee;

	MarqueeStartRunnable(
			PlayerScreen owner,
			MarqueeView artistNameMarquee,
			MarqueeView titleMarquee,
			MarqueeView albumMarquee
		) {
		mOwner = owner;
		mArtistNameMarquee = artistNameMarquee;
		mTitleMarquee = titleMarquee;
		mAlbumMarquee = albumMarquee;
	}
	
	@Override
	public void run() {
		// Each view is checked on its own, so one null view does not block the others.
		if (mArtistNameMarquee != null) {
			mArtistNameMarquee.startMarquee();
		}
		if (mTitleMarquee != null) {
			mTitleMarquee.startMarquee();
		}
		if (mAlbumMarquee != null) {
			mAlbumMarquee.startMarquee();
		}
	}
}
