package com.bo.wstk.streams;

import java.util.Collection;
import java.util.Vector;

/**
 * <p>Title: WSTKDataInputStream</p>
 * <p>Description: Stack based stream implementation for basic data types based on the stack implementation
 *                    semantic rule
 * </p>
 *
 */

public class WSTKDataInputStream extends WSTKDataTypedStream implements WSTKInputStream {
  /**
   * This is the read position. It starts past the flag byte, and every read moves it forward
   * without checking against the buffer length.
   */
  private int _offset = 0;
  private byte[] _buffer = null;
  /**
   * This is set from the flag byte. Any flag other than 1 means little-endian.
   */
  private boolean _isBigEndian = true;

  /**
   * The first byte is always taken as the byte-order flag and skipped, so the input must start
   * with the flag that WSTKDataOutputStream writes. An empty buffer stays big-endian and leaves
   * the offset at 1, so isStreamEnded is already true.
   */
  public WSTKDataInputStream(byte[] buffer) {
    _buffer = buffer;

    //获得字节顺序:大端字节序或者小端字节序
    if (_buffer.length != 0)
      _isBigEndian = (_buffer[0] == 1);

    // 跳过字节顺序标记
    _offset++;
  }

  public byte[] getBuffer() {
    return _buffer;
  }

  /**
   * 从输入流中读取字节(8-bit)
   * @return byte 返回一个8-bit值
   */
  public byte readOctet() {
    // Reading past the end throws ArrayIndexOutOfBoundsException, and the offset does not move.
    byte b = _buffer[_offset];
    _offset++;
    return b;
  }

  /**
   * 从输入流中读取一个字节数组
   * @param count int    要读取的字节数
   * @return byte[] 返回一个字节数组
   */
  public byte[] readOctets(int count) {
    // A negative count throws NegativeArraySizeException, and a count larger than what remains
    // makes arraycopy throw. In both cases the offset stays where it was.
    byte[] buffer = new byte[count];
    System.arraycopy(_buffer, _offset, buffer, 0, count);
    _offset += count;
    return buffer;
  }

  /**
   * 从输入流中读取一个有符号的字节(8-bit)
   * @return byte 返回一个8-bit值
   */
  public byte readByte() {
    return readOctet();
  }

  /**
   * 从输入流中读取一个布尔值(8-bit)
   */
  public boolean readBool() {
    // Any nonzero byte reads as true.
    return (readByte() != 0);
  }

  /**
   * 从输入流中读取一个有符号的短整数(16-bit)
   */
  public short readShort() {
    return WSTKDeserialization.toShort(readOctets(2), _isBigEndian);
  }

  /**
   * 从输入流中读取一个有符号的32位整数(32-bit)
   */
  public int readInt() {
    return WSTKDeserialization.toInt(readOctets(4), _isBigEndian);
  }

  /**
   * 从输入流中读取一个有符号的64位整数(64-bit)
   */
  public long readLong() {
    return WSTKDeserialization.toLong(readOctets(8), _isBigEndian);
  }

  /**
   * 从输入流中读取一个浮点数(32-bit)
   */
  public float readFloat() {
    return WSTKDeserialization.toFloat(readOctets(4), _isBigEndian);
  }

  /**
   * 从输入流中读取一个双精度浮点数(64-bit)
   */
  public double readDouble() {
    return WSTKDeserialization.toDouble(readOctets(8), _isBigEndian);
  }

  /**
   * 读取一个结构类型
   */
  public int readStructType() {
    return readInt();
  }

  /**
   * 从输入流中读取一个结构类型
   * @param objClass 结构类
   * @return WSTKSerializable 返回一个结构类
   */
  public WSTKSerializable readStruct(Class objClass) {
    return readStruct(objClass, new WSTKDefaultSerializableInitializer());
  }

