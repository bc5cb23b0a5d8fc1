/*
 * Swaps album-specific parts into a compilation content screen: each of the four factory overrides
 * returns a new listener, adapter or delete callback built around this fragment, so each of those
 * objects can call back into it.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.AdapterView;

import com.obmelio.IHDLibraryExecuteCallback;

/**
 * The tracks of one of a composer's albums, under the album header. It shows and acts as a
 * compilation does, through its own listeners.
 */
public class AlbumContentFragment extends CompilationContentFragment {
	@Override
	AdapterView.OnItemClickListener createItemClickListener() {
		return new ListMenuHolder(this);
	}

	@Override
	View.OnClickListener createContentClickListener() {
		return new AlbumContentClickListener(this);
	}

	@Override
	CompilationListAdapter createAdapter() {
		return new AlbumListAdapter(this, getActivity());
	}

	@Override
	IHDLibraryExecuteCallback createDeleteCallback() {
		return new AlbumDeleteCallback(this);
	}
}
