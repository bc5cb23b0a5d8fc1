/*
 * Toggles one row of the directory adapter when its check view is clicked, using the row position
 * fixed at construction.
 */
package com.obmelio.jp.musicplayer.setting;

import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;

class DirectoryCheckClickListener implements View.OnClickListener {
    final DirectoryListAdapter adapter;
    final int position;

    DirectoryCheckClickListener(DirectoryListAdapter directoryListAdapter, int position) {
        this.adapter = directoryListAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Log.d("MusicDirectoryListPreference", "checkedTextView on click");
        // The cast requires this listener to be attached only to a CheckedTextView.
        this.adapter.toggleItem(this.position, (CheckedTextView)view);
    }
}
