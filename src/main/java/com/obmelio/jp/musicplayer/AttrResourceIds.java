/*
 * Holds the identifiers for custom view attributes as static int constants, so layouts and views
 * can name them instead of using numbers. All values are consecutive, rising by one in declaration
 * order.
 */
package com.obmelio.jp.musicplayer;

public final class AttrResourceIds
{
    public static final int collapsed_height = 2130771968;

    public static final int drag_scroll_start = 2130771969;

    public static final int max_drag_scroll_speed = 2130771970;

    public static final int float_background_color = 2130771971;

    public static final int remove_mode = 2130771972;

    public static final int track_drag_sort = 2130771973;

    public static final int float_alpha = 2130771974;

    public static final int slide_shuffle_speed = 2130771975;

    public static final int remove_animation_duration = 2130771976;

    public static final int drop_animation_duration = 2130771977;

    /**
     * The drag, sort and remove switches sit next to each other, followed by the handle and click
     * ids.
     */
    public static final int drag_enabled = 2130771978;

    public static final int sort_enabled = 2130771979;

    public static final int remove_enabled = 2130771980;

    public static final int drag_start_mode = 2130771981;

    public static final int drag_handle_id = 2130771982;

    public static final int fling_handle_id = 2130771983;

    public static final int click_remove_id = 2130771984;

    public static final int use_default_controller = 2130771985;

    /**
     * The last five attributes, from text to textMoveSpeed, form their own group.
     */
    public static final int text = 2130771986;

    public static final int textColor = 2130771987;

    public static final int background = 2130771988;

    public static final int textSize = 2130771989;

    public static final int textMoveSpeed = 2130771990;
}
