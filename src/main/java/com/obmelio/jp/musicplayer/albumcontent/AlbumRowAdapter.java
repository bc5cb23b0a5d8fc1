/*
 * Builds each row of the genre, artist and album list from the entry's media item, picking one of
 * two layouts by the item's CompilationFlag. Flagged items get a one-line row (icon and album
 * title), others a two-line row that adds the artist. A recycled convertView is reused only if its
 * id equals rowViewId and its layout matches the branch, told apart by whether it has the
 * description TextView. When the fragment is detached from its activity the row is returned
 * unfilled. Both layouts get skin colours, a font and size picked by whether the text is Japanese,
 * and a hidden row menu.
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
import com.obmelio.jp.musicplayer.common.BitmapUtils;
import com.obmelio.jp.musicplayer.common.ControlsState;
import com.obmelio.jp.musicplayer.common.FontFaces;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.listbase.BaseListAdapter;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;

/**
 * ジャンル・アーティスト・アルバムリストのアダプタ
 *
 */
public class AlbumRowAdapter extends BaseListAdapter {
	
	/**
	 * Owning fragment, used to check that it is still attached and to read the dimension resources
	 * for text sizes.
	 */
	final GenreArtistAlbumListFragment parent;
	private LayoutInflater inflater;
	
	public AlbumRowAdapter(GenreArtistAlbumListFragment parent, Context context) {
		super(context);
		this.parent = parent;
		// The inflater's context is also used below to inflate row layouts and to convert names to
		// display text.
		this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
	}
	
	@Override
	protected int getViewId() {
		return 73;
	}
	
	@Override
	public View getView(View convertView, int position) {
		
		// アイテムを取得
		MediaListEntry entry = (MediaListEntry) items.get(position);
		MediaItem item = entry.getMediaItem();
		// Flagged items use the one-line layout without an artist line; all others use the
		// two-line layout.
		if (item.getBoolean(MediaItemProperty.CompilationFlag)) {
			// A view from the two-line branch still has the description TextView, so it is thrown
			// away here rather than bound as a one-line row.
			if (convertView == null || convertView.getId() != rowViewId || convertView.findViewById(R.id.ListRow_TextView_Desc) != null) {
				convertView = View.inflate(inflater.getContext(), R.layout.layout_list_row_type_icon_title, null);
			}
			
			// The resource lookups below go through the fragment, so nothing is bound once it has
			// no activity.
			if (parent.getActivity() == null) {
				return convertView;
			}
			
			// Stamping rowViewId lets the recycle check at the top accept this view on a later
			// call.
			convertView.setId(rowViewId);
			// The one-line layout takes the selector on its root view, while the two-line layout
			// takes it on an inner background layout.
			convertView.setBackground(SkinManager.getSelectorDrawable());
			
			// アイコン
			ImageView imageViewIcon = (ImageView)convertView.findViewById(R.id.ListRow_ImageView_Icon);
			String path = item.getString(MediaItemProperty.AlbumArtFilePath);
			Drawable bitmapDrawable = BitmapUtils.loadThumbnail(convertView, path, 0);
			imageViewIcon.setImageDrawable(bitmapDrawable);
			
			// タイトル
			TextView textViewTitle = (TextView)convertView.findViewById(R.id.ListRow_TextView_Title);
			String title = item.getString(MediaItemProperty.Album);
			// The text is converted before the language check so the font choice matches what is
			// actually shown.
			title = ControlsState.toDisplayText(inflater.getContext(), title);
			// Japanese and English text get different typefaces and different one-line pixel
			// sizes.
			if (ControlsState.isJapanese(convertView.getContext(), title)) {
				textViewTitle.setTypeface(FontFaces.getJapaneseTypeface());
				textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getResources().getDimension(R.dimen.ONKLibraryListOneLineTitleJP));
			} else {
				textViewTitle.setTypeface(FontFaces.getEnglishTypeface());
				textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getResources().getDimension(R.dimen.ONKLibraryListOneLineTitleEN));
			}
			textViewTitle.setTextColor(SkinManager.getTextColorStateList());
			textViewTitle.setText(title);
			
