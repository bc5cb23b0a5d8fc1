/*
 * Builds each row of a playlist's song list from the adapter's entries. The row is inflated or
 * reused, then marked selected when the edit mode is on and the entry's index is in the selection.
 * After that its four texts, its Delete button and its menu are bound. The Delete button reports
 * the row's adapter position to the fragment's position handler, while the menu listener reads a
 * position from the tapped view's tag and calls the fragment's menu action. The edit flag and the
 * selection are read on every bind, so a change to either only shows once the list redraws.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.obmelio.MediaItem;
import com.obmelio.MediaItemProperty;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.listbase.BaseListAdapter;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;
import com.obmelio.jp.musicplayer.player.AudioFormatUtils;

import java.util.Set;
import java.util.TreeSet;

/**
 * The songs of a playlist in its order: number, title, artist, time and the song's menu; in the
 * edit mode each with its Delete button, and dark on light while it is selected.
 */
class PlaylistMusicAdapter extends BaseListAdapter {
	final PlaylistListFragment fragment;
	/**
	 * Off hides every Delete button, offers the menus and makes every row unselected whatever the
	 * selection holds.
	 */
	boolean m_is_edit_now = false;
	/** The item list indexes of the songs selected in the edit mode. */
	final Set<Integer> selection = new TreeSet<Integer>();

	PlaylistMusicAdapter(PlaylistListFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public View getView(View convertView, int position) {
		View view = convertView;
		// A recycled view is reused only when it carries this row id. A view of any other row type
		// is replaced by a fresh inflation, and the id is stamped on so that the next reuse passes
		// this check.
		if (view == null || view.getId() != rowViewId) {
			view = View.inflate(context, R.layout.layout_list_row_type_playlist_music, null);
		}
		view.setId(rowViewId);
		MediaListEntry entry = (MediaListEntry) items.get(position);
		MediaItem item = entry.getMediaItem();
		// The selection holds the entry's own index, not the adapter position. Outside the edit
		// mode a kept selection has no effect.
		boolean selected = m_is_edit_now && selection.contains(entry.getIndex());
		view.setActivated(selected);
		if (selected) {
			view.setBackgroundColor(SkinManager.getLightBlueGrayColor());
		} else {
			// An unselected row gets the selector drawable back, which a recycled view that was
			// selected before needs, or it would keep the flat colour.
			view.setBackground(SkinManager.getSelectorDrawable());
		}
		// While selected, every text turns dark gray to read on the light background. Otherwise
		// the number and title use the normal text colours and the artist and time use the
		// secondary ones.
		ColorStateList dark = ColorStateList.valueOf(SkinManager.getDarkGrayColor());
		// The number shown is one-based: the entry with index 0 shows as 1.
		EditableListAdapter.bindText((TextView) view.findViewById(R.id.ListRow_TextView_Number), String.valueOf(entry.getIndex() + 1),
				R.dimen.ONKLibraryListAlbumTrackNumber, R.dimen.ONKLibraryListAlbumTrackNumber, selected ? dark : SkinManager.getTextColorStateList());
		EditableListAdapter.bindText((TextView) view.findViewById(R.id.ListRow_TextView_Title), item.getString(MediaItemProperty.ContentTitle),
				R.dimen.ONKLibraryListTwoLinesTitleJP, R.dimen.ONKLibraryListTwoLinesTitleEN, selected ? dark : SkinManager.getTextColorStateList());
		EditableListAdapter.bindText((TextView) view.findViewById(R.id.ListRow_TextView_Artist), item.getString(MediaItemProperty.Artist),
				R.dimen.ONKLibraryListTwoLinesDescriptionJP, R.dimen.ONKLibraryListTwoLinesDescriptionEN, selected ? dark : SkinManager.getSecondaryColorStateList());
		EditableListAdapter.bindText((TextView) view.findViewById(R.id.ListRow_TextView_Time), AudioFormatUtils.formatDuration(item.getLong(MediaItemProperty.Duration)),
				R.dimen.ONKLibraryListAlbumTrackMusicTime, R.dimen.ONKLibraryListAlbumTrackMusicTime, selected ? dark : SkinManager.getSecondaryColorStateList());
		View delete = view.findViewById(R.id.ListRow_Button_Delete);
		delete.setVisibility(m_is_edit_now ? View.VISIBLE : View.GONE);
		// A new listener on every bind keeps the captured position in step with a view recycled
		// for another row.
		delete.setOnClickListener(new PlaylistListPositionClickListener(fragment, position));
		// The menu is offered only outside the edit mode, where the Delete button is hidden.
		EditableListAdapter.bindMenu(view, !m_is_edit_now, position, new PlaylistMusicTagClickListener(this));
		return view;
	}
}
