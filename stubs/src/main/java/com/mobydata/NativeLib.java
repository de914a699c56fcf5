package com.mobydata;

/**
 * Stand-in for the Mobydata engine's native loader (the engine can't be had here): the simulated
 * engine needs no native library.
 */
public class NativeLib {
}
