/*
 * Binds album tracks to rows that show the track number, title, format and duration, and also the
 * artist when the album has more than one. The fragment calls computeMultipleArtists with each
 * loaded list before installing it, and getView reads that flag for every row. Each row's menu
 * layout carries its position as a tag and gets a RowMenuClickListener, which unbinds itself when
 * tapped. The menu icon forwards taps to that layout, and refreshMenuListeners re-arms the layouts
 * after the fragment has shown an item menu.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelio.MediaItem;
import com.obmelio.MediaItemList;
import com.obmelio.MediaItemProperty;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.ControlsState;
import com.obmelio.jp.musicplayer.common.FontFaces;
import com.obmelio.jp.musicplayer.common.FormatText;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.listbase.BaseListAdapter;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;
import com.obmelio.jp.musicplayer.player.AudioFormatUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CompilationListAdapter extends BaseListAdapter {

    final CompilationContentFragment fragment;
    private LayoutInflater inflater;

    /**
     * Recomputed from scratch by computeMultipleArtists. getView reads it row by row, so rows
     * already bound keep their artist text until they are bound again.
     */
    private boolean hasMultipleArtists = false;

    public CompilationListAdapter(CompilationContentFragment fragment, Context context) {
        super(context);

        this.fragment = fragment;

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Starts from false, so a null list, or a scan that throws before two distinct names are seen,
     * leaves it false. The read lock is held during the scan and released in finally.
     */
    void computeMultipleArtists(final MediaItemList itemList) {
        hasMultipleArtists = false;

        if (itemList == null) {
            return;
        }

        final Map<String, Boolean> artistMap = new HashMap<String, Boolean>();

        try {
            itemList.rdLock();

            final int length = itemList.getLength();
            // Null items and empty names are skipped. The scan stops at the first item whose
            // CompilationFlag is not true, or at a null name. Names collected before the stop still count: A,
            // A, B gives 2 distinct names, so the flag is true.
            for(int index = 0; index < length; ++index) {
                final MediaItem item = itemList.get(index);
                if (item == null) {
                    continue;
                }

                final boolean hdContent = item.getBoolean(MediaItemProperty.CompilationFlag);
                if (hdContent != true) {
                    // Abort the scan at the first item without this flag
                    throw new NullPointerException();
                }

                final String artistName = item.getString(MediaItemProperty.Artist);
                if (artistName.isEmpty()) {
                    continue;
                }

                artistMap.put(artistName, true);
            }
        } catch (Exception e) {
        } finally {
            itemList.unlock();
        }

        // Two or more distinct non-empty names make the flag true; one repeated name, or no names,
        // leaves it false.
        if (artistMap.size() > 1) {
            hasMultipleArtists = true;
        }
    }

    View.OnClickListener createMenuClickListener() {
        return new RowMenuClickListener(this);
    }

    /**
     * A recycled view is reused only when it carries rowViewId; any other view is replaced by a
     * freshly inflated row.
     */
    @Override
    public View getView(View convertView, int position) {
        View view = convertView;

        // The case that a recycled view returns. The view should be created by new
        if (view == null || view.getId() != rowViewId) {
            view = View.inflate(inflater.getContext(), R.layout.layout_list_row_type_number_title_format_time, null);
        }

        // A fragment with no activity has no resources to bind with, so the row is returned
        // unfilled.
        if (fragment.getActivity() == null) {
            return view;
        }

        view.setId(rowViewId);
        view.setBackground(SkinManager.getSelectorDrawable());

        // position is an adapter position, with no header counted; the entries come from the base
        // class's items.
        final MediaListEntry entry = (MediaListEntry)items.get(position);
        final MediaItem mediaItem = entry.getMediaItem();

        // Track number.
        TextView number = (TextView)view.findViewById(R.id.ListRow_TextView_Number);
        final String numberText;
        // Only the low 16 bits are used, 0 is shown as 1, and values of 1000 or more keep their
        // last three digits, zero-padded. For example, 7 gives "7", 2005 gives "005", and 70000
        // masks to 4464 and gives "464".
        long track = 0xFFFF & mediaItem.getLong(MediaItemProperty.Track);
        if (track == 0)
            track = 1;
        if (track >= 1000)
            numberText = String.format(Locale.getDefault(), "%03d", track % 1000);
        else
            numberText = String.format(Locale.getDefault(), "%d", track);
        number.setTypeface(FontFaces.getEnglishTypeface());
        number.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimension(R.dimen.ONKLibraryListAlbumTrackNumber));
        number.setTextColor(SkinManager.getTextColorStateList());
        number.setText(numberText);

        // Track duration.
        TextView time = (TextView)view.findViewById(R.id.ListRow_TextView_Time);
        final String timeText = AudioFormatUtils.formatDuration(mediaItem.getLong(MediaItemProperty.Duration));
        time.setTypeface(FontFaces.getEnglishTypeface());
        time.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimension(R.dimen.ONKLibraryListAlbumTrackMusicTime));
        time.setTextColor(SkinManager.getSecondaryColorStateList());
        time.setText(timeText);

        // Track title.
        TextView title = (TextView)view.findViewById(R.id.ListRow_TextView_Title);
        final String titleSource = mediaItem.getString(MediaItemProperty.ContentTitle);
        final String titleText = ControlsState.toDisplayText(inflater.getContext(), titleSource);
        if (ControlsState.isJapanese(view.getContext(), titleText)) {
            title.setTypeface(FontFaces.getJapaneseTypeface());
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesTitleJP));
        }
        else {
            title.setTypeface(FontFaces.getEnglishTypeface());
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesTitleEN));
        }
        title.setTextColor(SkinManager.getTextColorStateList());
        title.setText(titleText);

        // Track format.
        TextView format = (TextView)view.findViewById(R.id.ListRow_TextView_Format);
        final String encodingString = mediaItem.getString(MediaItemProperty.MimeType);
        final String formatText = FormatText.getFormatLabel(encodingString);
        // High-resolution formats are drawn in teal and all others in blue; both the label and the
        // check come from the MIME type.
        boolean isHighRes = FormatText.isHighResolution(encodingString);
        format.setTypeface(FontFaces.getEnglishTypeface());
        format.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesDescriptionEN));
        if (isHighRes) {
            format.setTextColor(SkinManager.getTealColorStateList());
        }
        else {
            format.setTextColor(SkinManager.getBlueColorStateList());
        }
        format.setText(formatText);

        // Track artist name.
        TextView artist = (TextView)view.findViewById(R.id.ListRow_TextView_Artist);
        // Cleared first, so a recycled row does not show a previous artist when the flag is false.
        artist.setText("");

        if (hasMultipleArtists) {
            final String artistText = mediaItem.getString(MediaItemProperty.Artist);
            if (ControlsState.isJapanese(view.getContext(), artistText)) {
                artist.setTypeface(FontFaces.getJapaneseTypeface());
                artist.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesDescriptionJP));
            }
            else {
                artist.setTypeface(FontFaces.getEnglishTypeface());
                artist.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesDescriptionEN));
            }
            artist.setTextColor(SkinManager.getSecondaryColorStateList());
            artist.setText(artistText);
        }

        // Track option menu.
        RelativeLayout menu = (RelativeLayout)view.findViewById(R.id.ListRow_Layout_Menu);
        // This position tag is what RowMenuClickListener parses to find the item.
        menu.setTag(position);
        menu.setOnClickListener(createMenuClickListener());

        ImageView icon = (ImageView)view.findViewById(R.id.ListRow_ImageView_Menu);
        icon.setBackground(SkinManager.loadDrawableForView(view, "ic_menu_moreoverflow"));
        // The icon's listener forwards the tap to the menu layout, so both paths open the same
        // menu.
        icon.setOnClickListener(createIconClickListener(menu));

        return view;
    }

    View.OnClickListener createIconClickListener(RelativeLayout menu) {
        return new MenuClickListener(this, menu);
    }

    /**
     * Visits only the ListView's current children, skipping any child without the menu layout.
     * Rows outside that set get a new listener when getView binds them.
     */
    public void refreshMenuListeners() {
        final int childCount = fragment.listView.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            final View view = fragment.listView.getChildAt(i);
            if (view == null) {
                continue;
            }

            final RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.ListRow_Layout_Menu);
            if (layout == null) {
                continue;
            }

            layout.setOnClickListener(createMenuClickListener());
        }
    }
}
