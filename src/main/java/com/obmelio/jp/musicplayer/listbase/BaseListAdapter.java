/*
 * Keeps a list of row objects that setItems swaps in by reference, and routes getView to a
 * two-argument form that subclasses implement. The row view id and the view type count come from
 * overridable methods.
 */
package com.obmelio.jp.musicplayer.listbase;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the library list adapters: the rows' entries as the fragment sets them, and rows stamped
 * with the adapter's view id so that a recycled row of another kind is not reused.
 */
public abstract class BaseListAdapter extends BaseAdapter {
	protected final Context context;
	protected List<Object> items = new ArrayList<Object>();
	protected final int rowViewId;

	public BaseListAdapter(Context context) {
		this.context = context;
		// Called from the constructor, before a subclass's own fields are set, so an override must
		// not read them.
		this.rowViewId = getViewId();
	}

	/**
	 * The id a bound row carries.
	 */
	protected int getViewId() {
		return 53;
	}

	/**
	 * The number of row kinds the list keeps recycled views of.
	 */
	protected int getItemTypeCount() {
		return 15;
	}

	public void setItems(List<Object> items) {
		// The list is held, not copied; later changes to it show in the rows once the adapter is
		// notified.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when items move.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return getItemTypeCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(convertView, position);
	}

	/**
	 * Binds the row at position, reusing convertView when it is one of this adapter's rows.
	 */
	public abstract View getView(View convertView, int position);
}
