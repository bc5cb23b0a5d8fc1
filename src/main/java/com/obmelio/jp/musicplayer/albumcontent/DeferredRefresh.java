/*
 * Runnable that, when run, calls reloadData on the ReloadCallback's f, so the reload can be posted
 * for later.
 */
package com.obmelio.jp.musicplayer.albumcontent;

class DeferredRefresh implements Runnable
{
    final ReloadCallback owner;

    DeferredRefresh(ReloadCallback callback)
    {
      this.owner = callback;
    }

    @Override
    public void run()
    {
      this.owner.f.reloadData();
    }
  }
