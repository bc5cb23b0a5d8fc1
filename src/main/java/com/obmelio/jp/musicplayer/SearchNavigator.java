/*
 * Carries out list fragments' navigation and title requests for the search screen. New list
 * fragments are added on top of the search fragment's child back stack with the old one hidden,
 * and a back request pops that stack synchronously. poppingBackStack is set before each change so
 * that BackStackChangeListener can tell a pop from a push. Title changes update the custom action
 * bar text, choosing a Japanese or English typeface and size.
 */
package com.obmelio.jp.musicplayer;

import android.app.ActionBar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.musicplayer.albumcontent.BaseListFragment;
import com.obmelio.jp.musicplayer.albumcontent.ContentListener;
import com.obmelio.jp.musicplayer.common.ControlsState;
import com.obmelio.jp.musicplayer.common.FontFaces;

class SearchNavigator implements ContentListener {
    
    final SearchFragment fragment;
    
    SearchNavigator(final SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }
    
    /**
     * Assumes the hosting activity is a SearchListActivity and asks it to re-check the now-playing
     * button.
     */
    @Override
    public void onListRefresh() {
        ((SearchListActivity)this.fragment.getActivity()).updateNowPlayingButton();
    }
    
    /*
     * リストフラグメント側からの操作要求(タイトル系)
     * ActionBarの実装に対する操作要求
     */
    // タイトル変更要求
    @Override
    public void setTitle(int viewType, String id, String title, String replaceId) {
        // An empty title leaves the current action bar text unchanged.
        if (!title.isEmpty()) {
            // アクションバーの取得
            ActionBar actBar = this.fragment.getActivity().getActionBar();
            // カスタムViewの取得
            View custom = actBar.getCustomView();
            // Without a custom view nothing is updated.
            if (custom != null) {
                // カスタムView系の更新
                TextView titleText = (TextView)custom.findViewById(R.id.titleTextView);
                // The Japanese check picks both the typeface and the dimension resource used for
                // the size.
                if (ControlsState.isJapanese(this.fragment.getActivity(), title)) {
                    titleText.setTypeface(FontFaces.getJapaneseTypeface());
                    // getDimension already returns pixels, so the size is applied in PX units.
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
                            this.fragment.getResources().getDimension(R.dimen.ONKLibraryListActionBarTitleJP));
                }
                else {
                    titleText.setTypeface(FontFaces.getEnglishTypeface());
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
                            this.fragment.getResources().getDimension(R.dimen.ONKLibraryListActionBarTitleEN));
                }
                titleText.setText(title);
            }
        }
    }

    /**
     * No action bar update is done here.
     */
    @Override
    public void updateActionBar() {
    }
    
    @Override
    public void onFragmentSwap(BaseListFragment old, BaseListFragment nextFragment) {
        // Uses the search fragment's child manager, the same stack that attachListeners pops.
        FragmentManager fragmentManager = this.fragment.getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The first two animations apply to this add, and the last two run when the entry is
        // popped.
        fragmentTransaction.setCustomAnimations(
                R.anim.zoom_in_enter,
                R.anim.zoom_in_exit,
                R.anim.zoom_out_enter,
                R.anim.zoom_out_exit);
        // add is used instead of replace, so the old fragment stays alive while hidden and comes
        // back when the entry is popped.
        fragmentTransaction.add(
                R.id.search_content_fragment,
                nextFragment);
        // False marks this as a push, so BackStackChangeListener only refreshes instead of
        // rebinding and reloading.
        this.fragment.poppingBackStack = false;
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.hide(old);
        // The transition style is applied alongside the custom animations set above.
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
        // マニュアルでフラグメントマネージャー更新発行
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void attachListeners() {
        // Set before the pop so that the listener, which fires during executePendingTransactions,
        // sees a pop.
        this.fragment.poppingBackStack = true;
        FragmentManager fragmentManager = this.fragment.getChildFragmentManager();
        
        // popBackStack only queues the pop; the call below runs it, along with the back stack
        // listener.
        fragmentManager.popBackStack();
        // マニュアルでフラグメントマネージャー更新発行
        fragmentManager.executePendingTransactions();
        // Called after the pop has fully run, so the restored fragment is already current.
        this.fragment.onBackStackPopped();
        
    }

}
