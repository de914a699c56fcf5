/*
 * Holds one decoded reader frame: command byte, first-payload-byte parameter, payload, rebuilt raw
 * frame and arrival time.
 */
package com.rscja.team.qcom.uhfhandle;

public class CmdInfo {

    /**命令码*/
    public int cmd;
    /**命令参数*/
    public int param;
    /**数据部分*/
    public byte[] data;
    /**整包数据*/
    public byte[] frame;
    /**缓存到时间戳*/
    public long timestamp;

    public CmdInfo(UHFDataHandleBase handle) {
    }

}
