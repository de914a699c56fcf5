/*
 * Holds one GPIO input as a name and an integer state, and IUHFGPIOStateCallback delivers lists of
 * these. The no-argument constructor leaves the name null and the state 0.
 */
package com.rscja.deviceapi.entity;

/**
 * GPIO 输入状态
 */

public class GpioInputState {
    private String gpioName; //input的名字
    private int gpioState; //input的状态

    public GpioInputState() {
    }

    public GpioInputState(String gpioName, int gpioState) {
        this.gpioName = gpioName;
        this.gpioState = gpioState;
    }

    public String getGpioName() {
        return gpioName;
    }

    public int getGpioState() {
        return gpioState;
    }

    public void setGpioName(String gpioName) {
        this.gpioName = gpioName;
    }

    public void setGpioState(int gpioState) {
        this.gpioState = gpioState;
    }
}
