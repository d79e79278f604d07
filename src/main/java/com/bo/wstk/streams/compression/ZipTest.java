/*
 * Manual round-trip check run from main. It decompresses a previously compressed file and saves
 * the result, then compresses a raw file, saves that, decompresses it again and saves the restored
 * bytes. All paths are fixed in the code, and any error is printed rather than rethrown.
 */
package com.bo.wstk.streams.compression;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ZipTest {

  static public byte[] loadFile(final String filename) throws Exception {
    final File file = new File(filename);
    try (final FileInputStream fis = new FileInputStream(file)) {
      System.out.println("file size : " + file.length());
      // Sized from the file length taken before reading, then filled one byte per read call.
      final byte[] buffer = new byte[(int) file.length()];
      int index =
          0;
      int c =
          0;
      while ((c = fis.read()) != -1) {
        buffer[index++] = (byte) c;
      }
      return buffer;
    }
  }

  static public void saveFile(final String filename, final byte[] buffer)
      throws Exception {
    try (final FileOutputStream fos = new FileOutputStream(filename)) {
      fos.write(buffer);
    }
  }

  public static void main(final String[] args) {
    try {
      System.out.println("Zip test");

      // read compressed input data
      System.out.println("uncompressing from C++ compressed file");

      final byte[] content = loadFile("G:\\lotr.dat");
      System.out.println("compressed data size : " + content.length);

      // Bytes that lack the header are returned unchanged rather than rejected.
      final WSTKUncompressedData ucData = new WSTKUncompressedData(content);
      System.out.println("uncompressed data size : " + ucData.getLength());
      saveFile("G:\\lotr_cpp_j.jpg", ucData.getData());

      System.out.println("compressing/uncompressing Java");

      final byte[] buffer = loadFile("G:\\lotr.jpg");
      final WSTKCompressedData cData = new WSTKCompressedData(buffer);
      saveFile("G:\\lotr_j.dat", cData.getData());

      final WSTKUncompressedData ucData1 =
          new WSTKUncompressedData(cData.getData());
      saveFile("G:\\lotr_j.jpg", ucData1.getData());

    } catch (final Throwable t) {
      t.printStackTrace();
    }

  }
}
