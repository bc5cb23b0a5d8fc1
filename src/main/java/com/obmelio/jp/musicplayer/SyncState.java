package com.obmelio.jp.musicplayer;

/**
 * 同期の状態.
 *
 */
enum SyncState
{
    /**
     * Read by MediaListUpdater: DOING applies a list, CANCEL cancels the update, and FINISH
     * ignores it.
     */
    DOING, //同期中
    CANCEL, //キャンセルが要求された
    FINISH, //完了

}
