/*
 * Lists one album's tracks for a genre and artist, under a header row that sums them up.
 * reloadData asks MediaLibraryLoader for the tracks using the album, genre and artist ids of
 * mediaItem. onListLoaded shows the tracks, fills the header from the first track, and stores the
 * list under the album id so that loadIfNeeded does not load again. A tap plays the album from
 * that track, the header opens a list menu, and a row's menu acts on one track; a delete removes
 * the row after the library calls back. itemList is always read and written under its own locks.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelio.HDLibrary;
import com.obmelio.IHDLibraryExecuteCallback;
import com.obmelio.MediaItem;
import com.obmelio.MediaItemList;
import com.obmelio.MediaItemProperty;
import com.obmelio.MusicPlayer;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.ControlsState;
import com.obmelio.jp.musicplayer.common.FontFaces;
import com.obmelio.jp.musicplayer.common.ListStateStore;
import com.obmelio.jp.musicplayer.common.MediaLibraryLoader;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;
import com.obmelio.jp.musicplayer.listbase.MenuType;
import com.obmelio.jp.musicplayer.player.AudioFormatUtils;

import java.lang.ref.WeakReference;

/**
 * Shows the tracks of one album below a header row. The album item comes from mediaItem, and
 * without it onCreateView builds no list.
 */
public class GenreArtistAlbumContentFragment extends BaseListFragment{

	/**
	 * This is set only in onCreateView, and only when mediaItem is set.
	 */
	ListView listView;
	/**
	 * Built in onCreateView; bindHeader fills it and bindHeaderClick wires its content row.
	 */
	private View headerView = null;
	
	private AlbumContentAdapter adapter;
	/**
	 * Holds the loaded list under the album id as decimal text, and loadIfNeeded reloads only when
	 * that key is missing.
	 */
	private ListStateStore positionStore = new ListStateStore();
	/**
	 * The page type passed to setTitle as its first argument.
	 */
	private int contentType = 4;
	/**
	 * A weak reference, so this static field does not keep a destroyed fragment alive. It is set
	 * in onCreateView and read by resetSavedPosition.
	 */
	private static WeakReference<GenreArtistAlbumContentFragment> instance;
	/**
	 * Because the handler is created with the fragment, work that GenreArtistAlbumDeleteCallback
	 * posts runs on the thread that created the fragment.
	 */
	final Handler handler = new Handler();
	/**
	 * openItem must set this before onItemAction or deleteSelectedItem runs.
	 */
	private MediaItem selectedItem;
	/**
	 * Both playFromPosition and openItem write this, and removeItemAndRefresh reads it as an
	 * adapter position.
	 */
	private int position;
	
	/**
	 * 指定された位置から再生を開始するメソッド
	 */
	final void playFromPosition(int position) {
		// Item clicks are unbound first so a repeated tap cannot start playback twice. They stay
		// off until bindItemClick runs again.
		listView.setOnItemClickListener(null);
		MusicPlayer player = MusicPlayer.getSharedPlayer();
		// getItemAtPosition counts the header row, so position 1 is the first track.
		MediaListEntry entry = (MediaListEntry) listView.getItemAtPosition(position);
		// The entry's own index into itemList. The list-view position also counts the header
		// row, so it cannot be passed to the player.
		int playPositon = entry.getIndex();
		// The whole album list is passed with the start index, not just the tapped track.
		player.setPlaylist(itemList, playPositon);
		
		// リストを更新する
		openPlayer();
		
		// 再生した音楽をポジションとして保存
		this.position = entry.getIndex();
	}
	
	/**
	 * Clears the saved state of the most recently created fragment. Every failure is swallowed,
	 * including a null or already collected reference before any view exists.
	 */
	public static void resetSavedPosition() {
		try {
			GenreArtistAlbumContentFragment fragment = instance.get();
			fragment.positionStore.clear();

		} catch (Exception ex) {
		}
	}
	
