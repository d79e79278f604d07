/*
 * Callback run on each new struct before readObject fills it.
 */
package com.bo.wstk.streams;

/**
 * <p>Title: WTK结构初始化器</p>
 *
 */

public interface WSTKSerializableInitializer {
  public void init(WSTKSerializable serializable);
}
