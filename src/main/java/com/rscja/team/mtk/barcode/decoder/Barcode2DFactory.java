/*
 * Picks the BarcodeDecoder singleton that matches the device's scan engine. getDecoder first asks
 * KeyboardEmulator2DDecoder whether it applies. If not, it compares the manufacturer string from
 * Barcode2DSHardwareInfo against a fixed set of names, each mapped to one decoder singleton. The
 * pick is stored in currentDecoder before it is returned, and because the factory is an eagerly
 * created singleton that field persists between calls.
 */
package com.rscja.team.mtk.barcode.decoder;

import com.rscja.barcode.Barcode2DSHardwareInfo;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.team.mtk.utility.LogUtility_mtk;

/**************************************************************************
 Class     : Barcode2DFactory
 Description    :本类主要负责 1.根据不同厂商型号，制造出合适的扫描头
 **************************************************************************/
public class Barcode2DFactory {
    //单例模式
    private static Barcode2DFactory instance = new Barcode2DFactory();

    private Barcode2DFactory() {
        currentDecoder = null;
        tag = "Barcode2DFactory";
    }

    public static Barcode2DFactory getInstance() {
        return instance;
    }

    private String tag; 
    /**
     * Last decoder chosen; it starts null and is only overwritten when a branch of getDecoder
     * matches, so it survives an unmatched call.
     */
    private BarcodeDecoder currentDecoder;

    /*
     * 获得当前支持的类型
     */

    public BarcodeDecoder getDecoder() {
        android.util.Log.v(tag, Barcode2DSHardwareInfo.getInstance().getManufactor() + "----getCurrentHardwareManufactor()");

        // The keyboard emulator check comes first, so when it reports support the manufacturer
        // string is never compared.
        if (KeyboardEmulator2DDecoder.isSupported()) {
            LogUtility_mtk.myLogDebug(tag, "当前调用键盘助手!");
            currentDecoder = KeyboardEmulator2DDecoder.getInstance();
        }  else if (Barcode2DSHardwareInfo.getInstance().getManufactor().equals("Zebra")) {
            LogUtility_mtk.myLogDebug(tag, "当前是斑马扫描头!");
            currentDecoder = Zebra2DDecoder.getInstance();

        } else if (Barcode2DSHardwareInfo.getInstance().getManufactor().equals("HONYWELL")) {
            LogUtility_mtk.myLogDebug(tag, "当前是霍尼扫描头!");
            currentDecoder = HsmDecoder.getInstance();

        } else if (Barcode2DSHardwareInfo.getInstance().getManufactor().equals("COASIA")) {
            LogUtility_mtk.myLogDebug(tag, "当前是擎亚扫描头!");
            currentDecoder = CoAsia2DDecoder.getInstance();

        } else if (Barcode2DSHardwareInfo.getInstance().getManufactor().equals("IDATA")) {
            LogUtility_mtk.myLogDebug(tag, "当前是Idata扫描头!");
            currentDecoder = Idata2DSoftDecoder.getInstance();

        } else if (Barcode2DSHardwareInfo.getInstance().getManufactor().equals("NEWLAND")) {
            LogUtility_mtk.myLogDebug(tag, "当前新太路扫描头!");
            currentDecoder = SoftEngineDecoder.getInstance();
        }else if (Barcode2DSHardwareInfo.getInstance().getManufactor().equals("MOBYDATA")) {
            LogUtility_mtk.myLogDebug(tag, "当前是MOBYDATA扫描头!");
            currentDecoder = MobyDataDecoder.getInstance();
        }else if (Barcode2DSHardwareInfo.getInstance().getManufactor().equals("CW")){
            LogUtility_mtk.myLogDebug(tag, "当前是CW扫描头!");
            currentDecoder = CW2DSoftDecoder.getInstance();
        } else {
            // No assignment here: an unknown manufacturer returns null on the first call, or
            // whichever decoder an earlier call chose.
            LogUtility_mtk.myLogDebug(tag, "未知的扫描头型号; 以后用于硬解码!");
        }

        return currentDecoder;
    }

}
