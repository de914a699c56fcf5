/*
 * Drives a Zebra 2D scan engine through BarCodeReader as a single shared decoder: a static block
 * loads native libraries matched to the engine and Android level, open() picks and configures a
 * reader, and startScan()/stopScan() run decodes. Results arrive asynchronously in
 * DecodeResultHandler, which reads this class's idle flag, startTime, scanLed and decodeCallback.
 * The idle flag links the two classes: startScan() clears it, and the handler, stopScan() or a
 * failed start set it again. open() must succeed before scanning or parameter calls do anything,
 * and close() releases the reader and the LED.
 */
package com.rscja.team.qcom.barcode.decoder;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import com.rscja.barcode.Barcode2DSHardwareInfo;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.interfaces.IBarcodePhoto;
import com.rscja.deviceapi.interfaces.IBarcodePictureCallback;
import com.rscja.deviceapi.interfaces.IBarcodeVideoCallback;
import com.rscja.deviceapi.interfaces.IZebra2DSoftDecoder;
import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;
import com.rscja.team.qcom.DeviceConfiguration_qcom;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.zebra.adc.decoder.BarCodeReader;

import java.util.concurrent.atomic.AtomicBoolean;

public class Zebra2DDecoder extends BarcodeDecoder implements IBarcodePhoto, IZebra2DSoftDecoder {
    static String TAG = "Zebra2DDecoder";
    /**
     * Created eagerly when the class loads, so the static library block has run before any caller
     * can reach it through the package-private getInstance().
     */
    private static Zebra2DDecoder INSTANCE = new Zebra2DDecoder();
    private BarCodeReader reader = null;
    /**
     * True when no decode is in flight. It is shared with DecodeResultHandler across threads,
     * which is why it is atomic.
     */
    AtomicBoolean idle = new AtomicBoolean(true);

    BarcodeDecoder.DecodeCallback decodeCallback = null;
    private IBarcodePictureCallback pictureCallback = null;
    private IBarcodeVideoCallback videoCallback = null;
    private DecodeResultHandler decodeListener = new DecodeResultHandler(this);

    /**
     * Set by startScan() just before each decode. The handler subtracts it to report decode time.
     */
    long startTime = System.currentTimeMillis();

    /**
     * Fetched once from ScanLedManage on the first open(). It is re-initialised on every open(),
     * freed in close(), and blinked by the handler on success.
     */
    ScanLed scanLed = null;

    private Zebra2DDecoder() {
    }

