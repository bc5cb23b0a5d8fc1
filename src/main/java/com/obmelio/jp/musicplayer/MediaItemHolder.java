package com.obmelio.jp.musicplayer;

import com.obmelio.MediaItem;

/**
 * メディアアイテムホルダ.
 *
 */
class MediaItemHolder
{
    /** アイテム */
    private MediaItem mediaItem;

    /** 表示順ポジション */
    private int position;

    /** 対象アイテム総数 */
    private int count;

    /** アイテムの選択状態 */
    private boolean selected;
    final LibraryListFragment owner;

    /**
     * コンストラクタ.
     */
    public MediaItemHolder(final LibraryListFragment owner)
    {
        // Starts empty: getMediaItem returns null until an item is set, position and count are 0,
        // and nothing is selected.
        this.owner = owner;
        mediaItem = null;
        position = 0;
        count = 0;
        selected = false;
    }

    /**
     * アイテムを取得する.
     *
     * @return メディアアイテム
     */
    public MediaItem getMediaItem()
    {
        return mediaItem;
    }

    /**
     * 位置をセットする.
     *
     * @param pos 位置
     */
    public void setPosition(final int pos)
    {
        // Stored as given, with no range check against count.
        position = pos;
    }

    /**
     * アイテムをセットする.
     *
     * @param item メディアアイテム
     */
    public void setMediaItem(final MediaItem item)
    {
        mediaItem = item;
    }

    /**
     * アイテムの選択状態をセットする.
     *
     * @param isSelected 選択状態
     */
    public void setSelected(final boolean isSelected)
    {
        selected = isSelected;
    }

    /**
     * 位置を取得する.
     *
     * @return 位置
     */
    public int getPosition()
    {
        return position;
    }

    /**
     * アイテム総数をセットする.
     *
     * @param num アイテム総数
     */
    public void setCount(final int num)
    {
        // Not tied to the list's real size; callers keep position and count consistent.
        count = num;
    }

    /**
     * アイテム総数を取得する.
     *
     * @return アイテム総数
     */
    public int getCount()
    {
        return count;
    }

    /**
     * アイテム選択状態を取得する.
     *
     * @return 選択状態
     */
    public boolean isSelected()
    {
        return selected;
    }
}
