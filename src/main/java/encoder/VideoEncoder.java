/*
 * Callers may use setPacketSink and setSurfaceCallback at any time, then call configure once, feed
 * encodeBuffer from an audio thread, and call stop once. configure builds the muxer and both
 * codecs on the caller's thread. The render thread then builds EGL and the display surface, whose
 * frames trigger drawFrame, which draws and drains video. encodeBuffer drains audio under
 * audioLock. Both drains add tracks and write packets under muxerLock, holding packets back until
 * both tracks exist. stop ends audio, posts the video end and EGL teardown to the render thread,
 * joins it, finishes the muxer and releases the codecs.
 */
package encoder;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the screen and its audio into one MP4. Video: an H.264 MediaCodec fed through its input
 * surface, on which an EGL thread draws each frame of the virtual display with the top, bottom,
 * left and right fractions cut away; the virtual display gets its surface through
 * SurfaceCallback.onSurfaceReady. Audio: 48 kHz 16-bit mono PCM given to encodeBuffer, encoded as
 * AAC. MediaMuxer writes both tracks to the output file once both formats are known, and every
 * encoded packet also goes to the PacketData sink when one is set.
 */
public class VideoEncoder {

    /**
     * The Surface passed in is the one the virtual display should draw into. The call comes on the
     * render thread or on setSurfaceCallback's caller.
     */
    public interface SurfaceCallback {
        void onSurfaceReady(Surface surface);
    }

    /**
     * top, bottom, left and right are the fractions of the display cut away on each side.
     */
    public static class EncoderConfig {
        /**
         * width and height are the full display size, and the output size is derived from them.
         * With a null eglContext, no context is shared.
         */
        final File outputFile;
        final int width;
        final int height;
        final float top;
        final float bottom;
        final float left;
        final float right;
        /**
         * This is the video bit rate in bits per second, as MediaFormat's KEY_BIT_RATE expects.
         */
        final int bitRate;
        final EGLContext eglContext;

        public EncoderConfig(File outputFile, int width, int height, float top, float bottom, float left, float right, int bitRate, EGLContext eglContext) {
            this.outputFile = outputFile;
            this.width = width;
            this.height = height;
            this.top = top;
            this.bottom = bottom;
            this.left = left;
            this.right = right;
            this.bitRate = bitRate;
            this.eglContext = eglContext;
        }
    }

    private static final String VIDEO_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final String AUDIO_MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
    /**
     * This is the nominal rate given to the codec. Frames actually arrive when the display
     * produces them, stamped with the SurfaceTexture's timestamps.
     */
    private static final int FRAME_RATE = 30;
    private static final int SAMPLE_RATE = 48000;
    private static final int AUDIO_BIT_RATE = 128000;
    /**
     * Mono 16-bit at 48,000 Hz is 96,000 bytes per second of PCM; the sample count taken from it
     * sets the audio timestamps.
     */
    private static final int BYTES_PER_SAMPLE = 2;
    /**
     * 10 ms per poll; with EOS_TRIES, waits for the end of a stream give up after about 0.5 s of
     * empty polls.
     */
    private static final long TIMEOUT_US = 10000;
    // How many empty waits of TIMEOUT_US the end of stream is awaited before giving up.
    private static final int EOS_TRIES = 50;

    /**
     * Positions pass through unchanged, and the texture coordinates go through the
     * SurfaceTexture's transform matrix.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";
    /**
     * The display's frames arrive as an external texture, which needs the OES sampler and its
     * extension.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /**
     * audioLock guards audioCodec and the audio state between encodeBuffer and release. muxerLock
     * guards the muxer, the track ids, pendingPackets and the sink across the audio and render
     * threads.
     */
    private final Object audioLock = new Object();
    private final Object muxerLock = new Object();

    /**
     * This is read by the audio and render threads and written by configure and stop, hence
     * volatile.
     */
    private volatile boolean running;
    private PacketData packetSink;
    private SurfaceCallback surfaceCallback;
    /**
     * This is guarded by this, together with surfaceCallback.
     */
    private Surface displaySurface;

    private EncoderConfig config;
    private MediaMuxer muxer;
    private MediaCodec videoCodec;
    private MediaCodec audioCodec;
    /**
     * Each track id stays -1 until its codec reports its output format.
     */
    private int videoTrack = -1;
    private int audioTrack = -1;
    private boolean muxerStarted;
    /**
     * Each entry is {Boolean video, ByteBuffer copy, BufferInfo}; entries are kept until the muxer
     * starts.
     */
    private final List<Object[]> pendingPackets = new ArrayList<>();
    private boolean audioEnded;
    private long audioStartUs;
    /**
     * Count of mono samples queued so far. With audioStartUs it gives each input buffer's
     * timestamp.
     */
    private long audioSamples;

