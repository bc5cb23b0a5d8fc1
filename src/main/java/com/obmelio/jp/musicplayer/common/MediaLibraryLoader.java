package com.obmelio.jp.musicplayer.common;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.obmelio.HDLibrary;
import com.obmelio.MediaItemList;

/**
 * メディアライブラリー用ローダー
 */
public class MediaLibraryLoader {
	/**
	 * シングルトンインスタンス
	 */
	private static MediaLibraryLoader instance = new MediaLibraryLoader(); 
	/**
	 * オリジナルメディアライブラリへのアクセス時フラグ：なし
	 */
	protected static final Long FLAG_NONE = 0L;
	/**
	 * オリジナルメディアライブラリへのアクセス時フラグ：オールパラメータ
	 */
	protected static final Long FLAG_ALL = 1L;
	
	/**
	 * ハンドラ
	 */
	Handler mainHandler;
	
	/**
	 * コンストラクタ。インスタンスはシングルトンであるのでコンストラクタをプライベートにする。 
	 */
	private MediaLibraryLoader() {
		// new Handler() binds to the looper of the thread that first loads this class, because the
		// static field is built then. That thread needs a looper, and every delivery runs on it.
		mainHandler = new Handler();
	}
	
	/**
	 * シングルトンインスタンスアクセッサ
	 * @return シングルトンインスタンス
	 */
	public static MediaLibraryLoader getInstance() {
		// The same instance serves the whole process; it is created eagerly when the class loads.
		return instance;
	}
	
	/*
	 * インターナルローダ
	 */
	private void loadPlaylistContents(Object target, Long playlist) {
		// All loads are asynchronous. The result comes back through the callback and then deliver,
		// never as a return value.
		HDLibrary.getSharedLibrary().getPlaylistContentsAsync(playlist, new PlaylistContentsCallback(this, target));
	}

	private void loadAlbumsByArtist(Object target, Long artist, Long flg) {
		// Genre and composer are left null, so only the artist narrows the albums.
		HDLibrary.getSharedLibrary().getArtistAlbumsAsync(null, null, artist, flg, new AlbumsByArtistCallback(this, target));
	}
	
	private void loadArtistAlbums(Object target, Long genre, Long composer, Long flg) {
		// Artist is left null; genre and composer narrow the albums.
		HDLibrary.getSharedLibrary().getArtistAlbumsAsync(genre, composer, null, flg, new ArtistAlbumsCallback(this, target));
	}

	private void loadArtistAlbumsAll(Object target, Long genre, Long composer, Long artist, Long flg) {
		HDLibrary.getSharedLibrary().getArtistAlbumsAsync(genre, composer, artist, flg, new ArtistAlbumsAllCallback(this, target));
	}

	private void loadAlbumContents(Object target, Long artist, Long format, Long album, Long genre, Long composer, String compilation, Long flg) {
		// The arguments are forwarded to the library unchanged and in the same order.
		HDLibrary.getSharedLibrary().getAlbumContentsAsync(artist, format, album, genre, composer, compilation, flg, new AlbumContentsCallback(this, target));
	}
	
	private void loadPlaylists(Object target, String compilation) {
		HDLibrary.getSharedLibrary().getPlaylistsAsync(compilation, new PlaylistsCallback(this, target));
	}
	
	private void loadAlbums(Object target, String compilation, Long artist) {
		HDLibrary.getSharedLibrary().getAlbumsAsync(compilation, artist, new AlbumsCallback(this, target));
	}
	
	private void loadArtists(Object target, String compilation, Long genre, Long composer, Long flg) {
		HDLibrary.getSharedLibrary().getArtistsAsync(compilation, genre, composer, flg, new ArtistsCallback(this, target));
	}

	private void loadGenres(Object target, String compilation) {
		HDLibrary.getSharedLibrary().getGenresAsync(compilation, new GenresCallback(this, target));
	}

