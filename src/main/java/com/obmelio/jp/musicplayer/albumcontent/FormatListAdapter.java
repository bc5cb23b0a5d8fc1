/*
 * Reuses ComposerListAdapter by passing it the context and 101; the fragment argument is not used.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.Context;

/**
 * Rows of the format list: the format and the numbers of albums and songs.
 */
public class FormatListAdapter extends ComposerListAdapter {
	public FormatListAdapter(FormatListFragment fragment, Context context) {
		super(context, 101);
	}
}
