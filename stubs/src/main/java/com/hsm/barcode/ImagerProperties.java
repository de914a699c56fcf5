package com.hsm.barcode;

/**
 * Stand-in for the Honeywell engine SDK's imager properties (the engine can't be had here).
 */
public class ImagerProperties {
    public int FirmwareEngineID;
    public int Columns;
    public int Rows;
    public int AimerType;
    public int Optics;
}
