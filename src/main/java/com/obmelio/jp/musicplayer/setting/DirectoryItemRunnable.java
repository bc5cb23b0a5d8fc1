/*
 * Runs after a row click and toggles expansion of the stored position through the adapter of the
 * listener's list view.
 */
package com.obmelio.jp.musicplayer.setting;

class DirectoryItemRunnable
implements Runnable
{
    final DirectoryItemClickListener listener;
    final int position;

    DirectoryItemRunnable(DirectoryItemClickListener directoryItemClickListener, int position)
    {
        this.listener = directoryItemClickListener;
        this.position = position;
    }

    @Override
    public void run() {
        this.listener.list.adapter.toggleExpansion(this.position);
    }
}