	private void loadCompilations(Object target, String compilation) {
		HDLibrary.getSharedLibrary().getCompilationsAsync(compilation, new CompilationsCallback(this, target));
	}

	private void loadComposers(Object target, String compilation) {
		HDLibrary.getSharedLibrary().getComposersAsync(compilation, new ComposersCallback(this, target));
	}

	private void loadFormats(Object target, String compilation) {
		HDLibrary.getSharedLibrary().getFormatsAsync(compilation, new FormatsCallback(this, target));
	}

	/*
	 * パブリックローダ：アクティビティ用 
	 */
	/**
	 * プレイリスト詳細（≒プレイリストのコンテンツ一覧）を検索する。
	 * @param target
	 * @param playlist 対象となるプレイリストのフィールド番号
	 */
	public void loadPlaylistContents(Activity target, Long playlist) {
		// The cast is needed: without it this call resolves to this same overload and recurses
		// forever.
		loadPlaylistContents((Object)target, playlist);
	}
	/**
	 * アーティスト別アルバムリストを検索する。
	 * @param target
	 * @param genre ジャンルID
	 * @param composer コンポーザーID
	 */
	public void loadArtistAlbums(Activity target, Long genre, Long composer) {
		// Public loaders always pass FLAG_ALL to the library.
		loadArtistAlbums((Object)target, genre, composer, FLAG_ALL);
	}
	/**
	 * アルバム別コンテンツ一覧を検索する。
	 * @param target
	 * @param artist アーティストID
	 * @param format フォーマットID
	 * @param album
	 */
	public void loadAlbumContents(Activity target, Long artist, Long format, Long album) {
		// No cast is needed here, because only the private loader takes eight arguments.
		loadAlbumContents(target, artist, format, null, null, album, null, FLAG_ALL);
	}
	/**
	 * 統合アルバムのコンテンツ一覧を検索する。
	 * @param target
	 * @param composer コンポーザーID
	 * @param compilation コンピレイションID
	 * @param albumDisplayName 統合アルバムディスプレイ名
	 */
	public void loadAlbumContents(Activity target, Long composer, Long compilation, String albumDisplayName) {
		loadAlbumContents(target, composer, null, null, null, compilation, albumDisplayName, FLAG_ALL);
	}
	/**
	 * コンポーザーのコンテンツ一覧を検索する。
	 * @param target
	 * @param composer コンポーザーID
	 * @param albumDisplayName
	 */
	public void loadAlbumContents(Activity target, Long composer, String albumDisplayName) {
		loadAlbumContents(target, null, null, null, null, composer, albumDisplayName, FLAG_ALL);
	}
	/**
	 * プレイリストの一覧を検索する。
	 * @param target
	 * @param compilation コンピレイションID
	 */
	public void loadPlaylists(Activity target, String compilation) {
		loadPlaylists((Object)target, compilation);
	}
	/**
	 * アーティストリストを検索する。
	 * @param target
	 * @param compilation コンピレイションID
	 * @param genre ジャンルID
	 */
	public void loadArtists(Activity target, String compilation, Long genre) {
		// Composer is passed as null, so only compilation and genre narrow the artists.
		loadArtists(target, compilation, genre, null, FLAG_ALL);
	}

