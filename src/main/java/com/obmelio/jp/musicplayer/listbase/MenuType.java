/*
 * Integer codes of menu choices, passed to onItemAction and onBatchAction; the class cannot be
 * instantiated.
 */
package com.obmelio.jp.musicplayer.listbase;

/**
 * The choices of an item menu and of a list menu, as they come back to the list fragment.
 */
public final class MenuType {
	public static final int TYPE_PLAY_NEXT = 0;
	public static final int TYPE_REPLACE = 1;
	public static final int TYPE_ADD_LAST = 2;
	public static final int TYPE_DELETE = 3;

	private MenuType() {
	}
}
