/*
 * Builds the composer list's two-line rows. The title is the item's string under nameKey, in a
 * Japanese or English face by its text. The description counts albums and songs, in singular or
 * plural.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.obmelio.MediaItem;
import com.obmelio.MediaItemProperty;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.ControlsState;
import com.obmelio.jp.musicplayer.common.FontFaces;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.listbase.BaseListAdapter;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;

/**
 * Rows of the composer list: the name and the numbers of albums and songs.
 */
public class ComposerListAdapter extends BaseListAdapter {
	/**
	 * The MediaItem property key read for the row title.
	 */
	private final int nameKey;

	/**
	 * The fragment is not kept; the title key is fixed at 91.
	 */
	public ComposerListAdapter(ComposerListFragment fragment, Context context) {
		this(context, 91);
	}

	ComposerListAdapter(Context context, int nameKey) {
		super(context);
		this.nameKey = nameKey;
	}

	@Override
	public View getView(View convertView, int position) {
		View view = convertView;
		// Reuses only views this adapter made, marked by rowViewId; others are inflated.
		if (view == null || view.getId() != rowViewId) {
			view = View.inflate(context, R.layout.layout_list_row_type_title_desc, null);
		}
		view.setId(rowViewId);
		view.setBackground(SkinManager.getSelectorDrawable());
		MediaItem item = ((MediaListEntry) items.get(position)).getMediaItem();

		TextView title = (TextView) view.findViewById(R.id.ListRow_TextView_Title);
		// The language is judged on the display text, not the raw value, so the face and size
		// match what is shown.
		String titleText = ControlsState.toDisplayText(context, item.getString(nameKey));
		if (ControlsState.isJapanese(context, titleText)) {
			title.setTypeface(FontFaces.getJapaneseTypeface());
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesTitleJP));
		} else {
			title.setTypeface(FontFaces.getEnglishTypeface());
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesTitleEN));
		}
		title.setTextColor(SkinManager.getTextColorStateList());
		title.setText(titleText);

		TextView desc = (TextView) view.findViewById(R.id.ListRow_TextView_Desc);
		// Both counts come from the composer item itself, with no query per row.
		long albums = item.getLong(MediaItemProperty.NumberOfAlbums);
		long songs = item.getLong(MediaItemProperty.NumberOfContents);
		desc.setTypeface(FontFaces.getEnglishTypeface());
		desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesDescriptionEN));
		desc.setTextColor(SkinManager.getSecondaryColorStateList());
		// Only exactly 1 takes the singular strings; 1 album and 12 songs gives "1 <album>, 12
		// <tracks>", and 0 takes the plural.
		desc.setText(albums + " " + context.getString(albums == 1 ? R.string.ONKStringAlbumNumber : R.string.ONKStringAlbumsNumber)
				+ ", " + songs + " " + context.getString(songs == 1 ? R.string.ONKStringAlbumTrackNumber : R.string.ONKStringAlbumTracksNumber));
		return view;
	}
}
