/*
 * Builds a list view of directory entries from one root or from a list of roots. Both constructors
 * go through setItems, which attaches a DirectoryListAdapter and a row-click listener. setItems
 * then toggles expansion of the first row once.
 */
package com.obmelio.jp.musicplayer.setting;

import android.content.Context;
import android.widget.ListView;

import com.obmelio.jp.musicplayer.R;

import java.util.List;

class DirectoryListView extends ListView {
    DirectoryListAdapter adapter;
    final MusicDirectoryListPreference preference;

    public DirectoryListView(
        MusicDirectoryListPreference preference,
        Context context,
        DirectoryEntry items)
    {
        super(context);
        this.preference = preference;
        this.setItems(
            new DirectoryEntry[] { items });
    }

    public DirectoryListView(
        MusicDirectoryListPreference preference,
        Context context,
        List<DirectoryEntry> list)
    {
        super(context);
        this.preference = preference;
        this.setItems(list.toArray(new DirectoryEntry[0]));
    }

    private void setItems(DirectoryEntry[] items) {
        // The adapter is kept in a field because DirectoryItemRunnable reaches it through this
        // view.
        this.adapter = this.createAdapter(items);
        this.setAdapter(this.adapter);
        // Choice mode 2 is ListView.CHOICE_MODE_MULTIPLE, so several rows can stay checked at
        // once.
        this.setChoiceMode(2);
        this.setOnItemClickListener(new DirectoryItemClickListener(this));
        this.adapter.toggleExpansion(0);
    }

    private DirectoryListAdapter createAdapter(DirectoryEntry[] items) {
        return new DirectoryListAdapter(
            this.preference,
            this.getContext(),
            R.id.textView,
            R.layout.preference_select_directory,
            items);
    }
}
