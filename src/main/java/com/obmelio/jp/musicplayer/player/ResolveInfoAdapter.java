/*
 * List adapter that shows each resolved activity in the given array as one row, with its icon and
 * label loaded through the package manager.
 */
package com.obmelio.jp.musicplayer.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.musicplayer.R;

class ResolveInfoAdapter extends ArrayAdapter<ResolveInfo> {
	private PackageManager packageManager;
	final PlayControlFragment fragment;

	ResolveInfoAdapter(PlayControlFragment fragment,
			Context context, ResolveInfo[] data) {
		// The base adapter inflates the package row layout and puts each item's text into
		// R.id.textView; getView then overwrites that text with the loaded label.
		super(context, R.layout.linearlayout_package_row, R.id.textView, data);
		this.fragment = fragment;
		packageManager = context.getPackageManager();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh row is built by the base class. A recycled row is reused as is, and its
		// icon and label are rewritten below.
		if (convertView == null) {
			convertView = super.getView(position, convertView, parent);
		}

		ResolveInfo info = this.getItem(position);

		// A null item leaves the row showing whatever it held before.
		if (info != null) {
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.imageView);

			if (imageView != null) {
				imageView.setImageDrawable(info.loadIcon(packageManager));
			}

			TextView textView = (TextView) convertView
					.findViewById(R.id.textView);
			if (textView != null) {
				textView.setText(info.loadLabel(packageManager));
			}
		}

		return convertView;
	}
}
