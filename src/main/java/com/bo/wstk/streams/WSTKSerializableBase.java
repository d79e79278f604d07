package com.bo.wstk.streams;

/**
 * <p>Title: WSTKSerializableBase</p>
 * <p>Description: 结构序列化基类(该类并非必须继承，WSTK仅遵守下列指导原则)
 * </p>
 */

public abstract class WSTKSerializableBase implements WSTKSerializable {
  /**
   * 结构当前采用的编组版本。
   * 本地程序设定为:WSTKMarshallingVersion.WSTK_MARSHALLING_CURRENT_VERSION
   * 远程程序设定为:远程WSTK版本。
   */
  private int _marshallingVersion = WSTKMarshallingVersion.WSTK_MARSHALLING_CURRENT_VERSION;

  /**
   * 构造函数
   */
  public WSTKSerializableBase() {

  }

  /**
   * 设置结构的编组版本号。(请严格按照结构的最早的编组版本进行设置)
   * @param version int
   */
  public void marshallingVersion(int version) {
    // An initializer can call this before readObject, so the read logic can branch on the sender's
    // version.
    _marshallingVersion = version;
  }

  /**
   * 获取结构的编组版本号。
   * @return int
   */
  public int marshallingVersion() {
    return _marshallingVersion;
  }
}
