/*
 * Rebuilds short, int, long, float and double values from byte arrays in either byte order, as
 * WSTKDataInputStream does with the flag it read. Three private helpers assemble the bytes with
 * shifts and masks; the public methods choose one by width, and the float and double forms
 * reinterpret the assembled bits. Arrays need at least 2, 4 or 8 bytes; extra bytes are ignored
 * and fewer throw ArrayIndexOutOfBoundsException.
 */
package com.bo.wstk.streams;

/**
 * <p>Title: Java open service development kit</p>
 * <p>Description: 数据反序列化
 * </p>
 */

public class WSTKDeserialization {
  /**
   * The low byte is masked with 0xFF so a negative byte adds 0..255; the short cast drops sign
   * bits from the shifted high byte. Big-endian {0xFF, 0xFE} gives (-1 << 8) + 254 = -2.
   */
  private static short to2LengthBytes(byte[] buffer, boolean isBigEndian) {
    if (isBigEndian)
      return (short) ((buffer[0] << 8) + (buffer[1] & 0xFF));
    else
      return (short) ((buffer[1] << 8) + (buffer[0] & 0xFF));
  }

  /**
   * Each byte is shifted into place and masked so a negative byte's sign extension cannot fill
   * higher bits. Big-endian {0, 0, 1, 2} gives 258; little-endian reads buffer[3] as most
   * significant.
   */
  private static int to4LengthBytes(byte[] buffer, boolean isBigEndian) {
    if (isBigEndian)
      return ((buffer[0] << 24) & 0xFF000000) |
          ((buffer[1] << 16) & 0x00FF0000) |
          ((buffer[2] << 8) & 0x0000FF00) |
          (buffer[3] & 0x000000FF);
    else
      return ((buffer[3] << 24) & 0xFF000000) |
          ((buffer[2] << 16) & 0x00FF0000) |
          ((buffer[1] << 8) & 0x0000FF00) |
          (buffer[0] & 0x000000FF);
  }

  /**
   * Each byte is cast to long before shifting, since an int shift past 31 bits would wrap; the
   * mask then clears sign extension.
   */
  private static long to8LengthBytes(byte[] buffer, boolean isBigEndian) {
    if (isBigEndian)
      return ((long) buffer[0] << 56 & 0xFF00000000000000L |
          (long) buffer[1] << 48 & 0x00FF000000000000L |
          (long) buffer[2] << 40 & 0x0000FF0000000000L |
          (long) buffer[3] << 32 & 0x000000FF00000000L |
          (long) buffer[4] << 24 & 0x00000000FF000000L |
          (long) buffer[5] << 16 & 0x0000000000FF0000L |
          (long) buffer[6] << 8 & 0x000000000000FF00L |
          buffer[7] & 0x00000000000000FFL);
    else
      return ((long) buffer[7] << 56 & 0xFF00000000000000L |
          (long) buffer[6] << 48 & 0x00FF000000000000L |
          (long) buffer[5] << 40 & 0x0000FF0000000000L |
          (long) buffer[4] << 32 & 0x000000FF00000000L |
          (long) buffer[3] << 24 & 0x00000000FF000000L |
          (long) buffer[2] << 16 & 0x0000000000FF0000L |
          (long) buffer[1] << 8 & 0x000000000000FF00L |
          buffer[0] & 0x00000000000000FFL);
  }

  /**
   * 原样拷贝16位数组
   * @param buffer byte[]
   * @return short
   */
  public static short toShort(byte[] buffer, boolean isBigEndian){
    return to2LengthBytes(buffer, isBigEndian);
  }

  /**
   * 原样拷贝32位数组
   * @param buffer byte[]
   * @return int
   */
  public static int toInt(byte[] buffer, boolean isBigEndian){
    return to4LengthBytes(buffer, isBigEndian);
  }

  /**
   * 原样拷贝64位数组
   * @param buffer byte[]
   * @return long
   */
  public static long toLong(byte[] buffer, boolean isBigEndian){
    return to8LengthBytes(buffer, isBigEndian);
  }

  /**
   * 数据转换
   * @param buffer byte[]
   * @return float
   */
  public static float toFloat(byte[] buffer, boolean isBigEndian){
    // Float.intBitsToFloat undoes the floatToIntBits used when writing.
    return Float.intBitsToFloat(to4LengthBytes(buffer, isBigEndian));
  }
  
  /**
   * 数据转换
   * @param buffer byte[]
   * @return double
   */
  public static double toDouble(byte[] buffer, boolean isBigEndian){
    return Double.longBitsToDouble(to8LengthBytes(buffer, isBigEndian));
  }
}
