/*
 * Receives the library's answer to an album delete and, whatever success and changes hold, hands a
 * RefreshAlbumInfoTask to the owning Albums page's handler.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.IHDLibraryExecuteCallback;

class AlbumsPageReloadCallback implements IHDLibraryExecuteCallback
{
    final AlbumsPageFragment owner;

    AlbumsPageReloadCallback(AlbumsPageFragment swipeHost)
    {
      owner = swipeHost;
    }

    @Override
    public void callback(boolean success, int changes)
    {
      // Posted to the host's handler so the album info refresh runs on that handler's thread.
      owner.handler.post(new RefreshAlbumInfoTask(this));
    }
  }
