/*
 * Shows a flat list of DirectoryEntry rows that stands for a tree. toggleExpansion inserts or
 * removes the rows after a folder, and getView draws each row's arrow, indent and check box. Each
 * box's click listener carries its row's position for toggleItem. Entries keep their own expanded
 * and selected state, so the rows follow it whenever the list redraws.
 */
package com.obmelio.jp.musicplayer.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.ControlsState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rows of the folder tree: an expanded folder's subfolders follow it, indented by depth.
 * The backing list is its own, so that rows can be inserted and removed.
 */
class DirectoryListAdapter extends ArrayAdapter<DirectoryEntry>
{
    final MusicDirectoryListPreference preference;

    DirectoryListAdapter(final MusicDirectoryListPreference preference, final Context context,
            final int textViewId, final int layoutId, final DirectoryEntry[] items)
    {
        // Arrays.asList is fixed-size and refuses insert and remove, hence the ArrayList copy.
        super(context, layoutId, textViewId, new ArrayList<DirectoryEntry>(Arrays.asList(items)));
        this.preference = preference;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        final View view = super.getView(position, convertView, parent);
        final DirectoryEntry entry = getItem(position);
        final TextView textView = (TextView) view.findViewById(R.id.textView);
        textView.setText(entry.getName());
        // No arrow when the entry is not expandable; the arrow points down when expanded and right
        // when not.
        final int arrow = !entry.isExpandable() ? 0
                : entry.isExpanded() ? R.drawable.arrow_down_float : R.drawable.arrow_right_float;
        textView.setCompoundDrawablesWithIntrinsicBounds(arrow, 0, 0, 0);
        // 16 dp per level, so depth 2 is indented 32 dp.
        view.setPadding(ControlsState.dpToPx(16 * entry.getDepth()), 0, 0, 0);
        final CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(R.id.checkedTextView);
        checkedTextView.setChecked(entry.isSelected());
        // A new listener is set on every call, because a recycled row may now show another
        // position.
        checkedTextView.setOnClickListener(new DirectoryCheckClickListener(this, position));
        return view;
    }

    /**
     * Shows a folder's subfolders below it, or takes away every row below it that is deeper.
     */
    void toggleExpansion(final int position)
    {
        final DirectoryEntry entry = getItem(position);
        if (!entry.isExpandable()) {
            return;
        }
        // Change notices are held back while rows move, and one notifyDataSetChanged at the end
        // sends them all.
        setNotifyOnChange(false);
        if (entry.isExpanded()) {
            // Example: a depth-1 folder at position 3, followed by rows of depth 2, 3, 2 and 1,
            // loses the first three rows and stops at the depth-1 row.
            while (position + 1 < getCount() && getItem(position + 1).getDepth() > entry.getDepth()) {
                final DirectoryEntry row = getItem(position + 1);
                // Each removed row is marked collapsed, so when it comes back only its direct
                // children show.
                row.setExpanded(false);
                remove(row);
            }
        } else {
            final List<DirectoryEntry> children = entry.getChildren();
            for (int i = 0; i < children.size(); i++) {
                // Only direct children are inserted, in order, right below the folder.
                insert(children.get(i), position + 1 + i);
            }
        }
        // The flag flips only after the rows change, because the branch above reads the old state.
        entry.setExpanded(!entry.isExpanded());
        notifyDataSetChanged();
    }

    /**
     * Checks or unchecks a folder; the rows of its parents and subfolders follow.
     */
    void toggleItem(final int position, final CheckedTextView view)
    {
        final DirectoryEntry entry = getItem(position);
        entry.applySelection(!entry.isSelected());
        view.setChecked(entry.isSelected());
        // Every row redraws, since applySelection may change entries other than this one.
        notifyDataSetChanged();
    }
}
