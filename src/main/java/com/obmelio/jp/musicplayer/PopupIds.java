/*
 * Holds three int constants, 0x7f0a0000 to 0x7f0a0002, numbered in name order.
 */
package com.obmelio.jp.musicplayer;

public final class PopupIds {
	public static final int eq_presert_list_popup = 0x7f0a0000;
	public static final int library_list_popup = 0x7f0a0001;
	public static final int player_popup = 0x7f0a0002;
}
