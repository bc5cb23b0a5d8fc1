/*
 * Builds two-line list rows for media items: a title line, a format label coloured by whether the
 * format is high resolution, and an album / artist line. Each text line gets a Japanese or English
 * typeface and size from resources, depending on its text. Row views are reused only when their id
 * matches rowViewId; otherwise a fresh row is inflated. Each row's menu area carries its position
 * as a tag and gets a fresh click listener, and the menu icon forwards its taps to that area.
 * refreshMenuListeners puts a new menu listener on every visible row that has a menu area.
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

public class TitleDescListAdapter extends BaseListAdapter {
  /**
   * The owner supplies the activity check, the resources for text sizes and the list view walked
   * by refreshMenuListeners.
   */
  final LibraryFragment owner;
  private LayoutInflater inflater;

  public TitleDescListAdapter(LibraryFragment fragment, Context context) {
    super(context);
    this.owner = fragment;
    // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE. The inflater's context is
    // later used both to inflate rows and to convert display text.
    this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
  }

  /**
   * Each call builds a new listener, because TitleDescTagClickListener removes itself from the view on
   * its first click.
   */
  private View.OnClickListener createMenuClickListener()
  {
    return new TitleDescTagClickListener(this);
  }

  @Override
  protected int getViewId()
  {
    return 53;
  }

  @Override
  public View getView(View v, int position)
  {			
    // A null view, or one whose id is not rowViewId, is replaced by a newly inflated
    // title/format/desc row; a matching view is reused as it is.
    if ((v == null) || (v.getId() != rowViewId)) {
      v = android.view.View.inflate(inflater.getContext(), R.layout.layout_list_row_type_title_format_desc, null);
    }
    // Without an attached activity the row is returned unfilled, because the text sizes below come
    // from the owner's resources. A freshly inflated row returned here also lacks rowViewId, so
    // the next call inflates it again.
    if (owner.getActivity() == null) {
      return v;
    }
    // Setting rowViewId marks the view as reusable by the check above on a later call.
    v.setId(rowViewId);		
    // The background is fetched and set on every bind, so a reused row is given it again each
    // time.
    Drawable drawable = SkinManager.getSelectorDrawable();
    v.setBackground(drawable);

    // position must be a valid index into items. The entry's media item supplies all three text
    // lines.
    MediaListEntry mediaListEntry = (MediaListEntry)items.get(position);
    MediaItem mediaItem = mediaListEntry.getMediaItem();

    TextView titleTextView = (TextView)v.findViewById(R.id.ListRow_TextView_Title);
    String title = mediaItem.getString(MediaItemProperty.ContentTitle);
    String titleText = ControlsState.toDisplayText(inflater.getContext(), title);
    // Japanese or English
    if( ControlsState.isJapanese(v.getContext(), titleText) )
    {
      titleTextView.setTypeface( FontFaces.getJapaneseTypeface() );
      titleTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX, owner.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesTitleJP) );
    }
    else
    {
      titleTextView.setTypeface( FontFaces.getEnglishTypeface() );
      titleTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX, owner.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesTitleEN) );
    }
    titleTextView.setTextColor( SkinManager.getTextColorStateList() );
    titleTextView.setText( titleText );

    TextView format = (TextView) v.findViewById(R.id.ListRow_TextView_Format);

    // title is reused to hold the MIME type; from here on it no longer holds the content title.
    title = mediaItem.getString(MediaItemProperty.MimeType);

    // The same MIME string yields both the label and the high-resolution flag, so the label and
    // its colour are derived together.
    String formatString = FormatText.getFormatLabel(title);
    boolean isHiRes = FormatText.isHighResolution(title);
    // The format line always uses the English face and the English description size; only its
    // colour varies, teal for high resolution and blue otherwise.
    format.setTypeface( FontFaces.getEnglishTypeface() );
    format.setTextSize( TypedValue.COMPLEX_UNIT_PX, owner.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesDescriptionEN) );
    if( isHiRes )
    {
      format.setTextColor( SkinManager.getTealColorStateList() );
    }
    else 
    {
      format.setTextColor( SkinManager.getBlueColorStateList() );
    }
    format.setText( formatString );

    TextView desc = (TextView) v.findViewById(R.id.ListRow_TextView_Desc);

    String descText = mediaItem.getString(MediaItemProperty.Album);
    // Album and artist are each converted to display text separately, before they are joined
    // below.
    descText = ControlsState.toDisplayText(inflater.getContext(), descText);
    String artist = mediaItem.getString(MediaItemProperty.Artist);
    artist = ControlsState.toDisplayText(inflater.getContext(), artist);

    // For example, parts "A" and "B" give "A / B". The Japanese test below runs on the joined
    // string, so one Japanese part switches the whole line to the Japanese face.
    descText = descText + " / " + artist;

    if( ControlsState.isJapanese(v.getContext(), descText) )
    {
      desc.setTypeface( FontFaces.getJapaneseTypeface() );
      desc.setTextSize( TypedValue.COMPLEX_UNIT_PX, owner.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesDescriptionJP) );
    }
    else
    {
      desc.setTypeface( FontFaces.getEnglishTypeface() );
      desc.setTextSize( TypedValue.COMPLEX_UNIT_PX, owner.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesDescriptionEN) );
    }

    // Colour is set after the typeface branch and is the same for both languages.
    desc.setTextColor( SkinManager.getSecondaryColorStateList() );
    desc.setText( descText );

    RelativeLayout menuLayout = (RelativeLayout) v.findViewById( R.id.ListRow_Layout_Menu );
    // The position tag is read back by TitleDescTagClickListener to pick this row's item.
    menuLayout.setTag(position);
    // menu click
    menuLayout.setOnClickListener(createMenuClickListener());

    // The icon does not open the menu itself: MenuRowClickListener clicks menuLayout, so both the
    // icon and the area reach the listener set above.
    ImageView menuIcon = (ImageView) v.findViewById(R.id.ListRow_ImageView_Menu);
    // The icon drawable is looked up by name on each bind.
    menuIcon.setBackground(SkinManager.loadDrawableForView(v, "ic_menu_moreoverflow"));
    menuIcon.setOnClickListener( new MenuRowClickListener(this, menuLayout) );
    return v;
  }

  @Override
  protected int getItemTypeCount()
  {
    return 15;
  }

  /**
   * Walks only the list's currently attached child views. Rows that scroll into view later get
   * their listener in getView instead.
   */
  public void refreshMenuListeners()
  {
    int childCount = owner.listView.getChildCount();
    for( int i = 0; i < childCount; ++i ) 
    {
      View v = owner.listView.getChildAt( i );
      if ( null == v ) 
      {
        continue;
      }

      // Children without a menu layout are skipped. The tag set in getView is left as it is, so
      // the new listener still reads that row's position.
      RelativeLayout menuLayout = (RelativeLayout) v.findViewById( R.id.ListRow_Layout_Menu );
      if( null == menuLayout )
      {
        continue;
      }
      menuLayout.setOnClickListener(createMenuClickListener());
    }
  }
}
