/*
 * Binds each track of the fragment's list into a row that shows track number, duration, title,
 * format label and a menu button, with fonts and colors from FontFaces and SkinManager. Each row's
 * menu area carries the row's adapter position in its tag and gets a click listener for it.
 * refreshMenuListeners reattaches those listeners on the visible rows after the fragment opens a
 * menu.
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
import com.obmelio.MediaItemProperty;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.listbase.BaseListAdapter;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;
import com.obmelio.jp.musicplayer.player.AudioFormatUtils;

import java.util.Locale;

public class TrackListAdapter extends BaseListAdapter {

    private LayoutInflater inflater;
    final ArtistAlbumContentFragment fragment;


    public TrackListAdapter(ArtistAlbumContentFragment fragment, Context ctx) {
        super(ctx);
        this.fragment = fragment;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(View view, int position) {
        View v = view;
        // A recycled view is reused only if it carries rowViewId; any other view, or a missing
        // one, is replaced by a fresh inflation.
        if (v == null || v.getId() != rowViewId) {
            v = View.inflate(inflater.getContext(), R.layout.layout_list_row_type_number_title_format_time, null);
        }

        // When the fragment has no activity, the row is returned with no data bound.
        if (fragment.getActivity() != null) {

            v.setId(rowViewId);
            v.setBackground(com.obmelio.jp.musicplayer.common.SkinManager.getSelectorDrawable());

            final MediaListEntry entry = (MediaListEntry) items.get(position);
            final MediaItem item = entry.getMediaItem();

            //ListItem Number + Time + Title + Format + Menu
            TextView numberText = v.findViewById(R.id.ListRow_TextView_Number);
            // Keeps the low 16 bits and shows 0 as 1; from 1000 up only the last three digits are
            // printed, zero-padded. For example, 0x10007 gives "7", 1012 gives "012" and 42 gives
            // "42".
            long track = item.getLong(MediaItemProperty.Track);
            track = track & 0xffff;
            if (track == 0) track = 1;
            String strNumber = "";
            if (track >= 1000) {
                strNumber = String.format(Locale.getDefault(), "%03d", track % 1000);
            } else {
                strNumber = String.format(Locale.getDefault(), "%d", track);
            }
            numberText.setTypeface(com.obmelio.jp.musicplayer.common.FontFaces.getEnglishTypeface());
            numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.fragment.getResources().getDimension(R.dimen.ONKLibraryListAlbumTrackNumber));
            numberText.setTextColor(com.obmelio.jp.musicplayer.common.SkinManager.getTextColorStateList());
            numberText.setText(strNumber);

            TextView timeText = v.findViewById(R.id.ListRow_TextView_Time);
            long timeLong = item.getLong(MediaItemProperty.Duration);
            String time = AudioFormatUtils.formatDuration(timeLong);
            timeText.setTypeface(com.obmelio.jp.musicplayer.common.FontFaces.getEnglishTypeface());
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.fragment.getResources().getDimension(R.dimen.ONKLibraryListAlbumTrackMusicTime));
            timeText.setTextColor(com.obmelio.jp.musicplayer.common.SkinManager.getSecondaryColorStateList());
            timeText.setText(time);

            TextView titleText = v.findViewById(R.id.ListRow_TextView_Title);
            String trackTitle = item.getString(MediaItemProperty.ContentTitle);
            // The title's language picks the typeface and size, as in the album header.
            trackTitle = com.obmelio.jp.musicplayer.common.ControlsState.toDisplayText(inflater.getContext(), trackTitle);
            if (com.obmelio.jp.musicplayer.common.ControlsState.isJapanese(v.getContext(), trackTitle)) {
                titleText.setTypeface(com.obmelio.jp.musicplayer.common.FontFaces.getJapaneseTypeface());
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.fragment.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesTitleJP));
            } else {
                titleText.setTypeface(com.obmelio.jp.musicplayer.common.FontFaces.getEnglishTypeface());
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.fragment.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesTitleEN));
            }
            titleText.setTextColor(com.obmelio.jp.musicplayer.common.SkinManager.getTextColorStateList());
            titleText.setText(trackTitle);

            TextView formatText = v.findViewById(R.id.ListRow_TextView_Format);
            String formatCode = item.getString(MediaItemProperty.MimeType);
            String formatNamme = com.obmelio.jp.musicplayer.common.FormatText.getFormatLabel(formatCode);
            // Formats that FormatText reports as high resolution get the teal color and all others
            // blue; the label comes from the same format code.
            final boolean isLosless = com.obmelio.jp.musicplayer.common.FormatText.isHighResolution(formatCode);
            formatText.setTypeface(com.obmelio.jp.musicplayer.common.FontFaces.getEnglishTypeface());
            formatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.fragment.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesDescriptionEN));
            if (isLosless) {
                formatText.setTextColor(com.obmelio.jp.musicplayer.common.SkinManager.getTealColorStateList());
            } else {
                formatText.setTextColor(com.obmelio.jp.musicplayer.common.SkinManager.getBlueColorStateList());
            }
            formatText.setText(formatNamme);

            RelativeLayout menuLayout = v.findViewById(R.id.ListRow_Layout_Menu);
            // The tag holds the adapter position, which the menu click listener needs to find this
            // row's entry.
            menuLayout.setTag(position);
            menuLayout.setOnClickListener(createMenuClickListener());

            ImageView menuImg = v.findViewById(R.id.ListRow_ImageView_Menu);
            // The menu image gets its own opener, which is given the menu layout.
            menuImg.setBackground(com.obmelio.jp.musicplayer.common.SkinManager.loadDrawableForView(v, "ic_menu_moreoverflow"));

            menuImg.setOnClickListener(new TrackRowMenuOpener(this, menuLayout));

        }
        return v;
    }

    private View.OnClickListener createMenuClickListener() {
        return new TrackRowTagClickListener(this);
    }

    /**
     * Puts a fresh TrackRowTagClickListener on the menu layout of every child the ListView
     * currently holds; children without that layout are skipped.
     */
    public void refreshMenuListeners() {
        int childCount = fragment.listView.getChildCount();
        for (int num = 0; num < childCount; ++num) {
            View view = fragment.listView.getChildAt(num);
            if (view != null) {
                RelativeLayout menuLayout = view.findViewById(R.id.ListRow_Layout_Menu);
                if (menuLayout != null) {
                    menuLayout.setOnClickListener(createMenuClickListener());
                }
            }
        }
    }

}