	/**
	 * アイテムのメニューを表示するメソッド
	 * @param position アダプタ内の位置
	 */
	public void openItem(int position) {
		
		// アイテムを取得
		MediaListEntry entry = (MediaListEntry) adapter.getItem(position);
		// An adapter position, kept so that removeItemAndRefresh finds the same entry once an
		// asynchronous delete finishes.
		this.position = position;
		// onMenuAction and deleteContent act on this item.
		selectedItem = entry.getMediaItem();
		
		// menuAsDialog chooses showItemMenuDialog over showItemMenu, and both receive the
		// fragment, the item and two nulls.
		if (menuAsDialog) {
			showItemMenuDialog(this, selectedItem, null, null);
		} else {
			showItemMenu(this, selectedItem, null, null);
		}
		
		adapter.refresh();
	}

	/**
	 * リストアイテムのクリック判定メソッド
	 */
	@Override
	public void bindListeners() {
		// A new ItemClickListener is built on each call, so calling this again after
		// playFromPosition unbinds turns taps back on.
		listView.setOnItemClickListener(createItemClickListener());
	}
	
	/**
	 * リストアイテムをクリックした場合に呼ばれるリスナを生成して返すメソッド
	 * @return
	 */
	private AdapterView.OnItemClickListener createItemClickListener() {
		return new ItemClickListener(this);
	}
	
