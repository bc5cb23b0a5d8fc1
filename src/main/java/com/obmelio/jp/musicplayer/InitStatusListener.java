/*
 * Callbacks through which MusicPlayerApplication reports the result of initializing two libraries
 * and hands over a sync operation; StartUpInitListener implements it.
 */
package com.obmelio.jp.musicplayer;

import android.support.annotation.NonNull;

import com.obmelio.AsyncOperation;

public interface InitStatusListener
{
    void onInitializedHDLibraryStatus(MusicPlayerApplication sender, int status);

    void onInitializedObmelioLibraryStatus(MusicPlayerApplication sender, boolean bStatus);

    /**
     * syncOperation must not be null; CallbackDispatchRunner checks it before calling.
     */
    void onCallbackSyncronizedContents(MusicPlayerApplication sender, @NonNull final AsyncOperation syncOperation);
}
