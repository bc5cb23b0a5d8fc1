/*
 * Drives the featured EQ panel: a FeaturedPresetAdapter list, a child EqFragment showing the
 * curve, and a child PlayControlFragment. Listener objects built in onCreateView call back into
 * its package-level methods. onResume attaches the curve controller's change listener, the player
 * callback and the reload receiver and then refreshes the list and buttons; onPause detaches them
 * in reverse order. chosen is set by a list tap and cleared by a delete; apply and delete act on
 * it, guarded by when their controls are enabled. The static helpers take the fragment as owner so
 * the listener classes can call them.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.app.AlertDialog;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.obmelio.MusicPlayer;
import com.obmelio.jp.musicplayer.MusicPlayerApplication;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.player.PlayControlFragment;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * The featured presets over the EQ curve: one chosen from the list and applied; Edit gives the
 * curve the list's room, and the curve as it stands may be added to the user presets under a
 * name; the chosen preset may be deleted, and each preset's help page opened. The player's
 * controls below. Presets are applied while the EQ is on.
 */
public class FeaturedEqFragment extends Fragment implements View.OnClickListener {
	/**
	 * The player's equalizer mode gates the apply button and the list's colours.
	 */
	final MusicPlayer player = MusicPlayer.getSharedPlayer();
	EqFragment eqFragment;
	ListView featuredListView;
	/** The preset chosen in the list; null while none is. */
	EqPresetData chosen = null;
	private final FeaturedPlayerCallback playerCallback = new FeaturedPlayerCallback(this);
	private final FeaturedListReloadReceiver reloadReceiver = new FeaturedListReloadReceiver(this);
	private TextView presetNameText;
	private View listArea;
	private View listButtons;
	private View editButtons;
	private View applyButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.featured_eq_portrait_fragment, container, false);
		// The curve and the play controls are looked up in the child fragment manager, so both
		// must be declared in the inflated layout.
		eqFragment = (EqFragment) getChildFragmentManager().findFragmentById(R.id.eqFragment);
		featuredListView = (ListView) view.findViewById(R.id.featuredListView);
		// The adapter starts empty; refreshFeaturedList fills it on each resume.
		featuredListView.setAdapter(new FeaturedPresetAdapter(this));
		featuredListView.setOnItemClickListener(new FeaturedItemClickListener(this));
		presetNameText = (TextView) view.findViewById(R.id.featuredPresetNameTextView);
		listArea = view.findViewById(R.id.featuredSwipeRefreshLayout);
		listButtons = view.findViewById(R.id.featuredListButtons);
		editButtons = view.findViewById(R.id.featuredEditButtons);
		applyButton = view.findViewById(R.id.featuredApplyButton);
		applyButton.setOnClickListener(new FeaturedApplyClickListener(this));
		view.findViewById(R.id.featuredEditButton).setOnClickListener(new FeaturedEditClickListener(this));
		view.findViewById(R.id.featuredAddButton).setOnClickListener(new FeaturedAddClickListener(this));
		view.findViewById(R.id.featuredShowListButton).setOnClickListener(new FeaturedShowListClickListener(this));
		ImageButton menuButton = (ImageButton) view.findViewById(R.id.featuredMenuButton);
		menuButton.setImageDrawable(SkinManager.loadDrawableForFragment(this, "ic_menu_moreoverflow"));
		menuButton.setOnClickListener(this);
		((PlayControlFragment) getChildFragmentManager().findFragmentById(R.id.playControlFragment))
				.setEqualizerListener(new FeaturedPlaybackListenerImpl(this));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		EqualizerCurveController.getInstance(getActivity()).setChangeListener(new FeaturedResetAction(this));
		// The curve takes the store's mode again on resume, since the mode may have changed while
		// the screen was paused.
		eqFragment.setControlMode(getCurveHost().getMode());
		player.addCallback(playerCallback);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(reloadReceiver,
				new IntentFilter(MusicPlayerApplication.LOCAL_BROADCAST_FILTER_FEATURED_EQ_INITIALIZED));
		// The list is read again on every resume, since the presets may have been reinstalled
		// while the screen was paused.
		refreshFeaturedList();
		refreshButtons();
	}

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(reloadReceiver);
		player.removeCallback(playerCallback);
		EqualizerCurveController.getInstance(getActivity()).setChangeListener(null);
		super.onPause();
	}

	EqualizerManager getCurveHost() {
		return EqualizerManager.getInstance();
	}

	/**
	 * The curve keeps its state while it is dragged.
	 */
	boolean isCurveLocked() {
		// Reads the controller's dragging field directly.
		return EqualizerCurveController.getInstance(getActivity()).dragging;
	}

	void setCurveEnabled(boolean enabled) {
		eqFragment.setCurveEnabled(enabled);
	}

	void onEqualizerModeChanged(boolean enabled) {
		refreshButtons();
	}

	/**
	 * A new track or the end of the queue: the curve over the spectrum redrawn.
	 */
	void handlePlayerCallback() {
		eqFragment.refreshControl();
		refreshButtons();
	}

	/**
	 * The store's featured presets; the current setting's name above.
	 */
	void refreshFeaturedList() {
		FeaturedPresetAdapter adapter = (FeaturedPresetAdapter) featuredListView.getAdapter();
		// setItems regroups the presets into category sections, and the notify redraws the rows.
		adapter.setItems(getCurveHost().getFeaturedSettings());
		adapter.notifyDataSetChanged();
		String name = getCurveHost().getEqSetting().getPresetName();
		// A setting with no preset name shows the unnamed title.
		presetNameText.setText((name == null) ? getString(R.string.ONKEqPresetUnnamedTitle) : name);
	}

	void refreshButtons() {
		// Apply needs both the EQ on and a chosen preset; applyFeatured relies on chosen being
		// set.
		applyButton.setEnabled(player.getEqualizerMode() && chosen != null);
	}

	void onFeaturedItemClick(View view, int position) {
		// Headings are disabled rows in the adapter, so a tap reaching here lands on a preset.
		chosen = ((FeaturedPresetAdapter) featuredListView.getAdapter()).getItem(position);
		((FeaturedPresetAdapter) featuredListView.getAdapter()).notifyDataSetChanged();
		refreshButtons();
	}

	/**
	 * The chosen preset becomes the current setting, a featured one; its curve shows and goes to
	 * the player.
	 */
	void applyFeatured() {
		// chosen is non-null here, because the apply button is enabled only while a preset is
		// chosen.
		getCurveHost().selectPreset(chosen);
		eqFragment.loadEqSettings();
		// Marking the name as the current featured preset is what makes the adapter draw it in
		// gold.
		eqFragment.setCurrentFeaturedName(chosen.getPresetName());
		refreshButtons();
	}

	/**
	 * The curve takes the list's room, to be edited and added to the user presets.
	 */
	void editFeatured() {
		listArea.setVisibility(View.GONE);
		listButtons.setVisibility(View.GONE);
		editButtons.setVisibility(View.VISIBLE);
	}

	void showFeaturedList() {
		listArea.setVisibility(View.VISIBLE);
		listButtons.setVisibility(View.VISIBLE);
		editButtons.setVisibility(View.GONE);
	}

	/**
	 * Asks the name under which the curve is added to the user presets.
	 */
	void addFeatured() {
		EditText editText = new EditText(getActivity());
		editText.setSingleLine();
		// The field is prefilled with the current setting's name.
		editText.setText(getCurveHost().getEqSetting().getPresetName());
		showDialog(new AlertDialog.Builder(getActivity()).setTitle(R.string.ONKFeaturedEqAddTitle).setView(editText)
				.setPositiveButton(android.R.string.ok, new FeaturedRenameClickListener(this, editText))
				.setNegativeButton(R.string.ONKDialogCancelButtonTitle, new FeaturedCancelListener(this)));
	}

	/**
	 * The options of the chosen preset, or of the help button's preset when that is tapped.
	 */
	@Override
	public void onClick(View v) {
		// Only help buttons carry a PresetIndexHolder tag; its index is a list position, which
		// goes back to the adapter's getItem. The untagged menu button falls through to the popup.
		if (v.getTag() instanceof PresetIndexHolder) {
			showHelp(((FeaturedPresetAdapter) featuredListView.getAdapter()).getItem(((PresetIndexHolder) v.getTag()).getIndex()));
			return;
		}
		PopupMenu popup = new PopupMenu(getActivity(), v);
		popup.inflate(R.menu.featured_eq_popup);
		// Delete is enabled only while a preset is chosen, which the delete branch needs in order
		// to read its name.
		popup.getMenu().findItem(R.id.menu_featured_eq_delete).setEnabled(chosen != null);
		popup.setOnMenuItemClickListener(new FeaturedOptionsMenuListener(this));
		popup.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_featured_eq_delete) {
			// chosen is non-null here, since the delete item is disabled otherwise.
			String name = chosen.getPresetName();
			showDialog(new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.ONKEqPresetDeleteMessage, name))
					.setPositiveButton(android.R.string.ok, new FeaturedDeleteClickListener(this, name))
					.setNegativeButton(R.string.ONKDialogCancelButtonTitle, new FeaturedDismissListener(this)));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Whether the preset has a help page in any language.
	 */
	static boolean hasHelp(EqPresetData preset) {
		// Each flag is a Boolean compared through Boolean.TRUE.equals, so a null counts as no
		// page.
		return Boolean.TRUE.equals(preset.htmlEn) || Boolean.TRUE.equals(preset.htmlJa) || Boolean.TRUE.equals(preset.htmlZhHans)
				|| Boolean.TRUE.equals(preset.htmlZhHant) || Boolean.TRUE.equals(preset.htmlDe) || Boolean.TRUE.equals(preset.htmlFr);
	}

	/**
	 * The preset's page for the language in its folder (ja.html, zh-Hant.html, ...); the English
	 * page when it has none for the language. Chinese in Taiwan, Hong Kong and Macau is
	 * Traditional, elsewhere Simplified, unless the script says.
	 */
	static String helpPage(EqPresetData preset, Locale locale) {
		String language = locale.getLanguage();
		// A locale of zh_TW with no script is Traditional; zh with script Hant and country CN is
		// Traditional; zh_CN with no script is Simplified.
		boolean traditional = locale.getScript().isEmpty() ? Arrays.asList("TW", "HK", "MO").contains(locale.getCountry())
				: "Hant".equals(locale.getScript());
		// English is the fallback even when the preset's own English flag is not set.
		String page = "en";
		if ("ja".equals(language) && Boolean.TRUE.equals(preset.htmlJa)) {
			page = "ja";
		} else if ("de".equals(language) && Boolean.TRUE.equals(preset.htmlDe)) {
			page = "de";
		} else if ("fr".equals(language) && Boolean.TRUE.equals(preset.htmlFr)) {
			page = "fr";
		} else if ("zh".equals(language) && traditional && Boolean.TRUE.equals(preset.htmlZhHant)) {
			page = "zh-Hant";
		} else if ("zh".equals(language) && !traditional && Boolean.TRUE.equals(preset.htmlZhHans)) {
			page = "zh-Hans";
		}
		return "file://" + new File(preset.directoryPath, page + ".html").getPath();
	}

	private void showHelp(EqPresetData preset) {
		// The help page is added over its container and put on the back stack, so Back removes it.
		getFragmentManager().beginTransaction()
				.add(R.id.featuredHelpContainer, EqWebFragment.newInstance(helpPage(preset, getResources().getConfiguration().locale)))
				.addToBackStack(null).commit();
	}

	private void showMessage(int message) {
		showDialog(new AlertDialog.Builder(getActivity()).setMessage(message)
				.setPositiveButton(android.R.string.ok, new CancelBandDialogListener(this)));
	}

	/**
	 * The screen keeps its orientation while the dialog shows.
	 */
	private void showDialog(AlertDialog.Builder builder) {
		// The orientation requested before the lock is captured here, and the listener restores it
		// on dismiss.
		builder.setOnDismissListener(new FeaturedRestoreOrientationListener(this, getActivity().getRequestedOrientation()));
		// Holds the current orientation for as long as the dialog is up.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		builder.show();
	}

	/**
	 * Adds the curve to the user presets under the name: 1 to kEqPresetNameMaxBytes bytes, not
	 * Flat's, no user preset's, within kEqPresetCountMax presets. The curve is that preset's then.
	 */
	static void renameFeaturedPreset(FeaturedEqFragment owner, String name) {
		// Length is counted in UTF-8 bytes, not characters: "ベース" is 3 characters but 9 bytes.
		int bytes = name.getBytes(Charset.forName("UTF-8")).length;
		// The checks run in order (length, the reserved Flat name, an existing name, a full store)
		// and only the first failure is shown; 0 means the name passed.
		int error = (bytes == 0 || bytes > EqConstants.kEqPresetNameMaxBytes) ? R.string.ONKEqPresetNameLengthError
				: name.equals(EqConstants.kEqPresetameFlat) ? R.string.ONKEqPresetNameReservedError
				: owner.eqFragment.hasPreset(name) ? R.string.ONKEqPresetNameExistsError
				: (owner.getCurveHost().presets.size() >= EqConstants.kEqPresetCountMax) ? R.string.ONKEqPresetCountMaxError : 0;
		if (error != 0) {
			owner.showMessage(error);
			return;
		}
		// The new preset copies the current setting; clearing its paths detaches it from the
		// featured folder it may have come from, and its type makes it a user preset.
		EqPresetData preset = EqualizerManager.copy(owner.getCurveHost().getEqSetting());
		preset.filePath = null;
		preset.directoryPath = null;
		preset.eqType = EqConstants.kEQTypeUserPreset;
		preset.presetName = name;
		owner.getCurveHost().storePreset(preset);
		// The curve now shows as the new user preset's.
		owner.eqFragment.setCurrentPresetName(name);
		owner.refreshFeaturedList();
		owner.refreshButtons();
	}

	/**
	 * Deletes the featured preset of the name, with its folder.
	 */
	static void deleteFeaturedPreset(FeaturedEqFragment owner, String name) {
		// Loops over a copy so the store's list can shrink during the loop; every featured preset
		// with that name is deleted.
		for (EqPresetData preset : new ArrayList<EqPresetData>(owner.getCurveHost().getFeaturedSettings())) {
			if (name.equals(preset.getPresetName())) {
				owner.getCurveHost().deleteFeaturedPreset(preset);
			}
		}
		// chosen is cleared because the deleted preset is no longer in the list.
		owner.chosen = null;
		owner.refreshFeaturedList();
		owner.refreshButtons();
	}

	/**
	 * Whether the curve shows as a featured preset's.
	 */
	static void setFeaturedSelected(FeaturedEqFragment owner, boolean selected) {
		owner.eqFragment.setFeaturedEqSelected(selected);
	}

	/**
	 * Whether the curve is still the applied preset's; an edit makes it no preset's until added.
	 */
	static void setFeaturedCurveEnabled(FeaturedEqFragment owner, boolean enabled) {
		// Only a disable matters, and only while the setting still has a name; a curve with no
		// name already shows as unnamed.
		if (!enabled && owner.getCurveHost().getEqSetting().getPresetName() != null) {
			owner.eqFragment.setCurrentFeaturedName(null);
			owner.refreshFeaturedList();
			owner.refreshButtons();
		}
	}
}
