/*
 * Shows the library's composers in a list and leads from each composer to that composer's albums.
 * onCreateView inflates the layout, skins the background and divider, attaches a
 * ComposerListAdapter and binds the item listener. loadIfNeeded asks MediaLibraryLoader for
 * composers only when the cache holds nothing under key "0". onListLoaded hands the result to the
 * base fragment, caches it and hides the progress indicator. A static weak reference to the most
 * recently created view lets clearCache empty that cache from outside, which forces the next
 * loadIfNeeded to reload.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obmelio.MediaItemList;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.ListStateStore;
import com.obmelio.jp.musicplayer.common.MediaLibraryLoader;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.listbase.MenuType;

import java.lang.ref.WeakReference;

public class ComposerListFragment extends BaseListFragment
{
    /**
     * Set in onCreateView. It is weak, so it does not keep a destroyed fragment in memory.
     */
    private static WeakReference<ComposerListFragment> instance;

    /**
     * Before any view has been created, or after the fragment has been collected, the lookup
     * throws and the exception is swallowed, so the call then has no effect.
     */
    public static void clearCache()
    {
        try { instance.get().listCache.clear(); }
        catch( Exception ex )
        {
            // Ignore...
        }
    }

    //----------------------------------------------------------------------------------------------

    private ListStateStore listCache = new ListStateStore();
    /**
     * Written by ComposerItemClickListener with the tapped entry's index and read by
     * removeSelectedItem.
     */
    int                    selectedPosition;
    private ComposerListAdapter adapter;
    private int listType = 4;
    ListView               listView;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Events
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private AdapterView.OnItemClickListener createItemClickListener()
    {
        return new ComposerItemClickListener( this );
    }

    @Override
    public void onRefreshStart()
    {
    }

    @Override
    public void onListLoaded( MediaItemList list )
    {
        setItemList( list );
        // Storing the list under "0" is what makes later loadIfNeeded calls skip the reload.
        listCache.store( "0", list );

        hideProgress();
    }

    @Override
    public void deleteSelectedItem()
    {
    }

    @Override
    public void bindListeners()
    {
        // A new listener is created on each call. This is how taps resume after the previous
        // listener detached itself.
        listView.setOnItemClickListener( createItemClickListener() );
    }

    @Override
    public void updateTitle()
    {
        if( contentListener != null )
        {
            contentListener.setTitle( listType, "", getString( R.string.ONKStringComposers ), "" );
        }
    }

    @Override
    public void onItemAction( int actionId )
    {
        if( actionId == MenuType.TYPE_DELETE )
        {
            deleteSelectedItem();
        }
    }

    @Override
    protected ListView getListView()
    {
        return listView;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Request the list on demand
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void loadIfNeeded()
    {
        // Only "0" is checked, since that is the one key this fragment stores.
        if( !listCache.contains( "0" ) )
        {
            reloadData();
        }
    }

    @Override
    public void reloadData()
    {
        // The progress indicator stays visible until onListLoaded hides it.
        showProgress();

        // Load the composers
        MediaLibraryLoader.getInstance().loadComposers( this, null );
    }

    @Override
    public void removeSelectedItem()
    {
        boolean isEmpty = false;

        try
        {
            // The erase and the length read both happen under the write lock. The finally block
            // releases the lock even if erasing throws.
            itemList.wrLock();

            itemList.eraseItemAt( selectedPosition );
            isEmpty = ( itemList.getLength() == 0 );
        }
        finally
        {
            itemList.unlock();
        }

        // When the last entry is gone, the content listener is told to attach its listeners.
        // Otherwise the scroll offset is reapplied.
        if( isEmpty )
        {
            if( contentListener != null )
            {
                contentListener.attachListeners();
            }
        }
        else
        {
            // Restore previous position
            final int first = listView.getFirstVisiblePosition();
            // The first visible child's top offset, together with the first visible position, lets
            // restoreScrollPosition keep the remaining rows where they were shown before the list
            // shrank.
            final View child = listView.getChildAt( 0 );
            final int top = child.getTop();
            restoreScrollPosition( first, top );
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // Each new view replaces the static reference, so clearCache always reaches the most
        // recently created instance.
        instance = new WeakReference<>( this );

        final View v = inflater.inflate( R.layout.list_composer, container, false );

        backgroundLayout = ( RelativeLayout ) v.findViewById( R.id.Composer_Layout_BackGround );
        backgroundLayout.setBackgroundColor( SkinManager.getBlackColor() );

        listView = ( ListView ) v.findViewById( R.id.Composer_ListView );
        // setDivider takes its height from the new drawable, so the height read here is set back
        // afterwards.
        int divH = listView.getDividerHeight();
        listView.setDivider( new ColorDrawable( SkinManager.getDimGrayColor() ) );
        listView.setDividerHeight( divH );

        adapter = new ComposerListAdapter( this, getActivity() );
        listView.setAdapter( adapter );

        // Bound here so that taps work as soon as the view exists.
        bindListeners();

        return v;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
}
