/*
 * Drives a Zebra BarCodeReader through one shared instance. A static block loads native libraries
 * chosen by engine name, and open picks a reader by Android version and camera count, then
 * installs a ReaderCallback. An idle flag shared with ReaderCallback gates scanning: startScan
 * clears it, and a decode result, stopScan or a failed start sets it again. Decoded bytes go
 * through deliverResult, which builds a BarcodeEntity for the registered DecodeCallback and blinks
 * the scan LED. open must succeed first; without a reader, scan and parameter calls return false
 * or -1, or do nothing.
 */
package com.rscja.team.qcom.barcode.decoder;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import com.rscja.barcode.Barcode2DSHardwareInfo;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.barcode.BarcodeDecoder.DecodeCallback;
import com.rscja.barcode.BarcodeDecoder.IBarcodeImageCallback;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.deviceapi.interfaces.IBarcodePhoto;
import com.rscja.deviceapi.interfaces.IBarcodePictureCallback;
import com.rscja.deviceapi.interfaces.IBarcodeVideoCallback;
import com.rscja.deviceapi.interfaces.IZebra2DSoftDecoder;
import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;
import com.rscja.team.qcom.DeviceConfiguration_qcom;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.zebra.adc.decoder.BarCodeReader;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class ZebraBarcodeDecoder extends BarcodeDecoder implements IBarcodePhoto, IZebra2DSoftDecoder {
    static String TAG = "Zebra2DSoftDecoder_Qcom_android11";
    /**
     * Static initializers run in text order, so this instance is built before the native libraries
     * below are loaded.
     */
    private static ZebraBarcodeDecoder INSTANCE = new ZebraBarcodeDecoder();
    private BarCodeReader reader = null;
    /**
     * True while no decode is running. open, stopScan, a failed start and ReaderCallback set it;
     * startScan and close clear it.
     */
    AtomicBoolean idle = new AtomicBoolean(true);
    /**
     * Package-visible because ReaderCallback sends status entities through it; when null, results
     * are only logged.
     */
    DecodeCallback decodeCallback = null;
    private IBarcodePictureCallback pictureCallback = null;
    private IBarcodeVideoCallback videoCallback = null;
    private ReaderCallback readerCallback = new ReaderCallback(this);
    /**
     * Set by startScan; ReaderCallback subtracts it from the current time to get decodeTime in
     * milliseconds.
     */
    long startTime = System.currentTimeMillis();
    private ScanLed scanLed = null;

    static {
        // An SE4750 with extras "DP" loads the DP pair, and any other engine loads IAL and SDL.
        // barcodereaderCam2 is loaded in both cases. With the flag off, nothing is loaded.
        if (DeviceConfiguration_qcom.isLoadLibrary) {
            LogUtility_qcom.myLogInfo(TAG, "IAL  library");
            if ("SE4750".equals(Barcode2DSHardwareInfo.getInstance().getEngineName())) {
                if ("DP".equals(Barcode2DSHardwareInfo.getInstance().getEngineExtrasInfo())) {
                    LogUtility_qcom.myLogInfo(TAG, "2D------------- library  4750 dp");
                    System.loadLibrary("SDL4750DP");
                    System.loadLibrary("IAL4750DP");
                } else {
                    LogUtility_qcom.myLogInfo(TAG, "2D------------- library  4750 sr、mr");
                    System.loadLibrary("IAL");
                    System.loadLibrary("SDL");
                }
            } else {
                System.loadLibrary("IAL");
                System.loadLibrary("SDL");
            }
            System.loadLibrary("barcodereaderCam2");
        } else {
            LogUtility_qcom.myLogInfo(TAG, "不加载so");
        }
    }

    private ZebraBarcodeDecoder() {
    }

    // Probes readers from the highest id down; returns the first whose preview sizes match, or -1.
    private int findScannerId(Context context) {
        // If counting the readers throws, the count stays 0, the loop does not run and -1 is
        // returned.
        int numberOfReaders = 0;
        int scannerId = -1;

        try {
            numberOfReaders = BarCodeReader.getNumberOfReaders();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtility_qcom.myLogDebug(TAG, "all bcr Number=" + numberOfReaders);
        BarCodeReader candidate = null;
        BarCodeReader.Parameters expected = null;

        for (int id = numberOfReaders - 1; id > -1; --id) {
            try {
                candidate = BarCodeReader.open(id, context);
            } catch (Exception e) {
                candidate = null;
                e.printStackTrace();
            }

            if (candidate != null) {
                // The reference parameters are parsed once, from the first reader that opens, and
                // reused for later candidates.
                if (expected == null) {
                    expected = candidate.getParametersFromString("picture-size-values=752x480,720x480,640x480,352x288,320x240,176x144,160x120;preferred-preview-size-for-video=752x480;preview-size=752x480;preview-size-values=752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;raw-size=752x480;supported-live-snapshot-sizes=752x480,720x480,640x480,352x288,320x240,176x144,160x120;video-size=752x480;video-size-values=752x480,720x480,640x480,480x360,352x288,320x240,176x144,160x120");
                }

                BarCodeReader.Parameters actual = candidate.getParameters();
                boolean matches = expected.get("preview-size-values").equals(actual.get("preview-size-values"));
                // The second reference list is tried only when the first does not match.
                if (!matches) {
                    BarCodeReader.Parameters second = candidate.getParametersFromString("preview-size-values=1360x960,1360x800,1280x960,1280x720,864x480,800x480,768x432,752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;preferred-preview-size-for-video=1360x960");
                    matches = second.get("preview-size-values").equals(actual.get("preview-size-values"));
                }

                // Every candidate is released before the decision, so the caller opens the chosen
                // id again.
                candidate.release();
                if (matches) {
                    scannerId = id;
                    break;
                }
            }
        }

        LogUtility_qcom.myLogDebug(TAG, "scannerid=" + scannerId);
        return scannerId;
    }

    /**
     * Copies the first len bytes, so a 10-byte buffer with len 4 gives 4 bytes; Arrays.copyOf pads
     * with zeros if len exceeds the array. The entity gets those bytes, their text in the platform
     * charset, result code 1, the symbology and decodeTime. With no DecodeCallback, nothing is
     * delivered and the LED does not blink.
     */
    final void deliverResult(byte[] barcodes, int len, int symbology, int decodeTime) {
        if (this.decodeCallback != null) {
            byte[] barcodeBytesData = Arrays.copyOf(barcodes, len);
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(TAG, "onDecodeComplete success decodeTime=" + decodeTime + " symbology=" + symbology);
                LogUtility_qcom.myLogDebug(TAG, "onDecodeComplete success barcodeData=" + new String(barcodeBytesData));
            }

            if (this.scanLed != null) {
                this.scanLed.blink();
            }
            BarcodeEntity barcodeEntity = new BarcodeEntity();
            barcodeEntity.setBarcodeBytesData(barcodeBytesData);
            barcodeEntity.setBarcodeData(new String(barcodeBytesData, 0, barcodeBytesData.length));
            barcodeEntity.setDecodeTime(decodeTime);
            barcodeEntity.setResultCode(1);
            barcodeEntity.setBarcodeSymbology(symbology);
            this.decodeCallback.onDecodeComplete(barcodeEntity);
        } else {
            LogUtility_qcom.myLogDebug(TAG, "scanCallbackListener == null");
        }
    }

    static ZebraBarcodeDecoder getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void close() {
        LogUtility_qcom.myLogInfo(TAG, "close()");
        // Clearing idle makes startScan refuse until open succeeds again. The LED is freed but
        // kept, and the next open calls init on it again.
        if (this.reader == null) {
            LogUtility_qcom.myLogInfo(TAG, "close bcr == null");
        } else {
            LogUtility_qcom.myLogInfo(TAG, "close() being");
            this.reader.release();
            this.reader = null;
            this.idle.set(false);
            this.setOpen(false);
            if (this.scanLed != null) {
                this.scanLed.free();
            }

            LogUtility_qcom.myLogInfo(TAG, "close() succ");
        }
    }

    @Override
    public void getLastDecImage(IBarcodeImageCallback cb) {
        if (this.reader != null) {
            // If parameter 905 reads 0, it is set to 1 before the image is fetched.
            if (this.getNumParameter(905) == 0) {
                this.setParameter(905, 1);
            }

            byte[] imgData = this.reader.getLastDecImage();
            if (imgData != null) {
                LogUtility_qcom.myLogDebug(TAG, "getLastDecImage()  data.lenng =" + imgData.length);
                if (imgData.length > 0 && cb != null) {
                    cb.onBarcodeImage(imgData);
                    return;
                }
            } else {
                LogUtility_qcom.myLogDebug(TAG, "getLastDecImage()  data = null");
            }
        }

        // The callback gets null when no reader is open, when the reader returns null, or when the
        // image is empty.
        if (cb != null) {
            cb.onBarcodeImage(null);
        }

    }

    public int getNumParameter(int paramNum) {
        LogUtility_qcom.myLogDebug(TAG, "getNumParameter  paramNum=" + paramNum);
        // -1 is returned when no reader is open.
        if (this.reader != null) {
            int value = this.reader.getNumParameter(paramNum);
            LogUtility_qcom.myLogDebug(TAG, "getNumParameter  value=" + value);
            return value;
        } else {
            return -1;
        }
    }

    @Override
    public synchronized boolean open(Context context) {
        // An open instance returns true without opening again, whatever context is passed.
        if (this.isOpen()) {
            LogUtility_qcom.myLogInfo(TAG, "open() 扫描头已经打开!");
            return true;
        }

        LogUtility_qcom.myLogInfo(TAG, "open()");
        if (context == null) {
            return false;
        }
        try {
            // API 21–22 takes the id from findScannerId; 18–20 and lower use the opens without an
            // id. Above 22 the id follows the camera count: three or more gives 2, two gives 1,
            // one gives 0. With no cameras the reader stays null and open returns false.
            if (Build.VERSION.SDK_INT <= 22) {
                if (Build.VERSION.SDK_INT >= 21) {
                    int id = this.findScannerId(context);
                    LogUtility_qcom.myLogInfo(TAG, "mScannerId=" + id);
                    this.reader = BarCodeReader.open(id, context);
                } else if (Build.VERSION.SDK_INT >= 18) {
                    this.reader = BarCodeReader.open(context);
                } else {
                    this.reader = BarCodeReader.open();
                }
            } else {
                int cameraSize = Camera.getNumberOfCameras();
                LogUtility_qcom.myLogInfo(TAG, "[open] all bcr Number1=" + cameraSize);
                if (cameraSize > 2) {
                    this.reader = BarCodeReader.open(2, context);
                } else if (cameraSize > 1) {
                    this.reader = BarCodeReader.open(1, context);
                } else if (cameraSize == 1) {
                    this.reader = BarCodeReader.open(0, context);
                }
            }
        } catch (Exception e) {
            // Any exception while opening makes open return false.
            LogUtility_qcom.myLogErr(TAG, "open() Exception=" + e.toString());
            return false;
        }

        if (this.reader == null) {
            LogUtility_qcom.myLogInfo(TAG, "open() fail   bcr == null");
            return false;
        } else {
            this.reader.setDecodeCallback(this.readerCallback);
            // Above API 29 only: a picture size is picked by engine on the fetched Parameters
            // object (SE4710 or SE4850 get 1360x800, SE4750 gets 1360x960, others none).
            // Parameters 8600–8602 are then set on the reader.
            if (Build.VERSION.SDK_INT > 29) {
                LogUtility_qcom.myLogInfo(TAG, "11 设置特殊参数");
                BarCodeReader.Parameters parameters = this.reader.getParameters();
                if (!"SE4710".equals(Barcode2DSHardwareInfo.getInstance().getEngineName()) && !"SE4850".equals(Barcode2DSHardwareInfo.getInstance().getEngineName())) {
                    if ("SE4750".equals(Barcode2DSHardwareInfo.getInstance().getEngineName())) {
                        parameters.setPictureSize(1360, 960);
                    }
                } else {
                    parameters.setPictureSize(1360, 800);
                }

                // Parameter 8601 depends on string property 1: 3200 if it contains "4100",
                // otherwise 1680 if it contains "5500", otherwise 1760. 8600 is 37 in every case.
                String property = this.reader.getStrProperty(1).trim();
                if (property.indexOf("4100") >= 0) {
                    this.reader.setParameter(8600, 37);
                    this.reader.setParameter(8601, 3200);
                } else if (property.indexOf("5500") >= 0) {
                    this.reader.setParameter(8600, 37);
                    this.reader.setParameter(8601, 1680);
                } else {
                    this.reader.setParameter(8600, 37);
                    this.reader.setParameter(8601, 1760);
                }

                LogUtility_qcom.myLogInfo(TAG, "设置特殊参数 8602");
                this.reader.setParameter(8602, 1);
            }

            LogUtility_qcom.myLogInfo(TAG, "open() succ");
            // The LED is looked up once and reused across open/close cycles, but init runs on
            // every open.
            if (this.scanLed == null) {
                this.scanLed = ScanLedManage.getInstance().getScanLed();
            }

            if (this.scanLed != null) {
                this.scanLed.init(context);
            }

            // Sets idle again after a close, which left it false.
            this.idle.set(true);
            this.setOpen(true);
            return true;
        }
    }

    /**
     * The callback stored here is read by deliverResult and ReaderCallback for each result.
     */
    @Override
    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    @Override
    public synchronized boolean setParameter(int paramNum, int paramVal) {
        LogUtility_qcom.myLogDebug(TAG, "setParameter  paramNum=" + paramNum + "  paramVal=" + paramVal);
        if (this.reader != null) {
            // The reader reports success as 0; any other value, or having no reader, gives false.
            int result = this.reader.setParameter(paramNum, paramVal);
            if (result == 0) {
                LogUtility_qcom.myLogDebug(TAG, "setParameter()  success");
                return true;
            } else {
                LogUtility_qcom.myLogDebug(TAG, "setParameter()  fail");
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 设置超时时间
     *
     * @param timeout 范围：1-10
     */
    @Override
    public void setTimeOut(int timeout) {
        LogUtility_qcom.myLogDebug(TAG, "setTimeOut() timeOut= " + timeout);
        // Out-of-range values throw even with no reader open. A valid value is multiplied by 10
        // for parameter 136, so 3 becomes 30. It is silently skipped while a decode runs or no
        // reader is open.
        if (timeout >= 1 && timeout <= 10) {
            if (this.reader != null && this.idle.get()) {
                this.reader.setParameter(136, timeout * 10);
            }

        } else {
            throw new IllegalArgumentException("invalid argument!");
        }
    }

    @Override
    public synchronized boolean startScan() {
        LogUtility_qcom.myLogInfo(TAG, "startScan()");
        if (this.reader != null) {
            // Checking and clearing idle happen under this object's lock, so two startScan calls
            // cannot both start a decode; a call made during a decode returns false.
            if (this.idle.get()) {
                this.idle.set(false);
                LogUtility_qcom.myLogDebug(TAG, "moto scan()");
                // Recorded before startDecode so decodeTime covers the whole decode.
                this.startTime = System.currentTimeMillis();
                int ret = this.reader.startDecode();
                LogUtility_qcom.myLogInfo(TAG, "startScan()  reuslt=" + ret);
                if (ret == 0) {
                    return true;
                } else {
                    LogUtility_qcom.myLogDebug(TAG, "moto scan() fail");
                    // Restored after a failed start so later startScan calls are not blocked.
                    this.idle.set(true);
                    return false;
                }
            }
            LogUtility_qcom.myLogInfo(TAG, "startScan()  isIdle.get()=" + this.idle.get());
            return false;
        } else {
            LogUtility_qcom.myLogInfo(TAG, "startScan()  bcr==null");
            return false;
        }
    }

    @Override
    public synchronized void stopScan() {
        LogUtility_qcom.myLogInfo(TAG, "stopScan()");
        if (this.reader != null) {
            LogUtility_qcom.myLogDebug(TAG, "bcr.stopDecode()");
            this.reader.stopDecode();
            // Set without waiting for the reader; any later onDecodeComplete sets it true again.
            this.idle.set(true);
        } else {
            LogUtility_qcom.myLogInfo(TAG, "stopScan()  bcr==null");
        }
    }
}
