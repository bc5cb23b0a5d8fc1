/*
 * Inflates the menu into a full-screen layer that is added straight to the window manager rather
 * than shown as a dialog. show adds the layer and slides the panel up. Each button funnels through
 * select, which starts the slide-down and passes a MenuType code to the fragment, choosing
 * onItemAction or onBatchAction by forItem. Delete goes through a confirmation dialog first, and
 * only its positive button reaches select. The animating flag is shared by show, close and select
 * to keep one action per opening.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.albumcontent.BaseListFragment;
import com.obmelio.jp.musicplayer.albumcontent.PlaylistListFragment;
import com.obmelio.jp.musicplayer.listbase.MenuType;

/**
 * The menu of one item or of a whole list, over the screen: play next, play now, add to the end of
 * the queue and, for an item, delete, which a dialog asks again. It slides up when shown and down
 * when closed; the choice goes to the list that opened it (onItemAction or onBatchAction).
 */
public class AnimatedPopup extends FrameLayout {
	/**
	 * Told once the popup has left the window.
	 */
	public interface Callback {
		void onPopupRemoved();
	}

	private static final long ANIMATION_TIME = 200;

	final Context m_context;
	/**
	 * Set when a slide starts; while it is set, close and select return at once, so a second tap
	 * during a slide gets no second action.
	 */
	boolean animating = false;
	Callback callback = null;
	private final BaseListFragment target;
	private final boolean forItem;
	private final View panel;

	public AnimatedPopup(Context context, BaseListFragment target, boolean forItem, String title, String desc) {
		super(context);
		m_context = context;
		this.target = target;
		this.forItem = forItem;
		View.inflate(context, R.layout.dialog_music_add_queue, this);
		panel = findViewById(R.id.Popup_Layout_Panel);
		setText(R.id.Popup_TextView_Title, title);
		setText(R.id.Popup_TextView_Desc, desc);
		// A tap on the shade around the panel closes the popup without any choice reaching the
		// fragment.
		findViewById(R.id.Popup_View_Shade).setOnClickListener(new AnimatedPopupCloseClickListener(this));
		findViewById(R.id.Popup_Button_PlayNext).setOnClickListener(new AnimatedPopupRefreshClickListener(this));
		findViewById(R.id.Popup_Button_PlayNow).setOnClickListener(new AnimatedPopupUpdateClickListener(this));
		findViewById(R.id.Popup_Button_AddLast).setOnClickListener(new AnimatedPopupActionListener(this));
		findViewById(R.id.Popup_Button_Delete).setOnClickListener(new AnimatedPopupDismissClickListener(this));
		// A list menu has no delete, so only an item's popup can reach TYPE_DELETE.
		findViewById(R.id.Popup_Button_Delete).setVisibility(forItem ? View.VISIBLE : View.GONE);
		findViewById(R.id.Popup_Button_Cancel).setOnClickListener(new AnimatedPopupCancelClickListener(this));
	}

	private void setText(int id, String text) {
		TextView view = (TextView) findViewById(id);
		view.setText(text);
		view.setVisibility((text == null || text.isEmpty()) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Adds the popup over the screen of its context, its panel sliding up.
	 */
	public void show() {
		// A full-screen translucent application window with no flags, so it takes focus and
		// touches, and the shade covers the whole screen.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION, 0,
				PixelFormat.TRANSLUCENT);
		((WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE)).addView(this, params);
		animating = true;
		// Slides the panel from one panel height below its place (y fraction 1) to its place (0).
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(ANIMATION_TIME);
		animation.setAnimationListener(new AnimatedPopupAnimationEndListener(this));
		panel.startAnimation(animation);
	}

	/**
	 * The panel slides down; the popup leaves the window when it is down.
	 */
	void close() {
		if (animating) {
			return;
		}
		animating = true;
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		animation.setDuration(ANIMATION_TIME);
		// Keeps the panel at its slid-out place after the animation ends, so it does not flash
		// back before the popup is removed.
		animation.setFillAfter(true);
		animation.setAnimationListener(new AnimatedPopupRemoveAnimationListener(this));
		panel.startAnimation(animation);
	}

	/**
	 * Play next.
	 */
	void refresh() {
		select(MenuType.TYPE_PLAY_NEXT);
	}

	/**
	 * Play now: the queue is replaced.
	 */
	void update() {
		select(MenuType.TYPE_REPLACE);
	}

	/**
	 * Add to the end of the queue.
	 */
	void performAction() {
		select(MenuType.TYPE_ADD_LAST);
	}

	/**
	 * Delete: asks first; confirm deletes. A playlist's song only leaves the playlist.
	 */
	void dismiss() {
		new AlertDialog.Builder(m_context).setMessage((target instanceof PlaylistListFragment)
				? R.string.ONKConfirmDeletePlaylistContentMessage : R.string.ONKConfirmDeleteMessage)
				.setPositiveButton(R.string.ONKMenuDeleteTitle, new AnimatedPopupConfirmListener(this))
				.setNegativeButton(R.string.ONKDialogCancelButtonTitle, new AnimatedPopupNoOpDialogListener(this))
				.show();
	}

	void confirm() {
		select(MenuType.TYPE_DELETE);
	}

	private void select(int type) {
		if (animating) {
			return;
		}
		// close sets animating before the fragment hears the choice, so a tap during the slide-out
		// is dropped. select has already checked the flag, so close does not return early here.
		close();
		if (forItem) {
			target.onItemAction(type);
		} else {
			target.onBatchAction(type);
		}
	}
}
