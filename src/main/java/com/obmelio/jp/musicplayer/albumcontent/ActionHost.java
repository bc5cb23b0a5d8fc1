package com.obmelio.jp.musicplayer.albumcontent;

/**
 * A screen that runs library edits for its list; the edits' callbacks hold it.
 */
public interface ActionHost {
}
