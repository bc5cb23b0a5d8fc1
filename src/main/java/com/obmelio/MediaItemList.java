/*
 * Wraps a native media item list held through the handle mNativeContext, and turns list reads,
 * edits and locking into JNI calls that pass that handle. Each public editing method takes the
 * native write lock with wrLock(), calls a protected helper (erase, add, insert or move) and
 * releases the lock with unlock() in a finally block. The helpers take no lock themselves. The
 * insert-to-next methods read getCurrentTrack() under that same lock and insert one position after
 * it. dispose() frees the handle at most once and zeroes it, and finalize() calls dispose() in
 * case it was never called.
 */
package com.obmelio;

import android.support.annotation.Nullable;

public class MediaItemList
{
    /** @cond */
    public MediaItemList(long pItemList)
    {
        // Wraps an existing native list. The given pointer goes to jniAddRef, and whatever it
        // returns becomes this object's handle, which dispose() later passes to jniDispose.
        mNativeContext = jniAddRef(pItemList);
    }

    /**
     * Native handle used by every call in this class; 0 means disposed. Other classes read it
     * directly, and eraseItemAt compares two lists' handles to tell whether they hold the same
     * native list.
     */
    protected long mNativeContext = 0;
    /** @endcond */

    private native long jniCreateInstance();
    private native long jniAddRef(long pItemList);
    private native void jniDispose(long nativeContext);
    private native int jniGetLength(long nativeContext);
    private native MediaItem jniGet(long nativeContext, int index);
    private native void jniClear(long nativeContext);
    private native void jniAdd(long nativeContext, long mediaItemContext);
    private native void jniAddItemList(long nativeContext, long itemListContext);
    private native void jniErase(long nativeContext, int index);
    private native void jniMove(long nativeContext, int fromIndex, int toIndex);
    private native void jniInsert(long nativeContext, long mediaItemContext, int index);
    private native void jniInsertItemList(long nativeContext, long itemListContext, int index);
    private native void jniInsertArray(long nativeContext, long itemsArrayContext[], int index);
    private native boolean jniIsEditing(long nativeContext);
    private native int jniGetCurrentTrack(long nativeContext);
    private native int jniGetCurrentPlayOrder(long nativeContext);
    private native void jniRdLock(long nativeContext);
    private native void jniWrLock(long nativeContext);
    private native void jniUnLock(long nativeContext);

