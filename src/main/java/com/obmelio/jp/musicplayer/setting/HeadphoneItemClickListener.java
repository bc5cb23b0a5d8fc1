/*
 * Enables the headphone dialog's positive button whenever any list row is tapped, whichever row it
 * is.
 */
package com.obmelio.jp.musicplayer.setting;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

class HeadphoneItemClickListener implements AdapterView.OnItemClickListener {
    final HeadphoneDialogFragment dialog;

    HeadphoneItemClickListener(HeadphoneDialogFragment headphoneDialogFragment) {
        this.dialog = headphoneDialogFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Button button = this.dialog.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // getButton can return null when the button does not exist yet, and then setEnabled is
        // skipped.
        if (button != null) {
            Log.d("HeadphoneDialogFragment", "PositiveButton is not null");
            button.setEnabled(true);
        }
    }
}
