/*
 * Draws two layers: the spectrum line and the EQ curve of the controller from
 * EqualizerCurveController.getInstance. The spectrum line is computed on a single-thread scheduler
 * into a fresh holder that is swapped in through a volatile field. setEQSetting loads the
 * setting's points once the view has a size, and only then does applyCurve send anything.
 * applyCurve, run on the same scheduler, sends only when the controller's curve version has
 * changed, then writes the points back into the setting in Hz and dB. The calls go in the order
 * resume, pause, then stopUpdates or destroy.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.widget.FrameLayout;

import com.obmelio.AudioTrackInfo;
import com.obmelio.CurveData;
import com.obmelio.MusicPlayer;
import com.obmelio.SpectrumReader;
import com.obmelio.jp.musicplayer.common.ControlsState;
import com.obmelio.jp.musicplayer.common.SkinManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The EQ curve with its points over the spectrum of what plays. The curve is edited by touch
 * through the EqualizerCurveController; every 333 ms a changed curve goes to the player and into the
 * current setting. The spectrum is read every 100 ms while the control runs.
 */
public class SpectrumEqControl extends FrameLayout {
    /** The spectrum's level at the bottom of the curve's area; 0 dB is at its top. */
    private static final float SPECTRUM_FLOOR_DB = -72.0f;

    /**
     * Shared through getInstance, so another control may hold its points; resume clears them and
     * takes the controller over.
     */
    EqualizerCurveController curveController;
    final Handler handler = new Handler();
    private final MusicPlayer player = MusicPlayer.getSharedPlayer();
    private final SpectrumReader spectrumReader = new SpectrumReader(player);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Created in resume and shut down in stopUpdates; null while stopped.
     */
    private ScheduledExecutorService updater = null;
    private SpectrumEQControlListener listener = null;
    /** The latest spectrum, as the points of its line; null while none is read. */
    volatile ImageBufferHolder spectrum = null;
    private EqPresetData eqSetting = null;
    private int controlMode = EqConstants.kEQTypeUserPreset;
    private boolean currentFeaturedEq = false;
    private boolean curveEnabled = false;
    /** Whether the points are those of eqSetting in this control's area. */
    private boolean loaded = false;
    /** The curve version last handed to the player. */
    long appliedVersion = -1;

    public SpectrumEqControl(Context context) {
        super(context);
        // A FrameLayout skips onDraw by default; this turns drawing on.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ControlsState.dpToPx(2));
        curveController = EqualizerCurveController.getInstance(context);
        // Touches go to the shared controller's own listener.
        setOnTouchListener(curveController.getTouchListener());
    }

    /**
     * The area the curve spans in a control of the given size: inset by half a point's image, so
     * the points at its edges show whole.
     */
    static RectF curveArea(int width, int height) {
        // Example: if kRectSizeControlPoint comes to 20 px, a 400 x 300 control gets the area (10,
        // 10, 390, 290).
        float margin = ControlsState.dpToPx(EqConstants.kRectSizeControlPoint) / 2.0f;
        return new RectF(margin, margin, width - margin, height - margin);
    }

    /**
     * Reads the spectrum into the points of its line, on the updater's thread: frequency across on
     * the curve's octave scale, level up from SPECTRUM_FLOOR_DB to 0 dB.
     */
    void refreshCurve() {
        // Only the lower half of an FFT's bins are distinct, so kFftLength / 2 levels are read.
        float[] levels = new float[EqConstants.kFftLength / 2];
        // Before layout, or when no spectrum can be read, the line is cleared and onDraw draws
        // none.
        if (getWidth() == 0 || !spectrumReader.getSpectrum(levels.length, levels)) {
            spectrum = null;
            return;
        }
        AudioTrackInfo track = player.getLatestAudioTrackInfo();
        // Without track info, the rate is taken as 44100 Hz.
        float rate = (track == null) ? 44100 : track.getSamplingRate();
        RectF area = curveArea(getWidth(), getHeight());
        ImageBufferHolder holder = new ImageBufferHolder(this);
        float[] line = new float[levels.length * 2];
        int n = 0;
        // Bin 0 is skipped: its frequency is 0, and its log is undefined.
        for (int i = 1; i < levels.length; i++) {
            // Bin i lies at i * rate / kFftLength Hz. The log2 of its ratio to kMaxEQFrequencyHz,
            // divided by kNumEQFreqOctave, puts kMaxEQFrequencyHz at x = 1 and the frequency
            // kNumEQFreqOctave octaves below it at x = 0.
            float x = 1.0f + (float) (Math.log(i * rate / EqConstants.kFftLength / EqConstants.kMaxEQFrequencyHz)
                    / Math.log(2.0)) / EqConstants.kNumEQFreqOctave;
            // Bins outside the curve's range are dropped, so n may end below line.length.
            if (x < 0.0f || x > 1.0f) {
                continue;
            }
            // Levels are floored at 1e-9, so a zero gives -180 dB rather than negative infinity;
            // that falls below the floor and is clamped to the bottom.
            float dB = 20.0f * (float) Math.log10(Math.max(levels[i], 1e-9f));
            // A single bin at or above 0 dB marks the whole line clipped, and it is drawn in the
            // other color.
            holder.isClipped |= dB >= 0.0f;
            line[n++] = area.left + x * area.width();
            // Example: 0 dB gives 0, the top; -36 dB gives 0.5, mid-height; -72 dB and below give
            // 1, the bottom. A positive dB gives a negative ratio, which is clamped to the top.
            line[n++] = area.top + Math.max(0.0f, Math.min(1.0f, dB / SPECTRUM_FLOOR_DB)) * area.height();
        }
        // The trimmed points fill a new holder that is published only when complete, so onDraw
        // never sees a partly filled one.
        holder.imgBuffer = Arrays.copyOf(line, n);
        spectrum = holder;
    }

