package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

/**
 * Header click handler for AlbumContentFragment. It removes itself before opening the album
 * dialog.
 */
class AlbumContentClickListener implements View.OnClickListener {

    final AlbumContentFragment fragment;

    AlbumContentClickListener(AlbumContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        // Ignore further clicks until the listener is bound again
        view.setOnClickListener(null);

        fragment.showAlbumDialog();
    }
}
