/*
 * Reverses WSTKCompressedData. init lets DataInfo parse an optional header and keeps the input
 * unchanged when none is found; otherwise it inflates the payload into an array of the original
 * length recorded in the header. isDataCompressed offers the same begin-tag test without parsing.
 * Every failure, including a malformed length, surfaces as WSTKCompressionException.
 */
package com.bo.wstk.streams.compression;

import com.bo.wstk.streams.WSTKDataInputStream;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZStream;

import java.io.ByteArrayInputStream;

public class WSTKUncompressedData extends WSTKCompressionBase {

  private static final ILogger _logger = LoggerManager
      .getLogger(WSTKUncompressedData.class);

  /**
   * Splits a buffer into header and payload; headerLength stays 0 whenever the buffer is to be
   * treated as uncompressed.
   */
  private class DataInfo {

    DataInfo(final byte[] buffer) throws Exception {
      // Too short to hold the begin tag, so the input is raw.
      if (buffer.length
          < WSTKCompressionConstants.WSTK_COMPRESSION_TAG_BEGIN_SIZE) {
        _buffer = buffer;
        return;
      }
      final ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
      final byte[] beginTag =
          new byte[WSTKCompressionConstants.WSTK_COMPRESSION_TAG_BEGIN_SIZE];
      bais.read(beginTag, 0,
          WSTKCompressionConstants.WSTK_COMPRESSION_TAG_BEGIN_SIZE);
      if (!new String(beginTag)
          .equals(WSTKCompressionConstants.WSTK_COMPRESSION_TAG_BEGIN)) {
        _buffer = buffer;
        return;
      }

      String strOrigLength = "";
      int c =
          0;
      // Collects length characters up to the closing bracket or the end of data; a non-numeric
      // result makes parseInt throw.
      while ((c = bais.read()) != -1
          && c != WSTKCompressionConstants.WSTK_COMPRESSION_TAG_END) {
        strOrigLength += (char) c;
      }
      // An empty length, as in "[WSTK_Z=]", leaves headerLength 0, so init keeps the input as-is.
      if (!strOrigLength.equals("")) {
        origLength = Integer.parseInt(strOrigLength);
        // For "[WSTK_Z=1000]" this is 8 + 4 + 1 = 13, so a 413-byte input leaves a 400-byte
        // payload.
        headerLength =
            WSTKCompressionConstants.WSTK_COMPRESSION_TAG_BEGIN_SIZE
                + strOrigLength.length()
                + WSTKCompressionConstants.WSTK_COMPRESSION_TAG_END_SIZE;

        _buffer = new byte[buffer.length - headerLength];
        bais.read(_buffer, 0, buffer.length - headerLength);
      }
    }

    int headerLength = 0;
    int origLength = 0;
    byte[] _buffer = null;
  }

  static public boolean isDataCompressed(final byte[] buffer) {
    // Checks only the begin tag; unlike init, it does not check that a length and closing bracket
    // follow.
    if (buffer.length
        < WSTKCompressionConstants.WSTK_COMPRESSION_TAG_BEGIN_SIZE) {
      return false;
    }
    final ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
    final byte[] beginTag =
        new byte[WSTKCompressionConstants.WSTK_COMPRESSION_TAG_BEGIN_SIZE];
    bais.read(beginTag, 0,
        WSTKCompressionConstants.WSTK_COMPRESSION_TAG_BEGIN_SIZE);
    return new String(beginTag)
        .equals(WSTKCompressionConstants.WSTK_COMPRESSION_TAG_BEGIN);
  }

  public WSTKUncompressedData(final byte[] buffer)
      throws WSTKCompressionException {
    init(buffer);
  }

  public WSTKUncompressedData(final WSTKDataInputStream dis)
      throws WSTKCompressionException {
    init(dis.getBuffer());
  }

  public WSTKUncompressedData(final WSTKCompressedData cData)
      throws WSTKCompressionException {
    init(cData.getData());
  }

  private void init(final byte[] buffer) throws WSTKCompressionException {
    try {
      final DataInfo dataInfo = new DataInfo(buffer);
      if (dataInfo.headerLength == 0) {
        _buffer = buffer;
      } else {
        uncompress(buffer, dataInfo);
      }
    } catch (final Exception e) {
      throw new WSTKCompressionException(e);
    }
  }

  private void uncompress(final byte[] buffer, final DataInfo dataInfo)
      throws WSTKCompressionException {
    try {
      // initialisations
      _buffer = new byte[dataInfo.origLength];

      final ZStream d_stream = new ZStream();

      d_stream.next_in = dataInfo._buffer;
      d_stream.next_in_index = 0;
      d_stream.next_out = _buffer;
      d_stream.next_out_index = 0;

      int err = d_stream.inflateInit();
      checkReturnCode(d_stream.msg, err, "inflateInit");

      // Inflates one input byte and one output byte per call, stopping at the original length, at
      // the stream end, or when total_in reaches the full input length including the header.
      while (d_stream.total_out < dataInfo.origLength
          && d_stream.total_in < buffer.length) {
        d_stream.avail_out = 1;
        d_stream.avail_in = 1; // force small buffers
        err = d_stream.inflate(JZlib.Z_NO_FLUSH);
        if (err == JZlib.Z_STREAM_END) {
          break;
        }
        checkReturnCode(d_stream.msg, err, "inflate");

      }
      err = d_stream.inflateEnd();
      checkReturnCode(d_stream.msg, err, "inflateEnd");

      // Uses the header-inclusive input length, so the rate matches the one computed at
      // compression: 1000 from 413 gives 58.7.
      _compressionRate =
          ((double) (dataInfo.origLength - buffer.length) / dataInfo.origLength) * 100;
      _logger.info("uncompressed data size : " + _buffer.length + " (rate = "
          + getCompressionRate() + "%)");

    } catch (final Exception e) {
      throw new WSTKCompressionException(e);
    }

  }
}
