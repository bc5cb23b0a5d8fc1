/*
 * Builds the equalizer screen from its layout and replaces the action bar's title and home icon
 * with a custom view whose close button ends the activity.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.app.ActionBar;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.SkinManager;

/**
 * The equalizer screen, opened from the player screen's menu: the presets and the curve
 * (PresetEqFragment) under an action bar that closes it.
 */
public class EqualizerActivity extends FragmentActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Volume keys on this screen change the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.equalizer_portrait);
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(SkinManager.loadDrawableForActivity(this, "bg_navi"));
		View customView = View.inflate(this, R.layout.actionbar_equalizer_portrait_view, null);
		customView.findViewById(R.id.eqCloseButton).setOnClickListener(this);
		// MATCH_PARENT both ways lets the custom view fill the bar; title and home are hidden
		// below so that only it shows.
		actionBar.setCustomView(customView, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
