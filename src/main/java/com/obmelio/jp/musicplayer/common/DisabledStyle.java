/*
 * A plain two-value switch passed to SkinManager; it holds no data of its own.
 */
package com.obmelio.jp.musicplayer.common;

/**
 * Whether SkinManager may use its bitmap cache: DISABLE decodes a fresh bitmap and caches nothing.
 */
public enum DisabledStyle {
	ENABLE,
	DISABLE,
}
