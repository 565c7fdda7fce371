/*
 * Base for Milink result entries: each subclass reads retCode and its own fields from a JSON reply
 * and rebuilds them as a protobuf message in toProto.
 */
package com.xiaomi.gamecenter.sdk.milink.entry;

import com.google.protobuf.GeneratedMessageV3;

/**
 * Milink请求的基础返回类型
 *
 */
public abstract class MilinkBaseResult {
    /**
     * 服务器返回码
     */
    protected int retCode;

    /**
     * 获取服务器返回码
     *
     * @return 服务器返回码
     */
    public final int getRetCode() {
        return retCode;
    }

    /**
     * 返回到客户端的数据
     */
    public abstract GeneratedMessageV3 toProto();

}
