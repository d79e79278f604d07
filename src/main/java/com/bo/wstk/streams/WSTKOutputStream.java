package com.bo.wstk.streams;

/**
 * <p>Title: WSTKOutputStream</p>
 * <p>Description: 输出流接口</p>
 */

public interface WSTKOutputStream extends WSTKStream {
  /**
   * 在输出流中写入一个8位字节
   *
   * @param value byte
   */
    public void writeOctet(byte value);

    /**
     * 在输出流中写入一个字节数组流
     *
     * @param buffer byte[]
     */
    public void writeOctets(byte[] buffer);
}
