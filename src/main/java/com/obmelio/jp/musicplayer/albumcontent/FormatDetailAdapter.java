/*
 * Builds the rows of the format detail list. Each row shows an item's title, a format label
 * derived from its MIME type, and an album and artist line, with fonts, sizes and colours taken
 * from the skin. Row views are reused when their id matches rowViewId. Each filled row's menu
 * layout is tagged with its position and gets a fresh DetailMenuTagClickListener, which turns the
 * tag into a menu action on the owning fragment. Because that listener removes itself on its first
 * tap, refreshMenuListeners walks the visible rows and attaches a new one to each.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.app.Activity;
import android.content.Context;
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

public class FormatDetailAdapter extends BaseListAdapter
{
    /**
     * Supplies the activity, resources and list view. The menu listeners also reach its
     * onMenuAction through this field.
     */
    final FormatDetailFragment owner;

    public FormatDetailAdapter( final FormatDetailFragment owner, Context context )
    {
        super( context );

        this.owner = owner;
        // The inflater's context is also the context getView uses for text conversion and for
        // inflating rows.
        inflater = ( LayoutInflater ) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    private LayoutInflater inflater;

    @Override
    protected int getItemTypeCount() { return 15; }

    @Override
    protected int getViewId() { return 53; }

    View.OnClickListener createMenuClickListener()
    {
        return new DetailMenuTagClickListener( this );
    }

    View.OnClickListener createIconClickListener( final RelativeLayout layout )
    {
        return new DetailMenuClickForwarder( this, layout );
    }

    //----------------------------------------------------------------------------------------------
    // Re-attach the menu click listeners of the visible rows
    //----------------------------------------------------------------------------------------------

    public void refreshMenuListeners()
    {
        // Only the child views currently laid out are visited. Rows that are scrolled out get a
        // new listener when getView binds them again.
        final int count = owner.listView.getChildCount();

        for( int index = 0; index < count; index++ )
        {
            final View child = owner.listView.getChildAt( index );

            if( child != null )
            {
                final RelativeLayout layout = ( RelativeLayout ) child.findViewById( R.id.ListRow_Layout_Menu );
                // A row with no menu layout is skipped rather than failing.
                if( layout != null )
                {
                    layout.setOnClickListener( createMenuClickListener() );
                }
            }
        }
    }

     //----------------------------------------------------------------------------------------------
     // Override of BaseListAdapter
     //----------------------------------------------------------------------------------------------

    @Override
    public View getView( View convertView, int position )
    {
        View view;

        // Create new row
        if( ( convertView != null ) && ( convertView.getId() == rowViewId ) )
        {
            view = convertView;
        }
        else
        {
            view = View.inflate( inflater.getContext(), R.layout.layout_list_row_type_title_format_desc, null );
        }

        Activity activity = owner.getActivity();

        // Without an activity, meaning the fragment is not attached, the row is returned unfilled
        // and without the row id, so it is never taken for reuse.
        if( activity != null )
        {
            view.setId( rowViewId );

            MediaItem currentItem = ( ( MediaListEntry ) items.get( position ) ).getMediaItem();

            RelativeLayout layoutBackGroundRow = ( RelativeLayout ) view.findViewById( R.id.ListRow_Layout_BackGround );
            layoutBackGroundRow.setBackground( SkinManager.getSelectorDrawable() );

            TextView title = ( TextView ) view.findViewById( R.id.ListRow_TextView_Title );
            String textTitle = currentItem.getString( MediaItemProperty.ContentTitle );
            // The raw title is converted before the language check, so the font is chosen for the
            // text actually shown.
            String strAlbTitle = ControlsState.toDisplayText( inflater.getContext(), textTitle );

            // Japanese text takes the Japanese face and the JP size, other text the English face and
            // the EN size.
            if( ControlsState.isJapanese( view.getContext(), strAlbTitle ) )
            {
                title.setTypeface( FontFaces.getJapaneseTypeface() );
                // Size unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension returning
                // pixels.
                title.setTextSize( 0, owner.getResources().getDimension( R.dimen.ONKLibraryListTwoLinesTitleJP ) );
            }
            else
            {
                title.setTypeface( FontFaces.getEnglishTypeface() );
                title.setTextSize( 0, owner.getResources().getDimension( R.dimen.ONKLibraryListTwoLinesTitleEN ) );
            }

            title.setTextColor( SkinManager.getTextColorStateList() );
            title.setText( strAlbTitle );

            TextView format = ( TextView ) view.findViewById( R.id.ListRow_TextView_Format );
            String libFormat = currentItem.getString( MediaItemProperty.MimeType );
            String encoderModeFormat = FormatText.getFormatLabel( libFormat );
            // The MIME type gives both the label and whether the item counts as high resolution.
            // High resolution labels are drawn in teal and all others in blue.
            boolean bIsHQD = FormatText.isHighResolution( libFormat );

            format.setTypeface( FontFaces.getEnglishTypeface() );
            format.setTextSize( 0, owner.getResources().getDimension( R.dimen.ONKLibraryListTwoLinesDescriptionEN ) );

            if( bIsHQD )
                format.setTextColor( SkinManager.getTealColorStateList() );
            else
                format.setTextColor( SkinManager.getBlueColorStateList() );

            format.setText( encoderModeFormat );

            TextView desc = ( TextView ) view.findViewById( R.id.ListRow_TextView_Desc );

            // The Album property comes first and the Artist property second, giving a line such as
            // album / artist. Each side is converted separately before the two are joined.
            String textartist = currentItem.getString( MediaItemProperty.Album );
            String textalbumName = currentItem.getString( MediaItemProperty.Artist );
            String strArtAlbName = ControlsState.toDisplayText( inflater.getContext(), textartist ) + " / " + ControlsState.toDisplayText( inflater.getContext(), textalbumName );

            // Japanese text takes the Japanese face and the JP size, other text the English face and
            // the EN size.
            if( ControlsState.isJapanese( view.getContext(), strArtAlbName ))
            {
                desc.setTypeface( FontFaces.getJapaneseTypeface() );
                desc.setTextSize( 0, owner.getResources().getDimension( R.dimen.ONKLibraryListTwoLinesDescriptionJP ) );
            }
            else
            {
                desc.setTypeface( FontFaces.getEnglishTypeface() );
                desc.setTextSize( 0, owner.getResources().getDimension( R.dimen.ONKLibraryListTwoLinesDescriptionEN ) );
            }

            desc.setTextColor( SkinManager.getSecondaryColorStateList() );
            desc.setText( strArtAlbName );

            // Add click listener to the menu
            RelativeLayout layout = ( RelativeLayout ) view.findViewById( R.id.ListRow_Layout_Menu );
            // This position tag is what DetailMenuTagClickListener parses into the menu action id.
            layout.setTag( position );
            // A new listener is attached on each bind, because the previous one may have detached
            // itself after a tap.
            layout.setOnClickListener( createMenuClickListener() );

            // Forward clicks on the icon to the menu layout
            ImageView image = ( ImageView ) view.findViewById( R.id.ListRow_ImageView_Menu );
            image.setBackground( SkinManager.loadDrawableForView( view, "ic_menu_moreoverflow" ) );
            // The icon forwards its taps to the layout, so taps on either reach the same tag
            // listener.
            image.setOnClickListener( createIconClickListener( layout ) );
        }

        return view;
    }

}
