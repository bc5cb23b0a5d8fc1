/*
 * Builds the rows of an artist's album list. setItems puts an entry with no item ahead of the
 * albums, and getView draws that entry as a single all-songs title with icon, description and menu
 * hidden, and every other entry as an album row. A row's menu layout carries its position as a
 * tag. A tap on the layout or its icon reaches the fragment's onItemMenuClick with that position,
 * and refreshMenuListeners re-arms the menus afterwards.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelio.MediaItem;
import com.obmelio.MediaItemProperty;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.BitmapUtils;
import com.obmelio.jp.musicplayer.common.ControlsState;
import com.obmelio.jp.musicplayer.common.FontFaces;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.listbase.BaseListAdapter;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;

import java.util.List;

/**
 * The rows of an artist's albums: first a row of all the artist's songs, then each album with its
 * art, name, artist and menu.
 */
public class ArtistAlbumsAdapter extends BaseListAdapter {
	final ArtistAlbumListFragment fragment;

	public ArtistAlbumsAdapter(ArtistAlbumListFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	/**
	 * The albums, under the row of all songs when there is an album.
	 */
	@Override
	public void setItems(List<Object> items) {
		if (!items.isEmpty()) {
			// Index -1 and a null item mark the all-songs row. An empty list gets no such row, so
			// an artist with no albums shows no rows. The list passed in is changed in place.
			items.add(0, new MediaListEntry(-1, null));
		}
		super.setItems(items);
	}

	@Override
	public View getView(View convertView, int position) {
		View view = convertView;
		// A recycled view is reused only if it carries this adapter's row id; the id is set on
		// every row, so later checks pass.
		if (view == null || view.getId() != rowViewId) {
			view = View.inflate(context, R.layout.layout_list_row_type_icon_title_desc, null);
		}
		view.setId(rowViewId);
		view.setBackground(SkinManager.getSelectorDrawable());
		// position counts the all-songs row, so album positions start at 1 when that row exists.
		MediaItem item = ((MediaListEntry) items.get(position)).getMediaItem();
		ImageView icon = (ImageView) view.findViewById(R.id.ListRow_ImageView_Icon);
		TextView desc = (TextView) view.findViewById(R.id.ListRow_TextView_Desc);
		RelativeLayout menu = (RelativeLayout) view.findViewById(R.id.ListRow_Layout_Menu);
		if (item == null) {
			icon.setVisibility(View.GONE);
			desc.setVisibility(View.GONE);
			menu.setVisibility(View.GONE);
			bindText((TextView) view.findViewById(R.id.ListRow_TextView_Title), context.getString(R.string.ONKStringAllSongs),
					R.dimen.ONKLibraryListOneLineTitleJP, R.dimen.ONKLibraryListOneLineTitleEN);
			// Returns early and leaves the menu's old tag and listener from a recycled album row;
			// the menu is GONE, so it takes no taps.
			return view;
		}
		// Visibility is set back here because a recycled view may have been the all-songs row.
		icon.setVisibility(View.VISIBLE);
		icon.setImageDrawable(BitmapUtils.loadThumbnail(view, item.getString(MediaItemProperty.AlbumArtFilePath), 0));
		bindText((TextView) view.findViewById(R.id.ListRow_TextView_Title), item.getString(MediaItemProperty.Album),
				R.dimen.ONKLibraryListTwoLinesTitleJP, R.dimen.ONKLibraryListTwoLinesTitleEN);
		desc.setVisibility(View.VISIBLE);
		bindText(desc, item.getString(MediaItemProperty.Artist), R.dimen.ONKLibraryListTwoLinesDescriptionJP, R.dimen.ONKLibraryListTwoLinesDescriptionEN);
		desc.setTextColor(SkinManager.getSecondaryColorStateList());
		menu.setVisibility(View.VISIBLE);
		// ArtistAlbumsRowTagClickListener reads this tag back as the adapter position whose menu
		// opens.
		menu.setTag(position);
		menu.setOnClickListener(new ArtistAlbumsRowTagClickListener(this));
		ImageView menuImage = (ImageView) view.findViewById(R.id.ListRow_ImageView_Menu);
		menuImage.setBackground(SkinManager.loadDrawableForView(view, "ic_menu_moreoverflow"));
		// The icon forwards to the menu layout, so the tag and the self-clearing listener apply to
		// both.
		menuImage.setOnClickListener(new ArtistAlbumsRowMenuOpener(this, menu));
		return view;
	}

	private void bindText(TextView view, String value, int japaneseSize, int englishSize) {
		String text = ControlsState.toDisplayText(context, value);
		// The language is judged on the display text, and it picks both the typeface and which of
		// the two dimension resources sets the size.
		boolean japanese = ControlsState.isJapanese(context, text);
		view.setTypeface(japanese ? FontFaces.getJapaneseTypeface() : FontFaces.getEnglishTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(japanese ? japaneseSize : englishSize));
		view.setTextColor(SkinManager.getTextColorStateList());
		view.setText(text);
	}

	/**
	 * Arms the menu of each row shown again: a menu's listener clears itself when tapped.
	 */
	public void refreshMenuListeners() {
		// Only rows on screen are visited; rows bound later get a fresh listener in getView.
		for (int i = 0; i < fragment.listView.getChildCount(); i++) {
			RelativeLayout menu = (RelativeLayout) fragment.listView.getChildAt(i).findViewById(R.id.ListRow_Layout_Menu);
			if (menu != null) {
				menu.setOnClickListener(new ArtistAlbumsRowTagClickListener(this));
			}
		}
	}
}
