package com.bo.wstk.streams;

/**
 * <p>Title: WSTKInputStream</p>
 * <p>Description: 输入流接口</p>
 */

public interface WSTKInputStream extends WSTKStream {
  /**
   * 从输入流中读取一个8位字节
   * @return byte 返回一个8位字节值
   * */
  public byte readOctet();
    /**
     * 从输入流中读取一个字节数组流
     * @param count int    字节数
     * @return byte[] 返回一个字节数组
     * */
  public byte[] readOctets(int count);
}
