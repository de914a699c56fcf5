/*
 * Exposes customised UHF screen block writing through one shared instance. The private constructor
 * chooses the qcom or mtk implementation from CWDeviceInfo's team and keeps it in a static field.
 * It hands the same object to the inherited setIUHFOfAndroidUart. Both writeScreenBlockData
 * overloads then forward their arguments and return the delegate's boolean result.
 */
package com.rscja.custom;

import com.rscja.CWDeviceInfo;
import com.rscja.custom.interfaces.IUHFUartFoxconn;
import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.mtk.uhf.ScreenBlockUhfImpl;
import com.rscja.team.qcom.uhf.UHFFoxconnUart;

/**
 * 定制的UHF功能
 */
public class UHFUartFoxconn extends RFIDWithUHFUART implements IUHFUartFoxconn {
    private static IUHFUartFoxconn iuhfUartFoxconn;
    private static UHFUartFoxconn single = null;

    /**
     * A ConfigurationException from the constructor is only printed and leaves single null, so
     * callers get null and a later call retries.
     */
    public static synchronized UHFUartFoxconn getInstance() {
        if (single == null) {
            synchronized (UHFUartFoxconn.class) {
                if (single == null) {
                    try {
                        single = new UHFUartFoxconn();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return single;
    }

    private UHFUartFoxconn() throws ConfigurationException {
        // 2：qcom 平台 1：mtk 平台
        if (CWDeviceInfo.getDeviceInfo().getTeam() == 2) {
            iuhfUartFoxconn = UHFFoxconnUart.getInstance();
        } else if (CWDeviceInfo.getDeviceInfo().getTeam() == 1) {
            iuhfUartFoxconn = ScreenBlockUhfImpl.getInstance();
        }
        this.setIUHFOfAndroidUart(iuhfUartFoxconn);
    }

    @Override
    public boolean writeScreenBlockData(String pwd, int bank, int startAddr, int dateLength, String data, int screenLength, int screenHeight, String totalPwd) {
        return iuhfUartFoxconn.writeScreenBlockData(pwd, bank, startAddr, dateLength, data, screenLength, screenHeight, totalPwd);
    }

    @Override
    public boolean writeScreenBlockData(String pwd, int startAddr, int screenHeight, String totalPwd) {
        return iuhfUartFoxconn.writeScreenBlockData(pwd, startAddr, screenHeight, totalPwd);
    }

}
