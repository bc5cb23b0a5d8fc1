/*
 * Applies a delivered media list according to the fragment's load state: while a load is in
 * progress it updates the list and refreshes the view, after a cancel request it cancels the
 * update, and once finished it does nothing.
 */
package com.obmelio.jp.musicplayer;

import com.obmelio.MediaItemList;

class MediaListUpdater implements Runnable
{
    final MediaListCallback owner;
    final MediaItemList list;

    MediaListUpdater(final MediaListCallback owner, final MediaItemList mediaItemList)
    {
        this.owner = owner;
        this.list = mediaItemList;
    }

    @Override
    public void run()
    {
        if (owner.owner.loadState == SyncState.DOING) {
            owner.owner.updateMediaList(3, list);
            owner.owner.refreshView();
        } else if (owner.owner.loadState == SyncState.CANCEL) {
            owner.owner.cancelUpdate();
        }
    }
}
