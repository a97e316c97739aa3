package encoder;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Sink for the encoded stream: VideoEncoder hands it every packet that leaves the H.264 and AAC
 * encoders, codec config packets included, alongside the muxer.
 */
public interface PacketData {

    /**
     * data is a read-only view holding just the packet's bytes; info carries its size,
     * presentation time and flags. Called on the encoder's threads.
     */
    void onPacket(boolean video, ByteBuffer data, MediaCodec.BufferInfo info);
}