  /**
   * 从数据输入流中反序列化一个结构类型（支持多版本码流转换）
   * @param objClass Class 结构类型的Class
   * @param initializer WSTKSerializableInitializer Version控制器，用于控制码流版本号
   * @return WSTKSerializble 返回构造后的结构类型
   */
  public WSTKSerializable readStruct(Class objClass, WSTKSerializableInitializer initializer) {
    try {
      // The class needs an accessible no-argument constructor. Any failure here, in init or in
      // readObject, reaches the caller as IllegalArgumentException.
      WSTKSerializable value = (WSTKSerializable) objClass.newInstance();
      // The initializer runs before readObject, so it can set the marshalling version before the
      // fields are read.
      initializer.init(value);
      value.readObject(this);
      return value;
    }
    catch(Throwable t) {
      throw new IllegalArgumentException(t);
    }
  }

  /**
   * 从数据输入流中反序列化一个多态结构类型
   * @param factory WSTKTypedSerializableFactory 多态结构类型的工厂类实例
   * @return WSTKTypedSerializable 返回构造后的多态结构类型
   */
  public WSTKTypedSerializable readTypedStruct(WSTKTypedSerializableFactory factory) {
    return readTypedStruct(factory, new WSTKDefaultSerializableInitializer());
  }

  /**
   * 从数据输入流中反序列化一个多态结构类型（支持多版本码流转换）
   * @param factory WSTKTypedSerializableFactory 多态结构类型的工厂类实例
   * @param initializer WSTKSerializableInitializer 初始化回调
   * @return WSTKTypedSerializable 返回构造的多态结构类型
   */
  public WSTKTypedSerializable readTypedStruct(WSTKTypedSerializableFactory factory,
                                               WSTKSerializableInitializer initializer) {
    try {
      // The type id comes before the body, matching writeTypedStruct, and the factory picks the
      // instance from it.
      int type = readStructType();
      WSTKTypedSerializable value = factory.getSerializable(type);
      initializer.init(value);
      value.readObject(this);
      return value;
    }
    catch(Throwable t) {
      throw new IllegalArgumentException(t);
    }
  }

  /**
   * 从输入流中读取一个使用指定字符编码的字符串
   * @param charset String 字符编码
   * @return String 返回一个特定编码方式的字符串
   */
  public String readString(String charset) {
    // The length prefix counts the trailing 0 byte, so one less is read as text. For example,
    // prefix 3 gives 2 text bytes and then the terminator, which is skipped without checking its
    // value. With a null charset the platform default decodes the bytes, and it has to match the
    // writer's.
    String str = null;

    // 先读入字长
    if (charset == null)
      str = new String(readOctets(readInt() - 1));
    else {
      // An unknown charset name is rethrown as IllegalArgumentException.
      try {
        str = new String(readOctets(readInt() - 1), charset);
      }
      catch(Throwable t) {
        throw new IllegalArgumentException(t);
      }
    }

    // 跳过结尾的null标记
    _offset++;

    return str;
  }

  /**
   * 从输入流中读取一个字符串(JAVA字符串，平台默认编码)
   * @return String 返回一个JAVA字符串
   */
  public String readString() {
    return readString(null);
  }

  /**
   * 从输入流中读取一个UTF-8字符串(JAVA字符串)
   * @return String 返回一个JAVA字符串
   */
  public String readUTF8String() {
    return readString("UTF-8");
  }

  /**
   * 从输入流中读取一个字节数组
   * @return byte[] 返回一个字节数组
   */
  public byte[] readBytes() {
    // Unlike strings, the byte-array length prefix has no terminator to skip.
    return readOctets(readInt());
  }

  /**
   * 从输入流中读取一个布尔数组
   * @return boolean[] 返回一个布尔数组
   */
  public boolean[] readBools() {
    // The element count comes first. Zero gives an empty array, and a negative count throws
    // NegativeArraySizeException.
    boolean[] array = new boolean[readInt()];
    for (int i = 0; i < array.length; i++)
      array[i] = readBool();

    return array;
  }

