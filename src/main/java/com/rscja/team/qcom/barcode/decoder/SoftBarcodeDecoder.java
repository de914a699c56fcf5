/*
 * Runs a software decode engine. ServiceTools handles init, start, stop and release, while
 * SoftEngine supplies the timeout, the version string and the result callback. open registers a
 * SoftScanningCallback, which clears scanning and posts each event to handler. SoftMessageHandler
 * then builds the BarcodeEntity on the main thread. scanning keeps scans from overlapping, and
 * lastScanTime, set in startScan, gives the decode time.
 */
package com.rscja.team.qcom.barcode.decoder;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.RequiresApi;

import com.dawn.decoderapijni.ServiceTools;
import com.dawn.decoderapijni.SoftEngine;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;
import com.rscja.team.qcom.utility.LogUtility_qcom;

import java.util.concurrent.atomic.AtomicBoolean;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class SoftBarcodeDecoder extends BarcodeDecoder {
    private static SoftBarcodeDecoder instance;
    ScanLed scanLed = null;
    String TAG = "DL2DSoftDecoder_qcom";
    BarcodeDecoder.DecodeCallback decodeCallback = null;
    /**
     * True from a successful startScan until the engine calls back, or until stopScan or close
     * runs.
     */
    AtomicBoolean scanning = new AtomicBoolean(false);
    long lastScanTime = System.currentTimeMillis();
    /**
     * Bound to the main looper, so DecodeCallback runs on the main thread whatever thread the
     * engine reports from.
     */
    Handler handler = new SoftMessageHandler(this, Looper.getMainLooper());//使用主线程的handle

    private SoftBarcodeDecoder() {
    }

    /**
     * The what code picks the branch in SoftMessageHandler. For example, what 7 reaches its
     * default branch.
     */
    final void sendMessage(String data, int what) {
        LogUtility_qcom.myLogDebug(this.TAG, "sendMsg  data=" + data);
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("msg_str", data);
        message.setData(bundle);
        message.what = what;
        this.handler.sendMessage(message);
    }

    public static SoftBarcodeDecoder getInstance() {
        if (instance == null) {
            synchronized (SoftBarcodeDecoder.class) {
                if (instance == null) {
                    instance = new SoftBarcodeDecoder();
                }
            }
        }
        return instance;
    }

    @Override
    public void close() {
        LogUtility_qcom.myLogDebug(this.TAG, "close()");
        if (this.scanLed != null) {
            this.scanLed.free();
        }
        ServiceTools.getInstance().deInit();
        setOpen(false);
        this.scanning.set(false);
    }

    @Override
    public String getDecoderSVersionInfo() {
        LogUtility_qcom.myLogDebug(this.TAG, "getDecoderSVersionInfo()");
        return SoftEngine.getInstance().getDecodeVersion();
    }

    @Override
    public boolean open(Context context) {
        // The engine works in the app-private "nlscan" directory (MODE_PRIVATE), which
        // getDir creates if absent.
        boolean result = ServiceTools.getInstance().startInit(context, context.getDir("nlscan", Context.MODE_PRIVATE).getAbsolutePath());
        LogUtility_qcom.myLogDebug(this.TAG, "open() result=" + result);
        // The open flag follows the engine result. The scanning callback is registered even when
        // init failed.
        setOpen(result);
        SoftEngine.getInstance().setScanningCallback(new SoftScanningCallback(this));
        if (result) {
            if (this.scanLed == null) {
                this.scanLed = ScanLedManage.getInstance().getScanLed();
            }
            if (this.scanLed != null) {
                this.scanLed.init(context);
                // The LED is switched off right after init, so it starts dark.
                this.scanLed.off();
            }
        }
        return result;
    }

    @Override
    public void setDecodeCallback(BarcodeDecoder.DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    @Override
    public void setTimeOut(int timeOut) {
        LogUtility_qcom.myLogDebug(this.TAG, "setTimeOut()  timeOut=" + timeOut);
        // Converts seconds to milliseconds, so timeOut 5 becomes 5000.
        SoftEngine.getInstance().setScanTimeout(timeOut * 1000);
    }

    @Override
    public boolean startScan() {
        // A scan still waiting for its engine callback blocks another start, and the engine is not
        // called.
        if (this.scanning.get()) {
            LogUtility_qcom.myLogDebug(this.TAG, "startScan()  还在扫描中");
            return false;
        }
        // Stamped before the engine starts, so the reported decode time includes the start call.
        this.lastScanTime = System.currentTimeMillis();
        boolean startScan = ServiceTools.getInstance().startScan();
        LogUtility_qcom.myLogDebug(this.TAG, "startScan()  result=" + startScan);
        if (startScan) {
            // Left false when the engine refuses, so the next startScan may retry.
            this.scanning.set(true);
        }
        return startScan;
    }


    @Override
    public void stopScan() {
        LogUtility_qcom.myLogDebug(this.TAG, "stopScan()");
        ServiceTools.getInstance().stopScan();
        // Cleared after stopping, so startScan is accepted again even if the engine never calls
        // back.
        this.scanning.set(false);
    }
}
