/*
 * Runs the preset screen over an embedded EqFragment. The list, the paging buttons and the options
 * menu all go through selectPreset, renamePreset or deletePreset. Each of these changes the shared
 * EqualizerManager store and then calls refreshPresetList and refreshButtons, in that order,
 * because the buttons read the refilled list. The presets list is owned here and shared with the
 * adapter. onResume attaches the curve-change listener, the player callback and the reload
 * receiver, and onPause detaches them in reverse, so events reach the fragment only while it is
 * resumed.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.obmelio.MusicPlayer;
import com.obmelio.jp.musicplayer.MusicPlayerApplication;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.player.PlayerPanel;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The presets over the EQ curve: Flat and the user presets, one chosen from the list or by
 * paging; the curve as edited may be named, a user preset renamed or deleted. A player panel
 * below plays, pauses, skips and switches the EQ. Presets are chosen while the EQ is on.
 */
public class PresetEqFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set in onCreateView; every handler below assumes the view has been created.
	 */
	MusicPlayer player;
	EqFragment eqFragment;
	ListView presetListView;
	private PlayerPanel playerPanel;
	/**
	 * Refilled in place and never replaced, since the adapter holds this same list; after a
	 * refresh index 0 is always Flat.
	 */
	private final List<EqPresetData> presets = new ArrayList<EqPresetData>();
	private final PlayerStateCallback playerCallback = new PlayerStateCallback(this);
	private final PresetListReloadReceiver reloadReceiver = new PresetListReloadReceiver(this);
	private Button previousPageButton;
	private Button nextPageButton;
	private TextView presetNameText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.equalizer_portrait_fragment, container, false);
		player = MusicPlayer.getSharedPlayer();
		// Looked up among the child fragments; every later call assumes it was found.
		eqFragment = (EqFragment) getChildFragmentManager().findFragmentById(R.id.eqFragment);
		presetListView = (ListView) view.findViewById(R.id.presetListView);
		presetListView.setAdapter(new PresetAdapter(this, presets));
		presetListView.setOnItemClickListener(new PresetItemClickListener(this));
		presetNameText = (TextView) view.findViewById(R.id.eqPresetNameTextView);
		previousPageButton = (Button) view.findViewById(R.id.eqPreviousPageButton);
		previousPageButton.setOnClickListener(new PreviousPageClickListener(this));
		nextPageButton = (Button) view.findViewById(R.id.eqNextPageButton);
		nextPageButton.setOnClickListener(new NextPageClickListener(this));
		ImageButton menuButton = (ImageButton) view.findViewById(R.id.eqMenuButton);
		menuButton.setImageDrawable(SkinManager.loadDrawableForFragment(this, "ic_menu_moreoverflow"));
		menuButton.setOnClickListener(this);
		view.findViewById(R.id.previousButton).setOnClickListener(new PreviousTrackClickListener(this));
		view.findViewById(R.id.nextButton).setOnClickListener(new NextTrackClickListener(this));
		playerPanel = new PlayerPanel(view);
		playerPanel.setListener(new PlayerEventListener(this));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Curve edits reach this fragment only while it is resumed; onPause clears the listener
		// again.
		EqualizerCurveController.getInstance(getActivity()).setChangeListener(new ResetEqAction(this));
		eqFragment.setControlMode(getCurveHost().getMode());
		player.addCallback(playerCallback);
		playerPanel.show();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(reloadReceiver,
				new IntentFilter(MusicPlayerApplication.LOCAL_BROADCAST_FILTER_FEATURED_EQ_INITIALIZED));
		// The list is refilled before the buttons, which read its size and the current index.
		refreshPresetList();
		refreshButtons();
	}

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(reloadReceiver);
		playerPanel.hide();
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
		return EqualizerCurveController.getInstance(getActivity()).dragging;
	}

	void handlePlay() {
		player.play();
	}

	void handlePause() {
		player.pause();
	}

	/**
	 * The flag is not used; refreshButtons reads the player's mode itself.
	 */
	void onEqualizerModeChanged(boolean enabled) {
		refreshButtons();
	}

	/**
	 * Flat first, then the user presets in the store's order; the current setting's name above.
	 */
	void refreshPresetList() {
		presets.clear();
		// Flat is made afresh by createFlat each time, so it is present even when the store holds
		// no user presets.
		presets.add(EqualizerManager.createFlat());
		presets.addAll(getCurveHost().presets);
		((PresetAdapter) presetListView.getAdapter()).notifyDataSetChanged();
		String name = getCurveHost().getEqSetting().getPresetName();
		// A null name, as after an edit, shows the unnamed title.
		presetNameText.setText((name == null) ? getString(R.string.ONKEqPresetUnnamedTitle) : name);
	}

	void refreshButtons() {
		boolean enabled = player.getEqualizerMode();
		int index = currentIndex();
		// Example: Flat and two user presets, size 3. At index 0 Previous is off, and at 2 Next is
		// off. When the curve is no listed preset's the index is -1, so Previous is off and Next
		// selects index 0, Flat.
		previousPageButton.setEnabled(enabled && index > 0);
		nextPageButton.setEnabled(enabled && index < presets.size() - 1);
		// With the EQ off, the list and both buttons are disabled.
		presetListView.setEnabled(enabled);
	}

	/**
	 * The list's place of the current setting's preset; -1 when the curve is no listed preset's.
	 */
	private int currentIndex() {
		String name = getCurveHost().getEqSetting().getPresetName();
		for (int i = 0; i < presets.size(); i++) {
			// Names are compared exactly and the first match wins; a null name matches nothing.
			if (name != null && name.equals(presets.get(i).getPresetName())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The user preset the curve is; null for Flat, a featured preset or an edited curve.
	 */
	private EqPresetData currentPreset() {
		int index = currentIndex();
		// Index 0 is Flat and -1 is none, so only indexes from 1 up are user presets.
		return (index > 0) ? presets.get(index) : null;
	}

	void showNextPage() {
		// Precondition: the current index is below the last one; refreshButtons enables the button
		// only then.
		selectPreset(currentIndex() + 1);
	}

	void showPreviousPage() {
		// Precondition: the current index is above 0, as refreshButtons enables the button only
		// then.
		selectPreset(currentIndex() - 1);
	}

	void onPresetItemClick(View view, int position) {
		selectPreset(position);
	}

	/**
	 * The preset becomes the current setting; its curve shows and goes to the player.
	 */
	private void selectPreset(int position) {
		// The store changes first, then the EqFragment reloads its curve from it; only after that
		// does the list refresh read the new name.
		getCurveHost().selectPreset(presets.get(position));
		eqFragment.loadEqSettings();
		refreshPresetList();
		refreshButtons();
	}

	/**
	 * A curve edited is a user preset's, not a featured one.
	 */
	void setPresetSelected(boolean selected) {
		// Inverted: selecting a preset clears the featured flag, and deselecting sets it.
		eqFragment.setFeaturedEqSelected(!selected);
	}

	/**
	 * Whether the curve is still the chosen preset's; an edit makes it no preset's until named.
	 */
	void setPresetCurveEnabled(boolean enabled) {
		// Acts only when the curve had a name. Clearing it makes currentIndex -1, so the title
		// shows unnamed and the list loses its highlight.
		if (!enabled && getCurveHost().getEqSetting().getPresetName() != null) {
			eqFragment.setCurrentPresetName(null);
			refreshPresetList();
			refreshButtons();
		}
	}

	/**
	 * The options of the current preset: Flat is not renamed, only a user preset deleted.
	 */
	@Override
	public void onClick(View v) {
		PopupMenu popup = new PopupMenu(getActivity(), v);
		popup.inflate(R.menu.eq_presert_list_popup);
		// A null name, from an edited curve, is not Flat's, so renaming stays enabled and stores
		// the curve as a new preset.
		popup.getMenu().findItem(R.id.menu_eq_preset_rename)
				.setEnabled(!EqConstants.kEqPresetameFlat.equals(getCurveHost().getEqSetting().getPresetName()));
		// currentPreset is null for Flat, a featured preset and an edited curve, so only a listed
		// user preset can be deleted.
		popup.getMenu().findItem(R.id.menu_eq_preset_delete).setEnabled(currentPreset() != null);
		popup.setOnMenuItemClickListener(new OptionsMenuItemClickListener(this));
		popup.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_eq_preset_rename) {
			EditText editText = new EditText(getActivity());
			editText.setSingleLine();
			// Prefilled with the current name; the field is empty when the curve is unnamed.
			editText.setText(getCurveHost().getEqSetting().getPresetName());
			showDialog(new AlertDialog.Builder(getActivity()).setTitle(R.string.ONKEqPresetRenameTitle).setView(editText)
					.setPositiveButton(android.R.string.ok, new RenamePresetClickListener(this, editText))
					.setNegativeButton(R.string.ONKDialogCancelButtonTitle, new CancelPresetDialogListener(this)));
			return true;
		}
		if (item.getItemId() == R.id.menu_eq_preset_delete) {
			// Not null here, because delete is enabled only when currentPreset is set. The name is
			// captured now, so the dialog deletes this preset even if the selection changes.
			String name = currentPreset().getPresetName();
			showDialog(new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.ONKEqPresetDeleteMessage, name))
					.setPositiveButton(android.R.string.ok, new DeletePresetClickListener(this, name))
					.setNegativeButton(R.string.ONKDialogCancelButtonTitle, new DismissDialogListener(this)));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showMessage(int message) {
		// Shows the errors from checkPresetName and deletePreset; the argument is a string
		// resource id.
		showDialog(new AlertDialog.Builder(getActivity()).setMessage(message)
				.setPositiveButton(android.R.string.ok, new ClosePresetDialogListener(this)));
	}

	/**
	 * The screen keeps its orientation while the dialog shows.
	 */
	private void showDialog(AlertDialog.Builder builder) {
		// The orientation requested before the lock is captured first, so the dismiss listener can
		// restore it.
		builder.setOnDismissListener(new PresetRestoreOrientationListener(this, getActivity().getRequestedOrientation()));
		// Locked before the dialog shows, so turning the device leaves the orientation as it is
		// while the dialog is open.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		builder.show();
	}

	/**
	 * The message of what forbids the name, or 0: 1 to kEqPresetNameMaxBytes bytes, not Flat's,
	 * not another preset's, and no more than kEqPresetCountMax presets when one is added.
	 */
	private int checkPresetName(String name, boolean adding) {
		// Counted in UTF-8 bytes, not characters: three characters of 3 bytes each count as 9
		// against kEqPresetNameMaxBytes.
		int bytes = name.getBytes(Charset.forName("UTF-8")).length;
		if (bytes == 0 || bytes > EqConstants.kEqPresetNameMaxBytes) {
			return R.string.ONKEqPresetNameLengthError;
		}
		if (name.equals(EqConstants.kEqPresetameFlat)) {
			return R.string.ONKEqPresetNameReservedError;
		}
		// The current preset's own name passes, so a preset can keep its name when renamed.
		if (eqFragment.hasPreset(name) && !eqFragment.isCurrentPreset(name)) {
			return R.string.ONKEqPresetNameExistsError;
		}
		// The count limit applies only when a preset is added; a rename leaves the count as it is.
		if (adding && getCurveHost().presets.size() >= EqConstants.kEqPresetCountMax) {
			return R.string.ONKEqPresetCountMaxError;
		}
		return 0;
	}

	/**
	 * Gives the curve the name: the user preset it is takes it, and a curve that is no user
	 * preset's is kept as a new one of that name.
	 */
	static void renamePreset(PresetEqFragment owner, String name) {
		EqPresetData preset = owner.currentPreset();
		// With no current user preset the rename adds one, so the count limit is checked.
		int error = owner.checkPresetName(name, preset == null);
		if (error != 0) {
			owner.showMessage(error);
			return;
		}
		if (preset == null) {
			// The current setting is copied, not changed in place; the copy's file path is cleared
			// and its type set to user preset before it is stored.
			preset = EqualizerManager.copy(owner.getCurveHost().getEqSetting());
			preset.filePath = null;
			preset.eqType = EqConstants.kEQTypeUserPreset;
		}
		preset.presetName = name;
		owner.getCurveHost().storePreset(preset);
		// The current setting takes the name too, so currentIndex finds it when the list
		// refreshes.
		owner.eqFragment.setCurrentPresetName(name);
		owner.refreshPresetList();
		owner.refreshButtons();
	}

	/**
	 * Deletes the user preset of the name; Flat is the system's. The curve stays, named no more.
	 */
	static void deletePreset(PresetEqFragment owner, String name) {
		// Checked here as well as in the menu, since the name comes from the caller.
		if (name.equals(EqConstants.kEqPresetameFlat)) {
			owner.showMessage(R.string.ONKEqPresetNameReservedError);
			return;
		}
		// Loops over a copy so that deletions from the store's list cannot disturb the loop; every
		// preset of that name is deleted.
		for (EqPresetData preset : new ArrayList<EqPresetData>(owner.getCurveHost().presets)) {
			if (name.equals(preset.getPresetName())) {
				owner.getCurveHost().deletePreset(preset);
			}
		}
		// The curve stays but loses its name, which leaves currentIndex at -1.
		if (owner.eqFragment.isCurrentPreset(name)) {
			owner.eqFragment.setCurrentPresetName(null);
		}
		owner.refreshPresetList();
		owner.refreshButtons();
	}

	/**
	 * The player's state changed: the curve follows its EQ mode unless dragged, and redraws.
	 */
	static void refreshFromPlayer(PresetEqFragment owner, MusicPlayer player) {
		// While the curve is dragged its enabled state is left alone, so a player callback cannot
		// switch it mid-drag; the curve still redraws.
		if (!owner.isCurveLocked()) {
			owner.eqFragment.setCurveEnabled(player.getEqualizerMode());
		}
		owner.eqFragment.refreshControl();
	}
}
