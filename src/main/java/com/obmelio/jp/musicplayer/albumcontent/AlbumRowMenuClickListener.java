/*
 * Handles a tap on a row's menu layout. It unbinds itself so that repeated taps do nothing until
 * it is rebound, reads the row position from the view's tag, and asks the fragment to show that
 * item's menu.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

class AlbumRowMenuClickListener implements View.OnClickListener {

    final AlbumListAdapter adapter;

    AlbumRowMenuClickListener(AlbumListAdapter adapter) {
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
