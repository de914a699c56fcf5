/*
 * Chooses which BarcodeDecoder singleton serves 2D scanning. A keyboard-emulator decoder wins
 * whenever it reports support. Otherwise the manufacturer string from Barcode2DSHardwareInfo
 * selects a vendor decoder, and for Zebra the device model picks among three decoders. Any
 * manufacturer that matches no branch falls back to Zebra2DDecoder. Each getDecoder call re-runs
 * the whole selection and records the pick in currentDecoder.
 */
package com.rscja.team.qcom.barcode.decoder;

import com.rscja.barcode.Barcode2DSHardwareInfo;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.team.qcom.DeviceConfiguration_qcom;
import com.rscja.team.qcom.utility.LogUtility_qcom;

public class Barcode2DFactory {
    /**
     * Created eagerly at class load, so getInstance never returns null and needs no locking.
     */
    private static Barcode2DFactory instance = new Barcode2DFactory();

    private Barcode2DFactory() {
    }

    /**
     * Last decoder handed out. It is overwritten on every getDecoder call and is not read in this
     * class.
     */
    private BarcodeDecoder currentDecoder = null;

    public static Barcode2DFactory getInstance() {
        return instance;
    }

    private String TAG = "Barcode2DFactory";

    public BarcodeDecoder getDecoder() {
        // Checked before any hardware lookup, so keyboard emulation overrides whatever scan head
        // is fitted.
        if (KeyboardEmulatorDecoder.isSupported()) {
            LogUtility_qcom.myLogDebug(TAG, "当前调用键盘助手!");
            currentDecoder = KeyboardEmulatorDecoder.getInstance();
            return currentDecoder;
        }

        // Manufacturer strings are compared exactly and case-sensitively. For example, a value of
        // "zebra" matches no branch and ends at the fallback below.
        if (Barcode2DSHardwareInfo.getInstance().getManufactor().equals("Zebra")) {
            // Model C60_6765_110 uses DecoderFacade, the two SM6115 models use
            // ZebraBarcodeDecoder, and every other Zebra model uses Zebra2DDecoder.
            if(DeviceConfiguration_qcom.getModel().equals("C60_6765_110"))
            {
                LogUtility_qcom.myLogDebug(TAG, "当前是斑马扫描头!6765");
                currentDecoder = DecoderFacade.getInstance();
            }else if (DeviceConfiguration_qcom.getModel().equals("C66P_SM6115_110")
                    || DeviceConfiguration_qcom.getModel().equals("C61P_SM6115_110"))
            {
                currentDecoder =ZebraBarcodeDecoder.getInstance();
            }
            else{
                LogUtility_qcom.myLogDebug(TAG, "当前是斑马扫描头!");
                currentDecoder = Zebra2DDecoder.getInstance();
            }
            return currentDecoder;
        } else if (Barcode2DSHardwareInfo.getInstance().getManufactor().equals("HONYWELL")) {
            LogUtility_qcom.myLogDebug(TAG, "当前是霍尼扫描头!");
            currentDecoder = Honeywell2DDecoder.getInstance();
            return currentDecoder;
        } else if (Barcode2DSHardwareInfo.getInstance().getManufactor().equals("COASIA")) {
            LogUtility_qcom.myLogDebug(TAG, "当前是擎亚扫描头!");
            currentDecoder = CoAsiaBarcodeDecoder.getInstance();
            return currentDecoder;
        } else if (Barcode2DSHardwareInfo.getInstance().getManufactor().equals("IDATA")) {
            LogUtility_qcom.myLogDebug(TAG, "当前是Idata扫描头!");
            currentDecoder = IdataDecoder.getInstance();
            return currentDecoder;
        } else if (Barcode2DSHardwareInfo.getInstance().getManufactor().equals("MOBYDATA")) {
            LogUtility_qcom.myLogDebug(TAG, "当前是MOBYDATA扫描头!");
            currentDecoder = MobyDataDecoder.getInstance();
            return currentDecoder;
        } else if (Barcode2DSHardwareInfo.getInstance().getManufactor().equals("NEWLAND")) {
            LogUtility_qcom.myLogDebug(TAG, "当前是新大陆扫描头!");
            currentDecoder = SoftBarcodeDecoder.getInstance();
            return currentDecoder;
        } else if (Barcode2DSHardwareInfo.getInstance().getManufactor().equals("CW")) {
            LogUtility_qcom.myLogDebug(TAG, "cw扫描头!");
            currentDecoder = CwBarcodeDecoder.getInstance();
            return currentDecoder;
        } else {
            LogUtility_qcom.myLogDebug(TAG, "未知的扫描头型号!");
        }

        // Reached only when no manufacturer matched. An unknown head is still given Zebra2DDecoder
        // rather than null.
        currentDecoder = Zebra2DDecoder.getInstance();
        return currentDecoder;
    }
}
