/*
 * Runs on the thread of the fragment's handler. It calls onItemDeleted on the AlbumContentFragment
 * held by the AlbumDeleteCallback that posted it.
 */
package com.obmelio.jp.musicplayer.albumcontent;

class AlbumDeleteRunnable implements Runnable {
    private final AlbumDeleteCallback callback;

    AlbumDeleteRunnable(AlbumDeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.onItemDeleted();
    }
}
