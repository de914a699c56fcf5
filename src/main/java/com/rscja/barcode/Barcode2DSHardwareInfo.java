/*
 * Gives one shared front object for reading the 2D scan engine's hardware details. Its constructor
 * picks the qcom or mtk implementation from CWDeviceInfo's team value. Each getter forwards
 * straight to that chosen implementation, so the platform is fixed once the object is built.
 */
package com.rscja.barcode;

import com.rscja.CWDeviceInfo;
import com.rscja.team.mtk.barcode.MtkBarcode2DSHardwareInfo;
import com.rscja.team.qcom.barcode.QcomBarcode2DSHardwareInfo;

public class Barcode2DSHardwareInfo implements IBarcode2DSHardwareInfo{
    private static Barcode2DSHardwareInfo single = null;

    public static String UNKNOWN = "Unknown";
    /**
     * 实际提供扫描头硬件信息的类
     */
    private IBarcode2DSHardwareInfo barcode2DSHardwareInfo = null;

    public static synchronized Barcode2DSHardwareInfo getInstance(){
        if (single == null) {
            synchronized (Barcode2DSHardwareInfo.class) {
                if (single == null) {
                    single = new Barcode2DSHardwareInfo();
                }
            }
        }
        return single;
    }

    /**
     * Team 2 selects the qcom class and team 1 the mtk class; for any other value no delegate is
     * assigned.
     */
    public Barcode2DSHardwareInfo(){
        // 2：qcom 平台 1：mtk 平台
        if(CWDeviceInfo.getDeviceInfo().getTeam() == 2){
            barcode2DSHardwareInfo = new QcomBarcode2DSHardwareInfo();
        }else if(CWDeviceInfo.getDeviceInfo().getTeam() == 1){
            barcode2DSHardwareInfo = new MtkBarcode2DSHardwareInfo();
        }
    }

    @Override
    public String getEngineExtrasInfo() {
        return barcode2DSHardwareInfo.getEngineExtrasInfo();
    }

    @Override
    public String getEngineName() {
        return barcode2DSHardwareInfo.getEngineName();
    }

    @Override
    public String getManufactor() {
        return barcode2DSHardwareInfo.getManufactor();
    }


}
