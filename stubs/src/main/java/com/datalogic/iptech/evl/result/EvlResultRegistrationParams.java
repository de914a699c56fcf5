package com.datalogic.iptech.evl.result;

/**
 * Stand-in for the Datalogic EVL engine SDK's result registration (the engine can't be had here).
 */
public class EvlResultRegistrationParams {
}
