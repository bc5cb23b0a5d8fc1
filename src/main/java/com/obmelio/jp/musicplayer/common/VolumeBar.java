/*
 * Compound view showing a temporary panel with a seek bar and a numeric label for the music stream
 * volume. adjustVolume steps the volume by one, kept between 0 and the stream maximum, and
 * applyVolume writes it to AudioManager, updates the bar and moves the label along it. Each
 * showPanel call makes the panel visible and schedules a hide after hideDelayMillis on a new
 * Timer. activeRequests counts these requests, so the panel hides only once onHideTimeout has been
 * called at least as often as scheduleHide.
 */
package com.obmelio.jp.musicplayer.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelio.jp.musicplayer.R;

import java.util.Timer;

/**
 * VolumeBar クラスは以下の機能を提供します。
 * <ul>
 *   <li>SeekBar操作によるアプリのVolume値の変更</li>
 *   <li>キー操作でのアプリのVolume値の変更</li>
 * </ul>
 */
public class VolumeBar extends RelativeLayout {
    private Context context;
    private AudioManager audioManager;
    private RelativeLayout baseLayout;
    private RelativeLayout volumeSeekBarLayout;
    private CustomSeekBar seekBar;
    private TextView valueText;
    /**
     * Pending hide requests: incremented by each scheduleHide and decremented by each
     * onHideTimeout.
     */
    private int activeRequests;
    private int hideDelayMillis = 3000;

    Handler handler = new Handler();

    private VolumeBar(Context context) {
        super(context); 
    }
 
    /**
     * コンストラクタ。
     * @param context コンテキスト
     * @param attri アトリビュート
     */
    public VolumeBar(Context context, AttributeSet attri) {
        super(context,attri);

        this.context = context;
        
        View v1 = inflate(this.context, R.layout.app_volume_bar, null);
        addView(v1);
        
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        
        baseLayout = (RelativeLayout)v1.findViewById(R.id.AppVolumeBar_Layout_Base);
        // The panel starts hidden and first appears on showPanel.
        baseLayout.setVisibility(View.INVISIBLE);
        
        volumeSeekBarLayout = (RelativeLayout)v1.findViewById(R.id.AppVolumeBar_Layout_VolumeSeekBar);
        seekBar = (CustomSeekBar)v1.findViewById(R.id.AppVolumeBar_SeekBar_VolumeSeekBar);
        valueText = (TextView)v1.findViewById(R.id.AppVolumeBar_TextView_VolumeValue);

        setupViews();
    }
        
    /**
     * 表示要素をセット。
     */
    private void setupViews() {
        // Volume SeekBar Layout
        volumeSeekBarLayout.setBackground(SkinManager.loadDrawableForView(this, "bg_vol"));

        // Value Text
    	valueText.setBackground(SkinManager.loadDrawableForView(this, "bg_vol_level"));
        valueText.setTypeface(FontFaces.getValueTypeface());
        valueText.setTextColor(SkinManager.getWhiteColor());
        valueText.setTextSize(20);

        // SeekBar
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The max equals the stream's highest index, so seek progress and volume index are the
        // same number.
        seekBar.setMax(maxVolume);

        // SeekBar Thumb
        Drawable bgd = SkinManager.loadDrawableForView(this, "seekbar_vol_thumb");
        seekBar.setThumbDrawable(bgd);
        
        // SeekBar Background
        Drawable normal = SkinManager.loadDrawableForView(this, "seekbar_bg_vol_normal");
        Drawable progress = SkinManager.loadDrawableForView(this, "seekbar_bg_vol_progress");
        seekBar.setProgressDrawables(progress, normal);

        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
    }
    
    /**
     * VolumeBar を表示。
     * @param index Volume値
     */
    private void showVolumeLevel(int index) {
        showPanel();
        applyVolume(index);
    }

    /**
     * パネル表示。
     */
    private void showPanel() {
        // bringToFront runs only when going from invisible to visible; a hide is scheduled on
        // every call, so repeated presses keep the panel up until the last request times out.
        if (baseLayout.getVisibility()==View.INVISIBLE) {
            baseLayout.bringToFront();
            baseLayout.setVisibility(View.VISIBLE);
        }
        scheduleHide();
    }

    /**
     * Volume値をセット。
     * @param volume Volume値
     */
    void applyVolume(int volume) {
        // Flag 0 asks AudioManager to show no system volume UI and play no sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        seekBar.setProgress(volume);
        valueText.setText(String.valueOf(volume));
                        
        // オフセットを算出。
        final int position = 48 * volume + valueText.getWidth() / 2 - 10;
                        
        // A 40 dp square anchored top-left, so leftMargin alone sets the label's horizontal
        // position.
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(ControlsState.dpToPx(40), ControlsState.dpToPx(40));
        viewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        viewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        viewParams.leftMargin = position;
        valueText.setLayoutParams(viewParams);
        valueText.bringToFront();
    }
    
    /** パネルを非表示にリクエスト。 */
    private void scheduleHide() {
        ++activeRequests;
        // Each call creates its own Timer and task; earlier ones are not cancelled and still run.
        Timer timer = new Timer(false);
        ProgressTimerTask task = new ProgressTimerTask(this);
        timer.schedule(task, hideDelayMillis);
    }

    /**
     * パネル非表示
     */
    final void onHideTimeout() {
        --activeRequests;
        // Using <= 0 also hides when extra timeouts have pushed the count below zero.
        if (activeRequests <= 0) {
            baseLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Volume値をセット。
     * @param increase 音を上げる：true，音を下げる：false
     */
    public void adjustVolume(boolean increase) {
        showPanel();
        // Example: at 15 with a maximum of 15 an increase stays 15; at 0 a decrease stays 0.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int newVolume;
        if (increase) {
            newVolume = curVolume + 1;
            if (newVolume > maxVolume) {
                newVolume = maxVolume;
            }
        } else {
            newVolume = curVolume - 1;
            if (newVolume < 0) {
                newVolume = 0;
            }
        }
        applyVolume(newVolume);
    }
}
