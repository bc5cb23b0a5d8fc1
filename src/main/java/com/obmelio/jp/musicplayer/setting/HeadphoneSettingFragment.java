/*
 * Shows the stored headphone type as a picture, a name and a model taken from HeadphoneCatalog. It
 * also opens HeadphoneDialogFragment with this fragment as its target. The context is held only
 * between onAttach and onDetach, and the view only from onCreateView on, so showHeadphone works
 * only while both are set.
 */
package com.obmelio.jp.musicplayer.setting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.AppPreferences;

/**
 * The headphone model on the settings screen: its picture and names, a button that opens the
 * choice of models and one that opens the page about them.
 */
public class HeadphoneSettingFragment extends Fragment implements View.OnClickListener
{
    Context context;
    private View view;

    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);
        // Kept for the catalog lookups in showHeadphone; onDetach clears it.
        this.context = activity;
    }

    @Override
    public void onDetach()
    {
        this.context = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // Kept in a field so that showHeadphone can refresh the view later.
        view = inflater.inflate(R.layout.preference_select_headphone, container, false);
        view.findViewById(R.id.headphoneSelectButton).setOnClickListener(this);
        view.findViewById(R.id.headphoneAboutButton).setOnClickListener(new AboutHeadphoneClickListener(this));
        // Filled in before the view is returned, so the view never shows empty.
        showHeadphone();
        return view;
    }

    /**
     * Shows the model of the stored type; the catalog's first before any is chosen.
     */
    void showHeadphone()
    {
        final HeadphoneCatalog catalog = HeadphoneCatalog.getInstance(context);
        // A negative index from indexOfType is raised to 0, which shows the catalog's first model.
        final int index = Math.max(0, catalog.indexOfType(AppPreferences.getInstance().getHeadphoneType()));
        ((ImageView) view.findViewById(R.id.headphoneImageView)).setImageDrawable(catalog.getImage(index));
        ((TextView) view.findViewById(R.id.headphoneNameTextView)).setText(catalog.getName(index));
        ((TextView) view.findViewById(R.id.headphoneModelTextView)).setText(catalog.getModel(index));
    }

    /**
     * The select button: the choice of models, which shows its answer here.
     */
    @Override
    public void onClick(final View v)
    {
        final HeadphoneDialogFragment dialog = new HeadphoneDialogFragment();
        // Set as the target, with request code 0, so the dialog can reach this fragment.
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "headphone");
    }
}
