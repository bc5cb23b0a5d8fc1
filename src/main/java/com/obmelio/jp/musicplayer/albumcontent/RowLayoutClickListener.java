/*
 * Forwards a click on any view to the stored layout through performClick, so that layout's own
 * click listener does the work.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.RelativeLayout;

class RowLayoutClickListener implements View.OnClickListener {

    final TrackListAdapter host;
    final RelativeLayout layout;

    RowLayoutClickListener(TrackListAdapter host, RelativeLayout layout) {
        this.host = host;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.performClick();
    }

}
