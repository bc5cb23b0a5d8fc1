/*
 * Runnable that redraws the album header by calling bindAlbumInfo on the stored callback's owner.
 */
package com.obmelio.jp.musicplayer.albumcontent;

class RefreshAlbumInfoTask implements Runnable {
    final AlbumsPageReloadCallback holder;

    RefreshAlbumInfoTask(AlbumsPageReloadCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.owner.bindAlbumInfo();
    }
}
