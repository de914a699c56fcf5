package com.rscja.scanner.led;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The device's scan LED, switched through its brightness file.
 */
public class ScanLed {
    private final File brightness;
    private Handler handler;

    ScanLed(File brightness) {
        this.brightness = brightness;
    }

    public void init(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /** Lights the LED for 100 ms. */
    public void blink() {
        write(1);
        (handler != null ? handler : new Handler(Looper.getMainLooper())).postDelayed(this::off, 100);
    }

    public void off() {
        write(0);
    }

    public void free() {
        off();
        handler = null;
    }

    private void write(int value) {
        try (FileWriter out = new FileWriter(brightness)) {
            out.write(String.valueOf(value));
        } catch (IOException e) {
            // the LED is only a signal: a failed switch leaves the scan as it is
        }
    }
}