    static {
        // Runs once per class load. The engine libraries (IAL/SDL variant chosen by engine name
        // and extras) load first, then one barcodereader library. If isLoadLibrary is false,
        // nothing is loaded here.
        if (DeviceConfiguration_qcom.isLoadLibrary) {
            LogUtility_qcom.myLogInfo(TAG, "IAL  library");

            if ("SE4850".equals(Barcode2DSHardwareInfo.getInstance().getEngineName())) {
                Log.d(TAG, "2D------------- library  IAL4850 being");
                System.loadLibrary("IAL4850");
                System.loadLibrary("SDL4850");
            } else if ("SE4750".equals(Barcode2DSHardwareInfo.getInstance().getEngineName())) {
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

            // Picks the reader library by API level: above 29 uses barcodereaderCam2, 26 to 29 use
            // barcodereader80, 24 to 25 use barcodereader70, 19 to 23 use barcodereader44, 18 uses
            // barcodereader43, and anything lower uses barcodereader. For example, API 27 loads
            // barcodereader80.
            if (Build.VERSION.SDK_INT > 29) {
                LogUtility_qcom.myLogInfo(TAG, "2D------------- library  barcodereaderCam2 being");
                System.loadLibrary("barcodereaderCam2");
                LogUtility_qcom.myLogInfo(TAG, "2D------------- library  barcodereaderCam2 end");
            } else if (Build.VERSION.SDK_INT >= 28) {
                LogUtility_qcom.myLogInfo(TAG, "2D------------- library  barcodereader80 being");
                System.loadLibrary("barcodereader80");
                LogUtility_qcom.myLogInfo(TAG, "2D------------- library  barcodereader80 end");
            } else if (Build.VERSION.SDK_INT >= 26) {
                System.loadLibrary("barcodereader80");
            } else if (Build.VERSION.SDK_INT >= 24) {
                System.loadLibrary("barcodereader70");
            } else if (Build.VERSION.SDK_INT >= 19) {
                System.loadLibrary("barcodereader44");
            } else if (Build.VERSION.SDK_INT >= 18) {
                System.loadLibrary("barcodereader43");
            } else {
                System.loadLibrary("barcodereader");
            }
        } else {
            LogUtility_qcom.myLogInfo(TAG, "不加载so");
        }
    }

    /**
     * 寻找预览尺寸匹配的扫描头编号
     *
     * @return 扫描头编号，未找到返回-1
     */
    private int findScannerId(Context context) {
        // Opens each reader index from the highest down and compares its preview-size-values
        // against a fixed template, falling back to a second list on a mismatch. The first index
        // that matches wins, and -1 means none did.
        int scannerId = -1;
        int numberOfReaders = 0;
        try {
            // If this throws, the count stays 0, the loop never runs and the method returns -1.
            numberOfReaders = BarCodeReader.getNumberOfReaders();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtility_qcom.myLogDebug(TAG, "all bcr Number=" + numberOfReaders);
        BarCodeReader.Parameters expected = null;
        //逆序
        for (int id = numberOfReaders - 1; id > -1; id--) {
            // An index that fails to open is skipped, not treated as an error.
            BarCodeReader candidate = null;
            try {
                candidate = BarCodeReader.open(id, context);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (candidate != null) {
                // The template is parsed only from the first reader that opened and is reused for
                // every later index.
                if (expected == null) {
                    String commandStr1 = "picture-size-values=752x480,720x480,640x480,352x288,320x240,176x144,160x120;preferred-preview-size-for-video=752x480;preview-size=752x480;preview-size-values=752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;raw-size=752x480;supported-live-snapshot-sizes=752x480,720x480,640x480,352x288,320x240,176x144,160x120;video-size=752x480;video-size-values=752x480,720x480,640x480,480x360,352x288,320x240,176x144,160x120";
                    expected = candidate.getParametersFromString(commandStr1);
                }
                BarCodeReader.Parameters actual = candidate.getParameters();
                //说明当前配置可以使用
                boolean matches = expected.get("preview-size-values").equals(actual.get("preview-size-values"));
                if (!matches) {
                    //修改预览尺寸
                    String commandStr2 = "preview-size-values=1360x960,1360x800,1280x960,1280x720,864x480,800x480,768x432,752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;preferred-preview-size-for-video=1360x960";
                    // After a mismatch this second list is tried; the template stays for later
                    // indexes.
                    BarCodeReader.Parameters second = candidate.getParametersFromString(commandStr2);
                    matches = second.get("preview-size-values").equals(actual.get("preview-size-values"));
                }
                // Released even on a match, so open() has to open the returned index again.
                candidate.release();
                if (matches) {
                    //说明当前的摄像头编号可以使用
                    scannerId = id;
                    break;
                }
            }
        }
        LogUtility_qcom.myLogDebug(TAG, "scannerid=" + scannerId);
        return scannerId;
    }

    static Zebra2DDecoder getInstance() {
        return INSTANCE;
    }


    @Override
    public synchronized void close() {
        LogUtility_qcom.myLogInfo(TAG, "close()");
        String sResult = "close bcr == null";
        if (reader != null) {
            LogUtility_qcom.myLogInfo(TAG, "close() being");
            reader.release();
            reader = null;
            idle.set(false); //设置闲置状态
            setOpen(false);
            sResult = "close() succ";

            if (scanLed != null) {
                scanLed.free();
            }
        }
        LogUtility_qcom.myLogInfo(TAG, sResult);
    }


    @Override
    public void getLastDecImage(BarcodeDecoder.IBarcodeImageCallback callback) {
        if (reader != null) {
            // Writes 1 to parameter 905 only while it reads 0, before the image is fetched.
            if (getNumParameter(905) == 0) {
                setParameter(905, 1);
            }
            byte data[] = reader.getLastDecImage();
            if (data != null) {
                LogUtility_qcom.myLogDebug(TAG, "getLastDecImage()  data.lenng =" + data.length);
                if (data.length > 0 && callback != null) {
                    callback.onBarcodeImage(data);
                    return;
                }
            } else {
                LogUtility_qcom.myLogDebug(TAG, "getLastDecImage()  data = null");
            }
        }
        // Reached when there is no reader, the image is null or it is empty, so a non-null
        // callback always gets exactly one call.
        if (callback != null) {
            callback.onBarcodeImage(null);
        }
    }

    public int getNumParameter(int paramNum) {
        LogUtility_qcom.myLogDebug(TAG, "getNumParameter  paramNum=" + paramNum);
        // Returns -1 when no reader is open.
        int value = -1;
        if (reader != null) {
            value = reader.getNumParameter(paramNum);
            LogUtility_qcom.myLogDebug(TAG, "getNumParameter  value=" + value);
        }
        return value;
    }

    @Override
    public synchronized boolean open(Context context) {

        // An already-open decoder returns true at once, even with a null context.
        if (isOpen()) {
            LogUtility_qcom.myLogInfo(TAG, "open() 扫描头已经打开!");
            return true;
        }
        LogUtility_qcom.myLogInfo(TAG, "open()");
        String sRt = "succ";
        if (context == null)
            return false;

        try {
            // Above API 22 the index follows the camera count: three or more cameras use index 2,
            // two use 1, and one uses 0. With zero cameras, reader stays null and open() fails
            // below.
            if (Build.VERSION.SDK_INT > 22) {
                int cameraNum = Camera.getNumberOfCameras();
                LogUtility_qcom.myLogInfo(TAG, "[open] all bcr Number1=" + cameraNum);
                if (cameraNum > 2) {
                    reader = BarCodeReader.open(2, context);
                }else if (cameraNum > 1) {
                    reader = BarCodeReader.open(1, context);
                } else if (cameraNum == 1) {
                    reader = BarCodeReader.open(0, context);
                }
            } else if (Build.VERSION.SDK_INT >= 21) {
                // API 21 to 22 probes for a matching index instead; a -1 result is passed to
                // open() unchanged.
                int scannerId = findScannerId(context);
                LogUtility_qcom.myLogInfo(TAG, "mScannerId=" + scannerId);
                reader = BarCodeReader.open(scannerId, context);
            } else if (Build.VERSION.SDK_INT >= 18) {
                reader = BarCodeReader.open(context);
            } else {
                reader = BarCodeReader.open();
            }
        } catch (Exception e) {
            LogUtility_qcom.myLogErr(TAG, "open() Exception=" + e.toString());
            return false;
        }


        // Any exception has already returned false, so a null here means no branch produced a
        // reader.
        if (reader == null) {
            sRt = "open() fail   bcr == null";
            LogUtility_qcom.myLogInfo(TAG, sRt);
            return false;
        }

        // The handler is registered before any parameter change, so every decode reports through
        // it.
        reader.setDecodeCallback(decodeListener);
        //android 11
        if (Build.VERSION.SDK_INT > 29) {
            // Above API 29 only, the picture size is set by engine name, and other engines keep
            // the reader's default. The fixed parameters below are written straight to the reader,
            // bypassing setParameter(), and their return codes are ignored.
            LogUtility_qcom.myLogInfo(TAG, "11 设置特殊参数");
            BarCodeReader.Parameters parameters = reader.getParameters();
            if ("SE4710".equals(Barcode2DSHardwareInfo.getInstance().getEngineName()) || "SE4850".equals(Barcode2DSHardwareInfo.getInstance().getEngineName())) {
                parameters.setPictureSize(1360, 800);//For SE4710、SE4850 engine
            } else if ("SE4750".equals(Barcode2DSHardwareInfo.getInstance().getEngineName())) {
                parameters.setPictureSize(1360, 960);//For SE4750engine
            }

            reader.setParameter(8600, 37);
            reader.setParameter(8601, 1760);
            reader.setParameter(1895, 1);
            reader.setParameter(1896, 20);
            reader.setParameter(1894, 1);
            reader.setParameter(765, 0);

        }

        LogUtility_qcom.myLogInfo(TAG, "open() " + sRt);

        // The LED is fetched only once and then reused across close/open cycles.
        if (scanLed == null) {
            scanLed = ScanLedManage.getInstance().getScanLed();
        }

        if (scanLed != null) {
            scanLed.init(context);
        }

        // Idle and the open flag are set only after every step succeeded, so a failed open()
        // leaves isOpen() false.
        idle.set(true);
        setOpen(true);
        return true;
    }

    @Override
    public void setDecodeCallback(BarcodeDecoder.DecodeCallback callback) {
        // The callback may be null, in which case the handler logs and drops results.
        decodeCallback = callback;
    }


    @Override
    public synchronized boolean setParameter(int paramNum, int paramVal) {
        LogUtility_qcom.myLogDebug(TAG, "setParameter  paramNum=" + paramNum + "  paramVal=" + paramVal);
        if (reader != null) {
            // The reader returns 0 on success; any other code, or no reader, yields false.
            if (reader.setParameter(paramNum, paramVal) == 0) {
                LogUtility_qcom.myLogDebug(TAG, "setParameter()  success");
                return true;
            } else {
                LogUtility_qcom.myLogDebug(TAG, "setParameter()  fail");
                return false;
            }
        }
        return false;
    }

    @Override
    public void setTimeOut(int timeOut) {
        LogUtility_qcom.myLogDebug(TAG, "setTimeOut() timeOut= " + timeOut);
        // The range is checked before the reader, so 0 or 11 throw even while closed.
        if (timeOut < 1 || timeOut > 10)
            throw new IllegalArgumentException("invalid argument!");

        // Ignored while closed or during a decode. Otherwise it writes timeOut times ten, so 4
        // becomes 40.
        if (reader != null && idle.get()) {
            reader.setParameter(136, timeOut * 10);
        }
    }

    @Override
    public synchronized boolean startScan() {
        LogUtility_qcom.myLogInfo(TAG, "startScan()");
        String sResult = "startScan()  bcr==null";
        if (reader != null) {
            // A busy decoder returns false. Idle is cleared before startDecode so the next
            // startScan() is refused until a result, stopScan() or a failed start restores it.
            if (idle.get()) {
                idle.set(false);
                LogUtility_qcom.myLogDebug(TAG, "moto scan()");
                startTime = System.currentTimeMillis();
                // Only a return of 0 counts as started; any other value restores idle and returns
                // false.
                int scanRes = reader.startDecode();
                LogUtility_qcom.myLogInfo(TAG, "startScan()  reuslt=" + scanRes);
                if (scanRes == 0) {
                    return true;
                }
                LogUtility_qcom.myLogDebug(TAG, "moto scan() fail");
                idle.set(true);
                return false;
            } else {
                sResult = "startScan()  isIdle.get()=" + idle.get();
            }
        }
        LogUtility_qcom.myLogInfo(TAG, sResult);
        return false;
    }

    @Override
    public synchronized void stopScan() {
        LogUtility_qcom.myLogInfo(TAG, "stopScan()");
        if (reader != null) {
            LogUtility_qcom.myLogDebug(TAG, "bcr.stopDecode()");
            // Idle is restored right after stopDecode, without waiting for the handler to report.
            reader.stopDecode();
            idle.set(true);
        } else {
            LogUtility_qcom.myLogInfo(TAG, "stopScan()  bcr==null");
        }
    }

}
