/*
 * Click handler for a view whose tag holds a row position. It detaches itself from the view,
 * parses the tag as an integer and opens that row's item menu; a null tag only detaches.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

class TagClickListener2 implements View.OnClickListener {

    final TrackListAdapter host;

    TagClickListener2(TrackListAdapter host) {
        this.host = host;
    }

    @Override
    public void onClick(View layout) {
        layout.setOnClickListener(null);
        Object tag = layout.getTag();
        if (tag != null) {
            int position = Integer.valueOf(tag.toString());
            host.fragment.onItemSelected(position);
        }
    }

}
