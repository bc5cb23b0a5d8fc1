package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.jp.musicplayer.LibraryListFragment;

/**
 * The songs of one format.
 */
public class FormatDetailFragment extends LibraryListFragment {
	public FormatDetailFragment() {
		super(TYPE_CONTENTS);
	}
}
