/*
 * Binds each row of a LibraryListFragment in the layout of the current listType, which the
 * fragment sets before handing the rows over. getItemViewType returns that same type for every
 * row. Each row that has a menu gets two listeners: one on the menu layout holding the row's
 * position, and one on the menu icon holding the layout. Those listeners carry the taps back
 * through clickListener. All text goes through bindText, which picks the typeface and size from
 * the text actually shown.
 */
package com.obmelio.jp.musicplayer;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelio.MediaItem;
import com.obmelio.MediaItemProperty;
import com.obmelio.jp.musicplayer.common.BitmapUtils;
import com.obmelio.jp.musicplayer.common.ControlsState;
import com.obmelio.jp.musicplayer.common.FontFaces;
import com.obmelio.jp.musicplayer.common.FormatText;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.listbase.BaseListAdapter;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;
import com.obmelio.jp.musicplayer.player.AudioFormatUtils;

/**
 * The rows of a LibraryListFragment, by the kind of its list: a track shows its title, format,
 * album / artist and time; an album its art, name and artist; an artist or a genre its name and
 * counts; a playlist its name, count and time.
 */
class ListAdapter extends BaseListAdapter {
	/** Hears the taps on the rows' menus. */
	final LibraryListFragment clickListener;
	/**
	 * Stays tracks until the fragment sets a type. The fragment reads it back to choose the next
	 * list and the menu's actions.
	 */
	private int listType = LibraryListFragment.TYPE_TRACKS;

	ListAdapter(LibraryListFragment clickListener, Context context) {
		super(context);
		this.clickListener = clickListener;
	}

	int getListType() {
		return listType;
	}

	void setListType(int type) {
		listType = type;
	}

	@Override
	public int getItemViewType(int position) {
		// Every row shares the list's kind, so changing the kind changes the type of all rows at
		// once.
		return listType;
	}

