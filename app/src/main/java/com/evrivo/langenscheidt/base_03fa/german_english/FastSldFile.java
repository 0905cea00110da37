/*
 * Reads named resources out of a ".prc" file through a RandomAccessFile. open must succeed before
 * getResource: it builds the path, records the file length and reads the resource count stored at
 * byte 76. getResource then scans the table of 10-byte entries starting at byte 78 and copies the
 * matching resource's bytes into the caller's sldResource, taking the size as the gap to the next
 * entry's offset, or to end of file for the last entry.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldResource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FastSldFile implements sldPRC
{
  private int     resourceCount;
  private int     fileLength;
  /**
   * Set in open to the pointer right after opening, the start of the file; every table and data
   * seek is relative to it.
   */
  private long    dataOffset;
  private String  filePath;
  private RandomAccessFile file;
  private boolean opened = false;

  private void seekToDataStart() throws IOException
  {
    file.seek(dataOffset);
  }


  /**
   * Moves forward by seeking, not reading, so it never stops short; always returns true.
   */
  private boolean skipBytes(long count) throws IOException
  {
    long position = file.getFilePointer();
    file.seek(position + count);
    return true;
  }

  public void close()
  {
    try
    {
      if(file != null)
        file.close();
    } catch(IOException e)
    {
      e.printStackTrace();
    }
  }

  public void getResource(sldResource resource, String resourceType, int id)
      throws  sldExceptionResource
  {
    int found = 0;
    if(!opened)
      throw new sldExceptionResource(515);
    // Packs the low byte of each of the first four characters into one big-endian int; codes 1, 2,
    // 3, 4 give 0x01020304, compared with each entry's type.
    int c1 = resourceType.charAt(0) & 0xff;
    int c2 = resourceType.charAt(1) & 0xff;
    int c3 = resourceType.charAt(2) & 0xff;
    int c4 = resourceType.charAt(3) & 0xff;
    int key = (c1 << 24) + (c2 << 16) + (c3 << 8) + c4;
    try
    {
      seekToDataStart();
      skipBytes(78L);
      // Each table entry: type (int), index (short), data offset (int)
      for(int entry = 0; entry < resourceCount; entry++)
      {
        int type = HexUtils.readIntPrc(file);
        int index = HexUtils.readShortPrc(file);
        int offset = HexUtils.readIntPrc(file);
        if(type != key || index != id)
          continue;
        int size;
        // Reading the next entry moves the pointer, which is harmless because the loop breaks
        // after a match; offsets 100 and 250 give a size of 150.
        if(entry < resourceCount - 1)
        {
          HexUtils.readIntPrc(file);
          HexUtils.readShortPrc(file);
          int nextOffset = HexUtils.readIntPrc(file);
          size = nextOffset - offset;
        } else
        {
          size = fileLength - offset;
        }
        seekToDataStart();
        skipBytes(offset);
        if(resource != null)
        {
          resource.size = size;
          // The old buffer is kept when large enough, so data may be longer than size and only
          // size bytes are valid. A null resource only checks that the entry exists.
          if(resource.data == null || resource.size > resource.data.length)
            resource.data = new byte[resource.size];
          file.readFully(resource.data, 0, size);
        }
        found = 1;
        break;
      }

    }
    catch(IOException e)
    {
      e.printStackTrace();
      throw new sldExceptionResource(516);
    }
    // A missing entry gives 516 like an I/O failure; 515 means open has not succeeded.
    if(found == 0)
      throw new sldExceptionResource(516);
    else
      return;
  }

  public void open(String dir, String name) throws  sldExceptionResource
  {
    if(!dir.endsWith("/"))
      dir = dir + "/";
    filePath = dir + name + ".prc";
    File prcFile = new File(filePath);
    try
    {
      file = new RandomAccessFile(prcFile, "r");
      fileLength = (int )file.length();
      dataOffset = file.getFilePointer();
      skipBytes(76L);
      resourceCount = HexUtils.readShortPrc(file);
    } catch(SecurityException e)
    {
      e.printStackTrace();
      throw new sldExceptionResource(516);
    }
    catch(IOException e)
    {
      e.printStackTrace();
      close();
      throw new sldExceptionResource(516);
    }
    opened = true;
    return;
  }
}