    /**
     * Hands a curve changed since the last call to the player, as data over the curve's octaves
     * up to its top frequency with the setting's offset gain, and keeps it in the current setting.
     */
    void applyCurve() {
        // Nothing is sent before loadCurve has put points in, nor after stopUpdates.
        if (!loaded) {
            return;
        }
        long version = curveController.rebuildCurve();
        // An unchanged version means this curve was already sent, so it is not sent again every
        // tick.
        if (version == appliedVersion) {
            return;
        }
        appliedVersion = version;
        // The setting keeps its offset gain as text; null counts as 0.
        float offsetGain = (eqSetting.offsetGain == null) ? 0.0f : Float.parseFloat(eqSetting.offsetGain);
        player.setEqualizerData(curveController.getCurveData(), EqConstants.kMaxEQFrequencyHz,
                EqConstants.kNumEQFreqOctave, offsetGain);
        storeCurve();
    }

    /**
     * The points back in Hz and dB, into the current setting.
     */
    private void storeCurve() {
        RectF area = curveController.getBounds();
        List<List<Float>> points = new ArrayList<List<Float>>();
        for (ControlPointView point : curveController.getPoints()) {
            // x and y are fractions of the area: 0 at the left or top, 1 at the right or bottom.
            float x = (point.getLocation().x - area.left) / area.width();
            float y = (point.getLocation().y - area.top) / area.height();
            // x = 1 gives kMaxEQFrequencyHz, and each 1 / kNumEQFreqOctave less halves it. y = 0
            // gives +kMaxEQBoostdB, 0.5 gives 0 dB and 1 gives -kMaxEQBoostdB.
            points.add(Arrays.asList(
                    (float) (EqConstants.kMaxEQFrequencyHz * Math.pow(2.0, EqConstants.kNumEQFreqOctave * (x - 1.0f))),
                    EqConstants.kMaxEQBoostdB * (1.0f - 2.0f * y)));
        }
        eqSetting.points = points;
        eqSetting.numPoints = points.size();
        // The updated setting is handed back to the store as the current one.
        EqualizerManager.getInstance().setEqSetting(eqSetting);
    }

    /**
     * Puts the setting's points in this control's area; done again at each size change.
     */
    private void loadCurve() {
        // Before the first layout there is no area to map into; onSizeChanged calls this again
        // once there is.
        if (getWidth() == 0 || eqSetting == null) {
            return;
        }
        // The old points are removed before the area is reset and the setting's points are loaded,
        // so points of an earlier setting or size do not stay.
        curveController.clearPoints();
        curveController.reset(curveArea(getWidth(), getHeight()));
        curveController.loadPreset(eqSetting);
        // The controller was just reset, so its enabled state is set again from this control's.
        curveController.setEnabled(curveEnabled);
        appliedVersion = -1;
        loaded = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        loadCurve();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The field is read once, so a spectrum the updater publishes midway does not mix into
        // this drawing.
        ImageBufferHolder holder = spectrum;
        // At least four numbers, that is two points, are needed for a line.
        if (holder != null && holder.imgBuffer.length >= 4) {
            Path line = new Path();
            line.moveTo(holder.imgBuffer[0], holder.imgBuffer[1]);
            for (int i = 2; i < holder.imgBuffer.length; i += 2) {
                line.lineTo(holder.imgBuffer[i], holder.imgBuffer[i + 1]);
            }
            paint.setColor(holder.isClipped ? SkinManager.getOrangeColor() : SkinManager.getSkyBlueColor());
            canvas.drawPath(line, paint);
        }
        if (!loaded) {
            return;
        }
        // Rebuilt before its data is read, so the drawing matches the current points.
        curveController.rebuildCurve();
        CurveData data = curveController.getCurveData();
        float[] y = data.getYData();
        Path curve = new Path();
        // The curve data holds one y per pixel column, starting at the left margin.
        curve.moveTo(data.getMarginLeftPx(), y[0]);
        for (int i = 1; i < y.length; i++) {
            curve.lineTo(data.getMarginLeftPx() + i, y[i]);
        }
        paint.setColor(curveEnabled ? SkinManager.getGoldColor() : SkinManager.getLightGrayColor());
        canvas.drawPath(curve, paint);
        CurvePointState state = curveController.getPointState();
        if (!state.isVisible()) {
            // The point being dragged, ringed.
            PointF position = state.getPosition();
            canvas.drawCircle(position.x, position.y, ControlsState.dpToPx(EqConstants.kRectSizeControlPoint), paint);
        }
    }

