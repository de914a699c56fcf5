/*
 * Writes display data to screen tags through the UART UHF reader it extends, and shares it as one
 * lazily created instance. The long form of writeScreenBlockData checks that the EPC and the data
 * are non-empty hex and normalizes the password arguments. It then converts the strings to bytes
 * and passes them to the device API, reporting success only for a zero result. The short form
 * fills in page 1, bank 0, pointer 0 and password "00".
 */
package com.rscja.team.mtk.uhf;

import com.rscja.custom.interfaces.IUHFUartFoxconn;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.mtk.deviceapi.RFIDWithUHFUARTImpl;
import com.rscja.utility.StringUtility;

public class ScreenBlockUhfImpl extends RFIDWithUHFUARTImpl implements IUHFUartFoxconn {

    private static ScreenBlockUhfImpl instance;

    private ScreenBlockUhfImpl() throws ConfigurationException {

    }

    /**
     * If the constructor throws ConfigurationException, the trace is printed and null is returned,
     * and a later call tries again.
     */
    public static synchronized ScreenBlockUhfImpl getInstance() {
        if (instance == null) {
            synchronized (ScreenBlockUhfImpl.class) {
                if (instance == null) {
                    try {
                        instance = new ScreenBlockUhfImpl();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }


    @Override
    public boolean writeScreenBlockData(String epc, int pagePrt, int memBank, int ptr, String curAccessPwd,
                                        int blockPerAccess, int bytePerBlock, String screenData) {
        // 检查 epc 和 screenData 参数
        if(StringUtility.isEmpty(epc)){
            return false;
        }
        if (!StringUtility.isHexNumberRex(epc)) {
            return false;
        }

        if(StringUtility.isEmpty(screenData)){
            return false;
        }
        if (!StringUtility.isHexNumberRex(screenData)) {
            return false;
        }


        // 检查 curAccessPwd 参数
        if (ptr > 0) {
            if (StringUtility.isEmpty(curAccessPwd)) {
                return false;
            }

            // ptr is sized in bits here, so the password must hold ceil(ptr / 8) bytes. For
            // example, ptr 32 needs 4 bytes, which is 8 hex digits once spaces are removed. A
            // shorter password gives false.
            int len = ptr / 8 + (ptr % 8 == 0 ? 0 : 1);
            if (curAccessPwd.replace(" ", "").length() / 2 < len) {
                return false;
            }
        } else {
            // A zero or negative ptr discards any given password and sends the single byte 00
            // instead.
            curAccessPwd = "00";
            ptr = 0;
        }

        byte[] epcBytes = StringUtility.hexString2Bytes(epc);
        byte[] pwdBytes = StringUtility.hexString2Bytes(curAccessPwd);
        byte[] screenDataBytes = StringUtility.hexString2Bytes(screenData);
        int res = getDeviceAPI().UHFWriteScreenBlock(epcBytes, (byte) pagePrt, memBank, ptr, pwdBytes, (byte)3, blockPerAccess, bytePerBlock, screenDataBytes);

        if (res == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean writeScreenBlockData(String epc, int blockPerAccess, int bytePerBlock, String screenData) {
        return writeScreenBlockData(epc,1,0,0,"00",blockPerAccess,bytePerBlock,screenData);
    }
}
