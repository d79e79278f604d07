/*
 * Header markers around the original length; the begin size is the character count of the begin
 * tag.
 */
package com.bo.wstk.streams.compression;

public class WSTKCompressionConstants {

  final static public String WSTK_COMPRESSION_TAG_BEGIN = "[WSTK_Z=";
  final static public char WSTK_COMPRESSION_TAG_END = ']';

  final static public int WSTK_COMPRESSION_TAG_BEGIN_SIZE = 8;
  final static public int WSTK_COMPRESSION_TAG_END_SIZE = 1;

}
