/*
 * Hosts the search box and a child container whose first fragment is the results list, found later
 * by a fixed tag; lists opened from a result go over it through the navigator registered as the
 * shared content listener. Typed text is kept in searchText, which the results fragment reads when
 * it is created. A submit gives the query to the results, then either pops every opened list or
 * reloads the results directly. poppingBackStack is raised for the length of each pop, so code the
 * pop triggers can tell a pop from a push.
 */
package com.obmelio.jp.musicplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.obmelio.jp.musicplayer.albumcontent.BaseListFragment;

/**
 * The search screen's content: the search box over the results, and over them the lists a result
 * opens, each a child fragment that BACK closes in turn.
 */
public class SearchFragment extends Fragment implements SearchView.OnQueryTextListener {
    /**
     * The tag by which a submit finds the results fragment again.
     */
    private static final String TAG_RESULTS = "results";

    /**
     * Set while BACK takes a list off, so that the list shown again reloads.
     */
    boolean poppingBackStack = false;
    private String searchText = "";
    private SearchView searchView = null;

    public SearchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The text of the fragment this one replaces.
        searchText = ((SearchListActivity) getActivity()).mPrevSearch;
        BaseListFragment.setContentListener(new SearchNavigator(this));
        getChildFragmentManager().addOnBackStackChangedListener(new BackStackChangeListener(this));
        // After a restore, the child manager recreates the results fragment itself, so adding it
        // here again would put a second one in the container.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.search_content_fragment, new SearchListFragment(), TAG_RESULTS).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_base_fragment, container, false);
        searchView = (SearchView) view.findViewById(R.id.Search_SearchView);
        // false puts the text in the box without submitting it.
        searchView.setQuery(searchText, false);
        searchView.setOnQueryTextListener(this);
        return view;
    }

    public String getSearchText() {
        return searchText;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        searchText = newText;
        // Returning false leaves the box's own handling of the change in place.
        return false;
    }

    /**
     * A search (the box never submits an empty text): the results show it, over any list opened
     * from the last results.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        SearchListFragment results = (SearchListFragment) getChildFragmentManager().findFragmentByTag(TAG_RESULTS);
        results.setQuery(query);
        // With lists opened, the inclusive pop from the bottom removes every entry, so the results
        // are what shows again.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            // popBackStackImmediate pops synchronously, so the flag is up while the listeners the
            // pop fires run, and it is lowered right after.
            poppingBackStack = true;
            getChildFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            onBackStackPopped();
        } else {
            // Nothing to pop, so the results reload at once with the new query.
            results.reloadData();
        }
        return true;
    }

    /**
     * BACK: closes the list opened last; false when the results show.
     */
    public boolean handleBackKey() {
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            return false;
        }
        poppingBackStack = true;
        getChildFragmentManager().popBackStackImmediate();
        onBackStackPopped();
        return true;
    }

    /**
     * Both pop paths call this once their synchronous pop has returned.
     */
    void onBackStackPopped() {
        poppingBackStack = false;
    }

    /**
     * The list showing; null before this fragment has its view.
     */
    public BaseListFragment getCurrentFragment() {
        if (getView() == null) {
            return null;
        }
        // The container holds the results or the list opened last over them.
        return (BaseListFragment) getChildFragmentManager().findFragmentById(R.id.search_content_fragment);
    }
}