	@Override
	public View getView(View convertView, int position) {
		final int layout;
		switch (listType) {
		case LibraryListFragment.TYPE_ALBUMS:
			layout = R.layout.layout_list_row_type_icon_title_desc;
			break;
		case LibraryListFragment.TYPE_ARTISTS:
		case LibraryListFragment.TYPE_GENRES:
			layout = R.layout.layout_list_row_type_title_desc;
			break;
		case LibraryListFragment.TYPE_PLAYLISTS:
			layout = R.layout.layout_list_row_type_title_desc_time;
			break;
		default:
			layout = R.layout.layout_list_row_type_title_format_desc_time;
			break;
		}
		View view = convertView;
		// A recycled view is reused only when it carries rowViewId; otherwise a new row is
		// inflated from the layout picked above.
		if (view == null || view.getId() != rowViewId) {
			view = View.inflate(context, layout, null);
		}
		view.setId(rowViewId);
		// The background and every field are set on each call, because a recycled row still holds
		// the previous row's values.
		view.setBackground(SkinManager.getSelectorDrawable());
		MediaItem item = ((MediaListEntry) items.get(position)).getMediaItem();
		switch (listType) {
		case LibraryListFragment.TYPE_ALBUMS:
			ImageView icon = (ImageView) view.findViewById(R.id.ListRow_ImageView_Icon);
			icon.setImageDrawable(BitmapUtils.loadThumbnail(view, item.getString(MediaItemProperty.AlbumArtFilePath), 0));
			bindTitle(view, item.getString(MediaItemProperty.Album));
			bindDesc(view, item.getString(MediaItemProperty.Artist));
			RelativeLayout albumMenu = bindMenu(view);
			// The layout's listener keeps the position and the icon's listener keeps the layout.
			// Each row kind uses its own pair of classes.
			albumMenu.setOnClickListener(new RowPositionClickListener(this, position));
			view.findViewById(R.id.ListRow_ImageView_Menu).setOnClickListener(new CellClickListener(this, albumMenu));
			break;
		case LibraryListFragment.TYPE_ARTISTS:
		case LibraryListFragment.TYPE_GENRES:
			bindTitle(view, item.getString(listType == LibraryListFragment.TYPE_ARTISTS ? 61 : 81));
			bindDesc(view, countText(item.getLong(MediaItemProperty.NumberOfAlbums), R.string.ONKStringAlbumNumber, R.string.ONKStringAlbumsNumber)
					+ ", " + countText(item.getLong(MediaItemProperty.NumberOfContents), R.string.ONKStringAlbumTrackNumber, R.string.ONKStringAlbumTracksNumber));
			// A genre can't be deleted from the library: its row has no menu.
			if (listType == LibraryListFragment.TYPE_ARTISTS) {
				RelativeLayout artistMenu = bindMenu(view);
				artistMenu.setOnClickListener(new PageClickListener(this, position));
				view.findViewById(R.id.ListRow_ImageView_Menu).setOnClickListener(new HeaderClickListener(this, artistMenu));
			}
			break;
		case LibraryListFragment.TYPE_PLAYLISTS:
			bindTitle(view, item.getString(MediaItemProperty.Playlist));
			bindDesc(view, countText(item.getLong(MediaItemProperty.NumberOfContents), R.string.ONKStringAlbumTrackNumber, R.string.ONKStringAlbumTracksNumber));
			bindTime(view, item.getLong(MediaItemProperty.Duration));
			RelativeLayout playlistMenu = bindMenu(view);
			playlistMenu.setOnClickListener(new PositionClickListener(this, position));
			view.findViewById(R.id.ListRow_ImageView_Menu).setOnClickListener(new LayoutClickListener(this, playlistMenu));
			break;
		default:
			bindTitle(view, item.getString(MediaItemProperty.ContentTitle));
			// Album and artist each go through toDisplayText on their own, before they are joined
			// with " / ".
			bindDesc(view, ControlsState.toDisplayText(context, item.getString(MediaItemProperty.Album)) + " / "
					+ ControlsState.toDisplayText(context, item.getString(MediaItemProperty.Artist)));
			bindTime(view, item.getLong(MediaItemProperty.Duration));
			TextView format = (TextView) view.findViewById(R.id.ListRow_TextView_Format);
			format.setTypeface(FontFaces.getEnglishTypeface());
			format.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesDescriptionEN));
			// The same MIME type picks both the colour (teal for high resolution, blue otherwise)
			// and the label.
			format.setTextColor(FormatText.isHighResolution(item.getString(MediaItemProperty.MimeType))
					? SkinManager.getTealColorStateList() : SkinManager.getBlueColorStateList());
			format.setText(FormatText.getFormatLabel(item.getString(MediaItemProperty.MimeType)));
			RelativeLayout trackMenu = bindMenu(view);
			trackMenu.setOnClickListener(new SlotClickListener(this, position));
			view.findViewById(R.id.ListRow_ImageView_Menu).setOnClickListener(new RowClickListener(this, trackMenu));
			break;
		}
		return view;
	}

	/**
	 * Shows the row's menu button; its listeners are set for the row's position.
	 */
	private RelativeLayout bindMenu(View view) {
		RelativeLayout menu = (RelativeLayout) view.findViewById(R.id.ListRow_Layout_Menu);
		// Made visible only for rows that call this.
		menu.setVisibility(View.VISIBLE);
		view.findViewById(R.id.ListRow_ImageView_Menu).setBackground(SkinManager.loadDrawableForView(view, "ic_menu_moreoverflow"));
		return menu;
	}

	private String countText(long count, int one, int many) {
		// The singular string is used only for exactly 1; 0, and 2 or more, use the plural. For
		// example, count 12 gives "12 " followed by the plural string.
		return count + " " + context.getString(count == 1 ? one : many);
	}

	private void bindTitle(View view, String text) {
		bindText((TextView) view.findViewById(R.id.ListRow_TextView_Title), text,
				R.dimen.ONKLibraryListTwoLinesTitleJP, R.dimen.ONKLibraryListTwoLinesTitleEN);
		((TextView) view.findViewById(R.id.ListRow_TextView_Title)).setTextColor(SkinManager.getTextColorStateList());
	}

	private void bindDesc(View view, String text) {
		bindText((TextView) view.findViewById(R.id.ListRow_TextView_Desc), text,
				R.dimen.ONKLibraryListTwoLinesDescriptionJP, R.dimen.ONKLibraryListTwoLinesDescriptionEN);
		((TextView) view.findViewById(R.id.ListRow_TextView_Desc)).setTextColor(SkinManager.getSecondaryColorStateList());
	}

	private void bindTime(View view, long seconds) {
		TextView time = (TextView) view.findViewById(R.id.ListRow_TextView_Time);
		time.setTypeface(FontFaces.getEnglishTypeface());
		time.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ONKLibraryListAlbumTrackMusicTime));
		time.setTextColor(SkinManager.getSecondaryColorStateList());
		time.setText(AudioFormatUtils.formatDuration(seconds));
	}

	private void bindText(TextView view, String value, int japaneseSize, int englishSize) {
		String text = ControlsState.toDisplayText(context, value);
		// The language test runs on the text after toDisplayText, so a replacement string decides
		// the font as well.
		boolean japanese = ControlsState.isJapanese(context, text);
		view.setTypeface(japanese ? FontFaces.getJapaneseTypeface() : FontFaces.getEnglishTypeface());
		// getDimension already returns pixels, hence COMPLEX_UNIT_PX; a scaled unit would scale
		// the size twice. The same holds for the format and time sizes.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(japanese ? japaneseSize : englishSize));
		view.setText(text);
	}
}
