/*
 * Flattens the store's featured list into headings and preset rows. setItems groups neighbouring
 * presets of one category into CurveRange sections. Every position is then mapped back through
 * sectionOf: a heading counts once before each section, so index = position - section - 1. getView
 * reads the owning fragment's chosen preset, the curve's current name and the player's EQ mode to
 * colour each row.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The featured presets, a heading over each run of one category. A preset's row shows its name
 * and artist and, when it has a help page, a help button; the chosen row is marked, the applied
 * preset's name stands out, and all are dimmed while the EQ is off.
 */
class FeaturedPresetAdapter extends BaseAdapter {
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_PRESET = 1;

    final FeaturedEqFragment owner;
    /**
     * Replaced, not copied, by setItems.
     */
    private List<EqPresetData> items = new ArrayList<EqPresetData>();
    /** The presets of each section: section k's heading is at list position getStart() + k. */
    private final List<CurveRange> sections = new ArrayList<CurveRange>();

    FeaturedPresetAdapter(FeaturedEqFragment owner) {
        this.owner = owner;
    }

    void setItems(List<EqPresetData> list) {
        items = list;
        sections.clear();
        CurveRange section = null;
        for (int i = 0; i < list.size(); i++) {
            // Only neighbouring presets share a section: the categories A, B, A give three
            // sections and three headings. String.valueOf lets null categories compare without
            // throwing.
            if (section != null && String.valueOf(list.get(i).category).equals(String.valueOf(list.get(section.getStart()).category))) {
                section.increment();
            } else {
                // Each run starts with length 1 and grows by increment.
                section = new CurveRange(owner.getCurveHost(), i, 1);
                sections.add(section);
            }
        }
    }

    /**
     * The number of the section whose heading or preset is at the position.
     */
    private int sectionOf(int position) {
        int k = 0;
        // Each earlier heading shifts positions by one, which is why k is added to the section's
        // end.
        while (position > sections.get(k).getEnd() + k) {
            k++;
        }
        return k;
    }

    @Override
    public int getCount() {
        return items.size() + sections.size();
    }

    /**
     * The preset at the position; null at a heading.
     */
    @Override
    public EqPresetData getItem(int position) {
        int k = sectionOf(position);
        // For the categories A, A, B the list reads: heading A, preset 0, preset 1, heading B,
        // preset 2. getCount is 3 + 2 = 5, and position 4 gives index 4 - 1 - 1 = 2.
        int index = position - k - 1;
        return sections.get(k).contains(index) ? items.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With two view types, recycling never hands a preset row to a heading or the other way
        // round.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return (getItem(position) == null) ? TYPE_SECTION : TYPE_PRESET;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headings are disabled, so ListView ignores taps on them.
        return getItem(position) != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EqPresetData preset = getItem(position);
        if (preset == null) {
            TextView heading = (TextView) ((convertView != null) ? convertView
                    : View.inflate(parent.getContext(), R.layout.featured_eq_portrait_list_section, null));
            // The heading shows the category of its section's first preset.
            heading.setText(items.get(sections.get(sectionOf(position)).getStart()).category);
            return heading;
        }
        View row = (convertView != null) ? convertView
                : View.inflate(parent.getContext(), R.layout.featured_eq_portrait_list_row, null);
        TextView name = (TextView) row.findViewById(R.id.featuredNameTextView);
        name.setText(preset.getPresetName());
        ((TextView) row.findViewById(R.id.featuredArtistTextView)).setText(preset.getArtistName());
        View help = row.findViewById(R.id.featuredHelpButton);
        help.setVisibility(FeaturedEqFragment.hasHelp(preset) ? View.VISIBLE : View.GONE);
        // The tag holds the list position, not the index in items; the fragment's onClick passes
        // it back through getItem.
        help.setTag(new PresetIndexHolder(this, position, TYPE_PRESET));
        help.setOnClickListener(owner);
        // The chosen row is found by identity with the fragment's chosen object.
        row.setBackgroundColor((preset == owner.chosen) ? SkinManager.getAccentBlueColor() : SkinManager.getTransparentColor());
        boolean applied = owner.eqFragment.isCurrentPreset(preset.getPresetName()) && owner.eqFragment.isFeaturedEqSelected();
        // While the EQ is off, every name is grey, even the applied one.
        name.setTextColor(!owner.player.getEqualizerMode() ? SkinManager.getMediumGrayColor()
                : applied ? SkinManager.getGoldColor() : SkinManager.getWhiteColor());
        return row;
    }
}
