/*
 * Declares 111 int constants, one per layout name, whose values run without gaps from 0x7f030000
 * to 0x7f03006e in ascending name order. The class has no methods and no mutable state. Each field
 * is a static final int set to a literal, so the Java compiler copies the value into any class
 * that reads it. Changing a value here therefore reaches those readers only after they are
 * recompiled too.
 */
package com.obmelio.jp.musicplayer;

/**
 * Final, so no subclass can add fields or shadow these ones.
 */
public final class LayoutIds {
	/**
	 * Names are in plain ASCII order, where '_' sorts before lowercase letters; for example,
	 * eq_landscape_seekbar_fragment (0x7f030010) comes before equalizer_landscape_fragment
	 * (0x7f030011) because '_' (0x5F) is lower than 'u' (0x75).
	 */
	public static final int actionbar_equalizer_portrait_view = 0x7f030000;
	public static final int actionbar_list_custom_view = 0x7f030001;
	public static final int actionbar_player_custom_view = 0x7f030002;
	public static final int actionbar_tab = 0x7f030003;
	public static final int album_list_base = 0x7f030004;
	public static final int alert_dialog_content_message_listview = 0x7f030005;
	public static final int alert_dialog_vertical_button = 0x7f030006;
	public static final int app_base = 0x7f030007;
	public static final int app_startup = 0x7f030008;
	public static final int app_volume_bar = 0x7f030009;
	public static final int artist_list_base = 0x7f03000a;
	/**
	 * The five dialog_ names form one run, 0x7f03000b through 0x7f03000f.
	 */
	public static final int dialog_album_add_queue = 0x7f03000b;
	public static final int dialog_delete_list_row = 0x7f03000c;
	public static final int dialog_load_progress = 0x7f03000d;
	public static final int dialog_music_add_queue = 0x7f03000e;
	public static final int dialog_playlist_save = 0x7f03000f;
	public static final int eq_landscape_seekbar_fragment = 0x7f030010;
	public static final int equalizer_landscape_fragment = 0x7f030011;
	public static final int equalizer_portrait = 0x7f030012;
	public static final int equalizer_portrait_fragment = 0x7f030013;
	public static final int equalizer_preset = 0x7f030014;
	/**
	 * The five featured_eq_portrait names run from 0x7f030015 to 0x7f030019, and the bare name
	 * comes first because it is a prefix of the other four.
	 */
	public static final int featured_eq_portrait = 0x7f030015;
	public static final int featured_eq_portrait_actionbar_custom_view = 0x7f030016;
	public static final int featured_eq_portrait_list_row = 0x7f030017;
	public static final int featured_eq_portrait_list_row_section_only = 0x7f030018;
	public static final int featured_eq_portrait_list_section = 0x7f030019;
	/**
	 * The 21 layout_list_row_type_ names form one contiguous run, 0x7f03001a through 0x7f03002e
	 * (26 to 46 in decimal).
	 */
	public static final int layout_list_row_type_album_info = 0x7f03001a;
	public static final int layout_list_row_type_icon_title = 0x7f03001b;
	public static final int layout_list_row_type_icon_title_arrow_for_other = 0x7f03001c;
	public static final int layout_list_row_type_icon_title_desc = 0x7f03001d;
	public static final int layout_list_row_type_icon_title_no_menu = 0x7f03001e;
	public static final int layout_list_row_type_number_title_format_time = 0x7f03001f;
	public static final int layout_list_row_type_number_title_time = 0x7f030020;
	public static final int layout_list_row_type_playlist = 0x7f030021;
	public static final int layout_list_row_type_playlist_button = 0x7f030022;
	public static final int layout_list_row_type_playlist_music = 0x7f030023;
	public static final int layout_list_row_type_queue_button = 0x7f030024;
	public static final int layout_list_row_type_queue_list = 0x7f030025;
	public static final int layout_list_row_type_search = 0x7f030026;
	public static final int layout_list_row_type_title = 0x7f030027;
	/**
	 * A name that extends another sorts directly after it, so title is 0x7f030027 and title_center
	 * is 0x7f030028.
	 */
	public static final int layout_list_row_type_title_center = 0x7f030028;
	public static final int layout_list_row_type_title_desc = 0x7f030029;
	public static final int layout_list_row_type_title_desc_no_menu = 0x7f03002a;
	public static final int layout_list_row_type_title_desc_time = 0x7f03002b;
	public static final int layout_list_row_type_title_format_desc = 0x7f03002c;
	public static final int layout_list_row_type_title_format_desc_time = 0x7f03002d;
	public static final int layout_list_row_type_title_no_menu = 0x7f03002e;
	public static final int layout_list_section = 0x7f03002f;
	public static final int librarylist_tabs_fragment = 0x7f030030;
	/**
	 * linear_layout_headphone_list_view_footer comes before linearlayout_package_row because '_'
	 * (0x5F) sorts before 'l' (0x6C) at the seventh character.
	 */
	public static final int linear_layout_headphone_list_view_footer = 0x7f030031;
	public static final int linearlayout_package_row = 0x7f030032;
	public static final int linearlayout_progress_bar = 0x7f030033;
	/**
	 * The list_ names take 0x7f030034 through 0x7f03004b, which is 24 entries (52 to 75 in
	 * decimal).
	 */
	public static final int list_album = 0x7f030034;
	public static final int list_album_content = 0x7f030035;
	public static final int list_artist = 0x7f030036;
	public static final int list_artist_album = 0x7f030037;
	public static final int list_artist_album_content = 0x7f030038;
	public static final int list_artist_all_content = 0x7f030039;
	public static final int list_compilation = 0x7f03003a;
	public static final int list_compilation_content = 0x7f03003b;
	public static final int list_composer = 0x7f03003c;
	public static final int list_composer_album = 0x7f03003d;
	public static final int list_composer_album_content = 0x7f03003e;
	public static final int list_composer_all_content = 0x7f03003f;
	public static final int list_format = 0x7f030040;
	public static final int list_format_music = 0x7f030041;
	public static final int list_genre = 0x7f030042;
	public static final int list_genre_artist = 0x7f030043;
	public static final int list_genre_artist_album = 0x7f030044;
	public static final int list_genre_artist_album_content = 0x7f030045;
	public static final int list_genre_artist_all_content = 0x7f030046;
	public static final int list_music = 0x7f030047;
	public static final int list_other = 0x7f030048;
	public static final int list_playlist = 0x7f030049;
	public static final int list_playlist_music = 0x7f03004a;
	public static final int list_queuelist = 0x7f03004b;
	public static final int load_progress_dialog = 0x7f03004c;
	public static final int music_list_base = 0x7f03004d;
	public static final int music_player = 0x7f03004e;
	public static final int music_player_activity = 0x7f03004f;
	public static final int music_player_info = 0x7f030050;
	public static final int notification_expanded_layout = 0x7f030051;
	public static final int notification_normal_layout = 0x7f030052;
	/**
	 * These two names are adjacent, at 0x7f030053 and 0x7f030054, since 'b' sorts before 't' at
	 * the second character.
	 */
	public static final int obmelio_device_unlock_fragment = 0x7f030053;
	public static final int other_device_unlock_fragment = 0x7f030054;
	public static final int other_list_base = 0x7f030055;
	public static final int play_control_portrait = 0x7f030056;
	public static final int play_list_base = 0x7f030057;
	public static final int popup_content_listview = 0x7f030058;
	public static final int popup_window_1line = 0x7f030059;
	public static final int popup_window_2line = 0x7f03005a;
	/**
	 * The eight preference names run from 0x7f03005b to 0x7f030062, and preference itself comes
	 * first as a prefix of the rest.
	 */
	public static final int preference = 0x7f03005b;
	public static final int preference_category = 0x7f03005c;
	public static final int preference_dialog = 0x7f03005d;
	public static final int preference_faq = 0x7f03005e;
	public static final int preference_purchase_unlock = 0x7f03005f;
	public static final int preference_select_directory = 0x7f030060;
	public static final int preference_select_headphone = 0x7f030061;
	public static final int preference_unlock = 0x7f030062;
	public static final int purchase_activity = 0x7f030063;
	public static final int search_base_fragment = 0x7f030064;
	public static final int search_list_fragment = 0x7f030065;
	public static final int search_usb_device_item = 0x7f030066;
	public static final int service_notification = 0x7f030067;
	/**
	 * The six setting names take 0x7f030068 to 0x7f03006d, with setting before setting_faq and its
	 * two longer variants.
	 */
	public static final int setting = 0x7f030068;
	public static final int setting_faq = 0x7f030069;
	public static final int setting_faq_answer = 0x7f03006a;
	public static final int setting_faq_question = 0x7f03006b;
	public static final int setting_fragment = 0x7f03006c;
	public static final int setting_information = 0x7f03006d;
	/**
	 * This is the highest value: 0x7f03006e equals 0x7f030000 + 110, which matches 111 entries
	 * counted from zero.
	 */
	public static final int unlock_activity = 0x7f03006e;
}
