package com.zebra.adc.decoder;

import android.content.Context;
import android.os.SystemProperties;

import java.util.HashMap;
import java.util.Map;

import simulated.ScanWindow;

/**
 * Stand-in for the Zebra engine SDK's BarCodeReader (the engine can't be had here): simulated
 * readers (one unless a test sets previewSizes) that decode the label under simulated.ScanWindow. startDecode reports through the decode
 * callback from its own thread: (symbology, length, data) for a label, length 0 when the timeout
 * (parameter 136, in 100 ms) passes, -1 when stopDecode cancels it.
 */
public class BarCodeReader {

    public interface DecodeCallback {
        void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader);

        void onEvent(int event, int info, byte[] data, BarCodeReader reader);
    }

    /** Camera parameters as key=value pairs. */
    public static class Parameters {
        private final Map<String, String> values = new HashMap<>();

        Parameters(String flattened) {
            for (String pair : flattened.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }

        public String get(String key) {
            return values.get(key);
        }

        public void setPictureSize(int width, int height) {
            values.put("picture-size", width + "x" + height);
        }
    }

    /** The preview-size-values of each reader, by id; a test may present more readers. */
    public static String[] previewSizes = {"752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176"};

    private final Parameters parameters;
    private final Map<Integer, Integer> numParameters = new HashMap<>();
    private DecodeCallback callback;
    private ScanWindow.Scan decoding;
    private byte[] lastImage;

    private BarCodeReader(String sizes) {
        parameters = new Parameters("preview-size-values=" + sizes);
        numParameters.put(136, 30);
    }

    public static int getNumberOfReaders() {
        return previewSizes.length;
    }

    public static BarCodeReader open(int readerId, Context context) {
        return readerId == 0 || readerId == 1 || readerId == 2 ? new BarCodeReader(previewSizes[Math.min(readerId, previewSizes.length - 1)]) : null;
    }

    public static BarCodeReader open(Context context) {
        return open();
    }

    public static BarCodeReader open() {
        return new BarCodeReader(previewSizes[0]);
    }

    public Parameters getParametersFromString(String flattened) {
        return new Parameters(flattened);
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setDecodeCallback(DecodeCallback callback) {
        this.callback = callback;
    }

    /** Property 1 is the engine model the device reports. */
    public String getStrProperty(int property) {
        return property == 1 ? SystemProperties.get("ro.cw.scan.engine", "SE4710") : "";
    }

    public int setParameter(int num, int value) {
        numParameters.put(num, value);
        return 0;
    }

    public int getNumParameter(int num) {
        return numParameters.getOrDefault(num, 0);
    }

    /** The image of the last decode. */
    public byte[] getLastDecImage() {
        return lastImage;
    }

    public synchronized int startDecode() {
        if (decoding != null && decoding.isRunning()) {
            return -1;
        }
        decoding = ScanWindow.scan(getNumParameter(136) * 100L, label -> {
            if (label == null) {
                callback.onDecodeComplete(0, 0, null, this);
                return;
            }
            lastImage = label.image;
            callback.onDecodeComplete(label.symbology, label.data.length, label.data.clone(), this);
        });
        return 0;
    }

    public synchronized void stopDecode() {
        if (decoding != null && decoding.cancel()) {
            callback.onDecodeComplete(0, -1, null, this);
        }
    }

    public synchronized void release() {
        if (decoding != null) {
            decoding.cancel();
        }
    }

    public void setDisplayOrientation(int degrees) {
        parameters.values.put("rotation", String.valueOf(degrees));
    }

    public void enableAllCodeTypes() {
    }
}
