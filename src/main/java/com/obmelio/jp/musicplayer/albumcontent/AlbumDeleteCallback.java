/*
 * Receives the library's completion for an album delete and, whatever bSuccess and err report,
 * posts an AlbumDeleteRunnable to the fragment's handler so that onItemDeleted runs on the
 * handler's thread.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.IHDLibraryExecuteCallback;

class AlbumDeleteCallback implements IHDLibraryExecuteCallback {

    final AlbumContentFragment fragment;

    AlbumDeleteCallback(AlbumContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void callback(boolean bSuccess, int err) {
        fragment.handler.post(new AlbumDeleteRunnable(this));
    }
}
