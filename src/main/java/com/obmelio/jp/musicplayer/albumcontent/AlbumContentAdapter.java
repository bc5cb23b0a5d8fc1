/*
 * Builds the track rows for a genre artist's album: each row gets number, title, format label and
 * duration in skin colours, and a menu area tagged with its position. The menu layout and its
 * image get listeners built from this adapter, and refresh walks the owner list view's visible
 * children to give each menu a new listener. The owner fragment's listView must exist before
 * refresh is called.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelio.MediaItem;
import com.obmelio.MediaItemProperty;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.ControlsState;
import com.obmelio.jp.musicplayer.common.FontFaces;
import com.obmelio.jp.musicplayer.common.FormatText;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.listbase.BaseListAdapter;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;
import com.obmelio.jp.musicplayer.player.AudioFormatUtils;

import java.util.Locale;

/**
 * The tracks of a genre artist's album, as the artist's album shows them: number, title, format,
 * time and a menu that carries the row's position.
 */
public class AlbumContentAdapter extends BaseListAdapter {
	final GenreArtistAlbumContentFragment owner;

	public AlbumContentAdapter(GenreArtistAlbumContentFragment owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public View getView(View convertView, int position) {
		View view = convertView;
		// A recycled view is reused only if it carries rowViewId; any other view, such as a
		// header, is replaced by a newly inflated row.
		if (view == null || view.getId() != rowViewId) {
			view = View.inflate(context, R.layout.layout_list_row_type_number_title_format_time, null);
		}
		// The id marks the view as a track row for the next recycle check.
		view.setId(rowViewId);
		view.setBackground(SkinManager.getSelectorDrawable());
		MediaItem item = ((MediaListEntry) items.get(position)).getMediaItem();

		// Only the low 16 bits are the track; 0 shows as 1, and from 1000 on the disc is left out.
		long track = item.getLong(MediaItemProperty.Track) & 0xffff;
		track = (track == 0) ? 1 : track;
		// 2005 gives "005", 12 gives "12", and 0 gives "1".
		String number = (track >= 1000) ? String.format(Locale.getDefault(), "%03d", track % 1000) : String.valueOf(track);
		bindText((TextView) view.findViewById(R.id.ListRow_TextView_Number), number, R.dimen.ONKLibraryListAlbumTrackNumber,
				SkinManager.getTextColorStateList());
		// Number and time use the English typeface through bindText; only the title switches by
		// language.
		bindText((TextView) view.findViewById(R.id.ListRow_TextView_Time), AudioFormatUtils.formatDuration(item.getLong(MediaItemProperty.Duration)),
				R.dimen.ONKLibraryListAlbumTrackMusicTime, SkinManager.getSecondaryColorStateList());

		TextView title = (TextView) view.findViewById(R.id.ListRow_TextView_Title);
		String titleText = ControlsState.toDisplayText(context, item.getString(MediaItemProperty.ContentTitle));
		boolean japanese = ControlsState.isJapanese(context, titleText);
		title.setTypeface(japanese ? FontFaces.getJapaneseTypeface() : FontFaces.getEnglishTypeface());
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(
				japanese ? R.dimen.ONKLibraryListTwoLinesTitleJP : R.dimen.ONKLibraryListTwoLinesTitleEN));
		title.setTextColor(SkinManager.getTextColorStateList());
		title.setText(titleText);

		String format = item.getString(MediaItemProperty.MimeType);
		// High-resolution formats show their label in teal and others in blue, always at the
		// English description size.
		bindText((TextView) view.findViewById(R.id.ListRow_TextView_Format), FormatText.getFormatLabel(format),
				R.dimen.ONKLibraryListTwoLinesDescriptionEN, FormatText.isHighResolution(format)
						? SkinManager.getTealColorStateList() : SkinManager.getBlueColorStateList());

		RelativeLayout menu = (RelativeLayout) view.findViewById(R.id.ListRow_Layout_Menu);
		// The tag gives the menu listener its row's position; it is set on every bind because rows
		// are recycled.
		menu.setTag(position);
		menu.setOnClickListener(new RowClickListener(this));
		ImageView menuImage = (ImageView) view.findViewById(R.id.ListRow_ImageView_Menu);
		menuImage.setBackground(SkinManager.loadDrawableForView(view, "ic_menu_moreoverflow"));
		// The image's listener is given the row's menu layout, so a tap on the icon acts for that
		// row.
		menuImage.setOnClickListener(new HeaderClickListener(this, menu));
		return view;
	}

	private void bindText(TextView view, String text, int size, ColorStateList color) {
		view.setTypeface(FontFaces.getEnglishTypeface());
		// Sizes are dimension resources read in pixels and set with COMPLEX_UNIT_PX, so they are
		// not scaled twice.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(size));
		view.setTextColor(color);
		view.setText(text);
	}

	/**
	 * Arms the menu of each row shown again: a menu's listener clears itself when tapped. The
	 * album header has no menu layout.
	 */
	public void refresh() {
		for (int i = 0; i < owner.listView.getChildCount(); i++) {
			// Only the children on screen are visited; rows bound later get their listener in
			// getView.
			RelativeLayout menu = (RelativeLayout) owner.listView.getChildAt(i).findViewById(R.id.ListRow_Layout_Menu);
			if (menu != null) {
				menu.setOnClickListener(new RowClickListener(this));
			}
		}
	}
}
