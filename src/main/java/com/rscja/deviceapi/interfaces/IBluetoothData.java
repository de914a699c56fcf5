package com.rscja.deviceapi.interfaces;

/**
 * The app's Bluetooth LE link to a reader, handed to UhfBleReader.setBluetoothData.
 */
public interface IBluetoothData {

    /** Writes data to the reader; true when it was written. */
    boolean send(byte[] data);

    /** Writes data and waits up to timeoutMs for the reader's reply; null when none came. */
    byte[] sendAndReceive(byte[] data, int timeoutMs);

    /** The reader's mainboard version, major first. */
    int[] getMainboardVersion();

    /** Receives the reader's notifications. */
    void setOnBleDataChangeListener(OnBleDataChangeListener listener);

    interface OnBleDataChangeListener {
        void receive(byte[] data);
    }
}
