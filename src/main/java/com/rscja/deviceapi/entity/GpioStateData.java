package com.rscja.deviceapi.entity;

/**
 * The last GPIO state a reader reported: the frame's param, its data and the whole frame.
 */
public class GpioStateData {
    private int param;
    private byte[] data;
    private byte[] frame;

    public void setParam(int param) {
        this.param = param;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setFrame(byte[] frame) {
        this.frame = frame;
    }
}
