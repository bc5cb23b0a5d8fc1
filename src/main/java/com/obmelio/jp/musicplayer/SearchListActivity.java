/*
 * Hosts a SearchFragment under a custom action bar. The bar's right button gets a
 * NowPlayingClickListener and is visible only while the player's queue is non-empty. The fragment
 * is created in onCreate and created again in onStart whenever the application's settingsChanged
 * flag is set, and the old fragment's search text is kept in mPrevSearch. The fragment's current
 * list is refreshed on every resume and once more at the first window focus after creation. The
 * Back key press is offered to the fragment before default handling.
 */
package com.obmelio.jp.musicplayer;

import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelio.MediaItemList;
import com.obmelio.MusicPlayer;
import com.obmelio.jp.musicplayer.albumcontent.BaseListFragment;
import com.obmelio.jp.musicplayer.common.DisabledStyle;
import com.obmelio.jp.musicplayer.common.SkinManager;

/**
 * Search用Activity
 *
 */
public class SearchListActivity extends FragmentActivity {
    
    /**
     * Set in onCreate before onResume and onWindowFocusChanged read it, and replaced each time
     * replaceSearchFragment runs.
     */
    private SearchFragment searchFragment = null;

    /**
     * Written only in replaceSearchFragment, from the fragment that is about to be replaced.
     */
    public String mPrevSearch = "";
    
    /**
     * True from onCreate until the first gained window focus triggers a one-time refresh.
     */
    private boolean resumeRefreshPending = false;
    
    private void replaceSearchFragment() {
        // 一端フラグメントを保持し、再作成できるようにする。
        if (this.searchFragment != null) {
            // The text is read before the field points to the new fragment.
            this.mPrevSearch = this.searchFragment.getSearchText();
        }
        final FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        this.searchFragment = new SearchFragment();
        fragmentTransaction.replace(R.id.content_fragment, this.searchFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // commit schedules the transaction, so the new fragment is not attached when this method
        // returns.
        fragmentTransaction.commit();
    }
    
    private void setupActionBar() {
        View actionBarCustomeView = View.inflate(this, R.layout.actionbar_list_custom_view, null);
        TextView title = (TextView)actionBarCustomeView.findViewById(R.id.titleTextView);
        title.setTextColor(Color.WHITE);
        ImageButton playingBtn = (ImageButton)actionBarCustomeView.findViewById(R.id.rightImageButton);
        StateListDrawable btnImage = new StateListDrawable();
        // The pressed state uses one drawable and every not-pressed state uses the other.
        btnImage.addState(new int[]{
            android.R.attr.state_pressed}, SkinManager.loadDrawableForActivity(this, "navi_btn_nowplay_pressed", DisabledStyle.DISABLE));
        btnImage.addState(new int[]{
            -android.R.attr.state_pressed}, SkinManager.loadDrawableForActivity(this, "navi_btn_nowplay_normal", DisabledStyle.DISABLE));
        playingBtn.setBackground(btnImage);
        
        // 再生画面遷移を要求する。
        playingBtn.setOnClickListener(new NowPlayingClickListener(this));
        // Starts hidden; updateNowPlayingButton shows it once the queue has items.
        playingBtn.setVisibility(View.INVISIBLE);
        getActionBar().setCustomView(actionBarCustomeView, 
                new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setIcon(null);
    }
    
	final void updateNowPlayingButton() {
		// With a null queue the button's visibility is left as it was.
		MediaItemList mediaItemList = MusicPlayer.getSharedPlayer().getCurrentQueue();

		if (null != mediaItemList) {
			try {
				// The queue's read lock is held while its length is read and is released in
				// finally.
				mediaItemList.rdLock();
				ImageButton btn = (ImageButton) getActionBar().getCustomView().findViewById(R.id.rightImageButton);
				// Example: a length of 0 leaves the button INVISIBLE, and a length of 3 makes it
				// VISIBLE.
				btn.setVisibility(mediaItemList.getLength() > 0 ? View.VISIBLE : View.INVISIBLE);
			} finally {
				mediaItemList.unlock();
			}
		}
	}
    
    // キー処理を一部上書きするから
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        // Only ACTION_DOWN of Back goes to the fragment. The matching ACTION_UP and every other
        // key go straight to super.
        switch (event.getAction()) {
        case KeyEvent.ACTION_DOWN:
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // フラグメントが処理しなければ標準ハンドリング
                if (this.searchFragment != null) {
                    // A true result means the fragment consumed Back and the activity's default
                    // handling is skipped.
                    result = this.searchFragment.handleBackKey();
                }
                if (!result) {
                    result = super.dispatchKeyEvent(event);
                }
                break;
            default:
                result = super.dispatchKeyEvent(event);
                break;
            }
            break;
        default:
            result = super.dispatchKeyEvent(event);
            break;
        }
        
        return result;
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getActionBar().setBackgroundDrawable(SkinManager.loadDrawableForActivity(this, "bg_navi"));
        setupActionBar();
        // Armed here so the first window focus after creation triggers a refresh.
        resumeRefreshPending = true;

        MusicPlayerApplication app = (MusicPlayerApplication) getApplication();
        
        // Cleared before onStart runs, so the first onStart does not replace the fragment created
        // below.
        app.setSettingsChanged(false);                
        
        // コンテントビューの出力
        setContentView(R.layout.app_base);

        RelativeLayout layout = (RelativeLayout)findViewById(R.id.AppBase_Layout_BackGround);
        layout.setBackgroundColor(SkinManager.getBlackColor());
    
        // 検索フラグメントの初期化
        replaceSearchFragment();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Shows or hides the now-playing button from the queue's current length.
        updateNowPlayingButton();
        // 次の画面から帰ってきたら呼び出し元のリストをリフレッシュする。
        BaseListFragment currnetFragment = this.searchFragment.getCurrentFragment();
        // The child list may not exist yet, for instance before the committed fragment has set one
        // up.
        if (currnetFragment != null) {
            currnetFragment.refresh();
        }
    }
    
    @Override
    public void onStart(){
    	super.onStart();
    	
        // 設定変更の発生を確認する.
        MusicPlayerApplication app = (MusicPlayerApplication) getApplication();
        // The flag is not reset here, and onCreate is the only place in this class that clears it.
        if (app.isSettingsChanged()){
        	replaceSearchFragment();
        }        	
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
    	super.onWindowFocusChanged(hasFocus);
    	// After the first focus the flag stays false, so later focus changes do not refresh.
    	if (hasFocus && resumeRefreshPending) {
    	    this.resumeRefreshPending = false;
            BaseListFragment currnetFragment = this.searchFragment.getCurrentFragment();
            if (currnetFragment != null) {
                currnetFragment.refresh();
            }
    	}
    }    
}
