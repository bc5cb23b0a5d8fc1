/*
 * Final class with no fields or methods.
 */
package com.obmelio.jp.musicplayer;

public final class ConstantsHolder
{
}
