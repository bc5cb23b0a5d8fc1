/*
 * Receives the library's delete result for an artist album and schedules a RefreshAfterDeleteTask
 * on the fragment's handler, whatever state and result report.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.IHDLibraryExecuteCallback;

class ArtistAlbumDeleteCallback implements IHDLibraryExecuteCallback {

    final ArtistAlbumContentFragment fragment;

    ArtistAlbumDeleteCallback(ArtistAlbumContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void callback(boolean state, int result) {
        // The result is ignored. Track removal is posted to the fragment's handler to run on its
        // thread.
        fragment.handler.post(new RefreshAfterDeleteTask(this));
    }

}
