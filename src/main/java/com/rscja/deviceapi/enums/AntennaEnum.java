package com.rscja.deviceapi.enums;

/**
 * The antenna ports of a multi-antenna UHF reader.
 */
public enum AntennaEnum {
    ANT1, ANT2, ANT3, ANT4
}
