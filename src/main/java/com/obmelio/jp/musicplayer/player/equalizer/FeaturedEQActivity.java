/*
 * Shows the featured-preset list under an action bar whose custom view holds only a close button,
 * and turns a pull-down of the list into a refresh by FeaturedEqManager. handleAction takes a
 * snapshot of the store's featured list and starts the refresh. onUpdateFinished, reached through
 * the manager's callback, stops the spinner and compares the list with the snapshot. The callback
 * is registered only between onResume and onPause, so a refresh that ends while the screen is
 * paused reports to nobody.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.app.ActionBar;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.SkinManager;

import java.util.List;

/**
 * The featured EQ screen, opened from the player screen's menu: the featured presets over the
 * curve (FeaturedEqFragment) under an action bar that closes it. Pulling the list down fetches new
 * presets from the download server; when none came, it says so.
 */
public class FeaturedEQActivity extends FragmentActivity implements View.OnClickListener {
	ListView featuredListView;
	private CustomSwipeRefreshLayout refreshLayout;
	/** The featured presets the list showed when the refresh started. */
	private List<EqPresetData> presetsBefore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hardware volume keys change the music stream on this screen.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.featured_eq_portrait);
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(SkinManager.loadDrawableForActivity(this, "bg_navi"));
		View customView = View.inflate(this, R.layout.featured_eq_portrait_actionbar_custom_view, null);
		customView.findViewById(R.id.featuredCloseButton).setOnClickListener(this);
		actionBar.setCustomView(customView, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		featuredListView = (ListView) findViewById(R.id.featuredListView);
		refreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.featuredSwipeRefreshLayout);
		refreshLayout.setOnRefreshListener(new FeaturedActivityCallback(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		FeaturedEqManager.getInstance(this).setCallback(new FeaturedListUpdateListener(this));
	}

	@Override
	protected void onPause() {
		FeaturedEqManager.getInstance(this).setCallback(null);
		// The spinner is stopped here because, once the callback is cleared, onUpdateFinished can
		// no longer stop it.
		refreshLayout.setRefreshing(false);
		super.onPause();
	}

	/**
	 * The list pulled down: the featured presets fetched anew.
	 */
	void handleAction() {
		presetsBefore = EqualizerManager.getInstance().getFeaturedSettings();
		FeaturedEqManager.getInstance(this).refresh();
	}

	void onUpdateFinished() {
		refreshLayout.setRefreshing(false);
		// This compares by identity: the message shows only when the store still hands back the
		// same list object captured in handleAction.
		if (EqualizerManager.getInstance().getFeaturedSettings() == presetsBefore) {
			Toast.makeText(this, R.string.ONKFeaturedEqNoNewPresetsMessage, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Every click closes the screen; the close button is the only view given this listener.
		finish();
	}
}
