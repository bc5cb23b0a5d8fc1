/*
 * Library callback that posts each delivered media list to the fragment's handler as a
 * MediaListUpdater, so the list is applied through the handler instead of inside the callback.
 */
package com.obmelio.jp.musicplayer;

import com.obmelio.IHDLibraryCallback;
import com.obmelio.MediaItemList;

/**
 * メディアリスト更新.
 *
 */
class MediaListCallback implements IHDLibraryCallback
{
    final LibraryListFragment owner;

    MediaListCallback(final LibraryListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void callback(final int reason, final MediaItemList mediaItemList)
    {
        owner.handler.post(new MediaListUpdater(this, mediaItemList));
    }
}
