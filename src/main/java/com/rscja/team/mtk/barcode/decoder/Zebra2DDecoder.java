/*
 * Drives a Zebra 2D scan engine as a process-wide singleton through one of two backends, chosen in
 * open(). On Android Q and later it uses an IZebraScanner service obtained by getService. Below
 * that it uses a BarCodeReader, opened by reader index or by the default open overloads. Later
 * calls (startScan, stopScan, setParameter, setTimeOut, close) try the service first when it is
 * held and fall back to the reader. Decode results arrive asynchronously through
 * ZebraDecodeCallback: directly on the reader path, or wrapped by ZebraScannerCallback on the
 * service path. That callback reads decodeCallback, startTime, scanLed and isIdle from this
 * object, so open() must succeed before scanning, and close() releases whichever backend is held
 * along with the scan LED.
 */
package com.rscja.team.mtk.barcode.decoder;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.rscja.barcode.Barcode2DSHardwareInfo;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.interfaces.IBarcodePhoto;
import com.rscja.deviceapi.interfaces.IBarcodePictureCallback;
import com.rscja.deviceapi.interfaces.IBarcodeVideoCallback;
import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;
import com.rscja.team.mtk.DeviceConfiguration_mtk;
import com.rscja.team.mtk.utility.LogUtility_mtk;
import com.zebra.adc.decoder.BarCodeReader;

import java.util.concurrent.atomic.AtomicBoolean;

import vendor.mediatek.hardware.zebra.V1_0.IZebraScanner;
import vendor.mediatek.hardware.zebra.V1_0.IZebraScannerCallback;

public class Zebra2DDecoder extends BarcodeDecoder implements IBarcodePhoto {
	

	static String TAG = Zebra2DDecoder.class.getSimpleName();
	/**
	 * Static initializers run in textual order, so TAG is already set when this instance is built,
	 * and the instance exists before the static block at the end loads the native libraries.
	 */
	private static Zebra2DDecoder instance = new Zebra2DDecoder();
	private BarCodeReader reader = null;
	/**
	 * Busy flag for the reader path. startScan clears it before a decode; ZebraDecodeCallback,
	 * stopScan or a failed startDecode set it back. The service branch of startScan does not check
	 * it.
	 */
	AtomicBoolean isIdle = new AtomicBoolean(true);
	
	BarcodeDecoder.DecodeCallback decodeCallback = null;
	private IBarcodePictureCallback pictureCallback = null;
	private IBarcodeVideoCallback videoCallback=null;
	private ZebraDecodeCallback zebraDecodeCallback = new ZebraDecodeCallback(this);
	/**
	 * Set at each scan start. ZebraDecodeCallback subtracts it from the current time to report the
	 * decode time: a start at 1000 ms and a result at 1350 ms gives 350.
	 */
	long startTime = System.currentTimeMillis();
	ScanLed scanLed = null;
	private IZebraScanner zebraScanner = null;
	/**
	 * Registered with the service in open(). It wraps its own ZebraDecodeCallback, so service
	 * results reach decodeCallback the same way reader results do, with a null reader.
	 */
	private IZebraScannerCallback scannerCallback = new ZebraScannerCallback(this);

	private Zebra2DDecoder() {
	}

	

