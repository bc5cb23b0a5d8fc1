/*
 * Adapts the shared player's current queue to rows of title and artist. Nothing is copied: each
 * call reads the queue afresh through queue(), so the count, the rows and the edits from moveItem
 * and removeItem all act on the player's own list.
 */
package com.obmelio.jp.musicplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmelio.MediaItem;
import com.obmelio.MediaItemList;
import com.obmelio.MediaItemProperty;
import com.obmelio.MusicPlayer;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.ControlsState;
import com.obmelio.jp.musicplayer.common.SkinManager;

/**
 * The rows of the player's live queue, the playing one highlighted. Edits go to the queue itself,
 * so what plays next follows them.
 */
class QueueListAdapter extends BaseAdapter {
	private final Context context;

	QueueListAdapter(Context context) {
		this.context = context;
	}

	private static MediaItemList queue() {
		return MusicPlayer.getSharedPlayer().getCurrentQueue();
	}

	@Override
	public int getCount() {
		return AudioFormatUtils.getQueueLength();
	}

	@Override
	public Object getItem(int position) {
		MediaItemList queue = queue();
		// Holds the queue's read lock only around the get, and the finally releases it even when
		// get throws.
		try {
			queue.rdLock();
			return queue.get(position);
		} finally {
			queue.unlock();
		}
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an entry's id changes whenever the queue is reordered.
		return position;
	}

	boolean canDropAt(int position) {
		// A drop target must be an existing row, from 0 to getCount() - 1; with an empty queue no
		// position passes.
		return position >= 0 && position < getCount();
	}

	void moveItem(int from, int to) {
		queue().moveItem(from, to);
	}

	void removeItem(int position) {
		queue().eraseItemAt(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, and a new one is inflated only when the list has none to recycle.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_list_row_type_queue_list, parent, false);
		}
		MediaItem item = (MediaItem) getItem(position);
		TextView title = (TextView) convertView.findViewById(R.id.queueTitleTextView);
		TextView artist = (TextView) convertView.findViewById(R.id.queueArtistTextView);
		title.setText(ControlsState.toDisplayText(context, (item == null) ? null : item.getString(MediaItemProperty.ContentTitle)));
		artist.setText(ControlsState.toDisplayText(context, (item == null) ? null : item.getString(MediaItemProperty.Artist)));
		// The background is always set, transparent for rows not playing, so a recycled row that
		// was highlighted loses the highlight.
		convertView.setBackgroundColor((position == AudioFormatUtils.getCurrentTrackIndex())
				? SkinManager.getHighlightColor() : Color.TRANSPARENT);
		return convertView;
	}
}
