/*
 * Shows the More page as a fixed list of four category rows. The rows are built from string
 * resources, with no library query. onCreateView creates the adapter empty. loadIfNeeded fills it
 * once through reloadData, and a tap goes to SectionItemClickListener.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.FontFaces;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.listbase.BaseListAdapter;
import com.obmelio.jp.musicplayer.listbase.ListItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The More page: the sections genres, compilations, composers and formats, each opening its list.
 */
public class CategoryListFragment extends BaseListFragment {
	/**
	 * Row indexes, matching the order of SECTION_TITLES; reloadData gives each row its index as
	 * the first ListItemInfo argument.
	 */
	final int sectionAlbum = 0;
	final int sectionAlbumList = 1;
	final int sectionComposer = 2;
	final int sectionFormat = 3;
	/**
	 * The order of this array is the order of the rows, so a row's position equals its index here.
	 */
	private static final int[] SECTION_TITLES = {R.string.ONKTitleGenres, R.string.ONKTitleCompilations,
			R.string.ONKStringComposers, R.string.ONKTitleFormat};

	ListView listView;
	private SectionAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_other, container, false);
		backgroundLayout = (RelativeLayout) view.findViewById(R.id.Library_Layout_BackGround);
		backgroundLayout.setBackgroundColor(SkinManager.getBlackColor());
		listView = (ListView) view.findViewById(R.id.Library_ListView);
		// setDivider takes its height from the new drawable, and a ColorDrawable has none, so the
		// layout's height is read first and set again after.
		int dividerHeight = listView.getDividerHeight();
		listView.setDivider(new ColorDrawable(SkinManager.getDimGrayColor()));
		listView.setDividerHeight(dividerHeight);
		adapter = new SectionAdapter();
		listView.setAdapter(adapter);
		// Runs after the adapter is set, because the click listener reads rows through listView.
		bindListeners();
		return view;
	}

	@Override
	protected ListView getListView() {
		return listView;
	}

	@Override
	public void bindListeners() {
		listView.setOnItemClickListener(new SectionItemClickListener(this));
	}

	@Override
	public void updateTitle() {
		// The title comes from the enclosing PageFragment; nested anywhere else, or with no
		// contentListener, the title is left as it was.
		if (contentListener != null && getParentFragment() instanceof PageFragment) {
			PageFragment page = (PageFragment) getParentFragment();
			contentListener.setTitle(page.getIndex(), "", page.getTitle(), "");
		}
	}

	@Override
	public void loadIfNeeded() {
		// The sections never change, so a non-empty adapter is already complete and is not
		// rebuilt.
		if (adapter.getCount() == 0) {
			reloadData();
		}
	}

	/**
	 * The sections are fixed: they show at once.
	 */
	@Override
	public void reloadData() {
		List<Object> sections = new ArrayList<Object>();
		for (int i = 0; i < SECTION_TITLES.length; i++) {
			sections.add(new ListItemInfo(i, getString(SECTION_TITLES[i])));
		}
		// setItems alone does not redraw; the notify that follows makes the ListView ask for rows
		// again.
		adapter.setItems(sections);
		adapter.notifyDataSetChanged();
	}

	private class SectionAdapter extends BaseListAdapter {
		SectionAdapter() {
			super(getActivity());
		}

		@Override
		public View getView(View convertView, int position) {
			View view = convertView;
			// A recycled view is reused only if this adapter made it, which the rowViewId set
			// below marks; any other view is inflated anew.
			if (view == null || view.getId() != rowViewId) {
				view = View.inflate(context, R.layout.layout_list_row_type_icon_title_arrow_for_other, null);
			}
			// Marks the row so the check above accepts it when it comes back as convertView.
			view.setId(rowViewId);
			view.setBackground(SkinManager.getSelectorDrawable());
			TextView title = (TextView) view.findViewById(R.id.ListRow_TextView_Title);
			title.setTypeface(FontFaces.getEnglishTypeface());
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ONKLibraryListOneLineTitleEN));
			title.setTextColor(SkinManager.getTextColorStateList());
			// Items are always ListItemInfo here, as reloadData builds them.
			title.setText(((ListItemInfo) items.get(position)).getTitle());
			return view;
		}
	}
}