	/*
	 * パブリックローダ：フラグメント用 
	 */
	/**
	 * プレイリスト詳細（≒プレイリストのコンテンツ一覧）を検索する。
	 * @param target
	 * @param playlist 対象となるプレイリストのフィールド番号
	 */
	public void loadPlaylistContents(Fragment target, Long playlist) {
		// Fragment overloads mirror the Activity ones, and the Object cast avoids the same
		// recursion.
		loadPlaylistContents((Object)target, playlist);
	}
	/**
	 * アーティスト別アルバムリストを検索する。
	 * @param target
	 * @param genre ジャンルID
	 * @param composer コンポーザーID
	 */
	public void loadArtistAlbums(Fragment target, Long genre, Long composer) {
		loadArtistAlbums((Object)target, genre, composer, FLAG_ALL);
	}
	/**
	 * アルバム別コンテンツ一覧を検索する。
	 * @param target
	 * @param artist アーティストID
	 * @param format フォーマットID
	 * @param album
	 */
	public void loadAlbumContents(Fragment target, Long artist, Long format, Long album) {
		loadAlbumContents(target, artist, format, null, null, album, null, FLAG_ALL);
	}
	/**
	 * 統合アルバムのコンテンツ一覧を検索する。
	 * @param target
	 * @param composer コンポーザーID
	 * @param compilation コンピレイションID
	 * @param albumDisplayName 統合アルバムディスプレイ名
	 */
	public void loadAlbumContents(Fragment target, Long composer, Long compilation, String albumDisplayName) {
		loadAlbumContents(target, composer, null, null, null, compilation, albumDisplayName, FLAG_ALL);
	}
	/**
	 * コンポーザーのコンテンツ一覧を検索する。
	 * @param target
	 * @param composer コンポーザーID
	 * @param albumDisplayName
	 */
	public void loadAlbumContents(Fragment target, Long composer, String albumDisplayName) {
		loadAlbumContents(target, null, null, null, null, composer, albumDisplayName, FLAG_ALL);
	}
	/**
	 * プレイリストの一覧を検索する。
	 * @param target
	 * @param compilation コンピレイションID
	 */
	public void loadPlaylists(Fragment target, String compilation) {
		loadPlaylists((Object)target, compilation);
	}
	/**
	 * アーティストリストを検索する。
	 * @param target
	 * @param compilation コンピレイションID
	 * @param genre ジャンルID
	 */
	public void loadArtists(Fragment target, String compilation, Long genre) {
		loadArtists(target, compilation, genre, null, FLAG_ALL);
	}

	/**
	 * ディスパッチャ
	 * @param target ターゲット
	 * @param array メディアアイテムリスト
	 */
	public void deliver(final Object target, final MediaItemList array) {
		// Posting hands the list to the handler's thread. Any exception from post is swallowed, so
		// that list is then dropped without notice.
		try {
			mainHandler.post(new ListDeliveryRunnable(this, target, array));
		} catch (Exception ex) {
			// 無視する
		}
	}

