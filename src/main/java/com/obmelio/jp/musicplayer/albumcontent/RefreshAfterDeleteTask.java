/*
 * Runnable that applies a finished delete to the list by calling deleteCurrentTrack on the
 * callback's fragment.
 */
package com.obmelio.jp.musicplayer.albumcontent;

class RefreshAfterDeleteTask implements Runnable {

    final ArtistAlbumDeleteCallback callback;

    RefreshAfterDeleteTask(ArtistAlbumDeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.deleteCurrentTrack();
    }

}
