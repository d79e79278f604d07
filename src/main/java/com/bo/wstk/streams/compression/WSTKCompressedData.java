/*
 * Converts a byte array into the stored form read by WSTKUncompressedData. Input below a threshold
 * shared by all instances is kept as-is, while longer input is deflated by zlib at best speed
 * behind a text header holding the original length. Each constructor funnels into init, and
 * compress fills the inherited _buffer and _compressionRate.
 */
package com.bo.wstk.streams.compression;

import com.bo.wstk.streams.WSTKDataOutputStream;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZStream;

import java.io.ByteArrayOutputStream;

public class WSTKCompressedData extends WSTKCompressionBase {

  private static final ILogger _logger = LoggerManager
      .getLogger(WSTKCompressedData.class);

  public static final int DEFAULT_COMPRESSION_THRESHOLD = 500;
  /**
   * Static, so the setter affects every later instance; a value of 0 makes all input be
   * compressed.
   */
  private static int _compressionThreshold = DEFAULT_COMPRESSION_THRESHOLD;

  public static int getCompressionThreshold() {
    return _compressionThreshold;
  }

  /**
   * Set compression threshold.
   * 
   * @param compressionThreshold
   *          if negative, reset to default value (500 bytes)
   */
  public static void setCompressionThreshold(final int compressionThreshold) {
    if (compressionThreshold < 0) {
      _compressionThreshold = DEFAULT_COMPRESSION_THRESHOLD;
    } else {
      _compressionThreshold = compressionThreshold;
    }
  }

  public WSTKCompressedData(byte[] buffer)
      throws WSTKCompressionException {
    init(buffer);
  }

  public WSTKCompressedData(WSTKDataOutputStream dos)
      throws WSTKCompressionException {
    init(dos.toByteArray());
  }

  public WSTKCompressedData(WSTKUncompressedData ucData)
      throws WSTKCompressionException {
    init(ucData.getData());
  }

  /**
   * The threshold is inclusive: with the default 500, a 499-byte input is kept as the same array
   * and a 500-byte one is compressed.
   */
  private void init(byte[] buffer) throws WSTKCompressionException {
    if (!mustBeCompressed(buffer.length)) {
      _buffer = buffer;
    } else {
      compress(buffer);
    }
  }

  private void compress(byte[] buffer) throws WSTKCompressionException {
    try {
      // initialisations
      int comprLen =
          buffer.length + (buffer.length / 2) + 12; // upper bound of deflated size
      // Room for deflate output: 1000 input bytes give 1000 + 500 + 12 = 1512.
      _buffer = new byte[comprLen];

      final ZStream c_stream = new ZStream();

      int err = c_stream.deflateInit(JZlib.Z_BEST_SPEED);
      checkReturnCode(c_stream.msg, err, "deflateInit");

      c_stream.next_in = buffer;
      c_stream.next_in_index = 0;
      c_stream.next_out = _buffer;
      c_stream.next_out_index = 0;

      int count = 0;
      // Passes one input byte and one output byte per deflate call, until all input is consumed or
      // the output array is full.
      while (c_stream.total_in != buffer.length
          && c_stream.total_out < comprLen) {
        count++;
        c_stream.avail_out = 1;
        c_stream.avail_in = 1; // force small buffers

        err = c_stream.deflate(JZlib.Z_NO_FLUSH);
        checkReturnCode(c_stream.msg, err, "deflate");

      }
      // finish the stream
      while (true) {
        // Z_FINISH flushes what deflate still holds until it reports the stream end; any other
        // code besides Z_OK throws.
        c_stream.avail_out = 1;
        err = c_stream.deflate(JZlib.Z_FINISH);
        if (err == JZlib.Z_STREAM_END) {
          break;
        }
        checkReturnCode(c_stream.msg, err, "deflate");
      }

      err = c_stream.deflateEnd();
      checkReturnCode(c_stream.msg, err, "deflateEnd");

      // The stored form is the header, e.g. "[WSTK_Z=1000]", followed by exactly total_out
      // compressed bytes, not the whole work array.
      final ByteArrayOutputStream baos = new ByteArrayOutputStream();

      // write private header
      baos.write(buildPrivateHeader(buffer.length).getBytes());
      // write buffer
      baos.write(c_stream.next_out, 0, (int) c_stream.total_out);
      _buffer = baos.toByteArray();

      // The header counts as output: 1000 bytes stored as 413 give 58.7, and the rate goes
      // negative when the stored data is larger than the input.
      _compressionRate =
          ((double) (buffer.length - _buffer.length) / buffer.length) * 100;
      _logger.info("compressed data size : " + _buffer.length + " (rate = "
          + getCompressionRate() + "%)");
    } catch (Exception e) {
      throw new WSTKCompressionException(e);
    }
  }

  private boolean mustBeCompressed(final int length) {
    return length >= _compressionThreshold;
  }

  private String buildPrivateHeader(final int length) {
    return WSTKCompressionConstants.WSTK_COMPRESSION_TAG_BEGIN + length
        + WSTKCompressionConstants.WSTK_COMPRESSION_TAG_END;
  }

}
