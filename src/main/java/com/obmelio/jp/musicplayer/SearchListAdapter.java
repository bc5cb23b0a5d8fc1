/*
 * Builds each row of the search results from the mixed row list the adapter holds: ListItemInfo
 * rows become one-line headings and the other rows become two-line items. The kind of library item
 * a row stands for is read from which id it carries, tested in the order content, album, playlist,
 * and then the rest. Every text goes through bindText, which picks the typeface and size by
 * whether the text is Japanese and picks the colour by whether it is a title.
 */
package com.obmelio.jp.musicplayer;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.obmelio.MediaItem;
import com.obmelio.MediaItemProperty;
import com.obmelio.jp.musicplayer.common.ControlsState;
import com.obmelio.jp.musicplayer.common.FontFaces;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.listbase.BaseListAdapter;
import com.obmelio.jp.musicplayer.listbase.ListItemInfo;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;

/**
 * The rows of the search results: a heading per kind, then its results. A song shows its title and
 * album / artist; an album its name and artist; a playlist its name and count; an artist, a genre
 * or a composer its name and counts.
 */
class SearchListAdapter extends BaseListAdapter {
    SearchListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for headings and 1 for items, so recycling can hand back a view of the same
        // layout.
        return (items.get(position) instanceof ListItemInfo) ? 0 : 1;
    }

    @Override
    public View getView(View convertView, int position) {
        Object row = items.get(position);
        if (row instanceof ListItemInfo) {
            // A heading shows only its title, and a recycled heading view is reused as it is.
            View view = (convertView != null) ? convertView : View.inflate(context, R.layout.layout_list_row_type_search, null);
            ((TextView) view.findViewById(R.id.ListRow_TextView_Title)).setText(((ListItemInfo) row).getTitle());
            return view;
        }
        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.layout_list_row_type_title_desc, null);
            // The selector background is set only on new item views; a recycled item view already
            // has it.
            view.setBackground(SkinManager.getSelectorDrawable());
        }
        MediaItem item = ((MediaListEntry) row).getMediaItem();
        String desc;
        // A nonzero content id marks a song, whose second line joins album and artist with " / ".
        if (item.getLong(MediaItemProperty.ContentID) != 0) {
            bindText(view, R.id.ListRow_TextView_Title, item.getString(MediaItemProperty.ContentTitle), true);
            desc = ControlsState.toDisplayText(context, item.getString(MediaItemProperty.Album)) + " / "
                    + ControlsState.toDisplayText(context, item.getString(MediaItemProperty.Artist));
        } else {
            // Any other item takes its name from the property that nameKey picks for it.
            bindText(view, R.id.ListRow_TextView_Title, item.getString(LibraryListFragment.nameKey(item)), true);
            if (item.getLong(MediaItemProperty.AlbumId) != 0) {
                desc = ControlsState.toDisplayText(context, item.getString(MediaItemProperty.Artist));
            } else if (item.getLong(MediaItemProperty.PlaylistID) != 0) {
                // A playlist shows its song count, with the singular or plural string.
                desc = countText(item.getLong(MediaItemProperty.NumberOfContents), R.string.ONKStringAlbumTrackNumber, R.string.ONKStringAlbumTracksNumber);
            } else {
                // An artist, genre or composer shows the album count, then the song count, joined
                // by a comma: 1 album and 5 songs give "1 " plus the singular album string, ", ",
                // then "5 " plus the plural song string.
                desc = countText(item.getLong(MediaItemProperty.NumberOfAlbums), R.string.ONKStringAlbumNumber, R.string.ONKStringAlbumsNumber) + ", "
                        + countText(item.getLong(MediaItemProperty.NumberOfContents), R.string.ONKStringAlbumTrackNumber, R.string.ONKStringAlbumTracksNumber);
            }
        }
        bindText(view, R.id.ListRow_TextView_Desc, desc, false);
        return view;
    }

    private String countText(long count, int one, int many) {
        // Only a count of exactly 1 takes the singular string; 0 and every count above 1 take the
        // plural, so 0 gives "0 " followed by the plural text.
        return count + " " + context.getString(count == 1 ? one : many);
    }

    private void bindText(View row, int id, String value, boolean title) {
        TextView view = (TextView) row.findViewById(id);
        String text = ControlsState.toDisplayText(context, value);
        // The language test runs on the converted text, so the string actually shown decides the
        // typeface and size.
        boolean japanese = ControlsState.isJapanese(context, text);
        view.setTypeface(japanese ? FontFaces.getJapaneseTypeface() : FontFaces.getEnglishTypeface());
        int size = title ? (japanese ? R.dimen.ONKLibraryListTwoLinesTitleJP : R.dimen.ONKLibraryListTwoLinesTitleEN)
                : (japanese ? R.dimen.ONKLibraryListTwoLinesDescriptionJP : R.dimen.ONKLibraryListTwoLinesDescriptionEN);
        // The dimension is read in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a second
        // time.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(size));
        // Titles use the main text colours and descriptions the secondary ones.
        view.setTextColor(title ? SkinManager.getTextColorStateList() : SkinManager.getSecondaryColorStateList());
        view.setText(text);
    }
}