    /**
     * Redraws the curve and the spectrum.
     */
    public void refresh() {
        invalidate();
    }

    /**
     * The store's mode of the current setting (EqualizerManager.getMode); mode 3 keeps the curve
     * off.
     */
    public void setControlMode(int mode) {
        controlMode = mode;
        // The current flag goes through setEQCurveEnable again, so the new mode takes effect at
        // once and the listener hears the result.
        setEQCurveEnable(curveEnabled);
    }

    public void setIsCurrentFeaturedEQ(boolean featured) {
        currentFeaturedEq = featured;
    }

    public boolean getIsCurrentFeaturedEQ() {
        return currentFeaturedEq;
    }

    /**
     * Whether a user preset has the name.
     */
    public boolean hasPreset(String presetName) {
        for (EqPresetData preset : EqualizerManager.getInstance().presets) {
            if (presetName.equals(preset.getPresetName())) {
                return true;
            }
        }
        return false;
    }

    public boolean isCurrentPreset(String presetName) {
        // Null on either side gives false, so an unnamed curve matches no name.
        return eqSetting != null && presetName != null && presetName.equals(eqSetting.getPresetName());
    }

    /**
     * Names the current setting as a user preset's; null when the curve is no preset's.
     */
    public void setCurrentPresetEq(String presetName) {
        // Precondition: a setting has already been given through setEQSetting.
        eqSetting.presetName = presetName;
        eqSetting.eqType = EqConstants.kEQTypeUserPreset;
        currentFeaturedEq = false;
        EqualizerManager.getInstance().setEqSetting(eqSetting);
    }

    public void setCurrentFeaturedEq(String presetName) {
        eqSetting.presetName = presetName;
        // The artist preset type marks the setting as featured, which is how setEQSetting reads it
        // back.
        eqSetting.eqType = EqConstants.kEQTypeArtistPreset;
        currentFeaturedEq = true;
        EqualizerManager.getInstance().setEqSetting(eqSetting);
    }

    /**
     * Shows the setting's curve; it goes to the player at the next apply.
     */
    public void setEQSetting(EqPresetData setting) {
        eqSetting = setting;
        // A null type counts as not featured.
        currentFeaturedEq = (setting.eqType != null && setting.eqType == EqConstants.kEQTypeArtistPreset);
        loadCurve();
    }

    public void setEQCurveEnable(boolean enabled) {
        // The stored flag is the result after the mode check, so getEQCurveEnable and the listener
        // report what the curve actually does.
        curveEnabled = enabled && controlMode != 3;
        curveController.setEnabled(curveEnabled);
        if (listener != null) {
            listener.onEnabledChanged(curveEnabled);
        }
        invalidate();
    }

    public boolean getEQCurveEnable() {
        return curveEnabled;
    }

    /**
     * The listener hears the enabled state at once, and at each change.
     */
    public void setOnSpectrumEQControlListener(SpectrumEQControlListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onEnabledChanged(curveEnabled);
        }
    }

    /**
     * Takes the shared curve over from the control that had it, and starts the updates; the curve
     * shows again with the next setting given.
     */
    public void resume() {
        // Removes the points left by the control that last used the shared controller.
        curveController.clearPoints();
        curveController.setPointViewListener(new PointViewListenerImpl(this));
        // A new single-thread scheduler is made each time; both tasks run on it one at a time, so
        // a spectrum read and an apply never overlap.
        updater = Executors.newSingleThreadScheduledExecutor(new PriorityThreadFactory(this));
        // The spectrum starts at once, while the first apply waits one apply interval.
        updater.scheduleAtFixedRate(new RefreshCurveRunnable(this), 0,
                EqConstants.kTimerIntervalMilliSecUpdateFft, TimeUnit.MILLISECONDS);
        updater.scheduleAtFixedRate(new ScheduleApplyRunnable(this), EqConstants.kTimerIntervalMilliSecApplyEqCurve,
                EqConstants.kTimerIntervalMilliSecApplyEqCurve, TimeUnit.MILLISECONDS);
    }

    /**
     * The last change goes to the player before the control stops.
     */
    public void pause() {
        // Call this before stopUpdates, which clears loaded and so stops any further apply.
        applyCurve();
    }

    /**
     * Waits for a spectrum read under way; nothing is applied after.
     */
    public void stopUpdates() {
        // Cleared first, so an apply that starts after this returns at once.
        loaded = false;
        if (updater != null) {
            // Interrupts a running task and drops the queued ones; awaitTermination then waits up
            // to one second for it to end.
            updater.shutdownNow();
            try {
                updater.awaitTermination(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt status for the caller.
                Thread.currentThread().interrupt();
            }
            updater = null;
        }
    }

    public void destroy() {
        stopUpdates();
        // The updates stop before the reader is disposed, so no scheduled read starts on it
        // afterwards.
        spectrumReader.dispose();
    }
}
