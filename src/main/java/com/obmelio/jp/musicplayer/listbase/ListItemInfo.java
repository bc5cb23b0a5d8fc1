/*
 * An immutable pair of a section's position and title, used as a row of a fixed list.
 */
package com.obmelio.jp.musicplayer.listbase;

/**
 * A row of a fixed list (the sections of the More page): its position among the sections and its
 * title.
 */
public class ListItemInfo {
	private final int position;
	private final String title;

	public ListItemInfo(int position, String title) {
		this.position = position;
		this.title = title;
	}

	public int getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
