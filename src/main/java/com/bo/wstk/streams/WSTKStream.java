package com.bo.wstk.streams;

/**
 * <p>Title: WSTKStream</p>
 * <p>Description: 数据流接口
 * </p>
 */

public interface WSTKStream {
}
