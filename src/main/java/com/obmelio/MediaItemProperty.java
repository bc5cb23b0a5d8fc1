/*
 * Defines integer keys for media item attributes, which are passed to calls such as
 * MediaItem.getString to pick the value to read. Seven groups of four consecutive codes share a
 * tens block: an ID, the value string, a search key and a section index character. For example,
 * Album uses 70 to 73, and content uses 50 to 53. The remaining codes, from 120 to 140, each name
 * a single property such as duration, file path, track, year or a count.
 */
package com.obmelio;

/**
 * Holds only constants; there is no instance state and there are no methods.
 */
public class MediaItemProperty
{
        /** @cond */

        public final static int ArtistId            = 60;       /**< Artist のID */
        public final static int Artist              = 61;       /**< Artist名の文字列 */      
        public final static int ArtistKey           = 62;       /**< Artist の検索キー */
        public final static int ArtistSection       = 63;       /**< Section index 文字 */
        public final static int AlbumId             = 70;       /**< Album のID */
        public final static int Album               = 71;       /**< Album名の文字列 */        
        public final static int AlbumKey            = 72;       /**< Album の検索キー */
        public final static int AlbumSection        = 73;       /**< Section index 文字 */
        public final static int GenreId             = 80;       /**< Genre ID */
        public final static int Genre               = 81;       /**< Genre */
        public final static int GenreKey            = 82;       /**< Genre の検索キー */
        public final static int GenreSection        = 83;       /**< Section index 文字*/
        public final static int ComposerId          = 90;       /**< Composer の ID */
        public final static int Composer            = 91;       /**< 作曲者の文字列 */
        public final static int ComposerKey         = 92;       /**< Composer の検索キー */
        public final static int ComposerSection     = 93;       /**< Section index 文字 */
        /**
         * This group covers the item format: FormatID, MimeType, its search key and section
         * character use 100 to 103.
         */
        public final static int FormatID            = 100;      /**< メディアアイテム形式の ID */
        public final static int MimeType            = 101;      /**< サポートされたファイル形式ID */
        public final static int MimeTypeKey         = 102;      /**< MimeType の検索キー */
        public final static int MimeTypeSection     = 103;      /**< Section index 文字 */
        public final static int PlaylistID          = 110;      /**< Playlist の ID */
        public final static int Playlist            = 111;      /**< Playlist */
        public final static int PlaylistKey         = 112;      /**< Playlist の検索キー */
        public final static int PlaylistSection     = 113;      /**< Section index 文字 */
        /**
         * Content codes sit below the artist block in value but follow the same pattern of ID,
         * title, key and section.
         */
        public final static int ContentID           = 50;
        public final static int ContentTitle        = 51;
        public final static int ContentTitleKey     = 52;
        public final static int ContentTitleSection = 53;
        /**
         * From here on, codes are single properties rather than groups of four, numbered from 120
         * upward.
         */
        public final static int Duration            = 120;
        public final static int NumberOfContents    = 121;
        public final static int NumberOfAlbums      = 122;
        public final static int CompilationFlag     = 123;
        public final static int AlbumArtFilePath    = 124;
        public final static int AlbumArtFileSize    = 125;
        public final static int Track               = 126;
        public final static int Year                = 127;
        public final static int Lyrics              = 128;
        /**
         * Alias and Comment take 132 and 133, while 130 and 131 are declared further down.
         * Declaration order therefore differs from value order, so when adding a code, look for
         * duplicates by value.
         */
        public final static int Alias               = 132;
        public final static int Comment             = 133;
        public final static int StartTime           = 134;
        public final static int StopTime            = 135;
        public final static int FilePath            = 136;
        public final static int FileSize            = 137;
        public final static int SectionIndex        = 138;
        public final static int IsAndroidPlaylist   = 139;
        /**
         * These fill 130 and 131, the gap between Lyrics at 128 and Alias at 132; 129 is unused.
         */
        public final static int PlaylistContentsID  = 130;
        public final static int LibraryType         = 131;
        public final static int AlbumArtistName     = 140;

}
