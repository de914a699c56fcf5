package com.zebra.adc.decoder;

/**
 * Stand-in for the Zebra engine SDK's symbology configuration (the engine can't be had here):
 * the simulated engine reads every symbology.
 */
public class SymbologyConfiguration {
}
