/*
 * Encodes primitives, length-prefixed strings and arrays, and structs into an in-memory byte
 * buffer that toByteArray returns. Every multi-byte value goes through WSTKSerialization, which
 * writes the most significant byte first, so the optional leading flag byte is written as 1 to
 * match; WSTKDataInputStream reads that flag and decodes with the same order. Arrays are a 4-byte
 * count followed by each element; structs write their own fields, and typed structs first write an
 * int type id. The inherited size_ methods count bytes with the same layout.
 */
package com.bo.wstk.streams;

import java.io.ByteArrayOutputStream;

/**
 * <p>Title: WSTKDataOutputStream</p>
 * <p>Description: 基本数据封装码流实现
 * </p>
 */

public class WSTKDataOutputStream extends WSTKDataTypedStream implements WSTKOutputStream {
  /**
   * Grows as bytes are written; the reserved constructor argument only sets its starting capacity,
   * and a negative value makes ByteArrayOutputStream throw IllegalArgumentException.
   */
  private ByteArrayOutputStream _baos = null;

  /**
   * Fixed at true because WSTKSerialization always emits big-endian bytes; a flag of 0 would make
   * the reader swap every multi-byte value.
   */
  public static boolean isBigEndian() {
    return true;
  }

  /**
   * WSTKDataInputStream always takes the first byte as the order flag, so output built with
   * setByteOrderFlag false cannot be read by it from the start.
   */
  public WSTKDataOutputStream(int reserved, boolean setByteOrderFlag) {
    _baos = new ByteArrayOutputStream(reserved);
    if (setByteOrderFlag)
      _baos.write((isBigEndian() ? 1 : 0));
  }

  /**
   * Zero starting capacity, with the order flag written.
   */
  public WSTKDataOutputStream() {
    this(0, true);
  }

  public WSTKDataOutputStream(boolean setByteOrderFlag) {
    this(0, setByteOrderFlag);
  }

  /**
   * Returns a copy of the bytes written so far, so writing may go on afterwards.
   */
  public byte[] toByteArray() {
    return _baos.toByteArray();
  }

  /**
   * 在输出流中写入一个8位字节
   * @param value byte
   */
  public void writeOctet(byte value) {
    // ByteArrayOutputStream keeps the low 8 bits, so a negative byte is stored unchanged.
    _baos.write(value);
  }

  /**
   * 在输出流中写入一个字节数组流
   * @param buffer byte[]
   */
  public void writeOctets(byte[] buffer) {
    _baos.write(buffer, 0, buffer.length);
  }

  /**
   * 在输出流中写入一个有符号的字节
   * @param value byte
   */
  public WSTKDataOutputStream writeByte(byte value) {
    writeOctet(value);
    return this;
  }

  /**
   * 在输出流中写入一个布尔值
   * @param value boolean
   */
  public WSTKDataOutputStream writeBool(boolean value) {
    // Encodes true as 1 and false as 0; the reader treats any non-zero byte as true.
    writeByte((byte) (value ? 1 : 0));

    return this;
  }

  /**
   * 在输出流中写入一个16位有符号短整数
   * @param value short
   */
  public WSTKDataOutputStream writeShort(short value) {
    // For example (short) 0x1234 is written as 0x12 then 0x34.
    writeOctets(WSTKSerialization.fromShort(value));
    return this;
  }

  /**
   * 在输出流中写入一个有符号的32位整型数
   * @param value int
   */
  public WSTKDataOutputStream writeInt(int value) {
    // For example 258 is written as 00 00 01 02.
    writeOctets(WSTKSerialization.fromInt(value));
    return this;
  }

  /**
   * 在输出流中写入一个有符号的64位整型数
   * @param value long
   */
  public WSTKDataOutputStream writeLong(long value) {
    writeOctets(WSTKSerialization.fromLong(value));
    return this;
  }

  /**
   * 在输出流中写入一个有符号的32位float型数
   * @param value float
   */
  public WSTKDataOutputStream writeFloat(float value) {
    // Writes the raw IEEE 754 bits from Float.floatToIntBits, which turns every NaN into one
    // canonical bit pattern.
    writeOctets(WSTKSerialization.fromFloat(value));
    return this;
  }

  /**
   * 在输出流中写入一个有符号的64位double型数据
   * @param value double
   */
  public WSTKDataOutputStream writeDouble(double value) {
    writeOctets(WSTKSerialization.fromDouble(value));
    return this;
  }

  /**
   * 在输出流中写入一个结构类型
   * @param value WSTKSerializable   结构类型实例
   */
  public WSTKDataOutputStream writeStruct(WSTKSerializable value) {
    // Only the struct's own fields are written, with no length or type prefix, so the reader must
    // already know the class.
    value.writeObject(this);
    return this;
  }

  /**
   * 在输出流中写入一个结构类型ID
   * @param type int 结构类型ID
   */
  public WSTKDataOutputStream writeStructType(int type) {
    writeInt(type);
    return this;
  }