    /**
     * All EGL and GL work happens on this thread, which owns the context.
     */
    private HandlerThread renderThread;
    private Handler renderHandler;
    private Surface inputSurface;
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private SurfaceTexture surfaceTexture;
    private int program;
    private int textureId;
    private int outputWidth;
    private int outputHeight;
    private final float[] texMatrix = new float[16];
    private FloatBuffer positions;
    private FloatBuffer texCoords;

    /**
     * Starts both encoders and the muxer, then sets up EGL on the encoder's own thread, which hands
     * the display's surface to the SurfaceCallback.
     */
    public void configure(EncoderConfig config) {
        this.config = config;
        // The encoded picture is the display less the cut fractions, in even dimensions.
        outputWidth = Math.max(2, Math.round(config.width * (1f - config.left - config.right)) & ~1);
        // Example for width: 1081 × (1 − 0.1 − 0.1) = 864.8 rounds to 865, and & ~1 clears the low
        // bit to give 864. Fractions summing to 1 or more give 0 or less, which Math.max raises to
        // 2. Height follows the same rule.
        outputHeight = Math.max(2, Math.round(config.height * (1f - config.top - config.bottom)) & ~1);
        videoTrack = -1;
        audioTrack = -1;
        muxerStarted = false;
        pendingPackets.clear();
        audioEnded = false;
        audioSamples = 0;
        // Audio timestamps start at this moment in microseconds rather than at zero.
        audioStartUs = System.nanoTime() / 1000;
        try {
            // MediaMuxer creates the output file here; a failure lands in the catch below.
            muxer = new MediaMuxer(config.outputFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // One channel, AAC-LC, at AUDIO_BIT_RATE.
            MediaFormat audioFormat = MediaFormat.createAudioFormat(AUDIO_MIME, SAMPLE_RATE, 1);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE);
            audioCodec = MediaCodec.createEncoderByType(AUDIO_MIME);
            audioCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            audioCodec.start();

            MediaFormat videoFormat = MediaFormat.createVideoFormat(VIDEO_MIME, outputWidth, outputHeight);
            // COLOR_FormatSurface means input comes from a Surface. createInputSurface must be
            // called after configure and before start.
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, config.bitRate);
            videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            // A key frame is requested every second.
            videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            videoCodec = MediaCodec.createEncoderByType(VIDEO_MIME);
            videoCodec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = videoCodec.createInputSurface();
            videoCodec.start();
        } catch (IOException | RuntimeException e) {
            // release frees whatever was already made. running stays false, so stop returns at
            // once and encodeBuffer sees a null codec.
            AppUtils.logException(e);
            release();
            return;
        }
        // running is set before the render thread starts, so drawFrame accepts the first frames.
        running = true;
        renderThread = new HandlerThread("VideoEncoder");
        renderThread.start();
        renderHandler = new Handler(renderThread.getLooper());
        // setUpEgl runs on the render thread because the context it makes is current only there.
        renderHandler.post(this::setUpEgl);
    }

    public boolean isRunning() {
        return running;
    }

    public void setPacketSink(PacketData packetSink) {
        synchronized (muxerLock) {
            this.packetSink = packetSink;
        }
    }

    /**
     * The callback hears of the display surface at once when it is ready already, else as soon as
     * the encoder's thread has made it.
     */
    public void setSurfaceCallback(SurfaceCallback callback) {
        Surface surface;
        synchronized (this) {
            surfaceCallback = callback;
            surface = displaySurface;
        }
        // The callback runs outside the lock, so it may call back into the encoder.
        if (surface != null && callback != null) callback.onSurfaceReady(surface);
    }

    /**
     * Feeds length bytes of PCM from data's position to the AAC encoder; endOfStream closes the
     * audio track after them.
     */
    public void encodeBuffer(ByteBuffer data, int length, boolean endOfStream) {
        synchronized (audioLock) {
            // Input is ignored after release and after the end-of-stream buffer has been queued.
            if (audioCodec == null || audioEnded) return;
            int offset = 0;
            int waits = 0;
            // With endOfStream and length 0, the loop still runs once, to queue an empty
            // end-of-stream buffer, as stop does.
            while (offset < length || endOfStream) {
                int index = audioCodec.dequeueInputBuffer(TIMEOUT_US);
                if (index < 0) {
                    // Once stop has begun, waiting for input is bounded; stop ends the stream.
                    if (!running && (!endOfStream || ++waits > EOS_TRIES)) return;
                    // Draining output lets the codec hand input buffers back.
                    drain(audioCodec, false, false);
                    continue;
                }
                ByteBuffer input = audioCodec.getInputBuffer(index);
                input.clear();
                // Example: length 5000 with a 4096-byte input buffer gives chunks of 4096 and then
                // 904.
                int size = Math.min(length - offset, input.remaining());
                // The duplicate leaves data's own position and limit untouched for the caller.
                ByteBuffer chunk = data.duplicate();
                chunk.position(data.position() + offset);
                chunk.limit(data.position() + offset + size);
                input.put(chunk);
                offset += size;
                boolean last = endOfStream && offset >= length;
                // Example: after 24,000 samples (48,000 bytes), the next buffer is stamped
                // audioStartUs + 500,000 µs.
                long presentationUs = audioStartUs + audioSamples * 1000000L / SAMPLE_RATE;
                audioSamples += size / BYTES_PER_SAMPLE;
                audioCodec.queueInputBuffer(index, 0, size, presentationUs, last ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                // Output is drained after every queue. For the last buffer, drain waits for the
                // end-of-stream packet.
                drain(audioCodec, false, last);
                if (last) {
                    audioEnded = true;
                    break;
                }
            }
        }
    }

    /**
     * Ends both streams, finishes the file and releases the codecs, EGL and the display surface.
     */
    public void stop() {
        if (!running) return;
        running = false;
        // Audio is closed on the caller's thread first. Because running is now false, any wait for
        // an input buffer is bounded.
        encodeBuffer(ByteBuffer.allocate(0), 0, true);
        // The video end and the EGL teardown must run on the render thread, which owns the
        // context.
        renderHandler.post(() -> {
            try {
                videoCodec.signalEndOfInputStream();
                drain(videoCodec, true, true);
            } catch (RuntimeException e) {
                AppUtils.logException(e);
            }
            releaseEgl();
        });
        // quitSafely lets the posted task run before the looper ends, and join waits for it, so
        // the muxer stops only after video's last packet.
        renderThread.quitSafely();
        try {
            renderThread.join();
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and the teardown goes on regardless.
            Thread.currentThread().interrupt();
        }
        renderThread = null;
        renderHandler = null;
        synchronized (muxerLock) {
            // When one stream never produced output (no frame drawn), the file holds the other.
            try {
                if (!muxerStarted && (videoTrack >= 0 || audioTrack >= 0)) startMuxer();
                if (muxerStarted) muxer.stop();
            } catch (RuntimeException e) {
                // MediaMuxer refuses to stop a file without samples.
                AppUtils.logException(e);
            }
        }
        // release runs after the muxer stops and also drops any packets still pending.
        release();
    }

    /**
     * Every resource is null-checked, so release also works from configure's failure path when
     * only some exist.
     */
    private void release() {
        synchronized (audioLock) {
            if (audioCodec != null) {
                audioCodec.release();
                audioCodec = null;
            }
        }
        // No lock is taken here. In stop the render thread has already been joined, and
        // configure's failure path never starts it.
        if (videoCodec != null) {
            videoCodec.release();
            videoCodec = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        synchronized (muxerLock) {
            if (muxer != null) {
                muxer.release();
                muxer = null;
            }
            pendingPackets.clear();
        }
    }

    /**
     * Moves the codec's finished packets to the muxer and the sink. With endOfStream it waits for
     * the end-of-stream packet, for a bounded time.
     */
    private void drain(MediaCodec codec, boolean video, boolean endOfStream) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int tries = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Without endOfStream the first empty poll returns. With it, up to EOS_TRIES empty
                // polls are allowed.
                if (!endOfStream || ++tries > EOS_TRIES) return;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The format change arrives before the codec's first data and supplies the track
                // format.
                addTrack(video, codec.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer output = codec.getOutputBuffer(index);
                // Empty buffers, such as a bare end-of-stream marker, are not written but are
                // still released.
                if (info.size > 0 && output != null) {
                    output.position(info.offset);
                    output.limit(info.offset + info.size);
                    writePacket(video, output, info);
                }
                codec.releaseOutputBuffer(index, false);
                // The end-of-stream flag ends the loop only after its buffer has been released.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
            }
        }
    }

    private void addTrack(boolean video, MediaFormat format) {
        synchronized (muxerLock) {
            // MediaMuxer forbids addTrack after start, so later format changes are ignored.
            if (muxer == null || muxerStarted) return;
            if (video) videoTrack = muxer.addTrack(format);
            else audioTrack = muxer.addTrack(format);
            // Normally the muxer starts once both tracks are known; stop may start it with just
            // one.
            if (videoTrack >= 0 && audioTrack >= 0) startMuxer();
        }
    }

    // Called with muxerLock held: starts the muxer and writes what came before it.
    private void startMuxer() {
        muxer.start();
        muxerStarted = true;
        for (Object[] packet : pendingPackets) {
            // Packets of a track that was never added have id -1 and are dropped.
            int track = (Boolean) packet[0] ? videoTrack : audioTrack;
            if (track >= 0) muxer.writeSampleData(track, (ByteBuffer) packet[1], (MediaCodec.BufferInfo) packet[2]);
        }
        pendingPackets.clear();
    }

    private void writePacket(boolean video, ByteBuffer data, MediaCodec.BufferInfo info) {
        synchronized (muxerLock) {
            // The sink sees every packet, codec config included, under muxerLock and on the
            // draining thread.
            if (packetSink != null) packetSink.onPacket(video, data.asReadOnlyBuffer(), info);
            // Codec config data reaches the muxer inside the track's format.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 || muxer == null) return;
            if (muxerStarted) {
                muxer.writeSampleData(video ? videoTrack : audioTrack, data, info);
            } else {
                // A copy is needed because the codec reuses its output buffer once drain releases
                // it.
                ByteBuffer copy = ByteBuffer.allocate(info.size);
                copy.put(data.duplicate());
                copy.flip();
                MediaCodec.BufferInfo copyInfo = new MediaCodec.BufferInfo();
                // The copy holds only the packet's bytes, so its offset is 0.
                copyInfo.set(0, info.size, info.presentationTimeUs, info.flags);
                pendingPackets.add(new Object[]{video, copy, copyInfo});
            }
        }
    }

    // On the encoder's thread: an EGL context shared with config.eglContext, drawing into the
    // video encoder's input surface from an external texture that the display fills.
    private void setUpEgl() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The major version lands at index 0 and the minor version at index 1.
        EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGLExt.EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, 1, count, 0);
        // Sharing gives this context access to objects of config.eglContext; a null config context
        // means no sharing.
        EGLContext shared = config.eglContext != null ? config.eglContext : EGL14.EGL_NO_CONTEXT;
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], shared, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // The window surface wraps the codec's input surface, so each eglSwapBuffers hands a frame
        // to the encoder.
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], inputSurface, new int[]{EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);

        program = createProgram();
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // A full-screen quad showing only the kept part of the display: texture coordinates run
        // from left to 1 - right and from bottom to 1 - top.
        positions = floatBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
        // Example: left 0.1, right 0.2, bottom 0.25, top 0 give u from 0.1 to 0.8 and v from 0.25
        // to 1.
        float u0 = config.left, u1 = 1f - config.right, v0 = config.bottom, v1 = 1f - config.top;
        texCoords = floatBuffer(new float[]{u0, v0, u1, v0, u0, v1, u1, v1});

        surfaceTexture = new SurfaceTexture(textureId);
        // The texture takes the full display size; the quad's coordinates do the cropping.
        surfaceTexture.setDefaultBufferSize(config.width, config.height);
        // Frame events arrive on renderHandler, so drawFrame runs where the context is current.
        surfaceTexture.setOnFrameAvailableListener(texture -> drawFrame(), renderHandler);
        Surface surface = new Surface(surfaceTexture);
        SurfaceCallback callback;
        // Storing the surface and reading the callback in one locked block pairs with
        // setSurfaceCallback. A callback hears of the surface once, from whichever side runs
        // second.
        synchronized (this) {
            displaySurface = surface;
            callback = surfaceCallback;
        }
        if (callback != null) callback.onSurfaceReady(surface);
    }

    private void drawFrame() {
        // Frames that arrive after stop begins, or after teardown, are not drawn.
        if (!running || surfaceTexture == null) return;
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
        // updateTexImage latches the newest display frame into the texture, and the matrix read
        // next belongs to that frame.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        GLES20.glEnableVertexAttribArray(position);
        // The stride is 8 bytes, two floats per vertex, in both buffers.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, positions);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        // Four vertices as a strip form two triangles covering the whole viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // The SurfaceTexture's nanosecond timestamp becomes the encoded frame's presentation time.
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, surfaceTexture.getTimestamp());
        EGL14.eglSwapBuffers(eglDisplay, eglSurface);
        // Each frame is followed by a drain that returns on the first empty poll.
        drain(videoCodec, true, false);
    }

    private void releaseEgl() {
        synchronized (this) {
            // Once this is null, setSurfaceCallback has no surface left to report.
            if (displaySurface != null) displaySurface.release();
            displaySurface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        // GL objects are deleted only when EGL was set up; the context is still current at this
        // point.
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            GLES20.glDeleteProgram(program);
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            // The context is made non-current before its surface and the context itself are
            // destroyed.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglTerminate(eglDisplay);
        }
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
    }

    private static int createProgram() {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // A failed link is logged with the program's info log, and the handle is returned anyway.
        if (linked[0] != GLES20.GL_TRUE) AppUtils.logError("glLinkProgram: " + GLES20.glGetProgramInfoLog(program));
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == GLES20.GL_FALSE) AppUtils.logError("glCompileShader: " + GLES20.glGetShaderInfoLog(shader));
        return shader;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // A direct buffer in native order is what glVertexAttribPointer reads; position 0 makes
        // reading start at the first vertex.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
