package com.bo.wstk.streams;

/**
 * <p>Title: WSTKTypedSerializable</p>
 * <p>Description: 多态Serializable接口
 * </p>
 */

public interface WSTKTypedSerializable extends WSTKSerializable {
  /**
   * 返回当前结构的类型
   * @return int
   */
  public int type();
}
