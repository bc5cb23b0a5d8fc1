/*
 * Shared equalizer constants: the event codes the control point touch handler passes to
 * onPointAction, the curve's gain and frequency range, file names, timer intervals, pixel sizes
 * and custom preset limits.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

public class EqConstants {

    /* *
     * Control Point Event Flags
     */
    public static final int kEventControlPointMoved          = 0;
    /**
     * Event codes passed to onPointAction together with a point index.
     */
    public static final int kEventControlPointRemoved        = 1;
    public static final int kEventControlPointMoveEnded      = 2;
    /**
     * Sent when a dragged point reaches the left or right bound; the touch handler then returns
     * without applying the point's position.
     */
    public static final int kEventControlPointRemovedOnEdge  = 3;

    public static final int kFlagPointDragHasEnded           = -1;

    /* EQ Parameters */
    public static final int kMaxEQBoostdB = 12;
    public static final int kMaxEQFrequencyHz = 32000;

    /**
     * Ten octaves below 32000 Hz put the curve's lowest frequency at 32000 / 2^10 = 31.25 Hz, the
     * 0 end of EqPresetData.toFrequencyRatio with these values.
     */
    public static final int kNumEQFreqOctave = 10;

    public static final String kFeaturedEqArtistImageFileName = "ArtistImage.jpg";
    public static final String kCurrentSettingFileName = ".eq";
    public static final String kEqSettingFilePrefix = ".plist";
    public static final String kSectionOnlyFileName = "section_only.plist";

    // EQカーブ描画間隔(ms)
    public static final int kTimerIntervalMilliSecApplyEqCurve = 333;
    public static final int kRectSizeControlPoint  = 30;
    public static final int kThresholdOnAlinePx    = 40;

    //! EQの設定を何も持っていない事を示す定数。
    public static final int kEQIndexUnselected	= -1;

    // =============  equalizer  ===============
    // FFT長
    public static final int kFftLength = 2048;
    // FFTデータ更新間隔(ms)
    public static final int kTimerIntervalMilliSecUpdateFft = 100;

    // =============  eqpreset  ===============

    //! システムプリセット
    public static final String kEqPresetameFlat       = "Flat";
    public static final int kEqPresetCountMax			= 1000;		///< EQカスタムプリセット最大数
    public static final int kEqPresetNameMaxBytes		= 100;		///< EQカスタムプリセット名最大byte数

    /**
     * Two type codes, 0 for a user preset and 1 for an artist preset.
     */
    public static final int kEQTypeUserPreset          = 0;
    public static final int kEQTypeArtistPreset        = 1;

};
