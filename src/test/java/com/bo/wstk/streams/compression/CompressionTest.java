/*
 * Tests WSTKCompressedData and WSTKUncompressedData. Data as long as the compression threshold
 * gets a "[WSTK_Z=" header and comes back unchanged, data one byte shorter passes through as the
 * very same array, and a zlib stream built with java.util.zip.Deflater behind the same header is
 * read back.
 */
package com.bo.wstk.streams.compression;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

import org.junit.Test;

public class CompressionTest {

  private static byte[] sample(int length) {
    byte[] data = new byte[length];
    for (int i = 0; i < length; i++)
      data[i] = (byte) ("wstk ".charAt(i % 5) + i / 97);
    return data;
  }

  @Test
  public void dataAtTheThresholdIsCompressedAndComesBack() throws Exception {
    byte[] data = sample(WSTKCompressedData.getCompressionThreshold());
    byte[] compressed = new WSTKCompressedData(data).getData();
    assertTrue(new String(compressed, 0, 8).equals("[WSTK_Z="));
    assertTrue(WSTKUncompressedData.isDataCompressed(compressed));
    assertArrayEquals(data, new WSTKUncompressedData(compressed).getData());
  }

  @Test
  public void dataUnderTheThresholdPassesThrough() throws Exception {
    byte[] data = sample(WSTKCompressedData.getCompressionThreshold() - 1);
    byte[] passed = new WSTKCompressedData(data).getData();
    // assertSame requires the same array instance, not a copy, on both the compressing and the
    // uncompressing side.
    assertSame(data, passed);
    assertSame(data, new WSTKUncompressedData(passed).getData());
  }

  @Test
  public void zlibDataFromAnotherWriterUncompresses() throws Exception {
    byte[] data = sample(20000);
    Deflater deflater = new Deflater();
    deflater.setInput(data);
    deflater.finish();
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // Header format: "[WSTK_Z=", the original length in decimal, "]", followed directly by the
    // deflate output.
    baos.write(("[WSTK_Z=" + data.length + "]").getBytes());
    byte[] chunk = new byte[1024];
    // Deflates in 1 KB pieces until the deflater reports that it has finished, so the whole
    // compressed stream is written.
    while (!deflater.finished())
      baos.write(chunk, 0, deflater.deflate(chunk));
    assertArrayEquals(data, new WSTKUncompressedData(baos.toByteArray()).getData());
  }
}
