/*
 * Draws the playlist rows and keeps the edit mode's selection. The selection is stored as item
 * list indexes, not adapter positions, so it names playlists whatever rows lie above them.
 * EditableListFragment flips m_is_edit_now, toggles and clears the selection, and reads it through
 * getSelectedItems while it holds the list's read lock. getView decides from the mode and the
 * playlist's origin which parts each row shows.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.obmelio.MediaItem;
import com.obmelio.MediaItemList;
import com.obmelio.MediaItemProperty;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.ControlsState;
import com.obmelio.jp.musicplayer.common.FontFaces;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.listbase.BaseListAdapter;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;
import com.obmelio.jp.musicplayer.player.AudioFormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The rows of the playlists page: a playlist's name, its song count, time and menu. In the edit
 * mode a library playlist's row shows its Rename button, and dark on light while it is selected.
 */
class EditableListAdapter extends BaseListAdapter {
	/**
	 * Passed to the Rename listener each row gets.
	 */
	final EditableListFragment fragment;
	/**
	 * Flipped only by the fragment's onPrimaryAction; getView reads it for every row.
	 */
	boolean m_is_edit_now = false;
	/** The item list indexes of the selected playlists. */
	private final Set<Integer> selection = new TreeSet<Integer>();

	EditableListAdapter(EditableListFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	/**
	 * remove returns false when the index is absent, and only then is it added; with {2, 5},
	 * toggling 5 leaves {2} and toggling 3 gives {2, 3}.
	 */
	void toggleSelection(int index) {
		if (!selection.remove(index)) {
			selection.add(index);
		}
	}

	void clearSelection() {
		selection.clear();
	}

	boolean hasSelection() {
		return !selection.isEmpty();
	}

	/**
	 * The caller holds the list's lock; the TreeSet yields indexes in ascending order, so a
	 * selection of {4, 1} returns items 1 then 4.
	 */
	List<MediaItem> getSelectedItems(MediaItemList list) {
		List<MediaItem> selected = new ArrayList<MediaItem>();
		for (int index : selection) {
			selected.add(list.get(index));
		}
		return selected;
	}

	/**
	 * Each row's state comes from the current mode and selection, so after a mode change or toggle
	 * a redraw brings every row up to date.
	 */
	@Override
	public View getView(View convertView, int position) {
		View view = convertView;
		if (view == null || view.getId() != rowViewId) {
			view = View.inflate(context, R.layout.layout_list_row_type_playlist, null);
		}
		view.setId(rowViewId);
		// Selection uses entry.getIndex(), the item list index, not position.
		MediaListEntry entry = (MediaListEntry) items.get(position);
		MediaItem item = entry.getMediaItem();
		// The device's playlists come with their names alone.
		boolean device = EditableListFragment.isDevicePlaylist(item);
		// Device playlists are never editable, so they show no Rename button and never look
		// selected.
		boolean editable = m_is_edit_now && !device;
		boolean selected = editable && selection.contains(entry.getIndex());
		// The selected state is set as activated and as an explicit light background; otherwise
		// the skin's selector is used.
		view.setActivated(selected);
		if (selected) {
			view.setBackgroundColor(SkinManager.getLightBlueGrayColor());
		} else {
			view.setBackground(SkinManager.getSelectorDrawable());
		}
		// Selected rows use dark text on the light background in place of the skin's colours.
		ColorStateList dark = ColorStateList.valueOf(SkinManager.getDarkGrayColor());
		long count = item.getLong(MediaItemProperty.NumberOfContents);
		bindText((TextView) view.findViewById(R.id.ListRow_TextView_Title), item.getString(MediaItemProperty.Playlist),
				R.dimen.ONKLibraryListTwoLinesTitleJP, R.dimen.ONKLibraryListTwoLinesTitleEN, selected ? dark : SkinManager.getTextColorStateList());
		// A device playlist gets empty description and time, since its item carries only a name.
		bindText((TextView) view.findViewById(R.id.ListRow_TextView_Desc), device ? "" : count + " "
				+ context.getString(count == 1 ? R.string.ONKStringAlbumTrackNumber : R.string.ONKStringAlbumTracksNumber),
				R.dimen.ONKLibraryListTwoLinesDescriptionJP, R.dimen.ONKLibraryListTwoLinesDescriptionEN,
				selected ? dark : SkinManager.getSecondaryColorStateList());
		bindText((TextView) view.findViewById(R.id.ListRow_TextView_Time), device ? "" : AudioFormatUtils.formatDuration(item.getLong(MediaItemProperty.Duration)),
				R.dimen.ONKLibraryListAlbumTrackMusicTime, R.dimen.ONKLibraryListAlbumTrackMusicTime,
				selected ? dark : SkinManager.getSecondaryColorStateList());
		// INVISIBLE, unlike GONE, keeps the space, so device rows keep the same height.
		view.findViewById(R.id.ListRow_TextView_Desc).setVisibility(device ? View.INVISIBLE : View.VISIBLE);
		view.findViewById(R.id.ListRow_TextView_Time).setVisibility(device ? View.INVISIBLE : View.VISIBLE);
		View rename = view.findViewById(R.id.ListRow_Button_Rename);
		rename.setVisibility(editable ? View.VISIBLE : View.GONE);
		// A new listener on every bind carries this row's current position, so a recycled view
		// never renames the playlist it showed before.
		rename.setOnClickListener(new EditableListPositionClickListener(fragment, position));
		// The menu shows only outside the edit mode, and its listener is built with this adapter.
		bindMenu(view, !m_is_edit_now, position, new TagClickListener(this));
		return view;
	}

	/**
	 * A row's menu button, out of the edit mode; its listener clears itself when tapped, the tag
	 * holds the row's position.
	 */
	static void bindMenu(View view, boolean shown, int position, View.OnClickListener listener) {
		View menu = view.findViewById(R.id.ListRow_Layout_Menu);
		menu.setVisibility(shown ? View.VISIBLE : View.GONE);
		// The position is stored on the view, so one listener can serve any row by reading the
		// tag.
		menu.setTag(position);
		menu.setOnClickListener(listener);
		// The icon is loaded from the current skin on every bind, so a skin change shows on
		// redraw.
		view.findViewById(R.id.ListRow_ImageView_Menu).setBackground(SkinManager.loadDrawableForView(view, "ic_menu_moreoverflow"));
	}

	/**
	 * A row's text in the face and size of its language.
	 */
	static void bindText(TextView view, String value, int japaneseSize, int englishSize, ColorStateList color) {
		// The text is converted for display first; the language test and everything after use that
		// text.
		String text = ControlsState.toDisplayText(view.getContext(), value);
		boolean japanese = ControlsState.isJapanese(view.getContext(), text);
		view.setTypeface(japanese ? FontFaces.getJapaneseTypeface() : FontFaces.getEnglishTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimension(japanese ? japaneseSize : englishSize));
		view.setTextColor(color);
		view.setText(text);
	}
}