	/**
	 * アーティスト別アルバムリストを検索する。
	 * @param target
	 * @param genre ジャンルID
	 */
	public void loadArtistAlbumsAll(Activity target, Long genre) {
		loadArtistAlbumsAll(target, genre, null, null, FLAG_ALL);
	}
	/**
	 * アルバム別コンテンツ一覧を検索する。
	 * @param target
	 * @param artist
	 * @param format
	 */
	public void loadAlbumContents(Activity target, Long artist, Long format) {
		loadAlbumContents(target, null, artist, null, null, format, null, FLAG_ALL);
	}
	/**
	 * アルバム別コンテンツ一覧を検索する。
	 * @param target
	 * @param artist アーティストID
	 * @param format
	 * @param albumDisplayName
	 */
	public void loadAlbumContents2(Activity target, Long artist, Long format, String albumDisplayName) {
		loadAlbumContents(target, artist, null, null, null, format, albumDisplayName, FLAG_ALL);
	}
	/**
	 * 統合アルバムのコンテンツ一覧を検索する。
	 * @param target
	 * @param composer
	 * @param albumDisplayName 統合アルバムディスプレイ名
	 */
	public void loadAlbumContents2(Activity target, Long composer, String albumDisplayName) {
		loadAlbumContents(target, null, null, composer, null, null, albumDisplayName, FLAG_ALL);
	}
	/**
	 * アーティストリストを検索する。
	 * @param target
	 * @param compilation コンピレイションID
	 */
	public void loadArtists(Activity target, String compilation) {
		// Genre and composer are both null, so only compilation narrows the artists.
		loadArtists(target, compilation, null, null, FLAG_ALL);
	}
	/**
	 * アーティスト別アルバムリストを検索する。
	 * @param target
	 * @param genre ジャンルID
	 */
	public void loadArtistAlbumsAll(Fragment target, Long genre) {
		loadArtistAlbumsAll(target, genre, null, null, FLAG_ALL);
	}
	/**
	 * アルバム別コンテンツ一覧を検索する。
	 * @param target
	 * @param artist
	 * @param format
	 */
	public void loadAlbumContents(Fragment target, Long artist, Long format) {
		loadAlbumContents(target, null, artist, null, null, format, null, FLAG_ALL);
	}
	/**
	 * アルバム別コンテンツ一覧を検索する。
	 * @param target
	 * @param artist アーティストID
	 * @param format
	 * @param albumDisplayName
	 */
	public void loadAlbumContents2(Fragment target, Long artist, Long format, String albumDisplayName) {
		loadAlbumContents(target, artist, null, null, null, format, albumDisplayName, FLAG_ALL);
	}
	/**
	 * 統合アルバムのコンテンツ一覧を検索する。
	 * @param target
	 * @param composer
	 * @param albumDisplayName 統合アルバムディスプレイ名
	 */
	public void loadAlbumContents2(Fragment target, Long composer, String albumDisplayName) {
		loadAlbumContents(target, null, null, composer, null, null, albumDisplayName, FLAG_ALL);
	}
	/**
	 * アーティストリストを検索する。
	 * @param target
	 * @param compilation コンピレイションID
	 */
	public void loadArtists(Fragment target, String compilation) {
		loadArtists(target, compilation, null, null, FLAG_ALL);
	}
	/**
	 * アルバム別コンテンツ一覧を検索する。
	 * @param target
	 * @param artist アーティストID
	 */
	public void loadAlbumContents(Activity target, Long artist) {
		// Only the artist is set; every other filter is null.
		loadAlbumContents(target, artist, null, null, null, null, null, FLAG_ALL);
	}
	/**
	 * アルバム別コンテンツ一覧を検索する。
	 * @param target
	 * @param composer
	 * @param compilation
	 * @param albumDisplayName 統合アルバムディスプレイ名
	 */
	public void loadAlbumContents3(Activity target, Long composer, Long compilation, String albumDisplayName) {
		loadAlbumContents(target, composer, null, compilation, null, null, albumDisplayName, FLAG_ALL);
	}
	/**
	 * アルバム別コンテンツ一覧を検索する。
	 * @param target
	 * @param albumDisplayName 統合アルバムディスプレイ名
	 */
	public void loadAlbumContents(Activity target, String albumDisplayName) {
		// Every id filter is null; only the display name is passed.
		loadAlbumContents(target, null, null, null, null, null, albumDisplayName, FLAG_ALL);
	}
	/**
	 * アルバム別コンテンツ一覧を検索する。
	 * @param target
	 * @param artist アーティストID
	 */
	public void loadAlbumContents(Fragment target, Long artist) {
		loadAlbumContents(target, artist, null, null, null, null, null, FLAG_ALL);
	}
	/**
	 * アルバム別コンテンツ一覧を検索する。
	 * @param target
	 * @param composer
	 * @param compilation
	 * @param albumDisplayName 統合アルバムディスプレイ名
	 */
	public void loadAlbumContents3(Fragment target, Long composer, Long compilation, String albumDisplayName) {
		loadAlbumContents(target, composer, null, compilation, null, null, albumDisplayName, FLAG_ALL);
	}
	/**
	 * アルバム別コンテンツ一覧を検索する。
	 * @param target
	 * @param albumDisplayName 統合アルバムディスプレイ名
	 */
	public void loadAlbumContents(Fragment target, String albumDisplayName) {
		loadAlbumContents(target, null, null, null, null, null, albumDisplayName, FLAG_ALL);
	}
	/**
	 * アーティストのアルバムリストを検索する。
	 * @param target
	 * @param artistId アーティストID
	 */
	public void loadAlbumsByArtist(Activity target, Long artistId) {
		// Goes through the artist-only album query with FLAG_ALL.
		loadAlbumsByArtist((Object)target, artistId, FLAG_ALL);
	}
	/**
	 * アルバムリストを検索する。
	 * @param target
	 * @param albumDisplayName
	 */
	public void loadAlbums(Activity target, String albumDisplayName) {
		// Artist is null, so only the display name string is passed as a filter.
		loadAlbums((Object) target, albumDisplayName, null);
	}
	/**
	 * アーティストのアルバムリストを検索する。
	 * @param target
	 * @param artistId アーティストID
	 */
	public void loadAlbumsByArtist(Fragment target, Long artistId) {
		loadAlbumsByArtist((Object)target, artistId, FLAG_ALL);
	}
	/**
	 * アルバムリストを検索する。
	 * @param target
	 * @param albumDisplayName
	 */
	public void loadAlbums(Fragment target, String albumDisplayName) {
		loadAlbums((Object) target, albumDisplayName, null);
	}
	/**
	 * アルバム別コンテンツ一覧を検索する。
	 * @param target
	 * @param artist
	 */
	public void loadAlbumContents2(Activity target, Long artist) {
		loadAlbumContents(target, null, null, null, artist, null, null, FLAG_ALL);
	}
	/**
	 * ジャンルリストを検索する。
	 * @param target
	 */
	public void loadGenres(Activity target, String albumDisplayName) {
		// The string is passed straight on as the library's only filter argument.
		loadGenres((Object) target, albumDisplayName);
	}
	/**
	 * アルバム別コンテンツ一覧を検索する。
	 * @param target
	 * @param artist
	 */
	public void loadAlbumContents2(Fragment target, Long artist) {
		loadAlbumContents(target, null, null, null, artist, null, null, FLAG_ALL);
	}
	/**
	 * ジャンルリストを検索する。
	 * @param target
	 */
	public void loadGenres(Fragment target, String albumDisplayName) {
		loadGenres((Object) target, albumDisplayName);
	}
	/**
	 * コンピレイションリストを検索する。
	 * @param target
	 * @param albumDisplayName
	 */
	public void loadCompilations(Activity target, String albumDisplayName) {
		loadCompilations((Object)target, albumDisplayName);
	}
	/**
	 * コンピレイションリストを検索する。
	 * @param target
	 * @param albumDisplayName
	 */
	public void loadCompilations(Fragment target, String albumDisplayName) {
		loadCompilations((Object)target, albumDisplayName);
	}
	/**
	 * コンポーザーリストを検索する。
	 * @param target
	 * @param albumDisplayName
	 */
	public void loadComposers(Activity target, String albumDisplayName) {
		loadComposers((Object)target, albumDisplayName);
	}
	/**
	 * コンポーザーリストを検索する。
	 * @param target
	 * @param albumDisplayName
	 */
	public void loadComposers(Fragment target, String albumDisplayName) {
		loadComposers((Object)target, albumDisplayName);
	}
	/**
	 * フォーマットリストを検索する。
	 * @param target
	 * @param albumDisplayName
	 */
	public void loadFormats(Activity target, String albumDisplayName) {
		loadFormats((Object)target, albumDisplayName);
	}
	/**
	 * フォーマットリストを検索する。
	 * @param target
	 * @param albumDisplayName
	 */
	public void loadFormats(Fragment target, String albumDisplayName) {
		loadFormats((Object)target, albumDisplayName);
	}
	/**
	 * ジャンル内のアーティスト別アルバムリストを検索する。
	 * @param target
	 * @param genre ジャンルID
	 * @param artist アーティストID
	 */
	public void loadArtistAlbumsAll(Fragment target, Long genre, Long artist) {
		loadArtistAlbumsAll(target, genre, null, artist, FLAG_ALL);
	}
}
