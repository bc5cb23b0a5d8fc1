package com.obmelio.jp.musicplayer.albumcontent;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.SearchView;

import com.obmelio.jp.musicplayer.SearchListActivity;

final class SearchClickListener implements View.OnClickListener {
	final BaseListFragment owner;
	final SearchView searchView;

	SearchClickListener(BaseListFragment f, SearchView v) {
		owner = f;
		searchView = v;
	}

	@Override
	public void onClick(View view) {
		// The context comes from searchView, not the clicked view. It starts SearchListActivity
		// with an explicit intent and no extras.
		Context _context = searchView.getContext();
		Intent intent = new Intent();
		intent.setClass(_context, SearchListActivity.class);
		_context.startActivity(intent);
		// Folded again, so that the button opens the search again on the way back.
		searchView.setIconified(true);
	}
}
