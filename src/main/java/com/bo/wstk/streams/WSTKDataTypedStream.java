package com.bo.wstk.streams;

/**
 * <p>Title: WSTKDataTypedStream</p>
 * <p>Description: 基本数据类型流统计实现
 * </p>
 */

public class WSTKDataTypedStream {
  /**
   * 统计一个8位字节所需求的空间
   * @return int
   */
  public int size_byte() {
    return 1;
  }

  /**
   * 统计一个布尔值所需要的空间
   * @return int
   */
  public int size_bool() {
    return 1;
  }

  /**
   * 统计一个short型数据所需要的空间
   * @return int
   */
  public int size_short() {
    return 2;
  }

  /**
   * 统计一个32位整数所需要的空间
   * @return int
   */
  public int size_int() {
    return 4;
  }

  /**
   * 统计一个64位数据所需要的空间
   * @return int
   */
  public int size_long() {
    return 8;
  }

  /**
   * 统计一个32位float型数据所需要的空间大小
   * @return int
   */
  public int size_float() {
    return 4;
  }

  /**
   * 统计一个64位double型数据所需空间
   * @return int
   */
  public int size_double() {
    return 8;
  }

  /**
   * 统计一个结构数据所需要的空间
   * @param value WSTKSerializable
   * @return int
   */
  public int size_struct(WSTKSerializable value) {
    // The struct gets this instance so it can add up its fields with the same size rules.
    return value.objectSize(this);
  }

  /**
   * 统计一个多态数据所需要的空间
   * @param value WSTKTypedSerializable
   * @return int
   */
  public int size_typed_struct(WSTKTypedSerializable value){
    // The extra four bytes are for the type id that writeTypedStruct puts before the body.
    return size_int() + size_struct(value);
  }

  /**
   * 统计一个使用指定字符编码的字符所需要的空间
   * @param value String
   * @param charset String 字符编码
   * @return int
   */
  public int size_string(String value, String charset) {
    // The size is four bytes for the length prefix, plus the encoded bytes, plus one for the
    // trailing 0. For example, "ab" in UTF-8 gives 4+2+1=7. None of these sizes count the
    // byte-order flag byte.
    try {
      if (charset == null)
        return size_int() + value.getBytes().length + 1; // 字符串的长度增加1
      else
        return size_int() + value.getBytes(charset).length + 1; // 字符串的长度增加1
    }
    catch(Throwable t) {
      // Any failure, including an unknown charset or a null value, gives 0 instead of an
      // exception.
      return 0;
    }
  }

  /**
   * 统计一个字符串所需要的空间
   * @param value String
   * @return int
   */
  public int size_string(String value) {
    return size_string(value, null);
  }

  /**
   * 统计一个UTF-8字符串所需要的空间
   * @param value String
   * @return int
   */
  public int size_utf8string(String value){
    return size_string(value, "UTF-8");
  }

  /**
   * 统计一个字节数组所需要的空间
   * @param values byte[]
   * @return int
   */
  public int size_bytes(byte[] values) {
    return size_int() + values.length * size_byte();
  }

  /**
   * 统计一个布尔数组所需要的空间
   * @param values boolean[]
   * @return int
   */
  public int size_bools(boolean[] values) {
    return size_int() + values.length * size_bool();
  }

  /**
   * 统计一个短整型数组所需要的空间
   * @param values short[]
   * @return int
   */
  public int size_short(short[] values) {
    return size_int() + values.length * size_short();
  }

  /**
   * 统计一个整型数组所需要的空间
   * @param values int[]
   * @return int
   */
  public int size_ints(int[] values) {
    // For example, three ints take 4 + 3*4 = 16 bytes.
    return size_int() + values.length * size_int();
  }

  /**
   * 统计一个长整型数组所需要的空间
   * @param values long[]
   * @return int
   */
  public int size_longs(long[] values) {
    return size_int() + values.length * size_long();
  }

  /**
   * 统计一个浮点数组空间大小
   * @param values float[]
   * @return int
   */
  public int size_floats(float[] values) {
    return size_int() + values.length * size_float();
  }

  /**
   * 统计一个双精度浮点数组空间大小
   * @param values double[]
   * @return int
   */
  public int size_doubles(double[] values) {
    return size_int() + values.length * size_double();
  }

   /**
   * 统计一个结构类型数组所需要的空间
   * @param values WSTKSerializable[]
   * @return int
   */
  public int size_structs(WSTKSerializable[] values) {
    // This is the count prefix plus each element's own size, so an empty array takes 4 bytes.
    int size = size_int();
    for (int i = 0; i < values.length; i++)
      size += size_struct(values[i]);

    return size;
  }

  /**
   * 统计一个多态结构类型数组所需要的空间
   * @param values WSTKTypedSerializable[]
   * @return int
   */
  public int size_typed_structs(WSTKTypedSerializable[] values){
      int size = size_int();
      for (int i = 0; i < values.length; i++)
        size += size_typed_struct(values[i]);

      return size;
  }

  /**
   * 统计一个字符串数组所需要的空间
   * @param values String[]
   * @return int
   */
  public int size_strings(String[] values) {
    int size = size_int();
    for (int i = 0; i < values.length; i++)
      size += size_string(values[i]);

    return size;
  }

  /**
   * 统计一个UTF-8字符串数组所需要的空间
   * @param values String[]
   * @return int
   */
  public int size_utf8strings(String[] values){
    int size = size_int();
    for (int i = 0; i < values.length; i++)
      size += size_utf8string(values[i]);

    return size;
  }
}
