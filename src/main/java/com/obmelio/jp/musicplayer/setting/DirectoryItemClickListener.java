/*
 * Turns a tap on a directory row into a posted task that toggles that row's expansion.
 */
package com.obmelio.jp.musicplayer.setting;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

class DirectoryItemClickListener
implements AdapterView.OnItemClickListener
{
    final DirectoryListView list;

    DirectoryItemClickListener(DirectoryListView directoryListView)
    {
        this.list = directoryListView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The handler is bound to the clicking thread's looper, so the toggle runs there after
        // this callback returns.
        new Handler().post(new DirectoryItemRunnable(this, position));
    }
}
