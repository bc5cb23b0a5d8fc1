/*
 * The callback carries no arguments: neither the view nor its new state.
 */
package com.obmelio.jp.musicplayer.common;

/**
 * Told each time a MarqueeView's scroll state changes.
 */
public interface ScrollStateListener {
	void onScrollStatusChanged();
}
