package com.evrivo.langenscheidt.base_03fa.german_english.widget;

import java.io.IOException;
import java.io.OutputStream;

/**
 The interface for encoders.
 */
interface Encoder {

        /**
         * Encodes an array of bytes.
         *
         * @param input Array containing the bytes to encode.
         * @param offset Starting offset in the input array of the data we want to encode.
         * @param length Number of bytes to encode starting from <code>offset</code>.
         * @param output Stream where the encoded data wil be written.
         * @exception IOException Will be thrown if an IO error occurs.
         */
        public int encode(byte[] input, int offset, int length, OutputStream output) throws IOException;

        /**
         * Decodes an array of bytes.
         *
         * @param input Array containing the bytes to decode.
         * @param offset Starting offset in the input array of the data we want to decode.
         * @param length Number of bytes to decode starting from <code>offset</code>.
         * @param output Stream where the decoded data wil be written.
         * @exception IOException Will be thrown if an IO error occurs.
         */
        public int decode(byte[] input, int offset, int length, OutputStream output) throws IOException;

        /**
         * Decodes a String.
         *
         * @param data String to decode.
         * @param output Stream where the decoded data wil be written.
         * @exception IOException Will be thrown if an IO error occurs.
         */
        public int decode(String data, OutputStream output) throws IOException;

}