			// メニュー非表示
			RelativeLayout menuLayout = (RelativeLayout) convertView.findViewById(R.id.ListRow_Layout_Menu);
			ImageView menuIcon = (ImageView) convertView.findViewById(R.id.ListRow_ImageView_Menu);
			// The menu is hidden again on every bind, including on recycled views.
			menuLayout.setVisibility(View.GONE);
			menuIcon.setVisibility(View.GONE);
		} else {
			// The inverse of the one-line check: a view is reused only if it already has the
			// description TextView.
			if (convertView == null || convertView.getId() != rowViewId || convertView.findViewById(R.id.ListRow_TextView_Desc) == null) {
				convertView = View.inflate(inflater.getContext(), R.layout.layout_list_row_type_icon_title_desc, null);
			}
			
			if (parent.getActivity() == null) {
				return convertView;
			}
			
			convertView.setId(rowViewId);
			
			// 背景
			RelativeLayout relativeLayoutBackGround = (RelativeLayout)convertView.findViewById(R.id.ListRow_Layout_BackGround);
			relativeLayoutBackGround.setBackground(SkinManager.getSelectorDrawable());
		
			// アイコン
			ImageView imageViewIcon = (ImageView)convertView.findViewById(R.id.ListRow_ImageView_Icon);
			String listRowIconPath = item.getString(MediaItemProperty.AlbumArtFilePath);
			Drawable drawableIcon = BitmapUtils.loadThumbnail(convertView, listRowIconPath, 0);
			imageViewIcon.setImageDrawable(drawableIcon);
			
			// タイトル
			TextView textViewTitle = (TextView)convertView.findViewById(R.id.ListRow_TextView_Title);
			String title = item.getString(MediaItemProperty.Album);
			title = ControlsState.toDisplayText(inflater.getContext(), title);
			if (ControlsState.isJapanese(convertView.getContext(), title)) {
				textViewTitle.setTypeface(FontFaces.getJapaneseTypeface());
				// The two-line layout uses its own title sizes, separate from the one-line sizes
				// above.
				textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesTitleJP));
			} else {
				textViewTitle.setTypeface(FontFaces.getEnglishTypeface());
				textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesTitleEN));
			}
			textViewTitle.setTextColor(SkinManager.getTextColorStateList());
			textViewTitle.setText(title);
			
			// サブタイトル
			TextView textViewSubTitle = (TextView)convertView.findViewById(R.id.ListRow_TextView_Desc);
			// The artist goes through the same display conversion and language-based font choice
			// as the title, but uses the secondary colour list.
			String subTitle = item.getString(MediaItemProperty.Artist);
			subTitle = ControlsState.toDisplayText(inflater.getContext(), subTitle);
			if (ControlsState.isJapanese(convertView.getContext(), subTitle)) {
				textViewSubTitle.setTypeface(FontFaces.getJapaneseTypeface());
				textViewSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesDescriptionJP));
			} else {
				textViewSubTitle.setTypeface(FontFaces.getEnglishTypeface());
				textViewSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getResources().getDimension(R.dimen.ONKLibraryListTwoLinesDescriptionEN));
			}
			textViewSubTitle.setTextColor(SkinManager.getSecondaryColorStateList());
			textViewSubTitle.setText(subTitle);
			
			// メニュー非表示
			RelativeLayout menuLayout = (RelativeLayout) convertView.findViewById(R.id.ListRow_Layout_Menu);
			ImageView menuIcon = (ImageView) convertView.findViewById(R.id.ListRow_ImageView_Menu);
			menuLayout.setVisibility(View.GONE);
			menuIcon.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	@Override
	protected int getItemTypeCount() {
		return 20;
	}
}
