/*
 * Forwards a tap on a row's menu icon to that row's menu layout through performClick, so the
 * layout's own click listener handles it as if the layout had been tapped directly.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.RelativeLayout;

class AlbumMenuClickListener implements View.OnClickListener {

    final RelativeLayout layout;
    final AlbumListAdapter adapter;

    AlbumMenuClickListener(AlbumListAdapter adapter, RelativeLayout layout) {
        this.adapter = adapter;
        this.layout = layout;
    }

    @Override
    public void onClick(final View view) {
        layout.performClick();
    }
}
