/*
 * Routes IScanner calls to one of two back ends held as singletons, so callers use one object
 * without knowing which back end is active. The route starts at ActionScanner on Android 9 (API
 * 28) and above, and at LegacyScanner below it. On the legacy route, the first routed call that
 * brings a non-null Context reads the scanner service's version from system settings and moves to
 * ActionScanner when the major number is 7 or more. No code path switches back, so once on
 * ActionScanner the route is fixed. Eight calls, such as setUHFMode and getScannerParameter, skip
 * the routing and always go to ActionScanner.
 */
package com.rscja.team.qcom.barcode.scanner;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.rscja.deviceapi.entity.ScannerParameterEntity;
import com.rscja.scanner.IScanner;

/**
 * QCom平台
 * 扫码
 * 
 */
public class ScannerRouter implements IScanner {

	String TAG = "DeviceAPI_ScannerUtil";

	/**
	 * Created lazily by getInstance under a lock on the class; the outer null test skips the lock
	 * once the instance exists.
	 */
	private static ScannerRouter instance;
	/**
	 * Both back ends are fetched when the router is built, and scanner always points at one of
	 * these two.
	 */
	private IScanner legacyScanner = LegacyScanner.getInstance();
	private IScanner actionScanner = ActionScanner.getInstance();
	/**
	 * The back end that routed calls go to; set by the constructor and changed only by
	 * useActionScanner.
	 */
	private  IScanner scanner = null;

	/**
	 * Stays true until one version check has run with a non-null Context; a null Context leaves it
	 * set, so the next call retries.
	 */
	private boolean versionCheckPending = true;

	public static ScannerRouter getInstance() {
		if (instance == null) {
			synchronized (ScannerRouter.class){
				if(instance==null) {
					instance = new ScannerRouter();
				}
			}
		}
		return instance;
	}

	private ScannerRouter() {
		// An SDK_INT of 28 or higher starts on ActionScanner and never runs the version check,
		// because ensureScannerSelected returns at once for that back end.
		scanner= isSdk28OrAbove()?actionScanner:legacyScanner;
	}

	// 扫描服务主版本号>=7时改用新接口,只检查一次
	private void ensureScannerSelected(Context context) {
		if (scanner == actionScanner) {
			return;
		}
		Log.d(TAG, "iScanner != newActionUtility");
		// A finished check is not repeated, even if it threw or found a version below 7.
		if (!versionCheckPending) {
			return;
		}
		if (context != null) {
			try {
				// Both values come from Settings.System. A missing name gives null and a missing
				// code gives 0, and the code is only logged, never used to choose.
				String version = Settings.System.getString(context.getContentResolver(), "Scanner_versionName");
				int code = Settings.System.getInt(context.getContentResolver(), "Scanner_versionCode", 0);
				Log.d(TAG, "strName=" + version + " code=" + code);

				// Only the part before the first dot decides: "7.1" splits to ["7","1"], gives 7
				// and switches; "6.9" gives 6 and stays legacy; "12.0" gives 12 and switches. A
				// name with no dot never switches.
				if (version != null && version.contains(".") && version.length() >= 2) {
					String []sSplit = version.split("\\.");
					int v = Integer.parseInt(sSplit[0]);
					if(v >= 7){
						useActionScanner();
					}
				}
			} catch (Exception e) {
				// A non-numeric major part, such as ".5" whose split starts with an empty string,
				// throws NumberFormatException; it is logged here and the check still counts as
				// done.
				Log.d(TAG, "setScanner ex=" + e.toString());
			}
			versionCheckPending = false;
		}
	}

