/*
 * Carries one search list from the library's callback thread to the fragment's handler: callback
 * stores the list and posts this object, and run hands the list on with the result array and kind
 * index this callback was made for.
 */
package com.obmelio.jp.musicplayer;

import com.obmelio.IHDLibraryCallback;
import com.obmelio.MediaItemList;

/**
 * One of a search's seven lists, handed to the results on their handler's thread. The status
 * argument is ignored.
 */
class SearchCallback implements IHDLibraryCallback, Runnable {
    final SearchListFragment owner;
    /**
     * The array of the search that made this callback; onSearchLoaded compares it with its current
     * one to drop replies to older searches.
     */
    final MediaItemList[] search;
    final int kind;
    private MediaItemList items;

    SearchCallback(SearchListFragment owner, MediaItemList[] search, int kind) {
        this.owner = owner;
        this.search = search;
        this.kind = kind;
    }

    @Override
    public void callback(int status, MediaItemList list) {
        // Stored before posting, so run, on the handler's thread, hands on this list.
        this.items = list;
        this.owner.handler.post(this);
    }

    @Override
    public void run() {
        this.owner.onSearchLoaded(this.search, this.kind, this.items);
    }
}
