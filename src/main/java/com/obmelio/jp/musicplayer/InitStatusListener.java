package com.obmelio.jp.musicplayer;

import com.obmelio.AsyncOperation;

import shared.annotation.nullness.meta.NonNullReturn;

public interface InitStatusListener
{
    /**
     * StartUpInitListener treats status -1 as an error.
     */
    void onInitializedHDLibraryStatus2(MusicPlayerApplication sender, int status);

    void onInitializedObmelioLibraryStatus2(MusicPlayerApplication sender, boolean bStatus);

    /**
     * CallbackDispatchRunner calls this only with a non-null operation.
     */
    void onCallbackSyncronizedContents2(MusicPlayerApplication sender, @NonNullReturn final AsyncOperation syncOperation);
}
