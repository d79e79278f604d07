/*
 * Initializer that leaves each new struct unchanged before reading.
 */
package com.bo.wstk.streams;

/**
 * <p>Title: WTK结构初始化器缺省实现</p>
 *
 */

public class WSTKDefaultSerializableInitializer implements WSTKSerializableInitializer {
  public void init(WSTKSerializable serializable) {
  }
}
