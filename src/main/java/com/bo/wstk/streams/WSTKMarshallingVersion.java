/*
 * Ascending marshalling version numbers; CURRENT names the highest, 40, and both serializable base
 * classes start new structs at it.
 */
package com.bo.wstk.streams;

/**
 * <p>Title: WSTK版本集合</p>
 * <p>Description: WSTK版本集合
 * </p>
 */

public class WSTKMarshallingVersion {
  /**
   *系统初始版本
   */
  public static final int WSTK_MARSHALLING_FIRST_VERSION = 1;
  
  /**
   *Aurora系统初始版本
   */
  public static final int WSTK_MARSHALLING_AURORA_VERSION = 5;

  public static final int WSTK_MARSHALLING_AURORA_40_VERSION = 6;

  public static final int WSTK_MARSHALLING_AURORA_41_VERSION = 7;

  public static final int WSTK_MARSHALLING_41_SP05_VERSION = 10;
  
  public static final int WSTK_MARSHALLING_42_VERSION = 20;

  public static final int WSTK_MARSHALLING_43_VERSION = 30;

  public static final int WSTK_MARSHALLING_44_VERSION = 40;

  /**
   * New structs default to this, so it must point at the newest version.
   */
  public static final int WSTK_MARSHALLING_CURRENT_VERSION = WSTK_MARSHALLING_44_VERSION;
}
