/*
 * Callback interface with one no-argument method, called once a process completes.
 */
package com.obmelio.jp.musicplayer;

/**
 * 処理完了を通知するリスナー.
 *
 */
public interface CompletionListener
{
    void onComplete();
}
