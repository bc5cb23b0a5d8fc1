package com.obmelio.jp.musicplayer.albumcontent;

/**
 * Runnable that re-binds the album header through holder.owner.bindAlbumInfo().
 */
class RefreshAlbumInfoTask implements Runnable {
    final ReloadCallback2 holder;

    RefreshAlbumInfoTask(ReloadCallback2 holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.owner.bindAlbumInfo();
    }
}
