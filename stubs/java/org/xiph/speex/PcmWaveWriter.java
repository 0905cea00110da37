/*
 * Stand-in for JSpeex's org.xiph.speex.PcmWaveWriter with the members SoundCore calls. Debian's
 * jspeex.jar has the class, but without open(DataOutput) and writeHeader(String,int); this
 * same-named class takes its place on the class path. It writes a plain 44-byte PCM WAV header
 * (16-bit little-endian samples) and then the PCM packets.
 */
package org.xiph.speex;

import java.io.Closeable;
import java.io.DataOutput;
import java.io.IOException;

public class PcmWaveWriter {
    private final int sampleRate;
    private final int channels;
    private DataOutput out;

    public PcmWaveWriter(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    public void open(DataOutput out) {
        this.out = out;
    }

    /** Writes the RIFF/WAVE header for dataSize bytes of samples; comment is not stored. */
    public void writeHeader(String comment, int dataSize) throws IOException {
        out.writeBytes("RIFF");
        writeInt(36 + dataSize);
        out.writeBytes("WAVE");
        out.writeBytes("fmt ");
        writeInt(16);
        writeShort(1);
        writeShort(channels);
        writeInt(sampleRate);
        writeInt(sampleRate * channels * 2);
        writeShort(channels * 2);
        writeShort(16);
        out.writeBytes("data");
        writeInt(dataSize);
    }

    public void writePacket(byte[] data, int offset, int len) throws IOException {
        out.write(data, offset, len);
    }

    public void close() throws IOException {
        if (out instanceof Closeable) {
            ((Closeable) out).close();
        }
    }

    private void writeInt(int v) throws IOException {
        out.writeInt(Integer.reverseBytes(v));
    }

    private void writeShort(int v) throws IOException {
        out.writeShort(Short.reverseBytes((short) v));
    }
}
