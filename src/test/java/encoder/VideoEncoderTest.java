package encoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.opengl.EGL14;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric's MediaCodec passes bytes through unchanged and its MediaMuxer appends the samples to
 * the file, so the PCM given to encodeBuffer comes back out of the sink and the file. No frame is
 * drawn: the video path runs to the display surface handed out, which nothing fills here.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEncoderTest {

    @Test
    public void encodesPcmIntoSinkAndFileAndHandsOutTheDisplaySurface() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "encoder.mp4");
        VideoEncoder encoder = new VideoEncoder();
        encoder.configure(new VideoEncoder.EncoderConfig(out, 720, 1280, 0.25f, 0.25f, 0f, 0f, 720 * 1280 * 5, EGL14.EGL_NO_CONTEXT));
        assertTrue(encoder.isRunning());

        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        encoder.setPacketSink((video, data, info) -> {
            assertFalse(video);
            assertEquals(info.size, data.remaining());
            byte[] bytes = new byte[data.remaining()];
            data.get(bytes);
            audio.write(bytes, 0, bytes.length);
        });
        CountDownLatch surfaceReady = new CountDownLatch(1);
        Surface[] surface = new Surface[1];
        encoder.setSurfaceCallback(s -> {
            surface[0] = s;
            surfaceReady.countDown();
        });

        byte[] pcm = new byte[5000];
        for (int i = 0; i < pcm.length; i++) pcm[i] = (byte) (i * 7);
        // Only length bytes from the buffer's position are taken.
        ByteBuffer buffer = ByteBuffer.wrap(pcm);
        encoder.encodeBuffer(buffer, 3000, false);
        buffer.position(3000);
        encoder.encodeBuffer(buffer, 2000, true);

        assertTrue(surfaceReady.await(5, TimeUnit.SECONDS));
        assertNotNull(surface[0]);
        encoder.stop();

        assertFalse(encoder.isRunning());
        assertArrayEquals(pcm, audio.toByteArray());
        assertArrayEquals(pcm, Files.readAllBytes(out.toPath()));
    }
}
