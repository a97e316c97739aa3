/*
 * Turns the device's audio output into a few level values that drive the wallpaper's beat effect.
 * getVisualizer creates a single Visualizer on session 0 lazily, once audio permission is granted.
 * begin and stop enable and disable it, and init ties both to the liveBeatsEnabled setting.
 * Waveform captures reach the listener, which reduces them into the shared bars array and pushes
 * it to WallpaperController. init must run before the first capture, because it allocates bars
 * with barCount entries.
 */
package com.raldefen.lwp.diffuse.manager;

import static utils.AppUtils.logDebug;
import static utils.AppUtils.logException;
import static utils.AppUtils.setDebugProperty;

import android.media.audiofx.Visualizer;

import utils.AppUtils;

import com.raldefen.lwp.diffuse.application.DiffuseApplication;

import java.util.Arrays;
import java.util.Locale;

public enum AudioVisualizer {

    INSTANCE;

    /**
     * Number of level bars. It is read when init sizes the bars array and on every capture, so it
     * must not change after init.
     */
    public static int barCount = 4;

    /**
     * Capture rate in milliHertz, the unit the Visualizer API expects, so 10000 means ten captures
     * per second. getVisualizer lowers it to at most half the device maximum.
     */
    private static int captureRate = 10000;
    /**
     * Requested capture size in samples. It is replaced by the device minimum when it lies outside
     * the supported range.
     */
    private static int sampleCount = 128;

    private Visualizer visualizer;
    private double[] bars;

    /**
     * Does nothing when no visualizer can be made or it is already running, so repeated calls do
     * no harm. With enableListener false the visualizer is still enabled but delivers no
     * callbacks.
     */
    public void begin(boolean enableListener) {
        logDebug("begin, enableListener = " + enableListener);

        Visualizer current = getVisualizer();
        if (current != null && !current.getEnabled()) {
            if (enableListener) {
                logDebug("setDataCaptureListener " + listener + " rate " + captureRate);
                current.setDataCaptureListener(listener, captureRate, true, false);
            } else {
                current.setDataCaptureListener(null, 1, false, false);
            }
            current.setEnabled(true);
            logDebug("setEnabled true");
        }
    }

    public Visualizer getVisualizer() {
        boolean hasPermission = AppUtils.hasAudioPermissions(DiffuseApplication.getInstance());
        setDebugProperty("audio.permission.allowed", hasPermission ? "true" : "false");
        setDebugProperty("audio.visualizer.exist", visualizer == null ? "false" : "true");
        if (visualizer == null && hasPermission) {
            try {
                int maxCaptureRate = Visualizer.getMaxCaptureRate();
                // For example, a maximum of 20000 leaves the rate at 10000, while a maximum of
                // 12000 lowers it to 6000.
                captureRate = ((captureRate > maxCaptureRate / 2) ? (maxCaptureRate / 2) : captureRate);
                setDebugProperty("audio.sample.rate", String.format("%s", captureRate));

                visualizer = new Visualizer(0);
                // Kept disabled while it is configured, because a Visualizer's capture size can
                // only be changed while it is disabled.
                visualizer.setEnabled(false);
                visualizer.setMeasurementMode(Visualizer.MEASUREMENT_MODE_PEAK_RMS);
                int[] captureSizeRange = Visualizer.getCaptureSizeRange();
                setDebugProperty("audio.sample.range", String.format(Locale.US, "%d", captureSizeRange.length));
                if (captureSizeRange.length > 0) {
                    int captureRangeMin = captureSizeRange[0];
                    int captureRangeMax = captureSizeRange[1];
                    // 128 is kept only if it lies strictly between min and max. With a range of
                    // 128 to 1024 it equals the minimum and is set to 128; with a range of 256 to
                    // 1024 it becomes 256.
                    sampleCount = (sampleCount >= captureRangeMax || sampleCount <= captureRangeMin) ? captureRangeMin : sampleCount;
                    setDebugProperty("audio.sample.count", String.format("%s", sampleCount));
                    visualizer.setCaptureSize(sampleCount);
                } else {

                    logException(new Exception("captureSizeRange.length <= 0"));
                }
                logDebug(String.format("getVisualizer maxCaptureRate %s (set %s)\n" +
                                "sizeRange %s (set %s)\n",
                        maxCaptureRate, captureRate,
                        Arrays.toString(captureSizeRange), sampleCount));
            } catch (Exception e) {
                // If the constructor throws, the error is logged and visualizer stays null, so
                // begin and stop do nothing.
                logException(e);
            }
        }
        setDebugProperty("audio.visualizer.exist", visualizer != null ? "1" : "0");
        return visualizer;
    }

    Visualizer.OnDataCaptureListener listener = new Visualizer.OnDataCaptureListener() {
        @Override
        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
            // Waveform bytes are unsigned 8-bit with 128 as silence. Each bar averages
            // length/barCount samples, and any remainder at the end is ignored.
            int length = bytes.length;
            for (int i = 0; i < barCount; i++) {
                int minIndex = i * (length / barCount);
                int maxIndex = (i + 1) * (length / barCount);
                double sum = 0.0;
                for (int j = minIndex; j < maxIndex; j++) {
                    sum += (bytes[j] & 0xFF) / 256.0 - 0.5f;
                }
                // The mean offset is multiplied by 20, raised to the sixth power (never negative)
                // and capped at 1. With 128 samples and 4 bars, each bar averages 32 bytes. A mean
                // of 0.05 gives 1^6 = 1, and a mean of 0.025 gives 0.5^6 ≈ 0.016, so quiet audio
                // is strongly damped.
                bars[i] = Math.max(Math.min(Math.pow(sum / (maxIndex - minIndex) * 20, 6), 1), -1);
            }

            // The same array object is handed over on every capture; it is not copied here.
            WallpaperController.INSTANCE.setAudio(bars);
        }

        @Override
        public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {

        }
    };

    public void init() {
        bars = new double[barCount];

        // observeForever is never removed, so init is meant to run once. After each toggle the
        // current bars are pushed so the player gets the last levels.
        ViewModelHolder.INSTANCE.getViewModel().liveBeatsEnabled.observeForever(enabled -> {
            if (enabled) {
                logDebug("enableLiveBeats -> true");
                begin(true);
            } else {
                logDebug("enableLiveBeats -> false");
                stop();
            }
            WallpaperController.INSTANCE.setAudio(bars);
        });
    }

    /**
     * Clears the listener after disabling, so no more captures reach the player. Calling stop can
     * still create the visualizer through getVisualizer.
     */
    public void stop() {
        Visualizer current = getVisualizer();
        if (current != null && current.getEnabled()) {
            current.setEnabled(false);
            current.setDataCaptureListener(null, 1, false, false);
            logDebug("stop, setEnabled false");
        }
    }
}