	// open:模块上电，打开驱动，初始化
	@Override
	public synchronized boolean open(Context context) {
		Log.e(TAG, "---------open----------isOpen =" + isOpen());
		if (isOpen()) {
			LogUtility_mtk.myLogInfo(TAG, "open() 扫描头已经打开!");
			return true;
		}
		LogUtility_mtk.myLogInfo(TAG, "open()");
		if (context == null)
			return false;
		try {
			int sdk = android.os.Build.VERSION.SDK_INT;
			Log.e(TAG, "android version is " + sdk);
			// API 29 and up use the service. API 23 to 28 pick a reader by count, 21 and 22 search
			// for a reader by its preview sizes, and 18 to 20 and older use the context and
			// no-argument open overloads.
			if (sdk >= Build.VERSION_CODES.Q) {
				// Android Q 及以上使用 OEM 层接口
				if (zebraScanner == null) {
					try {
						zebraScanner = IZebraScanner.getService(true);
						// initNative must return 0. Any other value drops the service reference
						// and marks the decoder neither idle nor open.
						int result = zebraScanner.initNative();
						if (result != 0) {
							Log.e(TAG, "iZebraScanner.initNative failed!");
							zebraScanner = null;
							isIdle.set(false);
							setOpen(false);
							return false;
						}
						int cameraId = 0;
						// The camera index is 1 on API 29 and 0 on any later level.
						if (sdk == 29) {//如果是Android 10.0，cameraId=1
							cameraId = 1;
						} else {
							cameraId = 0;
						}
						Log.e(TAG, "Zebra2Dsoft cameraId = " + cameraId);
						int ret = zebraScanner.SDL_API_Open(cameraId);
						Log.e(TAG, "Zebra2Dsoft open = " + ret);
						// Open counts as successful only when SDL_API_Open returns the index it
						// was given. Only then is the callback registered, the four numeric
						// parameters set and the LED initialized.
						if (ret == cameraId) {
							Log.e(TAG, "Zebra2Dsoft open success!");
							zebraScanner.setCallback(scannerCallback);
							zebraScanner.SDL_API_SetNumParameter(0x2FC, 5);
							zebraScanner.SDL_API_SetNumParameter(0x2FD, 0);
							zebraScanner.SDL_API_SetNumParameter(0x8A, 0);
							zebraScanner.SDL_API_SetNumParameter(0x88, 50);
							if (scanLed == null)
								scanLed = ScanLedManage.getInstance()
										.getScanLed();
							if (scanLed != null)
								scanLed.init(context);
							isIdle.set(true);
							setOpen(true);
							Log.e(TAG, "power on success!");
							return true;
						} else {
							Log.e(TAG, "Zebra2Dsoft open failed!");
							zebraScanner = null;
							isIdle.set(false);
							setOpen(false);
							return false;
						}
					} catch (Exception e) {
						// An exception drops the service reference but leaves the idle and open
						// flags as they were.
						Log.e(TAG, "---------open----------" + e);
						zebraScanner = null;
						return false;
					}
				}
				// Reached only when a service reference is still held while the decoder is not
				// open. The service is re-initialized and camera index 1 is opened whatever the
				// API level.
				int result = zebraScanner.initNative();
				if (result != 0) {
					Log.e(TAG, "iZebraScanner.initNative failed!");
					zebraScanner = null;
					isIdle.set(false);
					setOpen(false);
					return false;
				}

				if (zebraScanner.SDL_API_Open(1) == 1) {
					Log.e(TAG, "Zebra2Dsoft open success!");
					zebraScanner.setCallback(scannerCallback);
					zebraScanner.SDL_API_SetNumParameter(0x2FC, 5);
					zebraScanner.SDL_API_SetNumParameter(0x2FD, 0);
					zebraScanner.SDL_API_SetNumParameter(0x8A, 0);
					zebraScanner.SDL_API_SetNumParameter(0x88, 50);
					if (scanLed == null)
						scanLed = ScanLedManage.getInstance().getScanLed();
					if (scanLed != null)
						scanLed.init(context);
					isIdle.set(true);
					setOpen(true);
					Log.e(TAG, " power on success!");
					return true;
				} else {
					zebraScanner = null;
					isIdle.set(false);
					setOpen(false);
					return false;
				}
			} else if (sdk > 22) {
				int num = BarCodeReader.getNumberOfReaders();
				LogUtility_mtk.myLogInfo(TAG, "[open] all bcr Number=" + num);
				// Picks from the first three indices: 3 or more readers open index 2, 2 open index
				// 1, and 1 opens index 0. With no readers, nothing is opened here.
				if (num > 2) {
					reader = BarCodeReader.open(2, context);
				} else if (num > 1) {
					reader = BarCodeReader.open(1, context);
				} else if (num == 1) {
					reader = BarCodeReader.open(0, context);
				}
			} else if (sdk >= 21) {
				// findScannerId returns -1 when no reader matches, and that value is passed to
				// open unchanged.
				int scannerId = findScannerId(context);
				LogUtility_mtk.myLogInfo(TAG, "mScannerId=" + scannerId);
				reader = BarCodeReader.open(scannerId, context);
			} else if (sdk >= 18) {
				reader = BarCodeReader.open(context);
			} else {
				reader = BarCodeReader.open();
			}
		} catch (Exception e) {
			// An exception from any reader open ends the call with false and leaves the open flag
			// untouched.
			LogUtility_mtk.myLogErr(TAG, "open() Exception=" + e.toString());
			return false;
		}

		if (reader == null) {
			LogUtility_mtk.myLogInfo(TAG, "open() fail   bcr == null");
			return false;
		}

		// From here on, this is the reader path only. The callback is registered before any scan
		// so that startDecode results reach ZebraDecodeCallback.
		reader.setDecodeCallback(zebraDecodeCallback); // 设置解码回调监听函数
		LogUtility_mtk.myLogInfo(TAG, "-open() succ");
		reader.setParameter(0x2FD, 0);
		reader.setParameter(0x8A, 0);
		// 50 is the value setTimeOut writes to 0x88 for a timeOut of 5.
		reader.setParameter(0x88, 50);
		reader.setDisplayOrientation(180);
		reader.enableAllCodeTypes();

		if (scanLed == null)
			scanLed = ScanLedManage.getInstance().getScanLed();
		if (scanLed != null)
			scanLed.init(context);
		// Both successful paths leave the decoder idle and open; startScan's reader branch depends
		// on the idle flag.
		isIdle.set(true);
		this.setOpen(true);
		return true;
	}

