/*
 * Keeps the search fragment's current list in step with back stack changes. After a pop it rebinds
 * listeners and reloads data, and after every change, push or pop, it refreshes the visible list.
 */
package com.obmelio.jp.musicplayer;

import android.support.v4.app.FragmentManager;

import com.obmelio.jp.musicplayer.albumcontent.BaseListFragment;

class BackStackChangeListener implements FragmentManager.OnBackStackChangedListener {
    
    final SearchFragment fragment;
    
    BackStackChangeListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackStackChanged() {
        BaseListFragment currnetFragment = fragment.getCurrentFragment();
        // 戻り操作による変化の場合のみ復帰処理を行う
        if (this.fragment.poppingBackStack) {
            // Listeners are rebound before reloadData, so the reload's results reach a fragment
            // that is listening again.
            currnetFragment.bindListeners();
            currnetFragment.reloadData();
        }
        // Runs for pushes too, so a newly added list is refreshed as well.
        currnetFragment.refresh();
    }

}
