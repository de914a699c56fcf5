package com.hsm.barcode;

import java.util.function.BooleanSupplier;

import simulated.ScanWindow;

/**
 * Stand-in for the Honeywell engine SDK's Decoder (the engine can't be had here): a simulated
 * engine that decodes the label under simulated.ScanWindow. waitForDecode blocks until a label
 * is seen, throws DecoderException 5 at the timeout, or 11 as soon as the listener says not to
 * keep going.
 */
public class Decoder {
    private boolean connected;
    private DecoderListener listener;
    private ScanWindow.Label result;

    public void connectDecoderLibrary() {
        connected = true;
    }

    public void disconnectDecoderLibrary() throws DecoderException {
        if (!connected) {
            throw new DecoderException(1, "not connected");
        }
        connected = false;
    }

    /** The exposure settings as (setting, value) pairs. */
    public void setExposureSettings(int[] settings) throws DecoderException {
        if (settings.length % 2 != 0) {
            throw new DecoderException(3, "settings come in pairs");
        }
    }

    public void setExposureMode(int mode) {
    }

    /** Kept only once the library is connected. */
    public void setDecoderListeners(DecoderListener listener) {
        this.listener = connected ? listener : null;
    }

    public void waitForDecode(int timeoutMs) throws DecoderException {
        BooleanSupplier keepGoing = () -> listener == null || listener.onKeepGoingCallback();
        result = ScanWindow.await(timeoutMs, keepGoing);
        if (result == null) {
            throw keepGoing.getAsBoolean() ? new DecoderException(5, "timeout") : new DecoderException(11, "cancelled");
        }
    }

    public byte[] getBarcodeByteData() {
        return result.data.clone();
    }

    public int getBarcodeLength() {
        return result.data.length;
    }

    public byte getBarcodeCodeID() {
        return (byte) result.symbology;
    }

    public String getDecoderRevision() {
        return "Decoder:SIM-1.0)";
    }

    public String getControlLogicRevision() {
        return "DCL:SIM-1.0)";
    }

    public void getImagerProperties(ImagerProperties properties) {
        properties.Columns = 1280;
        properties.Rows = 800;
    }

    public int getEngineID() {
        return 0;
    }

    public String getEngineSerialNumber() {
        return "SIM";
    }

    public int getPSOCMajorRev() {
        return 1;
    }

    public int getPSOCMinorRev() {
        return 0;
    }

    public String getAPIRevision() {
        return "SIM-1.0";
    }

    public String getScanDriverRevision() {
        return "SIM-1.0";
    }
}
