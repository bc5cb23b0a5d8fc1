/*
 * Connects the main screen's media lists to MainActivity. List refreshes go to the activity,
 * titles go to the action bar's custom view, and fragment swaps and listener attachment go to the
 * page the view pager currently shows. The pager's adapter is cast to PlaybackHost, so it must
 * implement that interface or every method that reads it throws ClassCastException.
 */
package com.obmelio.jp.musicplayer;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.musicplayer.albumcontent.BaseListFragment;
import com.obmelio.jp.musicplayer.albumcontent.ContentListener;
import com.obmelio.jp.musicplayer.albumcontent.PageFragment;
import com.obmelio.jp.musicplayer.common.ControlsState;
import com.obmelio.jp.musicplayer.common.FontFaces;
import com.obmelio.jp.musicplayer.common.PlaybackHost;

/**
 * メイン画面のメディアリストのリスナー.
 *
 */
class MainViewListenerImpl implements ContentListener
{
    final MainActivity activity;

    MainViewListenerImpl(final MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onListRefresh()
    {
        activity.refreshContent();
    }

    @Override
    public void setTitle(final int index, final String state, final String title,
            final String subtitle)
    {
        // title must not be null, since isEmpty is called on it first; a title from a page other
        // than the current one is dropped.
        if (!title.isEmpty() && index == activity.m_view_pager.getCurrentItem()) {
            View actionBarView = activity.m_actionbar.getCustomView();
            // Without a custom view in the action bar, the title is not updated at all.
            if (actionBarView != null) {

                TextView tv = (TextView) actionBarView
                        .findViewById(R.id.titleTextView);

                // Japanese text gets the Japanese typeface and dimension, anything else the
                // English ones; getDimension already returns pixels, so the size unit is PX to
                // avoid scaling twice.
                if (ControlsState.isJapanese(activity, title)) {
                    tv.setTypeface(FontFaces.getJapaneseTypeface());
                    tv.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            activity.getResources().getDimension(
                                    R.dimen.ONKLibraryListActionBarTitleJP));
                } else {
                    tv.setTypeface(FontFaces.getEnglishTypeface());
                    tv.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            activity.getResources().getDimension(
                                    R.dimen.ONKLibraryListActionBarTitleEN));
                }

                tv.setText(title);
            }
        }
    }

    @Override
    public void onFragmentSwap(
            final BaseListFragment kill,
            final BaseListFragment create)
    {
        PlaybackHost h = (PlaybackHost) activity.m_view_pager.getAdapter();
        PageFragment p = h.getCurrentPage();

        // With no current page, the swap is not forwarded anywhere.
        if (p != null) {
            p.onFragmentSwap(kill, create);
        }

    }

    @Override
    public void attachListeners()
    {
        PlaybackHost h = (PlaybackHost) activity.m_view_pager.getAdapter();
        PageFragment p = h.getCurrentPage();

        // Listeners are attached only to the page currently shown; with no current page, nothing
        // is attached.
        if (p != null) {
            p.attachListeners();
        }
    }

    @Override
    public void updateActionBar()
    {
        final PlaybackHost h = (PlaybackHost) activity.m_view_pager.getAdapter();
        final int current = activity.m_view_pager.getCurrentItem();
        final int count = h.getCount();

        // Refreshes every page except the current one; for example, with 3 pages and page 1
        // showing, pages 0 and 2 refresh. getPage must return a page for each index below
        // getCount.
        for (int i = 0; i < count; i++) {
            if (i != current) {
                h.getPage(i).refresh();
            }
        }
    }

}
