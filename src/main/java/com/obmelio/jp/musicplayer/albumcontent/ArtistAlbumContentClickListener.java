/*
 * Turns a tap on an artist album's content view into refreshAlbumInfo on its fragment, and
 * detaches itself from the tapped view before making that call.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

class ArtistAlbumContentClickListener implements View.OnClickListener {

    final ArtistAlbumContentFragment fragment;

    ArtistAlbumContentClickListener(ArtistAlbumContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Detached so repeated taps do nothing. refreshAlbumInfo reattaches it when it completes.
        view.setOnClickListener(null);
        fragment.refreshAlbumInfo();
    }

}
