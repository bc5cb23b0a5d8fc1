/*
 * Confirms the headphone dialog by storing the checked row's catalog type and asking the target
 * fragment to show the headphone again.
 */
package com.obmelio.jp.musicplayer.setting;

import android.content.DialogInterface;

import com.obmelio.jp.musicplayer.common.AppPreferences;

class SelectItemClickListener implements DialogInterface.OnClickListener {
    final HeadphoneDialogFragment dialog;

    SelectItemClickListener(HeadphoneDialogFragment headphoneDialogFragment) {
        this.dialog = headphoneDialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        int position = this.dialog.listView.getCheckedItemPosition();
        // The row id, not the position, serves as the catalog index, so adapter ids must equal
        // catalog indices.
        int index = (int)this.dialog.listView.getItemIdAtPosition(position);
        // Stored, the type reaches the player through the settings screen's listener.
        AppPreferences.getInstance().setHeadphoneType(this.dialog.catalog.getType(index));
        ((HeadphoneSettingFragment) this.dialog.getTargetFragment()).showHeadphone();
    }
}
