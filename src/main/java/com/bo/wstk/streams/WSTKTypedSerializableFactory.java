package com.bo.wstk.streams;

/**
 * <p>Title: WSTKTypedSerializableFactory</p>
 * <p>Description: 多态数据工厂
 * </p>
 */

public interface WSTKTypedSerializableFactory {
  /**
   * 构建多态数据对象实列
   * @param type int 码流类型
   * @return WSTKTypedSerializable 返回对象实列
   * @throws Exception 构建失败时抛出异常
   */
  public WSTKTypedSerializable getSerializable(int type) throws Exception;
}
