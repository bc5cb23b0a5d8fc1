/*
 * Feeds the preset list view one recycled text row per preset. The rows come from the list the
 * fragment owns and refills, so changes show after notifyDataSetChanged. Each row asks the owner's
 * EqFragment whether its name is the current setting's, and asks the shared player whether the EQ
 * is on.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.SkinManager;

import java.util.List;

/**
 * The presets by name; the current one marked, all dimmed while the EQ is off.
 */
class PresetAdapter extends BaseAdapter {
    /**
     * Read for its eqFragment and player each time a row is drawn, so rows follow their state at
     * that moment.
     */
    final PresetEqFragment owner;
    private final List<EqPresetData> items;

    PresetAdapter(PresetEqFragment owner, List<EqPresetData> items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public EqPresetData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; the text, background and text color are all set on
        // every call, so nothing carries over from the row's last position.
        TextView row = (TextView) ((convertView != null) ? convertView
                : View.inflate(parent.getContext(), R.layout.equalizer_preset, null));
        String name = getItem(position).getPresetName();
        row.setText(name);
        // While a featured preset is selected no row is highlighted, even one of the same name.
        boolean current = owner.eqFragment.isCurrentPreset(name) && !owner.eqFragment.isFeaturedEqSelected();
        row.setBackgroundColor(current ? SkinManager.getAccentBlueColor() : SkinManager.getTransparentColor());
        row.setTextColor(owner.player.getEqualizerMode() ? SkinManager.getWhiteColor() : SkinManager.getMediumGrayColor());
        return row;
    }
}
