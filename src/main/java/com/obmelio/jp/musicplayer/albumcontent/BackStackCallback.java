/*
 * Single-method hook that BackStackListener calls after each back-stack change of a page.
 */
package com.obmelio.jp.musicplayer.albumcontent;

public abstract interface BackStackCallback
{
      public void onBackStackUpdated();
}
