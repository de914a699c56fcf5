/*
 * Receives GPIO input states as a list of GpioInputState name-and-state pairs.
 */
package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.GpioInputState;

import java.util.List;

public interface IUHFGPIOStateCallback {
    void inputStateCallback(List<GpioInputState> list) ;
}
