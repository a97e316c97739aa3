/*
 * Records the screen, cropped to a region and with audio, into an MP4 in the app's cache
 * directory, then stops after a set number of seconds. onBind reads the capture settings from the
 * intent extras, enters the foreground and obtains the MediaProjection. The bound client then
 * calls startCapture through LocalBinder, which creates the virtual display, configures the
 * encoder, starts audio and schedules stopRecording. The encoder hands back its input surface,
 * which becomes the virtual display's target, while a reader thread feeds PCM chunks to the
 * encoder until stopRequested is set. Teardown runs detachRecorder, then releaseProjection, then
 * stops the foreground and the service; displayCreated and recorderAttached keep each step from
 * running twice.
 */
package com.raldefen.lwp.diffuse.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Surface;

import utils.AppUtils;

import com.raldefen.lwp.diffuse.R;
import com.raldefen.lwp.diffuse.application.DiffuseApplication;

import encoder.PacketData;
import encoder.VideoEncoder;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class ScreenRecordForegroundService extends Service {

    private Intent projectionData;
    private int resultCode;
    private int width;
    private int height;
    private int density;
    /**
     * Pixel edges of the kept region as [left, top, right, bottom] within the width×height frame;
     * attachRecorder turns them into fractions trimmed from each side.
     */
    private int[] cutRect;
    /**
     * How long startCapture lets recording run before stopRecording fires; defaults to 8.
     */
    private int recordSeconds;
    /**
     * True records the microphone; false captures media, game and unknown-usage playback through
     * the projection instead.
     */
    private boolean useMic;
    private VirtualDisplay virtualDisplay;
    private MediaProjection mediaProjection;

    /**
     * Set by createVirtualDisplay and cleared by releaseProjection; detachRecorder and
     * releaseProjection return false without it.
     */
    private boolean displayCreated;
    /**
     * Set at the end of attachRecorder and cleared first in detachRecorder, so a second detach
     * returns false at once.
     */
    private boolean recorderAttached;

    private VideoEncoder encoder = new VideoEncoder();
    /**
     * Written by the thread calling detachRecorder and read by the reader thread; volatile so the
     * reader's loop sees the change.
     */
    private volatile boolean stopRequested;
    private AudioRecord audioRecord;
    private Thread audioThread;
    private final IBinder binder = new LocalBinder();

    /**
     * Every recording targets the same file name in the app's cache directory.
     */
    private File createOutputFile() {
        return new File(DiffuseApplication.getInstance().getCacheDir(), "export.mp4");
    }

    /**
     * Returns false if the buffer-size query fails or the recorder does not initialize, and then
     * no audio thread is started. The buffer is four times the minimum, at 48 kHz 16-bit. The
     * playback path needs mediaProjection, so it must run after onBind.
     */
    private boolean startAudioRecording() {
        int sampleRate = 48000;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_DEFAULT, audioFormat);
        if (minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
            AppUtils.logError("minBufferSize = AudioRecord.ERROR_BAD_VALUE");
            return false;
        }

        if (useMic) {
            audioRecord = new AudioRecord(AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_DEFAULT, audioFormat, minBufferSize * 4);
        }
        else {
            AudioPlaybackCaptureConfiguration config =
                    new AudioPlaybackCaptureConfiguration.Builder(mediaProjection).addMatchingUsage(AudioAttributes.USAGE_MEDIA).addMatchingUsage(AudioAttributes.USAGE_GAME).addMatchingUsage(AudioAttributes.USAGE_UNKNOWN).build();
            audioRecord = new AudioRecord.Builder()
                    .setAudioPlaybackCaptureConfig(config)
                    .setAudioFormat(new AudioFormat.Builder()
                            .setEncoding(audioFormat)
                            .setSampleRate(sampleRate)
                            .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                            .build())
                    .setBufferSizeInBytes(minBufferSize * 4)
                    .build();
        }
        if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            // Released at once, so no later stop or read reaches a recorder that never started.
            audioRecord.release();
            audioRecord = null;
            return false;
        }
        audioRecord.startRecording();
        return true;
    }

    /**
     * Runs on audioThread, reading 2048-byte chunks and passing each to onAudioData until
     * stopRequested is set, then making one final read marked as end of stream.
     */
    private class AudioReader implements Runnable {
        private byte[] data;

        /**
         * The byte array is allocated once and reused for every read. Read errors are logged and
         * that chunk is dropped; with no AudioRecord nothing is read.
         */
        private void readAudio(boolean endOfStream) {
            if (data == null) data = new byte[2048];
            if (audioRecord == null) return;
            int len = audioRecord.read(data, 0, data.length);
            if (len == AudioRecord.ERROR_INVALID_OPERATION) {
                AppUtils.logError("audioRecord.read = AudioRecord.ERROR_INVALID_OPERATION");
            } else if (len == AudioRecord.ERROR_BAD_VALUE) {
                AppUtils.logError("audioRecord.read = AudioRecord.ERROR_BAD_VALUE");
            } else {
                onAudioData(ByteBuffer.wrap(data), len, endOfStream);
            }
        }

        @Override
        public void run() {
            while (!stopRequested) {
                readAudio(false);
            }
            // flush the data in buffer
            readAudio(true);
        }
    }

    /**
     * Posted by startCapture. The recorder is detached while the display still exists, and the
     * projection is released afterwards.
     */
    private void stopRecording() {
        detachRecorder();
        releaseProjection();
        stopForeground(true);
        stopSelf();
    }

    /**
     * Crop fractions are taken from cutRect: with height 1280, cutRect[1] = 128 and cutRect[3] =
     * 1152, top = 128/1280 = 0.1 and bottom = (1280 − 1152)/1280 = 0.1. createVirtualDisplay must
     * run first, because the surface callback sets the encoder's surface on virtualDisplay. The
     * EGL context current on the calling thread is passed to the encoder.
     */
    public synchronized boolean attachRecorder() {
        float top = (float) cutRect[1] / height;
        float bottom = (float) (height - cutRect[3]) / height;
        float left = (float) cutRect[0] / width;
        float right = (float) (width - cutRect[2]) / width;
        AppUtils.logInfo("attachRecorder, width " + width + " height " + height + " top " + top + " bottom " + bottom + " left " + left + " right " + right);
        EGLContext parentEglContext = EGL14.eglGetCurrentContext();
        File outputFile = createOutputFile();
        // Bit rate is width × height × 5, so 1280 × 1280 gives 8,192,000.
        VideoEncoder.EncoderConfig config = new VideoEncoder.EncoderConfig(outputFile, width, height, top, bottom, left, right, width * height * 5, parentEglContext);
        encoder.configure(config);
        encoder.setSurfaceCallback(
                new VideoEncoder.SurfaceCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {
                        virtualDisplay.setSurface(surface);
                    }
                }
        );

        boolean audioStarted = startAudioRecording();
        // Cleared before the reader starts so that a flag left over from an earlier detach does
        // not end its loop at once. No reader runs without a started AudioRecord.
        stopRequested = false;
        if (audioStarted) {
            audioThread = new Thread(new AudioReader());
            audioThread.start();
        }

        recorderAttached = true;
        return true;
    }

    // detach recorder from virtualDisplay
    public synchronized boolean detachRecorder() {
        AppUtils.logInfo("detachRecorder");

        // Returns false unless both the display and the recorder are set up, so repeated calls do
        // nothing.
        if (!displayCreated || !recorderAttached) return false;

        recorderAttached = false;

        // Set before the AudioRecord is released so the reader loop exits. The reader is joined
        // first, so its last read, flagged as end of stream, comes before the release.
        stopRequested = true;
        if (audioThread != null) {
            try {
                audioThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status that join cleared, so the caller can still see it.
                Thread.currentThread().interrupt();
            }
            audioThread = null;
        }
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }

        // The encoder is stopped only after the reader's end-of-stream chunk has been handed over,
        // and the display's surface is cleared afterwards.
        encoder.stop();
        virtualDisplay.setSurface(null);
        return true;
    }

    public void startCapture() {
        createVirtualDisplay();
        attachRecorder();

        // Needs a thread with a Looper, such as the main thread. The delay is in milliseconds, so
        // the default of 8 seconds gives 8000.
        new Handler(Looper.myLooper()).postDelayed(this::stopRecording, recordSeconds * 1000);
    }

    /**
     * Chunks that arrive while the encoder is not running are dropped.
     */
    public void onAudioData(ByteBuffer data, int length, boolean endOfStream) {
        if (!encoder.isRunning()) return;
        encoder.encodeBuffer(data, length, endOfStream);
    }

    public void setPacketSink(PacketData packetSink) {
        encoder.setPacketSink(packetSink);
    }

    /**
     * Mirrors the screen at the bound width, height and density with no surface yet; the encoder's
     * surface callback supplies one. Needs mediaProjection from onBind.
     */
    public void createVirtualDisplay() {
        virtualDisplay = mediaProjection.createVirtualDisplay(
                "LiveScreen",
                width,
                height,
                density,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                null,
                null,
                null);
        displayCreated = true;
    }

    // release the media projection
    public boolean releaseProjection() {
        // Returns false if no display exists; if a recorder is still attached, it is detached
        // first.
        if (!displayCreated) return false;
        if (recorderAttached) detachRecorder();
        displayCreated = false;

        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }

        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }

        return true;
    }

    /**
     * Lets clients in the same process get the service instance and call it directly.
     */
    public class LocalBinder extends Binder {
        public ScreenRecordForegroundService getService() {
            return ScreenRecordForegroundService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent == null) {
            AppUtils.logError("Intent == null");
            stopSelf();
            return null;
        }

        width = intent.getIntExtra("width", 1280);
        height = intent.getIntExtra("height", 1280);
        density = intent.getIntExtra("density", 1);
        cutRect = intent.getIntArrayExtra("cutRect");
        recordSeconds = intent.getIntExtra("recordSeconds", 8);
        useMic = intent.getBooleanExtra("useMic", false);
        AppUtils.logInfo("onBind, width " + width + " height " + height + " density " + density + " cut " + Arrays.toString(cutRect) + " useMic " + useMic);

        resultCode = intent.getIntExtra("resultCode", -1);
        projectionData = intent.getParcelableExtra("data");

        Notification.Builder notification = new Notification.Builder(this, "misc")
                .setSmallIcon(R.drawable.ic_tonality_24px)
                .setContentTitle("Recording");

        // The foreground state is entered before the projection is obtained, since the platform
        // expects a running foreground service when a media projection is started.
        startForeground(1, notification.build());

        MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mediaProjection = projectionManager.getMediaProjection(resultCode, projectionData);
        return binder;
    }
}