	/**
	 * ヘッダを表示するメソッド
	 */
	private void bindHeader() {
		// rdLock is taken inside the try, so every failure is swallowed and leaves the header
		// partly filled, while the finally still unlocks.
		try {
			itemList.rdLock();
			
			// 先頭アイテムを取得
			MediaItem item = itemList.get(0);
			if (item == null) {
				// Thrown only to jump to the catch so the lock is released.
				throw new NullPointerException();
			}
			
			// 背景
			RelativeLayout relativeLayoutContent = (RelativeLayout)headerView.findViewById(R.id.AlbumContent_Layout_Content);
			relativeLayoutContent.setBackground(SkinManager.getSelectorDrawable());
			
			// リスナを設定
			bindHeaderClick();
			
			// アイコン
			ImageView imageViewIcon = (ImageView)headerView.findViewById(R.id.AlbumContent_ImageView_Icon);
			// The art comes from the file path stored on the first track, and
			// ControlsState.loadArtwork turns that path into a drawable.
			String iconPath = item.getString(MediaItemProperty.AlbumArtFilePath);
			imageViewIcon.setImageDrawable(ControlsState.loadArtwork(getActivity(), iconPath));
			
			// タイトル
			TextView textViewTitle = (TextView)headerView.findViewById(R.id.AlbumContent_TextView_Title);
			String title = ControlsState.toDisplayText(getActivity(), item.getString(MediaItemProperty.Album));
			// The typeface and size depend on whether ControlsState judges the shown text to be
			// Japanese.
			if (ControlsState.isJapanese(getActivity(), title)) {
				textViewTitle.setTypeface(FontFaces.getJapaneseTypeface());
				textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ONKLibraryListAlbumInfoAlbumNameJP));
			} else {
				textViewTitle.setTypeface(FontFaces.getEnglishTypeface());
				textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ONKLibraryListAlbumInfoAlbumNameEN));
			}
			textViewTitle.setTextColor(SkinManager.getTextColorStateList());
			textViewTitle.setText(title);
			
			// サブタイトル
			TextView textViewDesc = (TextView)headerView.findViewById(R.id.AlbumContent_TextView_Desc);
			// The subtitle is the first track's artist, and it is tested for Japanese separately
			// from the title.
			String desc = ControlsState.toDisplayText(getActivity(), item.getString(MediaItemProperty.Artist));
			if (ControlsState.isJapanese(getActivity(), desc)) {
				textViewDesc.setTypeface(FontFaces.getJapaneseTypeface());
				textViewDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ONKLibraryListAlbumInfoArtistNameJP));
			} else {
				textViewDesc.setTypeface(FontFaces.getEnglishTypeface());
				textViewDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ONKLibraryListAlbumInfoArtistNameEN));
			}
			textViewDesc.setTextColor(SkinManager.getSecondaryColorStateList());
			textViewDesc.setText(desc);
			
			// 曲数
			TextView textViewCount = (TextView)headerView.findViewById(R.id.AlbumContent_TextView_Count);
			// This is read under the same read lock as the loop below, so the count and the summed
			// time describe the same list.
			long count = itemList.getLength();
			// Only a count of exactly 1 takes the singular string. 0 and 12 both take the plural.
			String countText = count + " " + getResources()
					.getString(count == 1L ? R.string.ONKStringAlbumTrackNumber : R.string.ONKStringAlbumTracksNumber);
			textViewCount.setTypeface(FontFaces.getEnglishTypeface());
			textViewCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ONKLibraryListAlbumInfoContentsSize));
			textViewCount.setTextColor(SkinManager.getSecondaryColorStateList());
			textViewCount.setText(countText);
			
			// 合計時間と年
			TextView textViewTime = (TextView)headerView.findViewById(R.id.AlbumContent_TextView_Time);
			long totalTime = 0L;
			// Adds each track's Duration, and null tracks add nothing. For example,
			// tracks of 100, 200 and 300 sum to 600 before formatting.
			for (int i = 0; i < count; i++) {
				MediaItem track = itemList.get(i);
				if (track != null) {
					totalTime += track.getLong(MediaItemProperty.Duration);
				}
			}
			String timeText = AudioFormatUtils.formatDuration(totalTime);
			// The year is taken from the first track only.
			long year = item.getLong(MediaItemProperty.Year);
			// A year of 0 or below is left out, and the line then shows only the time.
			String timeAndYear = year > 0L ? timeText + " / " + String.valueOf(year) : timeText;
			textViewTime.setTypeface(FontFaces.getEnglishTypeface());
			textViewTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ONKLibraryListAlbumInfoTimeAndYear));
			textViewTime.setTextColor(SkinManager.getSecondaryColorStateList());
			textViewTime.setText(timeAndYear);
		} catch (Exception ex) {
			
		} finally {
			itemList.unlock();
		}
	}
	
	/**
	 * リスト全体のクリック判定メソッド
	 */
	private void bindHeaderClick() {
		RelativeLayout relativeLayoutContent = (RelativeLayout)headerView.findViewById(R.id.AlbumContent_Layout_Content);
		// The null check lets a layout without the content row pass silently.
		if(relativeLayoutContent != null) {
			// Each call sets a fresh listener, which removes itself from the view on its first
			// tap.
			relativeLayoutContent.setOnClickListener(createHeaderClickListener());
		}
	}
	
	/**
	 * リスト全体をクリックした場合に呼ばれるリスナを生成して返すメソッド
	 * @return Headerクリックリスナ
	 */
	private View.OnClickListener createHeaderClickListener() {
		return new GenreArtistAlbumContentClickListener(this);
	}
	
	/**
	 * リストヘッダをクリックした場合に呼ばれるメソッド。
	 * アルバム画面への遷移が記載される。
	 */
	final void openAlbumDetails() {
		// This runs after GenreArtistAlbumContentClickListener has removed itself, so the final
		// bindHeaderClick restores the header tap whether or not the menu showed.
		try {
			// A null first item or any other failure skips the menu, and the lock is always
			// released.
			this.itemList.rdLock();
			
			// フォルダアイテムを取得
			MediaItem item = this.itemList.get(0);
			if (item == null) {
				throw new NullPointerException();
			}
			
			String albumTitle = item.getString(MediaItemProperty.Album);
			String artistName = item.getString(MediaItemProperty.Artist);
			showListMenu(this, albumTitle, artistName);
		} catch (Exception ex) {
			
		} finally {
			this.itemList.unlock();
		}
		
		// リスナを設定
		bindHeaderClick();
	}
	
	/**
	 * 項目削除した場合のコールバックに呼ばれるメソッド
	 */
	final void removeItemAndRefresh() {
		// position must still hold the adapter position that openItem saved, and the entry's index
		// maps it to itemList.
		MediaListEntry entry = (MediaListEntry) adapter.getItem(position);
		int listPosition = entry.getIndex();
		int length = 0;
		try {
			// The erase and the new length are taken under one write lock, so length is the count
			// right after this erase.
			itemList.wrLock();
			itemList.eraseItemAt(listPosition);
			length = itemList.getLength();
		} finally {
			itemList.unlock();
		}
		// An empty list is reported through onListEmpty. Otherwise the scroll offset of the first
		// visible row is kept.
		if (length == 0) {
			if (contentListener != null) {
				// On an empty list only contentListener.attachListeners runs, and the header and
				// scroll position are left as they were.
				contentListener.attachListeners();
			}
		} else {
			int firstPosition = listView.getFirstVisiblePosition();
			// getChildAt(0) is the first visible child, and its top is negative when that row is
			// scrolled partly off.
			int top = listView.getChildAt(0).getTop();
			restoreScrollPosition(firstPosition, top);
			// The header is rebuilt so that its track count and total time no longer include the
			// erased track.
			bindHeader();
		}
		
		// Other lists are invalidated on both paths, after this list's own update.
		BaseListFragment.invalidateLists();
		
		if (contentListener != null) {
			contentListener.updateActionBar();
		}
		
		// Storing again under the album key makes checkRefresh see the state as stored, so it does
		// not reload.
		if (mediaItem != null) {
			// The album id as decimal text is the store key, the same string that loadIfNeeded and
			// onListLoaded build.
			String key = String.valueOf(mediaItem.getLong(MediaItemProperty.AlbumId));
			positionStore.store(key, itemList);
		}
	}
	
	/**
	 * シングルコンテントを削除するメソッド
	 */
	@Override
	public void deleteSelectedItem() {
		
		// GenreArtistAlbumDeleteCallback receives the result and posts a DeleteCompleteRunnable to
		// handler.
		long start = selectedItem.getLong(MediaItemProperty.ContentID);
		IHDLibraryExecuteCallback callback = new GenreArtistAlbumDeleteCallback(this);
		HDLibrary library = HDLibrary.getSharedLibrary();
		library.deleteContentAsync(start, callback);
	}

	/**
	 * Both hooks are overridden empty, so nothing happens here when a refresh starts or the
	 * fragment is hidden.
	 */
	@Override
	public void onRefreshStart() {
	}
	
	@Override
	public void onHidden() {
	}
	
	/**
	 * メインのメニュー項目をクリックされたときに呼ばれるイベントを定義するメソッド
	 * @param menuType クリックされたボタンの種別
	 */
	@Override
	public void onItemAction(int menuType) {
		// Each type acts on selectedItem alone, and a type that matches no branch only triggers
		// the refresh.
		if (menuType == MenuType.TYPE_PLAY_NEXT) {
			AudioFormatUtils.playNext(selectedItem);
		} else if (menuType == MenuType.TYPE_REPLACE) {
			AudioFormatUtils.playNow(selectedItem);
		} else if (menuType == MenuType.TYPE_ADD_LAST) {
			AudioFormatUtils.enqueueItem(selectedItem);
		} else if (menuType == MenuType.TYPE_DELETE) {
			deleteSelectedItem();
		}
		
		if (contentListener != null) {
			contentListener.onListRefresh();
		}
	}
	
	/**
	 * リストの読込が完了した時に呼ばれるメソッド
	 */
	@Override
	public void onListLoaded(MediaItemList itemList) {
		
		// リストアイテムを更新
		setItemList(itemList);
		
		// The header is bound only for a non-empty list, since bindHeader reads the first item.
		// The progress is hidden on both paths.
		if (itemList.getLength() == 0) {
			hideProgress();
		} else {
			
			// ヘッダを更新
			bindHeader();
			
			hideProgress();
			
			// Stored under the album key so that checkRefresh skips reloading the list.
			if (mediaItem != null) {
				String key = String.valueOf(mediaItem.getLong(MediaItemProperty.AlbumId));
				positionStore.store(key, itemList);
			}
		}
	}
	
	/**
	 * メインのメニュー項目をクリックされたときに呼ばれるイベントを定義するメソッド
	 * @param menuType クリックされたボタンの種別
	 */
	@Override
	public void onBatchAction(int menuType) {
		
		// Unlike onItemAction, these branches act on the whole itemList, and there is no delete
		// branch.
		if (menuType == MenuType.TYPE_PLAY_NEXT) {
			AudioFormatUtils.playListNext(this.itemList);
		} else if (menuType == MenuType.TYPE_REPLACE) {
			AudioFormatUtils.playListNow(this.itemList);
		} else if (menuType == MenuType.TYPE_ADD_LAST) {
			AudioFormatUtils.enqueueList(this.itemList);
		}
		
		if (contentListener != null) {
			contentListener.onListRefresh();
		}
	}

	/**
	 * リスト項目を読み込むメソッド
	 */
	@Override
	public void reloadData() {
		
		// Loads the album's contents. The progress shown here is hidden again in onListLoaded.
		if (mediaItem != null) {

			showProgress();
			
			// アイテムデータを取得
			long id = mediaItem.getLong(MediaItemProperty.AlbumId);
			// albumArtId holds the ArtistId and contentArtId holds the GenreId, so the loader
			// receives the album, genre and artist ids in that order.
			long albumArtId = mediaItem.getLong(MediaItemProperty.ArtistId);
			long contentArtId = mediaItem.getLong(MediaItemProperty.GenreId);
			
			// リスト項目の読み込みを実行
			MediaLibraryLoader.getInstance().loadAlbumContents(this, id, contentArtId, albumArtId);
		}
	}
	
	/**
	 * ヘッダのタイトルを設定するメソッド
	 */
	@Override
	public void updateTitle() {
		
		if (mediaItem != null) {
			
			// The title is the album name made displayable by ControlsState, and nothing shows
			// without contentListener.
			String title = ControlsState.toDisplayText(getActivity(), mediaItem.getString(MediaItemProperty.Album));
			if (contentListener != null) {
				contentListener.setTitle(contentType, "", title, "");
			}
		}
	}
	
	/**
	 * リストを取得するメソッド
	 */
	@Override
	protected ListView getListView() {
		return listView;
	}
	
	/**
	 * リスト一覧から戻ってきた場合に実行するチェック処理のメソッド
	 */
	@Override
	public void loadIfNeeded() {
		// Reloads only when no state is stored for this album's key. onListLoaded and
		// removeItemAndRefresh store that state.
		if (mediaItem != null) {
			
			String key = String.valueOf(mediaItem.getLong(MediaItemProperty.AlbumId));
			if (!positionStore.contains(key)) {
				reloadData();
			}
		}
	}
	
	/**
	 * 最初にこのクラスのインスタンスを生成した場合に呼ばれるメソッド
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * アクティビティが生成され、Fragmentを割り当てる時に呼ばれるコールバックメソッド
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Refreshed on every view creation so that resetSavedPosition reaches the latest fragment.
		instance = new WeakReference<>(this);
		
		View view = inflater.inflate(R.layout.list_genre_artist_album_content, container, false);
		
		// Without mediaItem nothing is built and listView stays null.
		if (mediaItem != null) {
			backgroundLayout = ((RelativeLayout)view.findViewById(R.id.GenreArtistAlbumContent_Layout_BackGround));
			backgroundLayout.setBackgroundColor(SkinManager.getBlackColor());
			listView = ((ListView)view.findViewById(R.id.GenreArtistAlbumContent_ListView));
			
			// The height is read first and then reapplied, because setDivider replaces the divider
			// height with the one the ColorDrawable reports.
			int height = listView.getDividerHeight();
			listView.setDivider(new ColorDrawable(SkinManager.getDimGrayColor()));
			listView.setDividerHeight(height);
			
			headerView = createHeaderView(getActivity());
			// The header is added before setAdapter, which older Android versions require. It
			// takes list position 0, so item positions start at 1.
			listView.addHeaderView(headerView);
			adapter = new AlbumContentAdapter(this, getActivity());
			listView.setAdapter(adapter);
			bindListeners();
		}
		
		// The same inflated view is returned whether or not a list was built.
		return view;
	}

	/**
	 * アクティビティが破棄される時に呼ばれるコールバックメソッド
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * アクティビティが停止している（背面に回ったけど消えていない）時に呼ばれるコールバックメソッド
	 */
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * アクティビティが再度アクティブになる直前に呼ばれるコールバックメソッド
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
}
