package com.obmelio.jp.musicplayer.albumcontent;

/**
 * Runs on the fragment's handler thread and removes the selected track from the list.
 */
class RefreshAfterDeleteTask implements Runnable {

    final DeleteCallback4 callback;

    RefreshAfterDeleteTask(DeleteCallback4 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.deleteCurrentTrack();
    }

}
