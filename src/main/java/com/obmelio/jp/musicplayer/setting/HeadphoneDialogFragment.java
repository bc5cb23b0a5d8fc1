/*
 * Builds the model list from HeadphoneCatalog names in index order, so a list position is a
 * catalog index. The single-choice list and the dialog are kept in fields for the click listeners,
 * and onStart decides whether OK starts enabled.
 */
package com.obmelio.jp.musicplayer.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obmelio.jp.musicplayer.R;

/**
 * The choice of headphone models: one row per catalog entry, whose item id is its catalog index.
 * OK is enabled once a row is checked.
 */
public class HeadphoneDialogFragment extends DialogFragment
{
    AlertDialog alertDialog;
    ListView listView;
    HeadphoneCatalog catalog;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        catalog = HeadphoneCatalog.getInstance(getActivity());
        final String[] names = new String[catalog.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = catalog.getName(i);
        }
        listView = new ListView(getActivity());
        // Single choice keeps exactly one row checked, and onStart reads its position.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
        listView.setOnItemClickListener(new HeadphoneItemClickListener(this));
        // Cancel has no listener and only dismisses the dialog.
        alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.ONKSettingHeadphoneTitle)
                .setView(listView)
                .setPositiveButton(android.R.string.ok, new SelectItemClickListener(this))
                .setNegativeButton(R.string.ONKDialogCancelButtonTitle, null)
                .create();
        return alertDialog;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // DialogFragment shows the dialog in super.onStart, so the button exists only after that
        // call; with nothing checked yet, OK starts disabled.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setEnabled(listView.getCheckedItemPosition() != ListView.INVALID_POSITION);
    }
}