    /** @cond */
    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            // Frees the native handle if dispose() was not called earlier; super.finalize() still
            // runs even if dispose() throws.
            dispose();
        }
        finally
        {
            super.finalize();
        }
    }
    /** @endcond */

    /**
     * @name コンストラクタ/デストラクタ/その他
     * @{
     */

    /**
     * 空のメディアアイテムリストを作成します。
     *
     * メディアアイテムリストを任意のリストシーケンスと結合するには、
     * insertItemListToNext()、insertItemToNext()、addItem()、addItemList()などの関数を使用します。
     */
    public MediaItemList()
    {
        mNativeContext = jniCreateInstance();
    }

    /**
     * 
     * オブジェクトを破棄します。
     *
     * @return なし
     
     */
    public void dispose()
    {
        // This guard lets dispose() run more than once without harm. After the first call the
        // handle is 0, so later calls, including the one from finalize(), skip jniDispose.
        if(mNativeContext != 0)
        {
            jniDispose(mNativeContext);
            mNativeContext = 0;
        }
    }

    /** @}*/

    /**
     * @name リスト操作/取得
     * @{
     */

     /**
     * メディアアイテムリストの長さを取得します。
     *
     * @return メディアアイテムリストの長さ
     
     * @see MediaItem
     */
    public int getLength()
    {
        // Unlike the editing methods, this takes no lock. To keep the length stable across several
        // calls, bracket them with rdLock() and unlock().
        return jniGetLength(mNativeContext);
    }

   /**
     * メディアアイテムリストの指定位置のアイテムへ参照を取得します。
     *
     * @param index リストの位置。0から getLength() - 1 の範囲で指定します。 
     * @return メディアアイテムへの参照
     
     * @see MediaItem
     */
    @Nullable
    public MediaItem get(int index)
    {
        // May return null, as the annotation says; the callers in this document check for null
        // before they use the item.
        return jniGet(mNativeContext, index);
    }

    /**
     * メディアアイテムリストの指定位置のアイテムを削除します。
     *
     * 現在参照されているアイテムが削除された場合は、MusicPlayerの再生を次のアイテムへ移動します。
     *
     * @param index リストの位置。0から getLength() - 1 の範囲で指定します。 
     
     
     * @see MediaItem
     * @see MusicPlayer
     */
    public void eraseItemAt(int index)
    {
        try
        {
            // The write lock is held across reading the current track, erasing, and skipping. This
            // keeps the saved position pointing at the same slot when it is compared.
            wrLock();
            // Read before the erase, so the comparison below uses the position as it was before
            // the list shrank.
            int currentIndex = getCurrentTrack();
            erase(index);

            // Example: if the current track is 3, erasing index 3 enters this branch, while
            // erasing index 5 leaves playback alone.
            if(currentIndex == index)
            {
                // 現在再生しているキューである場合、次の曲へ移動する。
                MusicPlayer player = MusicPlayer.getSharedPlayer();
                MediaItemList queue = player.getCurrentQueue();

                // Handles are compared instead of Java references because a different
                // MediaItemList wrapper, such as one made with the pointer constructor, can hold
                // the same native list.
                if(queue != null && queue.mNativeContext == this.mNativeContext)
                {
                    // Skips to the same index. After the erase, that slot holds the item that
                    // followed the removed one. Example: erasing 3 from items 0..5 moves the old
                    // item 4 to index 3.
                    player.skipTo(index);
                }
            }
        }
        finally
        {
            // Runs even if erase or the player call throws, so this method does not leave the
            // write lock held.
            unlock();
        }

    }

    /** @cond */
    // 内部用なので隠蔽。
    protected void clear()
    {
        // Clears through JNI without taking any lock.
        jniClear(mNativeContext);
    }
    /** @endcond */

    /**
     * アイテムを追加します。
     *
     * @param item 追加するアイテム
     
     *
     * メディアアイテムリストの末尾に指定したアイテムを追加します。
     *
     */
    public void addItem(MediaItem item)
    {
        try
        {
            wrLock();
            add(item);
        }
        finally
        {
            unlock();
        }
    }

    /**
     * リストを追加します。
     *
     * @param add 追加するリスト
     
     * @see MediaItem
     *
     * メディアアイテムリストの末尾に指定したリストを追加します。
     *
     */
    public void addItemList(MediaItemList add)
    {
        try
        {
            wrLock();
            // Calls add(MediaItemList), which does nothing when the list is null.
            add(add);
        }
        finally
        {
            unlock();
        }
    }

    /**
     * アイテムを移動します。
     *
     * @param from 移動元アイテムの位置
     * @param to 移動先アイテムの位置
     
     * @see MediaItem
     *
     * from で指定した位置にあるアイテムを to で指定した位置へ移動します。
     * to で指定した位置に格納されているアイテムは、1つ後ろの位置に移動されます。
     *
     */
    public void moveItem(int from, int to)
    {
        try
        {
            wrLock();
            move(from, to);
        }
        finally
        {
            unlock();
        }
    }

    /**
     * リストを再生中キューに挿入します。
     *
     * @param list 挿入するリスト
     
     * @see MusicPlayer
     *
     * 現在再生中のアイテムの位置を基準に、次のリストを挿入する。
     *
     * 現在参照されているアイテムの位置を変更される可能性があります。
     *
     */
    public void insertItemListToNext(MediaItemList list)
    {
        try
        {
            wrLock();

            // Example: if the current track is 2, the list is inserted at index 3, right after the
            // playing item.
            int currentTrack = getCurrentTrack();
            insert(list, currentTrack + 1);
        }
        finally
        {
            unlock();
        }
    }

    /**
     * アイテムを再生中キューに挿入します。
     *
     * @param item 追加アイテム
     
     * @see MediaItem
     * @see MusicPlayer
     *
     * 現在再生中のアイテムの位置を基準に、次のアイテムを挿入する。
     *
     * 現在参照されているアイテムの位置を変更される可能性があります。
     *
     */
    public void insertItemToNext(MediaItem item)
    {
        try
        {
            wrLock();
            int currentTrack = getCurrentTrack();
            // Same placement rule as the list variant: the new item goes one slot after the
            // current track.
            insert(item, currentTrack + 1);
        }
        finally
        {
            unlock();
        }
    }

    /**
     * アイテム配列を再生中キューに挿入します。
     *
     * @param items 追加アイテム配列
     
     * @see MediaItem
     * @see MusicPlayer
     *
     * 現在再生中のアイテムの位置を基準に、次のアイテム配列を挿入する。
     *
     * 現在参照されているアイテムの位置を変更される可能性があります。
     *
     */
    public void insertItemListToNext(MediaItem[] items)
    {
        try
        {
            wrLock();
            int currentTrack = getCurrentTrack();
            // Array variant of the same rule. Example: current track 0 puts the items at index 1
            // onward.
            insert(items, currentTrack + 1);
        }
        finally
        {
            unlock();
        }

    }
    /** @cond */
    // 内部用なので隠蔽
    protected void erase(int index)
    {
        // This and the helpers below forward to JNI without locking; the public methods above
        // supply the write lock.
        jniErase(mNativeContext, index);
    }

    protected void add(MediaItem media)
    {
        // There is no null check here, unlike in the other helpers, so a null item throws
        // NullPointerException when its handle is read.
        jniAdd(mNativeContext, media.mNativeContext);
    }

    protected void add(MediaItemList inList)
    {
        // A null list is ignored without any error.
        if(inList != null)
        {
            jniAddItemList(mNativeContext, inList.mNativeContext);
        }
    }

    protected void insert(MediaItem inMedia, int index)
    {
        if(inMedia != null)
        {
            jniInsert(mNativeContext, inMedia.mNativeContext, index);
        }
    }

    protected void insert(MediaItemList inList, int index)
    {
        if(inList != null)
        {
            jniInsertItemList(mNativeContext, inList.mNativeContext, index);
        }
    }

    protected void insert(MediaItem[] items, int index)
    {
        if(items != null)
        {
            // Builds an array of native handles with the same length as items. A null element
            // leaves its slot at the default 0. Example: {a, null, b} becomes {handle of a, 0,
            // handle of b}.
            final int count = items.length;
            long [] itemContexts = new long[count];

            for(int i = 0; i < count; i++)
            {

                MediaItem item = items[i];
                if(item != null)
                {
                    itemContexts[i] = item.mNativeContext;
                }
            }
            jniInsertArray(mNativeContext, itemContexts, index);
        }
    }

    protected void move(int fromIndex, int toIndex)
    {
        jniMove(mNativeContext, fromIndex, toIndex);
    }
    /** @endcond */

    /**
     * リストを編集中かどうかを取得します。
     *
     *
     * @return
     * リスト編集中かどうかを返します。<br>
     * 編集中の場合、true、編集が終了しているもしくはされていない場合はfalseを返します。
     
     * @see MusicPlayer
     */
    public boolean  isEditing()
    {
        try
        {
            // Even this read takes the exclusive write lock. It therefore waits for any current
            // holder of either the read or the write lock.
            wrLock();
            return jniIsEditing(mNativeContext);
        }
        finally
        {
            unlock();
        }
    }

    /**
     * リストの再生中アイテムの位置を取得します。
     *
     * @return リストの再生中アイテム位置
     
     * @see MediaItem
     * @see MusicPlayer
     */
    public int getCurrentTrack()
    {
        // Takes no lock. The insert and erase methods call this after taking the write lock
        // themselves.
        return jniGetCurrentTrack(mNativeContext);
    }

        /**
     * リストの再生順を取得します。
     *
     * @return リストの再生順
     
     * @see MediaItem
     * @see MusicPlayer
     */
    public int getCurrentPlayOrder()
    {
        return jniGetCurrentPlayOrder(mNativeContext);
    }

    /**
     * リスト内のロックを獲得し、読み出し可能な状態にします。
     *
     *
     * リスト操作関数は、この関数を呼び出してロックを獲得してください。<br>
     * 読み出しのロックは、排他制御ではなく共有ロックです。ロックの獲得は多重に行わないでください。<br>
     * 操作が終了したら、ロックの解除を行う必要があります。<br>
     * 内部ではReadWriteLockを利用しています。
     
     * @see unlock()
     */
    public void rdLock()
    {
        // Shared lock; pair every call with unlock().
        jniRdLock(mNativeContext);
    }

    /**
     * リスト内のロックを獲得し、書き込み可能な状態にします。
     *
     *
     * リスト操作関数は、この関数を呼び出してロックを獲得してください。<br>
     * 書き込みのロックは、排他ロックです。ロックの獲得は多重に行わないでください。<br>
     * 操作が終了したら、ロックの解除を行う必要があります。<br>
     * 内部ではReadWriteLockを利用しています。
     
     * @see unlock()
     */
    public void wrLock()
    {
        // Exclusive lock; every public editing method in this class takes it for the length of its
        // operation.
        jniWrLock(mNativeContext);
    }

    /**
     * リスト内のロック解除を行います。
     *
     *
     * リスト操作関数は、この関数を呼び出してロックを解除してください。<br>
     * 操作が終了したら、ロックの解除を行う必要があります。<br>
     * 内部ではReadWriteLockを利用しています。
     
     * @see wrLock()
     * @see rdLock()
     */
    public void unlock()
    {
        // One release call for both lock types; it must follow rdLock() or wrLock().
        jniUnLock(mNativeContext);
    }

    /** @}*/
}