  /**
   * 从输入流中读取一个短整型数组
   * @return short[] 短整型数组
   */
  public short[] readShorts() {
    short[] array = new short[readInt()];
    for (int i = 0; i < array.length; i++)
      array[i] = readShort();

    return array;
  }

  /**
   * 从输入流中读取一个整数数组
   * @return int[] 整型数组
   */
  public int[] readInts() {
    int[] array = new int[readInt()];
    for (int i = 0; i < array.length; i++)
      array[i] = readInt();

    return array;
  }

  /**
   * 从输入流中读取一个长整数数组
   * @return long[] 长整型数组
   */
  public long[] readLongs() {
    long[] array = new long[readInt()];
    for (int i = 0; i < array.length; i++)
      array[i] = readLong();

    return array;
  }

  /**
   * 从输入流中读取一个浮点数数组
   * @return float[]
   */
  public float[] readFloats() {
    float[] array = new float[readInt()];
    for (int i = 0; i < array.length; i++)
      array[i] = readFloat();

    return array;
  }

  /**
   * 从输入流中读取一个双精度浮点数数组
   * @return double[]
   */
  public double[] readDoubles() {
    double[] array = new double[readInt()];
    for (int i = 0; i < array.length; i++)
      array[i] = readDouble();

    return array;
  }

  /**
   * 从数据输入流中反序列化结构类型数组
   * @param structObjClass 结构类型的Class
   * @return Collection 返回构造的缓冲区
   */
  public Collection readStructs(Class structObjClass) {
    return readStructs(structObjClass, new WSTKDefaultSerializableInitializer());
  }

  /**
   * 从数据输入流中反序列化结构类型数组（支持多版本码流转换）
   * @param structObjClass Class 结构类型的Class
   * @param initializer WSTKSerializableInitializer Version控制器
   * @return Collection 返回构造的缓冲区
   */
  public Collection readStructs(Class structObjClass, WSTKSerializableInitializer initializer) {
    int structCount = readInt();
    // Elements come back in stream order. A count of zero or less gives an empty collection.
    Collection structs = new Vector();
    for (int i = 0; i < structCount; i++)
      structs.add(readStruct(structObjClass, initializer));

    return structs;
  }

  /**
   * 从数据输入流中反序列化多态结构类型数组
   * @param factory WSTKTypedSerializableFactory 多态结构类型的工厂类实例
   * @return Collection 返回构造的缓冲区
   */
  public Collection readTypedStructs(WSTKTypedSerializableFactory factory) {
    return readTypedStructs(factory, new WSTKDefaultSerializableInitializer());
  }

  /**
   * 从数据输入流中反序列化多态结构类型数组（支持多版本码流转换）
   * @param factory WSTKTypedSerializableFactory 多态结构类型的工厂类实例
   * @param initializer WSTKSerializableInitializer Version控制器
   * @return Collection 返回构造的缓冲区
   */
  public Collection readTypedStructs(WSTKTypedSerializableFactory factory,
                                     WSTKSerializableInitializer initializer) {
    int structCount = readInt();
    Collection structs = new Vector();
    for (int i = 0; i < structCount; i++)
      structs.add(readTypedStruct(factory, initializer));

    return structs;
  }

  /**
   * 从输入流中读取字符串数组
   * @return  String[]
   */
  public String[] readStrings() {
    String[] array = new String[readInt()];
    for (int i = 0; i < array.length; i++)
      array[i] = readString();

    return array;
  }

  /**
   * 从输入流中读取UTF-8字符串数组
   * @return String[]
   */
  public String[] readUTF8Strings() {
    String[] array = new String[readInt()];
    for (int i = 0; i < array.length; i++)
      array[i] = readUTF8String();

    return array;
  }

  /**
   * A null buffer counts as ended, and so does an offset past the end.
   */
  public boolean isStreamEnded() {
    if (_buffer == null)
      return true;

    return (_buffer.length - _offset <= 0);
  }
}
