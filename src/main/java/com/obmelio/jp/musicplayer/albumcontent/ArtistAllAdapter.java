/*
 * Binds each media entry of the owning fragment's list into a row with a title, a format label, a
 * combined album and artist line, and a menu icon. A row view is reused only when its id matches
 * the adapter's row id; otherwise a fresh row is inflated. Fonts and sizes switch between Japanese
 * and English variants depending on the text being shown. The menu area carries the row position
 * as its tag, and its click listener removes itself when clicked, so refreshMenuListeners
 * reinstalls listeners on the visible rows after the fragment has shown a menu.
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

public class ArtistAllAdapter extends BaseListAdapter {
	
	final ArtistAllContentFragment owner;
	
	private LayoutInflater inflater;
	
	public ArtistAllAdapter(ArtistAllContentFragment owner, Context c) {
		super(c);
		this.owner = owner; 
		inflater	= (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Returns a new listener on each call, because a listener detaches itself when clicked and
	 * cannot be reused.
	 */
	private View.OnClickListener createMenuClickListener() {
		return new AdapterRowTagClickListener(this);
	}

	@Override
	protected int getViewId() {
		return 53;
	}

	@Override
	protected int getItemTypeCount() {
		return 15;
	}

	@Override
	public View getView(View convertView, int position) {
		View v = convertView;
		
		// A null view, or one whose id differs from rowViewId, is not reused and a new row is
		// inflated instead.
		if (v == null || v.getId() != rowViewId) {
			v = View.inflate(inflater.getContext(),
					R.layout.layout_list_row_type_title_format_desc, null);
		}

		// When the fragment is not attached to an activity, the row is returned without being
		// bound.
		if (owner.getActivity() != null) {
			// Stamping the id lets a later getView call recognise this row as reusable.
			v.setId(rowViewId);
			v.setBackground(SkinManager.getSelectorDrawable());

			// position indexes the adapter's items list, whose elements are MediaListEntry values.
			MediaListEntry entry = (MediaListEntry) items.get(position);
			MediaItem item = entry.getMediaItem();

			/* Title */
			TextView textViewTitle = (TextView) v.findViewById(R.id.ListRow_TextView_Title);
			String textTitle = item.getString(MediaItemProperty.ContentTitle);
			
			// The display text, not the raw title, decides the typeface and size, so the font
			// matches what is actually shown.
			String compositeText = ControlsState.toDisplayText(inflater.getContext(), textTitle);
			if(ControlsState.isJapanese(v.getContext(), compositeText)) {
				textViewTitle.setTypeface(FontFaces.getJapaneseTypeface());
				textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesTitleJP));
			}
			else {
				textViewTitle.setTypeface(FontFaces.getEnglishTypeface());
				textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesTitleEN));
			}
			textViewTitle.setTextColor(SkinManager.getTextColorStateList());
			textViewTitle.setText(compositeText);
			
			

			/* Format */
			TextView textViewFormat = (TextView) v.findViewById(R.id.ListRow_TextView_Format);

			String textFormat = item.getString(MediaItemProperty.MimeType);
			String textLAFormat = FormatText.getFormatLabel(textFormat);
			// The high-resolution flag only picks the label colour: teal when set, blue otherwise.
			boolean textLAHighResFlag = FormatText.isHighResolution(textFormat);

			textViewFormat.setTypeface(FontFaces.getEnglishTypeface());
			textViewFormat.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesDescriptionEN));			
			if (textLAHighResFlag)
				textViewFormat.setTextColor(SkinManager.getTealColorStateList());
			else
				textViewFormat.setTextColor(SkinManager.getBlueColorStateList());
			textViewFormat.setText(textLAFormat);

			/* Artist & Album */
			TextView textViewArtistAlbum = (TextView) v.findViewById(R.id.ListRow_TextView_Desc);
			String textArtist = item.getString(MediaItemProperty.Album);
			String textAlbum = item.getString(MediaItemProperty.Artist);
			
			// Both parts go through toDisplayText and are joined with " / ", giving "A / B" for
			// parts A and B; the whole joined string decides the font.
			compositeText = ControlsState.toDisplayText(inflater.getContext(), textArtist) + " / " + ControlsState.toDisplayText(inflater.getContext(), textAlbum);
			if(ControlsState.isJapanese(v.getContext(), compositeText)) {
				textViewArtistAlbum.setTypeface(FontFaces.getJapaneseTypeface());
				textViewArtistAlbum.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesDescriptionJP));
			}
			else {
				textViewArtistAlbum.setTypeface(FontFaces.getEnglishTypeface());
				textViewArtistAlbum.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesDescriptionEN));
			}
			textViewArtistAlbum.setTextColor(SkinManager.getSecondaryColorStateList());			
			textViewArtistAlbum.setText(compositeText);
			

			/* Menu Icon & Click Listener */
			RelativeLayout layoutMenu = (RelativeLayout) v.findViewById(R.id.ListRow_Layout_Menu);
			// The position is stored as an Integer and parsed back from the tag's text by
			// AdapterRowTagClickListener.
			layoutMenu.setTag(position);
			layoutMenu.setOnClickListener(createMenuClickListener());
			ImageView imageMenu = (ImageView) v.findViewById(R.id.ListRow_ImageView_Menu);
			Drawable menuDrawable = SkinManager.loadDrawableForView(v, "ic_menu_moreoverflow");
			imageMenu.setBackground(menuDrawable);
			// Clicks on the icon go through the layout's performClick, so the icon and the layout
			// share one tag-based listener.
			imageMenu.setOnClickListener(new AdapterMenuOpener(this, layoutMenu));

		}

		return v;

	}
	
	/**
	 * Walks only the child rows currently attached to listView; rows bound later get a new
	 * listener from getView anyway.
	 */
	public void refreshMenuListeners() {
		int count = owner.listView.getChildCount();

		for (int i = 0; i < count; ++i) {
			View row = owner.listView.getChildAt(i);

			if (row != null) {
				RelativeLayout layout = (RelativeLayout) row.findViewById(R.id.ListRow_Layout_Menu);
				if (layout != null)
					layout.setOnClickListener(createMenuClickListener());
			}
		}
	}
}
