package com.obmelio.jp.musicplayer.player.equalizer;

/**
 * Empty class with no fields or methods.
 */
class PlaceholderHolder
{
}
