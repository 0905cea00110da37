/*
 * Reads typed, numbered resources from a .prc file on disk through a RandomAccessFile. open reads
 * the whole entry table once into parallel arrays of ids, offsets and sizes, and groups
 * consecutive entries of one type into runs, recording each run's type and start index.
 * getResource looks only in the runs of the requested type for the id, then seeks to the entry's
 * offset and reads its bytes into the caller's sldResource. Calls before a successful open throw.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldResource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class sldPRCFile implements sldPRC {
    private RandomAccessFile randomAccessFile;
    private File file;
    private int fileLength;
    /**
     * File pointer right after opening, 0 for a fresh RandomAccessFile, so adding an entry's
     * offset to it gives an absolute position.
     */
    private long dataStart;
    private int resourceCount;
    /**
     * resourceTypes[k] and typeStarts[k] describe the k-th run of consecutive entries sharing one
     * type; a run ends where the next begins or at resourceCount.
     */
    private int resourceTypes[];
    private int typeStarts[];
    private int resourceIds[];
    private int resourceOffsets[];
    /**
     * Byte length of each entry: the gap to the next offset, or to the end of the file for the
     * last.
     */
    private int resourceSizes[];
    private String filePath;
    private boolean opened = false;

    /**
     * Moves the pointer forward by l with seek; it returns true in every case, since seeking past
     * the end of a file is allowed.
     */
    private boolean skipBytes(long l) throws IOException {
        long filePointer = randomAccessFile.getFilePointer();
        long resultFilePointer = filePointer + l;
        randomAccessFile.seek(resultFilePointer);

        return true;
    }

    @Override
    public void open(String directoryPath, String fileName) throws sldExceptionResource {
        // Adds a missing slash, so directory "data" and name "base" give "data/base.prc".
        if (!directoryPath.endsWith("/"))
            directoryPath = (new StringBuilder()).append(directoryPath).append("/").toString();
        filePath = (new StringBuilder()).append(directoryPath).append(fileName).append(".prc").toString();
        file = new File(filePath);
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            fileLength = (int) randomAccessFile.length();
            dataStart = randomAccessFile.getFilePointer();
            skipBytes(76L);
            resourceCount = HexUtils.readShortPrc(randomAccessFile);
            resourceIds = new int[resourceCount];
            resourceOffsets = new int[resourceCount];
            resourceSizes = new int[resourceCount];
            ArrayList typeList = new ArrayList(10);
            ArrayList startList = new ArrayList(10);
            int previousType = -1;
            for (int j = 0; j < resourceCount; j++) {
                int type = HexUtils.readIntPrc(randomAccessFile);
                // A new run starts whenever the type differs from the previous entry, e.g. types
                // A, A, B, A give runs starting at 0, 2 and 3, with A listed twice.
                if (j == 0 || type != previousType) {
                    typeList.add(new Integer(type));
                    startList.add(Integer.valueOf(j));
                    previousType = type;
                }
                resourceIds[j] = HexUtils.readShortPrc(randomAccessFile);
                resourceOffsets[j] = HexUtils.readIntPrc(randomAccessFile);
                // Each entry's offset closes the size of the entry before it.
                if (j > 0)
                    resourceSizes[j - 1] = resourceOffsets[j] - resourceOffsets[j - 1];
            }

            // With zero entries no size is set and both run arrays end up empty, so every later
            // lookup fails.
            if (resourceCount > 0)
                resourceSizes[resourceCount - 1] = fileLength - resourceOffsets[resourceCount - 1];
            resourceTypes = new int[typeList.size()];
            typeStarts = new int[typeList.size()];
            for (int l = 0; l < resourceTypes.length; l++) {
                resourceTypes[l] = ((Integer) typeList.get(l)).intValue();
                typeStarts[l] = ((Integer) startList.get(l)).intValue();
            }

        } catch (SecurityException e) {
            e.printStackTrace();
            throw new sldExceptionResource(516);
        } catch (IOException e) {
            // An IO failure closes the file before rethrowing; a SecurityException does not.
            e.printStackTrace();
            close();
            throw new sldExceptionResource(516);
        }
        opened = true;
    }

    @Override
    public void close() throws sldExceptionResource {
        if (randomAccessFile != null) {
            try {
                randomAccessFile.close();
            } catch (IOException ex) {
                throw new sldExceptionResource(517);
            }
        }
    }

    @Override
    public void getResource(sldResource resource, String typeStr, int resId) throws sldExceptionResource {
        if (!opened)
            throw new sldExceptionResource(515);
        int n1 = typeStr.charAt(0) & 255;
        int n2 = typeStr.charAt(1) & 255;
        int n3 = typeStr.charAt(2) & 255;
        int n4 = typeStr.charAt(3) & 255;
        // Packs the four type chars high byte first, keeping each char's low byte, e.g. "ABCD"
        // gives 0x41424344.
        int resourceType = (n1 << 24) + (n2 << 16) + (n3 << 8) + n4;
        try {
            // The loop goes on past a matching run that lacks the id, so a type split over several
            // runs is still found.
            for (int i = 0; i < resourceTypes.length; i++)
                if (resourceTypes[i] == resourceType) {
                    int start = typeStarts[i];
                    int end;
                    if (i < resourceTypes.length - 1)
                        end = typeStarts[i + 1];
                    else
                        end = resourceCount;
                    // Only indexes in [start, end) of this run are compared against resId.
                    while (start < end) {
                        if (resourceIds[start] != resId) {
                            start++;
                        } else {
                            // Seeking to dataStart and then skipping the offset lands on the
                            // entry's first byte.
                            randomAccessFile.seek(dataStart);
                            skipBytes(resourceOffsets[start]);
                            if (resource != null) {
                                resource.size = resourceSizes[start];
                                // The caller's buffer is reused when large enough, so only the
                                // first size bytes are valid.
                                if (resource.data == null || resource.size > resource.data.length)
                                    resource.data = new byte[resource.size];
                                // A file shorter than the recorded size makes readFully throw,
                                // which is printed and ends in the exception below.
                                randomAccessFile.readFully(resource.data, 0, resourceSizes[start]);
                            }
                            return;
                        }
                    }

                }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when no entry has both the type and the id, or when reading failed.
        throw new sldExceptionResource(516);
    }

}
