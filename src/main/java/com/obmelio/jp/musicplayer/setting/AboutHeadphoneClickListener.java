/*
 * Opens a URL string resource when a view is clicked, using the context held by the owning
 * headphone settings fragment.
 */
package com.obmelio.jp.musicplayer.setting;

import android.content.Context;
import android.view.View;

import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.ControlsState;

class AboutHeadphoneClickListener implements View.OnClickListener {
    final HeadphoneSettingFragment fragment;

    AboutHeadphoneClickListener(HeadphoneSettingFragment headphoneSettingFragment) {
        this.fragment = headphoneSettingFragment;
    }

    @Override
    public void onClick(View view) {
        Context context = this.fragment.context;
        // The fragment's context field may be null, and then the click does nothing.
        if (context != null) {
            ControlsState.openUrl(context, R.string.ONKStringUrlAboutObmelioHeadphone);
        }
    }
}
