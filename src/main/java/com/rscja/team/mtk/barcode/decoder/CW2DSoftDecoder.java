/*
 * Wraps a decoder obtained from the cwq decodeapi DecoderFactory behind the BarcodeDecoder
 * interface. getInstance fetches that library decoder into a static field before building the
 * singleton. Every other method forwards to it, logging and returning false or doing nothing when
 * it is null. open and close also toggle a vendor system property on API 30 and up and set up or
 * free the scan LED. Decode results flow back through DecodeCallbackAdapter, which reads this
 * object's callback and scanLed fields.
 */
package com.rscja.team.mtk.barcode.decoder;

import android.content.Context;
import android.os.SystemProperties;
import android.util.Log;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.cwq.decodeapi.Decoder;
import com.rscja.cwq.decodeapi.DecoderFactory;
import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;

/**
 * CW二维软解码
 */
public class CW2DSoftDecoder extends BarcodeDecoder {

    private static String tag = "CW2DSoftDecoder";
    BarcodeDecoder.DecodeCallback callback;
    private DecodeCallbackAdapter decodeCallbackAdapter = new DecodeCallbackAdapter(this);
    ScanLed scanLed = null;

    private static CW2DSoftDecoder instance;
    /**
     * Static and shared by the single instance; once obtained it is never cleared, not even by
     * close, which only closes it.
     */
    private static Decoder decoder;

    private CW2DSoftDecoder() {
    }

    public static CW2DSoftDecoder getInstance() {
        if (decoder == null) {
            decoder = DecoderFactory.getInstance().getBarcodeDecoder();
        }
        if (instance == null) {
            synchronized (CW2DSoftDecoder.class) {
                if (instance == null) {
                    instance = new CW2DSoftDecoder();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void close() {
        if (scanLed != null) {
            scanLed.free();
        }
        if (decoder != null) {
            decoder.close();
        }
        //close force camera IMGO size
        if (android.os.Build.VERSION.SDK_INT >= 30){
            // Reset to 0 here because open sets it to 1 before opening the library decoder,
            // keeping the property paired with the open state.
            SystemProperties.set("vendor.debug.feature.forceEnableIMGO","0");
        }
    }

    @Override
    public boolean isOpen() {
        return decoder.isOpen();
    }

    @Override
    public synchronized boolean open(Context context) {
        //open force camera IMGO size
        if (android.os.Build.VERSION.SDK_INT >= 30){
            SystemProperties.set("vendor.debug.feature.forceEnableIMGO","1");
        }

        boolean result;
        // The LED is only looked up and initialised when the library open succeeds; it is fetched
        // once and then reused on later opens.
        if (result = decoder.open(context)) {
            if (scanLed == null) {
                scanLed = ScanLedManage.getInstance().getScanLed();
            }
            if (scanLed != null) {
                scanLed.init(context);
            }
        }

        return result;
    }

    @Override
    public void setDecodeCallback(BarcodeDecoder.DecodeCallback callback) {
        if (decoder != null) {
            this.callback = callback;
            // The library always receives the same adapter, and the user callback is kept here
            // instead. The adapter reads owner.callback on every result, and only blinks the LED
            // and fills in barcode data for result code 1.
            decoder.setDecodeCallback(decodeCallbackAdapter);
        } else {
            Log.e(tag, "setDecodeCallback: decoder==null");
        }
    }

    @Override
    public synchronized boolean setParameter(int paramNum, int paramVal) {
        if (decoder != null) {
            boolean result = decoder.setParameter(paramNum, paramVal);
            Log.d(tag, "setParameter: paramNum = " + paramNum + ", paramVal = " + paramVal + ", result = " + result);
            return result;
        } else {
            Log.e(tag, "setParameter: decoder==null");
            return false;
        }
    }

    @Override
    public void setTimeOut(int timeOut) {
        if (decoder != null) {
            decoder.setTimeOut(timeOut);
        } else {
            Log.e(tag, "setTimeOut: decoder==null");
        }
    }

    @Override
    public boolean startScan() {
        if (decoder != null) {
            return decoder.startScan();
        } else {
            Log.e(tag, "startScan: decoder==null");
            return false;
        }
    }

    @Override
    public void stopScan() {
        if (decoder != null) {
            decoder.stopScan();
        } else {
            Log.e(tag, "stopScan: decoder==null");
        }
    }
}
