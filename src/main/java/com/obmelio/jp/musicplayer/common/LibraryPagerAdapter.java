/*
 * Serves the library's pages to a ViewPager, and through PlaybackHost to other code. The array is
 * filled in the constructor. Each page the pager then instantiates, new or restored, replaces its
 * slot and gets a back-stack callback that refers to this adapter. The current list is found
 * through the pager's current index.
 */
package com.obmelio.jp.musicplayer.common;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.obmelio.jp.musicplayer.albumcontent.BaseListFragment;
import com.obmelio.jp.musicplayer.albumcontent.PageFragment;

/**
 * The library screen's pages, one per title. Every page exists from the start, so getPage never
 * returns null; a page restored by the fragment manager takes the place of the one made here.
 */
public class LibraryPagerAdapter extends FragmentPagerAdapter implements PlaybackHost {
	private final ViewPager pager;
	private final PageFragment[] pages;

	public LibraryPagerAdapter(FragmentManager manager, ViewPager pager, String[] titles) {
		super(manager);
		this.pager = pager;
		this.pages = new PageFragment[titles.length];
		for (int i = 0; i < titles.length; i++) {
			pages[i] = PageFragment.newInstance(i, titles[i]);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// super.instantiateItem returns the fragment already in the fragment manager when one was
		// restored, and calls getItem only otherwise. The slot must therefore be updated from its
		// result, or getPage would return a page that is not shown.
		PageFragment page = (PageFragment) super.instantiateItem(container, position);
		page.setBackStackCallback(new ControllerCallbackAdapter(this));
		pages[position] = page;
		return page;
	}

	@Override
	public PageFragment getItem(int position) {
		return pages[position];
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public PageFragment getPage(int position) {
		return pages[position];
	}

	@Override
	public PageFragment getCurrentPage() {
		// The pager's current index is used as an array index directly, so this is valid only once
		// the pager holds this adapter.
		return pages[pager.getCurrentItem()];
	}

	@Override
	public BaseListFragment getCurrentFragment() {
		return getCurrentPage().getCurrentListFragment();
	}
}
