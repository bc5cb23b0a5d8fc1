/*
 * Runs on the fragment handler's thread and calls onItemDeleted on the fragment held by the
 * DeleteCallback that posted it.
 */
package com.obmelio.jp.musicplayer.albumcontent;

class DeleteRunnable implements Runnable {
    private final DeleteCallback callback;

    DeleteRunnable (DeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.onItemDeleted();
    }
}