	private static boolean isSdk28OrAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
	}

	/**
	 * Public, so callers can force the ActionScanner route without a version check; no call leads
	 * back to LegacyScanner.
	 */
	public void useActionScanner() {
		Log.d(TAG, "setScanner70");
		scanner = actionScanner;
	}

	@Override
	public void close(Context context) {
		// Every routed method runs the version check before forwarding, so the first one given a
		// Context may change which back end it and all later calls reach.
		ensureScannerSelected(context);
		scanner.close(context);
	}

	@Override
	public void disableFunction(Context context, int scannerID) {
		ensureScannerSelected(context);
		scanner.disableFunction(context, scannerID);
	}

	@Override
	public void enableAuxiliaryLight(Context context, boolean enable) {
		ensureScannerSelected(context);
		scanner.enableAuxiliaryLight(context, enable);
	}

	@Override
	public void enableBarcodeNotRepeat(Context context, boolean isEnable) {
		ensureScannerSelected(context);
		scanner.enableBarcodeNotRepeat(context, isEnable);
	}

	@Override
	public void enableBlockScankey(Context context, boolean isBlock) {
		// Goes straight to ActionScanner with no version check, so it reaches that back end even
		// while routed calls go to LegacyScanner; the other seven direct methods behave the same
		// way.
		actionScanner.enableBlockScankey(context,isBlock);
	}

	@Override
	public void enableEnter(Context context, boolean isEnable) {
		ensureScannerSelected(context);
		scanner.enableEnter(context, isEnable);
	}

	@Override
	public void enableFunction(Context context, int scannerID) {
		ensureScannerSelected(context);
		scanner.enableFunction(context, scannerID);
	}

	@Override
	public void enablePlayFailureSound(Context context, boolean enable) {
		ensureScannerSelected(context);
		scanner.enablePlayFailureSound(context, enable);
	}

	@Override
	public void enablePlaySuccessSound(Context context, boolean enable) {
		ensureScannerSelected(context);
		scanner.enablePlaySuccessSound(context, enable);
	}

	@Override
	public void enableScanOnRelease(Context context, boolean enable) {
		actionScanner.enableScanOnRelease(context,enable);
	}

	@Override
	public void enableTAB(Context context, boolean isEnable) {
		ensureScannerSelected(context);
		scanner.enableTAB(context, isEnable);
	}

	@Override
	public void enableVibrate(Context context, boolean enable) {
		ensureScannerSelected(context);
		scanner.enableVibrate(context, enable);
	}

	@Override
	public void filterCharacter(Context context, String filterStr) {
		ensureScannerSelected(context);
		scanner.filterCharacter(context, filterStr);
	}

	@Override
	public void getLastDecImage(Context context) {
		actionScanner.getLastDecImage(context);
	}

	@Override
	public ScannerParameterEntity getScannerParameter(Context context) {
		return actionScanner.getScannerParameter(context);
	}

	@Override
	public void interceptTrimLeft(Context context, int num) {
		ensureScannerSelected(context);
		scanner.interceptTrimLeft(context, num);
	}

	@Override
	public void interceptTrimRight(Context context, int num) {
		ensureScannerSelected(context);
		scanner.interceptTrimRight(context, num);
	}

	@Override
	public boolean isUhfWorking(Context context) {
		return actionScanner.isUhfWorking(context);
	}

	@Override
	public void open(Context context) {
		ensureScannerSelected(context);
		scanner.open(context);
	}

	@Override
	public void resetScan(Context context) {
		ensureScannerSelected(context);
		scanner.resetScan(context);
	}

	@Override
	public void setBarcodeContinuousMode(Context context, int timeInterval) {
		actionScanner.setBarcodeContinuousMode(context,timeInterval);
	}

	@Override
	public void setBarcodeEncodingFormat(Context context, int format) {
		ensureScannerSelected(context);
		scanner.setBarcodeEncodingFormat(context, format);
	}

	@Override
	public void setContinuousScan(Context context, boolean isOpen) {
		ensureScannerSelected(context);
		scanner.setContinuousScan(context, isOpen);
	}

	@Override
	public void setContinuousScanIntervalTime(Context context, int millisecond) {
		ensureScannerSelected(context);
		scanner.setContinuousScanIntervalTime(context, millisecond);
	}

	@Override
	public void setContinuousScanIntervalTimeRFID(Context context, int millisecond) {
		ensureScannerSelected(context);
		scanner.setContinuousScanIntervalTimeRFID(context, millisecond);
	}

	@Override
	public void setContinuousScanRFID(Context context, boolean isOpen) {
		ensureScannerSelected(context);
		scanner.setContinuousScanRFID(context, isOpen);
	}

	@Override
	public void setContinuousScanTimeOut(Context context, int timeOut) {
		ensureScannerSelected(context);
		scanner.setContinuousScanTimeOut(context, timeOut);
	}

	@Override
	public void setContinuousScanTimeOutRFID(Context context, int timeOut) {
		ensureScannerSelected(context);
		scanner.setContinuousScanTimeOutRFID(context, timeOut);
	}

	@Override
	public void setGroupSeparator(Context context, boolean groupSeparator) {
		ensureScannerSelected(context);
		scanner.setGroupSeparator(context, groupSeparator);
	}

	@Override
	public void setOutputMode(Context context, int outputMode) {
		ensureScannerSelected(context);
		scanner.setOutputMode(context, outputMode);
	}

	@Override
	public void setParam_zebra(Context context, int paramNumber, int paramValue) {
		ensureScannerSelected(context);
		scanner.setParam_zebra(context, paramNumber, paramValue);
	}

	@Override
	public void setPrefix(Context context, String prefix) {
		ensureScannerSelected(context);
		scanner.setPrefix(context, prefix);
	}

	@Override
	public void setRFIDEncodingFormat(Context context, int format) {
		ensureScannerSelected(context);
		scanner.setRFIDEncodingFormat(context, format);
	}

	@Override
	public void setReleaseScan(Context context, boolean enable) {
		ensureScannerSelected(context);
		scanner.setReleaseScan(context, enable);
	}

	@Override
	public void setScanFailureBroadcast(Context context, boolean isBroadcast) {
		ensureScannerSelected(context);
		scanner.setScanFailureBroadcast(context, isBroadcast);
	}

	@Override
	public void setScanKey(Context context, int keyCode1, int[] keyCodes) {
		ensureScannerSelected(context);
		scanner.setScanKey(context, keyCode1, keyCodes);
	}

	@Override
	public void setScanOutTime(Context context, int millisecond) {
		ensureScannerSelected(context);
		scanner.setScanOutTime(context, millisecond);
	}

	@Override
	public void setScanResultBroadcast(Context context, String packageName, String extra) {
		ensureScannerSelected(context);
		scanner.setScanResultBroadcast(context, packageName, extra);
	}

	@Override
	public void setScanResultBroadcastRFID(Context context, String packageName, String extra) {
		ensureScannerSelected(context);
		scanner.setScanResultBroadcastRFID(context, packageName, extra);
	}

	@Override
	public void setSuffix(Context context, String suffix) {
		ensureScannerSelected(context);
		scanner.setSuffix(context, suffix);
	}

	@Override
	public void setUHFMode(Context context, int mode) {
		actionScanner.setUHFMode(context, mode);
	}

	@Override
	public void setUHFPower(Context context, int power) {
		ensureScannerSelected(context);
		scanner.setUHFPower(context, power);
	}

	@Override
	public void setVirtualScanButton(Context context, int flag) {
		actionScanner.setVirtualScanButton(context,flag);
	}

	@Override
	public void startScan(Context context, int type) {
		ensureScannerSelected(context);
		scanner.startScan(context, type);
	}

	@Override
	public void stopScan(Context context, int type) {
		ensureScannerSelected(context);
		scanner.stopScan(context, type);
	}
}
