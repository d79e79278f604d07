/*
 * Holds the byte array and rate shared by the compressing and decompressing classes, and turns
 * zlib return codes into exceptions.
 */
package com.bo.wstk.streams.compression;

import com.jcraft.jzlib.JZlib;

public class WSTKCompressionBase {

  public byte[] getData() {
    return _buffer;
  }

  public int getLength() {
    return _buffer == null ? 0 : _buffer.length;
  }

  public void checkReturnCode(final String msg, final int err,
      final String label) throws Exception {
    // Anything other than Z_OK throws, with text made of the label, the zlib message if any, and
    // the code in parentheses.
    if (err != JZlib.Z_OK) {
      String errorMsg = label + " : ";
      if (msg != null) {
        errorMsg += msg;
      }
      errorMsg += "(" + err + ")";
      throw new Exception(errorMsg);
    }

  }

  public double getCompressionRate() {
    return _compressionRate;
  }

  /** Buffer which contains data **/
  protected byte[] _buffer = null;

  protected double _compressionRate = 0;

}
