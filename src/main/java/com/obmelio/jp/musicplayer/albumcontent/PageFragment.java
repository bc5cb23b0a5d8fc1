/*
 * Hosts a stack of lists in one FrameLayout that has a fixed ID. onCreate adds the top list chosen
 * by the page index, and onFragmentSwap adds each sub-list over the last one on the child back
 * stack. BACK and attachListeners pop that stack. needsRefresh marks the lists under the top one
 * as stale, for BackStackListener, which is registered in onCreate. Index and title live in the
 * arguments bundle, so they survive recreation.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obmelio.jp.musicplayer.R;

/**
 * One page of the library screen. Its lists are child fragments: a sub-list opened from a list
 * replaces it inside the page, and BACK returns to it.
 */
public class PageFragment extends Fragment {
	private static final String ARG_INDEX = "index";
	private static final String ARG_TITLE = "title";

	/**
	 * Set by refresh: the lists on the back stack are stale and reload when they come back.
	 */
	boolean needsRefresh = false;
	BackStackCallback backStackCallback = null;

	public static PageFragment newInstance(int index, String title) {
		PageFragment page = new PageFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_INDEX, index);
		args.putString(ARG_TITLE, title);
		page.setArguments(args);
		return page;
	}

	public int getIndex() {
		return getArguments().getInt(ARG_INDEX);
	}

	public String getTitle() {
		return getArguments().getString(ARG_TITLE);
	}

	public void setBackStackCallback(BackStackCallback callback) {
		backStackCallback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getChildFragmentManager().addOnBackStackChangedListener(new BackStackListener(this));
		// Only on a fresh create: after recreation the child FragmentManager restores its own
		// fragments, and adding again would stack a duplicate list.
		if (savedInstanceState == null) {
			getChildFragmentManager().beginTransaction().add(R.id.page_content_fragment, createTopList()).commit();
		}
	}

	/**
	 * The list the page opens with: albums, artists, songs, playlists, or the sections of More.
	 */
	private BaseListFragment createTopList() {
		// Index 4 and every higher index fall to the More sections.
		switch (getIndex()) {
		case 0:
			return new AlbumsPageFragment();
		case 1:
			return new ArtistsPageFragment();
		case 2:
			return new LibraryFragment();
		case 3:
			return new EditableListFragment();
		default:
			return new CategoryListFragment();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The container is built in code and takes the ID that every transaction in this class
		// adds to.
		FrameLayout content = new FrameLayout(getActivity());
		content.setId(R.id.page_content_fragment);
		return content;
	}

	/**
	 * The list showing in this page; null before it has one.
	 */
	public BaseListFragment getCurrentListFragment() {
		// A page that is not added reports no list instead of asking its child manager.
		if (!isAdded()) {
			return null;
		}
		// For a container, findFragmentById returns the fragment added last, which is the list on
		// top.
		return (BaseListFragment) getChildFragmentManager().findFragmentById(R.id.page_content_fragment);
	}

	/**
	 * Shows create over kill; kill is hidden, not removed, so BACK brings it back as it was.
	 */
	public void onFragmentSwap(BaseListFragment kill, BaseListFragment create) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.add(R.id.page_content_fragment, create);
		// Hiding rather than replacing keeps the old list's view and scroll position for when BACK
		// brings it back.
		transaction.hide(kill);
		// The back stack entry lets a pop undo both the add and the hide.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * The list showing has emptied: the page goes back to the list under it, which loads again.
	 */
	public void attachListeners() {
		// With an empty stack the top list stays, even when it is empty.
		if (getChildFragmentManager().getBackStackEntryCount() > 0) {
			needsRefresh = true;
			// popBackStack is asynchronous, so needsRefresh is set first and is already seen when
			// the stack changes.
			getChildFragmentManager().popBackStack();
		}
	}

	/**
	 * BACK: closes the list opened last; false when the page shows its top list.
	 */
	public boolean handleBackKey() {
		// popBackStackImmediate pops at once and returns false when the stack is empty.
		return getChildFragmentManager().popBackStackImmediate();
	}

	public void refresh() {
		// The flag covers the lists under the current one; only the visible list refreshes now.
		needsRefresh = true;
		BaseListFragment fragment = getCurrentListFragment();
		if (fragment != null) {
			fragment.refresh();
		}
	}
}
