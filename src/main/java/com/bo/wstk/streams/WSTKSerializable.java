package com.bo.wstk.streams;

/**
 * <p>Title: WSTKSerializable</p>
 * <p>Description: WSTK序列化接口</p>
 */

public interface WSTKSerializable {

  /**
   * 将对象的状态写到输出流
   *
   * @param stream WSTKOutputStream    WSTK输出流实例
   */
    public void writeObject(WSTKOutputStream stream);

    /**
     * 从计算的返回码流环境中构造结构实例
     * @param stream WSTKInputStream  输入码流实例
     */
    public void readObject(WSTKInputStream stream);

    /**
     * 统计当前结构在当前编组版本下所需的序列化空间大小
     * @param sizeStream WSTKDataTypedStream 空间统计实例
     * @return int 所需的空间大小
     */
    public int objectSize(WSTKDataTypedStream sizeStream);

    /**
     * 设置当前结构实例所对应的编组版本号
     * @param version int 版本号
     */
    public void marshallingVersion(int version);

    /**
     * 获得当前结构实例所对应的编组版本号
     *
     * @return int 返回编组版本号
     */
    public int marshallingVersion();
}
