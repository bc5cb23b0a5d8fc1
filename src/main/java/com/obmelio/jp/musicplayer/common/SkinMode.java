/*
 * Three skin choices that SkinManager reads to pick colors and asset folders.
 */
package com.obmelio.jp.musicplayer.common;

public enum SkinMode {
	MODE_NORMAL,
	MODE_SKIN_1,
    MODE_SKIN_MAIDEN,
}
