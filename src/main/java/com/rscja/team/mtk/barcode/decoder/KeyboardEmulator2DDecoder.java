/*
 * Drives a 2D scanner module through BarcodeUtility and receives its results as broadcasts rather
 * than through direct calls. open configures the module to send each result as a broadcast with
 * action "com.scanner.broadcast". It also turns off sounds, vibration and output shaping such as
 * prefixes, trimming and filtering. After waiting a second, open registers a
 * ResultDataBroadcastReceiver, which turns each broadcast into a BarcodeEntity for decodeCallback.
 * startScan, stopScan, setTimeOut and setParameter forward calls to BarcodeUtility using the
 * context saved by open.
 */
package com.rscja.team.mtk.barcode.decoder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.barcode.BarcodeUtility;
import com.rscja.team.mtk.utility.LogUtility_mtk;

public class KeyboardEmulator2DDecoder extends BarcodeDecoder {

    static String TAG = "KeyboardEmulator2DDecoder";
    /**
     * Decided once at class load: devices below API level 24 report false. Nothing in this class
     * checks the flag before open.
     */
    private static boolean supported = true;

    public static boolean isSupported() {
        return supported;
    }

    private static KeyboardEmulator2DDecoder instance = new KeyboardEmulator2DDecoder();

    static KeyboardEmulator2DDecoder getInstance() {
        return instance;
    }

    static {
        if (Build.VERSION.SDK_INT < 24) {
            supported = false;
        }
    }

    private BarcodeUtility barcodeUtility = BarcodeUtility.getInstance();
    private Context context = null;
    private BroadcastReceiver receiver = null;

    private KeyboardEmulator2DDecoder() {


    }

    private void registerReceiver() {
        // Skips a second registration, and does nothing until open has stored a context.
        if (receiver == null && context != null) {
            //动态注册广播接收者
            receiver = new ResultDataBroadcastReceiver(this);
            //设置广播接收者接收的广播标签
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.scanner.broadcast");
            //注册广播接收者
            context.registerReceiver(receiver, filter);
        }
    }

    private void unregisterReceiver() {
        // Set to null so that registerReceiver can later create and register a fresh receiver.
        if (receiver != null && context != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    DecodeCallback decodeCallback = null;

    @Override
    public synchronized void close() {
        LogUtility_mtk.myLogInfo(TAG, "close()");
        unregisterReceiver();
        // Uses the stored context before it is cleared. Calls made after close pass a null
        // context.
        barcodeUtility.close(context, BarcodeUtility.ModuleType.BARCODE_2D);
        setOpen(false);
        context = null;
    }

    @Override
    public synchronized boolean open(Context context) {
        LogUtility_mtk.myLogInfo(TAG, "open()");
        if (context == null)
            return false;

        // Runs before this.context is replaced, so a receiver from an earlier open is unregistered
        // from the context it was registered on.
        unregisterReceiver();
        this.context = context;

        // The action must match the filter in registerReceiver. The extra key "data" is the one
        // the receiver reads in its older layout.
        barcodeUtility.setScanResultBroadcast(context, "com.scanner.broadcast", "data");
        barcodeUtility.open(context, BarcodeUtility.ModuleType.BARCODE_2D);
        barcodeUtility.setScanFailureBroadcast(context, true);
        barcodeUtility.setReleaseScan(context, false);

        barcodeUtility.enablePlaySuccessSound(context, false);
        barcodeUtility.enablePlayFailureSound(context, false);
        barcodeUtility.enableVibrate(context, false);

        barcodeUtility.setOutputMode(context, 2);
        //开启关闭回车键
        barcodeUtility.enableEnter(context, false);
        //开启关闭TAB
        barcodeUtility.enableTAB(context, false);
        //编码格式
        barcodeUtility.setBarcodeEncodingFormat(context, 0);
        //设置前缀
        barcodeUtility.setPrefix(context, "");
        //设置后缀
        barcodeUtility.setSuffix(context, "");
        //截取字符-左
        barcodeUtility.interceptTrimLeft(context, 0);
        //截取字符-右
        barcodeUtility.interceptTrimRight(context, 0);
        //过滤字符
        barcodeUtility.filterCharacter(context, "");
        //连续扫描
        barcodeUtility.enableContinuousScan(context, false);

        // Blocks the calling thread for a second before the receiver is registered. Because open
        // is synchronized, the other synchronized calls wait too.
        SystemClock.sleep(1000);
        setOpen(true);
        registerReceiver();
        // Returns true whenever the context is non-null. The module's open result is not checked.
        return true;
    }

    @Override
    public void setDecodeCallback(DecodeCallback callback) {
        this.decodeCallback = callback;
    }

    @Override
    public synchronized boolean setParameter(int paramNum, int paramVal) {
        LogUtility_mtk.myLogDebug(TAG, "setParameter() paramNum=" + paramNum + "  paramVal=" + paramVal);
        // Always returns true, whatever the module does with the value.
        barcodeUtility.setParam_zebra(context, paramNum, paramVal);
        return true;
    }

    @Override
    public void setTimeOut(int timeOut) {
        LogUtility_mtk.myLogDebug(TAG, "setTimeOut timeOut=" + timeOut);
        if (timeOut < 1 || timeOut > 10) {
            throw new IllegalArgumentException("invalid argument!");
        }
        // Unlike the millisecond timeout in the other decoder, the seconds value is passed
        // straight to BarcodeUtility.
        barcodeUtility.setScanOutTime(context, timeOut);
    }

    @Override
    public synchronized boolean startScan() {
        LogUtility_mtk.myLogDebug(TAG, "startScan()");
        // Always returns true, even before open has stored a context.
        barcodeUtility.startScan(context, BarcodeUtility.ModuleType.BARCODE_2D);
        return true;
    }

    @Override
    public synchronized void stopScan() {
        LogUtility_mtk.myLogDebug(TAG, "stopScan()");
        barcodeUtility.stopScan(context, BarcodeUtility.ModuleType.BARCODE_2D);
    }

}
