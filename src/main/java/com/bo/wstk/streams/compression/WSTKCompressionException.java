/*
 * The Throwable constructor keeps only the toString text, not the cause or stack trace.
 */
package com.bo.wstk.streams.compression;

public class WSTKCompressionException extends Exception {

  public WSTKCompressionException(final String error) {
    super(error);
  }

  public WSTKCompressionException(final Throwable t) {
    super(t.toString());
  }
}
