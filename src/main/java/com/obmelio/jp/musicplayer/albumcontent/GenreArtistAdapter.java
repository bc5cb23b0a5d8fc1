/*
 * Binds each list entry to a two-line row with a title, a format label colored by resolution, a
 * description line and an overflow menu button. getView() reuses or inflates the row, then fills
 * it only while the owning GenreArtistAllContentFragment is attached to an activity. A tap on the
 * menu area or its image reaches MenuItemClickListener, which reads the row position from the
 * layout's tag, clears its own listener and calls showItemActions(). refreshMenuListeners() then
 * puts new listeners back on every visible row.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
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

public class GenreArtistAdapter extends BaseListAdapter {
	/**
	 * Supplies the list view, resources and item menu; getView() binds rows only while this
	 * fragment has an activity.
	 */
	final GenreArtistAllContentFragment owner;
	private LayoutInflater	inflater;

	public GenreArtistAdapter(GenreArtistAllContentFragment frag, Context context) {
		super(context);
		owner = frag;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected int getViewId() {
		return 53;
	}

	@Override
	protected int getItemTypeCount() {
		return 15;
	}

	/**
	 * A new listener per call, because MenuItemClickListener removes itself from the view it fires
	 * on.
	 */
	private View.OnClickListener createMenuClickListener() {
		return new MenuItemClickListener(this);
	}

	@Override
	public View getView(View row, int position) {
		// A recycled view is reused only if it carries rowViewId. Any other view is replaced by a
		// fresh inflation.
		if (row == null || row.getId() != rowViewId) {
			row = View.inflate(inflater.getContext(), R.layout.layout_list_row_type_title_format_desc, null);
		}

		// With no attached activity, the row is returned unbound and without rowViewId.
		if (owner.getActivity() != null) {
			row.setId(rowViewId);

			// position indexes the adapter's items list directly, and each element is expected to
			// be a MediaListEntry.
			MediaListEntry entry = (MediaListEntry)items.get(position);
			MediaItem item = entry.getMediaItem();

			RelativeLayout layout = (RelativeLayout)row.findViewById(R.id.ListRow_Layout_BackGround);
			layout.setBackground(SkinManager.getSelectorDrawable());

			TextView textViewTitle = (TextView)row.findViewById(R.id.ListRow_TextView_Title);
			String title = item.getString(MediaItemProperty.ContentTitle);
			// The title is converted by toDisplayText() first, and the converted text decides
			// between the Japanese and English typeface and size.
			title = ControlsState.toDisplayText(inflater.getContext(), title);
			if (ControlsState.isJapanese(row.getContext(), title)) {
				textViewTitle.setTypeface(FontFaces.getJapaneseTypeface());
				textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.getResources().getDimension(
						R.dimen.ONKLibraryListTwoLinesTitleJP));
			} else {
				textViewTitle.setTypeface(FontFaces.getEnglishTypeface());
				textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.getResources().getDimension(
						R.dimen.ONKLibraryListTwoLinesTitleEN));
			}
			textViewTitle.setTextColor(SkinManager.getTextColorStateList());
			textViewTitle.setText(title);

			// Set text of format info
			TextView textViewFormatInfo = (TextView)row.findViewById(R.id.ListRow_TextView_Format);
			String formatInfo = item.getString(MediaItemProperty.MimeType);
			String formatText = FormatText.getFormatLabel(formatInfo);

			// The raw format info decides the text color
			boolean highlight = FormatText.isHighResolution(formatInfo);

			textViewFormatInfo.setTypeface(FontFaces.getEnglishTypeface());
			textViewFormatInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.getResources().getDimension(
					R.dimen.ONKLibraryListTwoLinesDescriptionEN));

			if (highlight) {
				textViewFormatInfo.setTextColor(SkinManager.getTealColorStateList());
			} else {
				textViewFormatInfo.setTextColor(SkinManager.getBlueColorStateList());
			}
			textViewFormatInfo.setText(formatText);

			TextView textViewDesc = (TextView)row.findViewById(R.id.ListRow_TextView_Desc);
			// The description is the Album value, then " / ", then the Artist value, each
			// converted for display; for Album "Blue" and Artist "Kai" it reads "Blue / Kai", and
			// the joined text picks the font.
			String artist = item.getString(MediaItemProperty.Album);
			String albumName = item.getString(MediaItemProperty.Artist);
			String desc = ControlsState.toDisplayText(inflater.getContext(), artist) + " / "
					+ ControlsState.toDisplayText(inflater.getContext(), albumName);
			if (ControlsState.isJapanese(row.getContext(), desc)) {
				textViewDesc.setTypeface(FontFaces.getJapaneseTypeface());
				textViewDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.getResources().getDimension(
						R.dimen.ONKLibraryListTwoLinesDescriptionJP));
			} else {
				textViewDesc.setTypeface(FontFaces.getEnglishTypeface());
				textViewDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.getResources().getDimension(
						R.dimen.ONKLibraryListTwoLinesDescriptionEN));
			}
			textViewDesc.setTextColor(SkinManager.getSecondaryColorStateList());
			textViewDesc.setText(desc);

			RelativeLayout linearLayoutMenu = (RelativeLayout)row.findViewById(R.id.ListRow_Layout_Menu);
			// The row position is kept as the tag; MenuItemClickListener turns it back into an int
			// with Integer.valueOf(tag.toString()).
			linearLayoutMenu.setTag(position);
			linearLayoutMenu.setOnClickListener(createMenuClickListener());

			ImageView imageViewMenu = (ImageView)row.findViewById(R.id.ListRow_ImageView_Menu);
			Drawable _menuDrawable = SkinManager.loadDrawableForView(row, "ic_menu_moreoverflow");
			imageViewMenu.setBackground(_menuDrawable);
			// Taps on the image are passed on to linearLayoutMenu, so both targets share whatever
			// listener the layout holds at that moment.
			imageViewMenu.setOnClickListener(new MenuLayoutClickListener(this, linearLayoutMenu));
		}

		return row;
	}

	/**
	 * Gives each visible row's menu layout a fresh listener, re-arming rows whose listener was
	 * cleared by an earlier tap; rows lacking the layout are skipped, and rows bound later get one
	 * from getView().
	 */
	public void refreshMenuListeners() {
		int visibleCount = owner.listView.getChildCount();
		for (int i = 0; i < visibleCount; i++) {
			View row = owner.listView.getChildAt(i);
			if (row != null) {
				RelativeLayout layout = (RelativeLayout)row.findViewById(R.id.ListRow_Layout_Menu);
				if (layout != null) {
					layout.setOnClickListener(createMenuClickListener());
				}
			}
		}
	}
}
