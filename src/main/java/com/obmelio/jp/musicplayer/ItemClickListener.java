/*
 * Forwards list row clicks to the owner fragment's onListItemClick with the clicked view and
 * position. The parent view and row id are not passed on.
 */
package com.obmelio.jp.musicplayer;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    
    final LibraryListFragment owner;
    
    ItemClickListener(LibraryListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {
        // リスト選択Adapterシーケンス
        this.owner.onListItemClick(v, position);
    }

}
