/*
 * Sets up a ViewPager of library pages and an action bar with one tab per page, and keeps the two
 * in step: choosing a tab moves the pager, and a page change selects the tab and shows that page's
 * title. It starts the playback service on create and registers playerStateListener with the
 * shared player from onStart to onStop. On every resume it sets viewListener as the lists' content
 * listener. On start it refreshes all pages if the application reports a library change.
 */
package com.obmelio.jp.musicplayer;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.obmelio.MusicPlayer;
import com.obmelio.jp.musicplayer.albumcontent.BaseListFragment;
import com.obmelio.jp.musicplayer.albumcontent.PageFragment;
import com.obmelio.jp.musicplayer.common.LibraryPagerAdapter;
import com.obmelio.jp.musicplayer.common.PlaybackHost;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.player.MusicPlayerService;
import com.obmelio.jp.musicplayer.setting.SettingActivity;

/**
 * The library screen: one page per kind of list, chosen by tab or by swiping. The action bar shows
 * the current page's title and the overflow button of the popup menu.
 */
public class MainActivity extends FragmentActivity
        implements ViewPager.OnPageChangeListener, ActionBar.TabListener, View.OnClickListener
{
    /**
     * This order is both the page order and the tab order. The pager adapter and the tabs get the
     * same titles array, so index i is page i and tab i.
     */
    private static final int[] PAGE_TITLES = {
            R.string.ONKTitleAlbums, R.string.ONKTitleArtists, R.string.ONKTitleSongs,
            R.string.ONKTitlePlaylists, R.string.ONKTitleSections,
    };

    ViewPager m_view_pager;
    ActionBar m_actionbar;
    private MainViewListenerImpl viewListener;
    private PlayerStateListener playerStateListener;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The hardware volume keys change the music volume while this screen is in front, even
        // when nothing plays.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.librarylist_tabs_fragment);
        findViewById(R.id.LibraryList_Layout_BackGround).setBackgroundColor(SkinManager.getBlackColor());

        // Resolved once, so the pager and the tabs share the same strings.
        final String[] titles = new String[PAGE_TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(PAGE_TITLES[i]);
        }
        m_view_pager = (ViewPager) findViewById(R.id.LibraryList_ViewPager);
        m_view_pager.setAdapter(new LibraryPagerAdapter(getSupportFragmentManager(), m_view_pager, titles));
        m_view_pager.addOnPageChangeListener(this);
        setupActionBar(titles);

        viewListener = new MainViewListenerImpl(this);
        // Created once and reused, so onStop removes the same instance that onStart added.
        playerStateListener = new PlayerStateListener(this);
        // The playback service sets the player up; it plays on while the screens are away.
        startService(new Intent(this, MusicPlayerService.class));
    }

    private void setupActionBar(final String[] titles)
    {
        m_actionbar = getActionBar();
        m_actionbar.setBackgroundDrawable(SkinManager.loadDrawableForActivity(this, "bg_navi"));
        final View customView = View.inflate(this, R.layout.actionbar_list_custom_view, null);
        ((TextView) customView.findViewById(R.id.titleTextView)).setTextColor(Color.WHITE);
        final ImageButton menuButton = (ImageButton) customView.findViewById(R.id.rightImageButton);
        menuButton.setImageDrawable(SkinManager.loadDrawableForActivity(this, "ic_menu_moreoverflow"));
        menuButton.setOnClickListener(this);
        // MATCH_PARENT lets the custom view fill the whole bar; the title and home are hidden just
        // below.
        m_actionbar.setCustomView(customView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        m_actionbar.setDisplayShowCustomEnabled(true);
        m_actionbar.setDisplayShowTitleEnabled(false);
        m_actionbar.setDisplayShowHomeEnabled(false);

        m_actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        for (final String title : titles) {
            // Every tab reports to this activity, and onTabSelected maps its position straight to
            // a pager page.
            final ActionBar.Tab tab = m_actionbar.newTab().setCustomView(R.layout.actionbar_tab).setTabListener(this);
            ((TextView) tab.getCustomView().findViewById(R.id.tabTitleTextView)).setText(title);
            m_actionbar.addTab(tab);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Paired with removeCallback in onStop, so this screen hears player events only between
        // start and stop.
        MusicPlayer.getSharedPlayer().addCallback(playerStateListener);

        // A sync from the settings changed the library while this screen was away.
        final MusicPlayerApplication app = (MusicPlayerApplication) getApplication();
        if (app.isContentsChanged()) {
            // The flag is cleared before the refresh, so one change refreshes the pages only once.
            app.setContentsChanged(false);
            final PlaybackHost host = (PlaybackHost) m_view_pager.getAdapter();
            // Every page refreshes, not just the current one.
            for (int i = 0; i < host.getCount(); i++) {
                host.getPage(i).refresh();
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The search screen sets its own listener while it shows.
        BaseListFragment.setContentListener(viewListener);
        // The current page's title is shown again on every return to this screen.
        showPageTitle(m_view_pager.getCurrentItem());
    }

    @Override
    protected void onStop()
    {
        // Removed before super.onStop, mirroring the add that follows super.onStart.
        MusicPlayer.getSharedPlayer().removeCallback(playerStateListener);
        super.onStop();
    }

    /**
     * Brings the list of the current page up to date.
     */
    void refreshContent()
    {
        final BaseListFragment fragment = ((PlaybackHost) m_view_pager.getAdapter()).getCurrentFragment();
        // Null means the current page has no list to refresh.
        if (fragment != null) {
            fragment.refresh();
        }
    }

    /**
     * The title of the list the page shows: a list opened in the page sets its own.
     */
    private void showPageTitle(final int position)
    {
        final PageFragment page = ((PlaybackHost) m_view_pager.getAdapter()).getPage(position);
        final BaseListFragment fragment = page.getCurrentListFragment();
        // A page with no list yet falls back to its own title through viewListener.
        if (fragment != null) {
            fragment.updateTitle();
        } else {
            viewListener.setTitle(position, "", page.getTitle(), "");
        }
    }

    /**
     * BACK closes the list opened last in the current page; at the page's top list it leaves.
     */
    @Override
    public void onBackPressed()
    {
        // handleBackKey returns false at the page's top list, and only then does the default BACK
        // run.
        if (!((PlaybackHost) m_view_pager.getAdapter()).getCurrentPage().handleBackKey()) {
            super.onBackPressed();
        }
    }

    /**
     * The overflow button: opens the popup menu, whose items go to onOptionsItemSelected.
     */
    @Override
    public void onClick(final View v)
    {
        final PopupMenu popup = new PopupMenu(this, v);
        popup.inflate(R.menu.library_list_popup);
        popup.setOnMenuItemClickListener(new OptionsMenuClickListener(this));
        popup.show();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // Only the settings item is handled here; any other item goes to the default handling.
        if (item.getItemId() == R.id.menu_library_settings) {
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageSelected(final int position)
    {
        // Keeps the tab in step when the page changes by swiping. The tab listener then calls
        // setCurrentItem on the page already shown, which doesn't call onPageSelected again, so
        // the two don't loop.
        m_actionbar.setSelectedNavigationItem(position);
        showPageTitle(position);
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
    {
    }

    @Override
    public void onPageScrollStateChanged(final int state)
    {
    }

    @Override
    public void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction ft)
    {
        // onPageSelected follows when the page actually changes and shows its title.
        m_view_pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction ft)
    {
    }

    @Override
    public void onTabReselected(final ActionBar.Tab tab, final FragmentTransaction ft)
    {
    }
}
