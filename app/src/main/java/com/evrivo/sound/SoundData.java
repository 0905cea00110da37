/*
 * Holds one word's Speex-coded sound together with its sample rate and channel count, and derives
 * packet and output sizes from the codec coefficient.
 */
package com.evrivo.sound;

public class SoundData {
    public int freq;

    public int channels;

    public int SpeexCodecKoef;

    public byte[] data;

    public int getPacketCount() {
        // Integer division drops a trailing partial packet, so 430 bytes at coefficient 5 gives 10
        // packets and 6400 WAV bytes.
        return data.length / getPacketSize();
    }

    public int getWaveDataSize() {
        return getPacketCount() * getFrameSize();
    }

    public int getFrameSize() {
        return 640;
    }

    public int getPacketSize() {
        // Bytes per Speex packet for coefficients 1 to 7; any other value throws.
        switch (SpeexCodecKoef) {
        //@formatter:off
        case 1: return 15;
        case 2: return 20;
        case 3: return 25;
        case 4: return 33;
        case 5: return 43;
        case 6: return 52;
        case 7: return 60;
        default: throw new IllegalArgumentException();
        //@formatter:on
        }
    }

}
