/*
 * Enum of six constants, declared in order from FEATURED_EQ to ELSE.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

enum EqSortField {
    FEATURED_EQ,
    REVISION,
    ITEM,
    PATH,
    FLAG,
    ELSE,
}
