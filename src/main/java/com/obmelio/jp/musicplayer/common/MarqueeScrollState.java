/*
 * UNDEF moves to SCROLLING or STOP when the marquee starts, and SCROLLING moves to WAIT after one
 * full pass.
 */
package com.obmelio.jp.musicplayer.common;

/**
 * Where a MarqueeView's scroll stands.
 */
public enum MarqueeScrollState {
	/** No text laid out yet, or not started. */
	UNDEF,
	SCROLLING,
	/** One pass done; waits for restartMarquee. */
	WAIT,
	/** The text fits: it does not scroll. */
	STOP,
}