  /**
   * 在输出流中写入一个多态结构类型
   */
  public WSTKDataOutputStream writeTypedStruct(WSTKTypedSerializable value) {
    // The type id goes before the body so readTypedStruct can ask its factory for the right class
    // before reading the fields.
    writeStructType(value.type());
    writeStruct(value);
    return this;
  }

  /**
   * 在输出流中写入一个使用指定字符编码的字符(JAVA字符串)
   * @param value String
   * @param charset String 字符编码
   */
  public WSTKDataOutputStream writeString(String value, String charset) {
    // Layout is a 4-byte length counting a trailing zero byte, then the bytes, then the zero; for
    // example "ab" in UTF-8 becomes 00 00 00 03 61 62 00.
    byte[] buffer = null;

    // A null charset uses the platform default encoding, so reader and writer must share that
    // default.
    if (charset == null)
      buffer = value.getBytes();
    else {
      try {
        // An unknown charset name surfaces as an IllegalArgumentException wrapping the cause.
        buffer = value.getBytes(charset);
      }
      catch(Throwable t) {
        throw new IllegalArgumentException(t);
      }
    }

    // 首先写入字符串长度
    writeInt(buffer.length + 1);
    // 然后写入字符串内容
    writeOctets(buffer);

    // 写入null标记
    writeOctet((byte) 0);

    return this;
  }

  /**
   * 在输出流中写入一个字符串(JAVA字符串，平台默认编码)
   * @param value String
   */
  public WSTKDataOutputStream writeString(String value) {
    return writeString(value, null);
  }

  /**
   * 在输出流中写入一个UTF-8字符串(JAVA字符串)
   * @param value String
   */
  public WSTKDataOutputStream writeUTF8String(String value) {
    return writeString(value, "UTF-8");
  }

  /**
   * 在输出流中写入一个字节数组
   * @param values byte[]
   */
  public WSTKDataOutputStream writeBytes(byte[] values) {
    // Byte arrays carry their exact length and no trailing zero, unlike strings.
    writeInt(values.length);
    writeOctets(values);

    return this;
  }

  /**
   * 在输出流中写入一个布尔数组
   * @param values boolean[]
   */
  public WSTKDataOutputStream writeBools(boolean[] values) {
    // A null array throws NullPointerException here, before anything is written.
    writeInt(values.length);

    for (int i = 0; i < values.length; i++)
      writeBool(values[i]);

    return this;
  }

  /**
   * 在输出流中写入一个短整数数组
   * @param values short[]
   */
  public WSTKDataOutputStream writeShorts(short[] values) {
    writeInt(values.length);

    for (int i = 0; i < values.length; i++)
      writeShort(values[i]);

    return this;
  }

  /**
   * 在输出流中写入一个整型数组
   * @param values int[]
   */
  public WSTKDataOutputStream writeInts(int[] values) {
    writeInt(values.length);

    for (int i = 0; i < values.length; i++)
      writeInt(values[i]);

    return this;
  }

  /**
   * 在输出流中写入一个长整型数组
   * @param values long[]
   */
  public WSTKDataOutputStream writeLongs(long[] values) {
    writeInt(values.length);

    for (int i = 0; i < values.length; i++)
      writeLong(values[i]);

    return this;
  }

  /**
   * 在输出流中写入一个float数组浮点数组
   * @param values float[]
   */
  public WSTKDataOutputStream writeFloats(float[] values) {
    writeInt(values.length);

    for (int i = 0; i < values.length; i++)
      writeFloat(values[i]);

    return this;
  }

  /**
   * 在输出流中写入一个双精度浮点数数组
   * @param values double[]
   */
  public WSTKDataOutputStream writeDoubles(double[] values) {
    writeInt(values.length);

    for (int i = 0; i < values.length; i++)
      writeDouble(values[i]);

    return this;
  }

  /**
   * 在输出流中写入一个结构类型数组
   * @param values WSTKSerializable[]
   */
  public WSTKDataOutputStream writeStructs(WSTKSerializable[] values) {
    // Elements follow one count with no per-element size, so a reader must parse each struct fully
    // to find the next.
    writeInt(values.length);

    for (int i = 0; i < values.length; i++)
      writeStruct(values[i]);

    return this;
  }

  /**
   * 在输出流中写入一个多态结构类型数组
   * @param values WSTKTypedSerializable[]
   */
  public WSTKDataOutputStream writeTypedStructs(WSTKTypedSerializable[] values) {
    // Each element carries its own type id, so one array may mix struct types.
    writeInt(values.length);

    for (int i = 0; i < values.length; i++)
      writeTypedStruct(values[i]);

    return this;
  }

  /**
   * 在输出流中写入一个字符串数组
   * @param values String[]
   */
  public WSTKDataOutputStream writeStrings(String[] values) {
    writeInt(values.length);

    for (int i = 0; i < values.length; i++)
      writeString(values[i]);

    return this;
  }

  /**
   * 在输出流中写入一个UTF-8字符串数组
   * @param values String[]
   */
  public WSTKDataOutputStream writeUTF8Strings(String[] values) {
    writeInt(values.length);

    for (int i = 0; i < values.length; i++)
      writeUTF8String(values[i]);

    return this;
  }
}