	// close:模块下电，卸载驱动
	@SuppressWarnings("deprecation")
	@Override
	public synchronized void close() {
		LogUtility_mtk.myLogInfo(TAG, "close()");
		// A RemoteException from closing or de-initializing is only printed, leaving the service
		// reference and the open flag as they were.
		if (null != zebraScanner) {
			try {
				zebraScanner.SDL_API_Close();
				zebraScanner.deinitNative();
				zebraScanner = null;
				isIdle.set(false);
				this.setOpen(false);
				if (scanLed != null)
					scanLed.free();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			isIdle.set(false);
			this.setOpen(false);
			LogUtility_mtk.myLogInfo(TAG, "close,mIZebraScanner == null");
		}
		// This runs independently of the service branch, so a decoder holding both backends
		// releases both.
		if (reader != null) {
			LogUtility_mtk.myLogInfo(TAG, "close() being");
			reader.release();
			reader = null;
			isIdle.set(false);
			this.setOpen(false);
			if (scanLed != null)
				scanLed.free();
			LogUtility_mtk.myLogInfo(TAG, "close() succ");
		} else {
			LogUtility_mtk.myLogInfo(TAG, "close bcr == null");
		}
	}

	// 解码回调
	@Override
	public void setDecodeCallback(DecodeCallback callback) {
		// Not synchronized. ZebraDecodeCallback reads this field on each result, and while it is
		// null results are only logged.
		decodeCallback = callback;
	}

	// 解码：软触发扫描
	@Override
	public synchronized boolean startScan() {
		LogUtility_mtk.myLogInfo(TAG, "-startScan()---mIZebraScanner ="
				+ zebraScanner);
		// The service branch returns true once StartDecode is sent, without touching isIdle. An
		// exception from it falls through to the reader path.
		if (null != zebraScanner) {
			try {
				startTime = System.currentTimeMillis();
				zebraScanner.SDL_API_StartDecode();
				return true;
			} catch (Exception e) {

			}
		}
		if (reader != null) {
			if (isIdle.get()) {// 判断空闲
				// Clearing the flag before startDecode makes repeated calls return false until a
				// result, stopScan or a failed start sets it again.
				isIdle.set(false);
				LogUtility_mtk.myLogDebug(TAG, "moto scan()");
				startTime = System.currentTimeMillis();
				int result = reader.startDecode();
				LogUtility_mtk.myLogInfo(TAG, "startScan()  reuslt=" + result);
				// 0 means the decode started. Any other value restores idle so the next call can
				// retry.
				if (result == 0) {
					return true;
				} else {
					LogUtility_mtk.myLogDebug(TAG, "moto scan() fail");
					isIdle.set(true);
				}
			} else {
				LogUtility_mtk.myLogInfo(TAG,
						"startScan()  isIdle.get()=" + isIdle.get());
			}
		} else {
			LogUtility_mtk.myLogInfo(TAG, "startScan()  bcr==null");
		}
		return false;
	}

	// 解码：停止扫描
	@Override
	public synchronized void stopScan() {
		LogUtility_mtk.myLogInfo(TAG, "stopScan()");
		// As in startScan, an exception from the service falls through to the reader.
		if (null != zebraScanner) {
			try {
				zebraScanner.SDL_API_StopDecode();
				return;
			} catch (Exception e) {

			}
		}
		if (reader != null) {
			LogUtility_mtk.myLogDebug(TAG, "bcr.stopDecode()");
			reader.stopDecode();
			// Idle is restored here directly instead of waiting for ZebraDecodeCallback.
			isIdle.set(true);
		} else {
			LogUtility_mtk.myLogInfo(TAG, "stopScan()  bcr==null");
		}
	}

	/**
	 * Opens each reader from the highest index down and compares its reported preview-size-values
	 * to two fixed lists. Each candidate is released before the next is tried, and the first
	 * matching index is returned. With 3 readers it tries 2, then 1, then 0. With no readers, or
	 * when the count cannot be read, the loop never runs and it returns -1.
	 */
	private int findScannerId(Context context) {
		int readerNum = 0;
		try {
			readerNum = BarCodeReader.getNumberOfReaders();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtility_mtk.myLogDebug(TAG, "all bcr Number=" + readerNum);
		int scannerId = -1;
		BarCodeReader candidate = null;
		BarCodeReader.Parameters actual = null;
		BarCodeReader.Parameters expected = null;
		for (int i = readerNum - 1; i > -1; i--) {
			try {
				candidate = BarCodeReader.open(i, context);
			} catch (Exception e) {
				candidate = null;
				e.printStackTrace();
			}
			if (candidate != null) {
				// The expected list is parsed once, from the first reader that opens, and reused
				// for every later candidate.
				if (null == expected) {
					expected = candidate
							.getParametersFromString("picture-size-values=752x480,720x480,640x480,352x288,320x240,176x144,160x120;"
									+ "preferred-preview-size-for-video=752x480;preview-size=752x480;preview-size-values=752x480,720x480,"
									+ "640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;raw-size=752x480;"
									+ "supported-live-snapshot-sizes=752x480,720x480,640x480,352x288,320x240,176x144,160x120;video-size=752x480;"
									+ "video-size-values=752x480,720x480,640x480,480x360,352x288,320x240,176x144,160x120");
				}
				actual = candidate.getParameters();
				boolean matches = expected.get("preview-size-values")
						.equals(actual.get("preview-size-values"));
				// Only the preview-size-values entry is compared. When the first list differs, a
				// second, larger list is tried.
				if (!matches) {
					BarCodeReader.Parameters second = candidate
							.getParametersFromString("preview-size-values=1360x960,1360x800,1280x960,1280x720,"
									+ "864x480,800x480,768x432,752x480,720x480,640x480,576x432,480x360,384x288,"
									+ "352x288,320x240,240x160,176x144,160x120,144x176;"
									+ "preferred-preview-size-for-video=1360x960");
					matches = second.get("preview-size-values").equals(
							actual.get("preview-size-values"));
				}
				candidate.release();
				if (matches) {
					scannerId = i;
					break;
				}
			}
		}
		LogUtility_mtk.myLogDebug(TAG, "scannerid=" + scannerId);
		return scannerId;
	}

	// 解码：设置超时时间
	@Override
	public void setTimeOut(int timeOut) {
		LogUtility_mtk.myLogDebug(TAG, "setTimeOut() timeOut= " + timeOut);
		// Accepts 1 to 10 seconds and writes timeOut*10, so 3 becomes 30.
		if (timeOut < 1 || timeOut > 10) {
			throw new IllegalArgumentException("invalid argument!");
		}
		// The service write goes through setParameter, which may itself fall back to the reader.
		// The direct reader write is skipped while a decode is running.
		if (zebraScanner != null)
			setParameter(0x88, timeOut * 10);
		if (reader != null && isIdle.get())
			reader.setParameter(0x88, timeOut * 10);
	}

	// 解码：设置解码参数
	@Override
	public synchronized boolean setParameter(int paramNum, int paramVal) {
		LogUtility_mtk.myLogDebug(TAG, "setParameter  paramNum=" + paramNum
				+ "  paramVal=" + paramVal);
		// A service result of -1 or a RemoteException falls through to the reader, where 0 means
		// success. With neither backend held, it returns false.
		if (zebraScanner != null) {
			try {
				if (zebraScanner.SDL_API_SetNumParameter(paramNum, paramVal) != -1) {
					return true;
				}
			} catch (RemoteException e) {
			}
		}
		if (reader != null) {
			if (reader.setParameter(paramNum, paramVal) != 0) {
				LogUtility_mtk.myLogDebug(TAG, "setParameter()  fail");
				return false;
			}
			LogUtility_mtk.myLogDebug(TAG, "setParameter()  success");
			return true;
		}
		return false;
	}

	static Zebra2DDecoder getInstance() {
		return instance;
	}

    static {
		// Libraries load only when isLoadLibrary is set. The IAL/SDL pair is chosen by engine
		// name, with SE4850 getting its own pair, and the barcodereader library by API level, with
		// 26 and up sharing barcodereader80.
		if(DeviceConfiguration_mtk.isLoadLibrary) {
			LogUtility_mtk.myLogInfo(TAG, "IAL  library");
			if ("SE4850".equals(Barcode2DSHardwareInfo.getInstance().getEngineName())) {
		    	Log.d(TAG, "2D------------- library  IAL4850 being");
		    	System.loadLibrary("IAL4850");
		    	System.loadLibrary("SDL4850");
		    }else {
		    	System.loadLibrary("IAL");
		    	System.loadLibrary("SDL");
		    }
			int sdk = Build.VERSION.SDK_INT;
			if(sdk>=28) {
				LogUtility_mtk.myLogInfo(TAG, "2D------------- library  barcodereader80 being");
		    	System.loadLibrary("barcodereader80");
		    	LogUtility_mtk.myLogInfo(TAG, "2D------------- library  barcodereader80 end");
		    }else if(sdk>=26) {
				System.loadLibrary("barcodereader80");
			} else if (sdk >= 24) {// 7.0
				System.loadLibrary("barcodereader70");
			} else if (sdk >= 19) {
				System.loadLibrary("barcodereader44");
			} else if (sdk >= 18) {
				System.loadLibrary("barcodereader43");
			} else {
				System.loadLibrary("barcodereader");
			}
		}else {
			LogUtility_mtk.myLogInfo(TAG, "不加载so");
		}
	}

}
