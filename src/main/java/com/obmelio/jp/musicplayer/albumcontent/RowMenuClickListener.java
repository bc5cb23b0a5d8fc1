/*
 * Handles a tap on a row's menu layout. It unbinds itself until refreshMenuListeners or getView
 * rebinds it, reads the row position from the tag set in getView, and asks the fragment to show
 * that item's menu.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

class RowMenuClickListener implements View.OnClickListener {

    final CompilationListAdapter adapter;

    RowMenuClickListener(CompilationListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(final View view) {
        // Avoid its reselection
        view.setOnClickListener(null);

        final Object tag = view.getTag();
        if (tag == null) {
            return;
        }

        // The tag is parsed through its string form, so a tag that is not numeric makes
        // Integer.valueOf throw.
        final int position = Integer.valueOf(tag.toString());
        adapter.fragment.showItemMenu(position);
    }
}
