/*
 * Reads typed, numbered resources from a .prc file bundled in the app's assets. open wraps the
 * asset stream, marks its start so the whole file can be revisited, skips 76 bytes and reads the
 * resource count; getResource then rewinds to that mark on each call, scans the entry table for
 * the requested type and id, and copies the bytes into the caller's sldResource. Failures surface
 * as sldExceptionResource, and getResource before a successful open throws.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Context;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldResource;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class sldPRCBundle implements sldPRC {
    private DataInputStream dataStream;
    /**
     * Byte count available right after opening; used both as the mark limit and as the end of the
     * last resource.
     */
    private int dataEnd;
    private boolean opened = false;
    private int resourceCount;
    private String fileName;
    private Context context;
    private InputStream assetStream;

    public sldPRCBundle(Context context) {
        this.context = context;
    }

    /**
     * Loops because skip may consume fewer bytes than asked; returns false as soon as one call
     * skips nothing, e.g. at end of stream, and true once howMuch bytes are consumed. A howMuch of
     * 0 returns false because skip(0) reports 0.
     */
    private static boolean skipFully(InputStream is, long howMuch) throws IOException {
        long done = 0;
        do {
            long skipped = is.skip(howMuch - done);
            if (skipped == 0) {
                return false;
            }
            done += skipped;
        } while (done < howMuch);
        return true;
    }

    /**
     * Reads chunks of at most 1024 bytes until resourceSize bytes are in resourceData, returning
     * false if the stream ends first; size 2500 takes reads of 1024, 1024 and 452 when each read
     * is filled, and size 0 returns true after one zero-length read.
     */
    private static boolean readFully(byte[] resourceData, InputStream is, int resourceSize) throws IOException {
        int done = 0;

        while (true) {
            int bytesRead = is.read(resourceData, done, Math.min(resourceSize - done, 1024));
            if ((bytesRead == -1) || ((done += bytesRead) >= resourceSize)) {
                if (done == resourceSize) {
                    return true;
                }
                return false;
            }
        }
    }

    @Override
    public void open(String folderPath, String fileName) throws sldExceptionResource {
        this.fileName = fileName + ".prc";

        try {
            assetStream = context.getAssets().open(this.fileName);
            dataStream = new DataInputStream(assetStream);
            // available() is taken as the asset's full length, and marking with that limit lets
            // getResource reset back to the start.
            dataEnd = dataStream.available();
            dataStream.mark(dataEnd);
            // The resource count is read right after the first 76 bytes.
            if (!skipFully(dataStream, 76)) {
                throw new sldExceptionResource(516);
            }
            resourceCount = HexUtils.readShortPrc(dataStream);
        } catch (SecurityException ex) {
            ex.printStackTrace();
            throw new sldExceptionResource(516);
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new sldExceptionResource(516);
        }

        opened = true;
    }

    @Override
    public void close() throws sldExceptionResource {
        if (dataStream != null)
            try {
                dataStream.close();
            } catch (IOException ex) {
                throw new sldExceptionResource(517);
            }
    }

    @Override
    public void getResource(sldResource resource, String resType, int resId) throws sldExceptionResource {
        if (!opened) {
            throw new sldExceptionResource(515);
        }
        // Packs the first four chars into one int, high byte first and keeping only each char's
        // low byte, e.g. "ABCD" gives 0x41424344; a type shorter than four chars throws.
        int typeByte1 = resType.charAt(0) & 255;
        int typeByte2 = resType.charAt(1) & 255;
        int typeByte3 = resType.charAt(2) & 255;
        int typeByte4 = resType.charAt(3) & 255;
        int resTypeInt = (typeByte1 << 24) + (typeByte2 << 16) + (typeByte3 << 8) + typeByte4;

        try {
            int i = 0;

            // Rewinds to the mark set in open and skips 78 bytes, which leaves the stream at the
            // first table entry.
            dataStream.reset();

            if (!skipFully(dataStream, 78)) {
                throw new sldExceptionResource(516);
            }

            // Each entry is read as type int, id short and offset int, and entries are scanned in
            // order until type and id both match.
            for (; i < resourceCount; ++i) {
                int type = HexUtils.readIntPrc(dataStream);
                int id = HexUtils.readShortPrc(dataStream);
                int offset = HexUtils.readIntPrc(dataStream);
                if ((type == resTypeInt) && (id == resId)) {
                    int resourceSize;
                    // E.g. offsets 100 and 160 give a size of 60; the last entry instead runs to
                    // dataEnd.
                    if (i < resourceCount - 1) {
                        // the next entry's offset ends this resource
                        HexUtils.readIntPrc(this.dataStream);
                        HexUtils.readShortPrc(this.dataStream);
                        int nextOffset = HexUtils.readIntPrc(this.dataStream);
                        resourceSize = nextOffset - offset;
                    } else {
                        resourceSize = dataEnd - offset;
                    }

                    // Rewinds again so the entry's offset can be skipped from the start of the
                    // file.
                    dataStream.reset();
                    if (!skipFully(dataStream, offset)) {
                        throw new sldExceptionResource(516);
                    }

                    // A null resource only confirms that the entry exists and its offset is
                    // reachable.
                    if (resource != null) {
                        resource.size = resourceSize;
                        // The caller's buffer is reused when large enough, so data may be longer
                        // than size and only the first size bytes are valid.
                        if (resource.data == null || resource.size > resource.data.length) {
                            resource.data = new byte[resource.size];
                        }
                        if (!readFully(resource.data, dataStream, resourceSize)) {
                            throw new sldExceptionResource(516);
                        }
                    }

                    return;
                }
            }
        } catch (IOException ex) {
            // IO errors are printed and fall through, so a read failure and a missing entry end in
            // the same exception.
            ex.printStackTrace();
        }

        throw new sldExceptionResource(516);
    }
}
