package com.bo.wstk.streams;

/**
 * <p>Title: Java open service development kit</p>
 * <p>Description: 数据序列化
 * </p>
 */

public class WSTKSerialization {
  /**
   * The high byte always goes first, matching WSTKDataOutputStream.isBigEndian(). For example, -2
   * gives {0xFF, 0xFE}.
   */
  private static byte[] from2LengthBytes(short value) {
    byte[] buffer = new byte[2];

    buffer[0] = (byte) ((value >> 8) & 0xff);
    buffer[1] = (byte) (value & 0xff);

    return buffer;
  }

  /**
   * For example, 258 gives {0x00, 0x00, 0x01, 0x02}. The 0xff masks drop the sign bits that >>
   * shifts in.
   */
  private static byte[] from4LengthBytes(int value) {
    byte[] buffer = new byte[4];

    buffer[0] = (byte) ((value >> 24) & 0xff);
    buffer[1] = (byte) ((value >> 16) & 0xff);
    buffer[2] = (byte) ((value >> 8) & 0xff);
    buffer[3] = (byte) (value & 0xff);

    return buffer;
  }

  public static byte[] from8LengthBytes(long value) {
    byte[] buffer = new byte[8];

    buffer[0] = (byte) ((value >> 56) & 0xffL);
    buffer[1] = (byte) ((value >> 48) & 0xffL);
    buffer[2] = (byte) ((value >> 40) & 0xffL);
    buffer[3] = (byte) ((value >> 32) & 0xffL);
    buffer[4] = (byte) ((value >> 24) & 0xffL);
    buffer[5] = (byte) ((value >> 16) & 0xffL);
    buffer[6] = (byte) ((value >> 8) & 0xffL);
    buffer[7] = (byte) (value & 0xffL);

    return buffer;
  }

  /**
   * 原样拷贝16位数组
   *
   * @param value short
   * @return byte[]
   */
  public static byte[] fromShort(short value) {
    return from2LengthBytes(value);
  }

  /**
   * 原样拷贝32位数组
   *
   * @param value int
   * @return byte[]
   */
  public static byte[] fromInt(int value) {
    return from4LengthBytes(value);
  }

  /**
   * 原样拷贝64位数组
   *
   * @param value long
   * @return byte[]
   */
  public static byte[] fromLong(long value) {
    return from8LengthBytes(value);
  }

  /**
   * 数据转换
   *
   * @param value float
   * @return byte[]
   */
  public static byte[] fromFloat(float value) {
    // floatToIntBits maps every NaN to one canonical bit pattern, so NaN payloads are not kept.
    return from4LengthBytes(Float.floatToIntBits(value));
  }

  /**
   * 数据转换
   *
   * @param value double
   * @return byte[]
   */
  public static byte[] fromDouble(double value) {
    return from8LengthBytes(Double.doubleToLongBits(value));
  }
}
