/*
 * Runs the M775 tag authentication command through the UART UHF reader it extends, and shares it
 * as one lazily created instance. UHFAuthenticate checks an optional tag filter and turns it into
 * bytes. It then sends the filter with a ten-byte challenge buffer to the device API and splits
 * the fixed-size reply into challenge, shortened TID and tag response hex strings. The no-argument
 * form sends no filter.
 */
package com.rscja.team.mtk.uhf;

import android.util.Log;

import com.rscja.custom.M775Authenticate.AuthenticateInfo;
import com.rscja.custom.interfaces.IM775Authenticate;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.mtk.deviceapi.RFIDWithUHFUARTImpl;
import com.rscja.utility.StringUtility;

import java.util.Arrays;

/**
 * M775芯片,alien 认证指令
 */

public class M775AuthenticateImpl extends RFIDWithUHFUARTImpl implements IM775Authenticate {
    private static M775AuthenticateImpl instance;

    protected M775AuthenticateImpl() throws ConfigurationException {

    }

    /**
     * Returns the shared instance and builds it on first use. If the constructor throws
     * ConfigurationException, the trace is printed and null is returned, and the next call tries
     * again.
     */
    public static synchronized M775AuthenticateImpl getInstance() {
        if (instance == null) {
            synchronized (M775AuthenticateImpl.class) {
                if (instance == null) {
                    try {
                        instance = new M775AuthenticateImpl();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public AuthenticateInfo UHFAuthenticate() {
        int otfMemBank = 0;
        int otfMemAddr = 0;
        int otfMemLen = 0;
        String otfData = "00";
        return UHFAuthenticate(otfMemBank, otfMemAddr, otfMemLen, otfData);
    }

    @Override
    public AuthenticateInfo UHFAuthenticate(int otfMemBank, int otfMemAddr, int otfMemLen,
                                            String otfData) {
        
        // otfMemLen is read as a bit count, so the filter needs ceil(otfMemLen / 8) bytes. For
        // example, 20 bits need 3 bytes, which is at least 6 hex digits once spaces are removed. A
        // zero or negative length sends no filter.
        if (otfMemLen > 0) {
            if (StringUtility.isEmpty(otfData)) {
                return null;
            }

            int len = otfMemLen / 8 + (otfMemLen % 8 == 0 ? 0 : 1);
            if (otfData.replace(" ", "").length() / 2 < len) {
                return null;
            }
        } else {
            otfData = "00";
            otfMemLen = 0;
        }


        //传给底层的数据

        // 挑战数据
        byte[] jtData = new byte[10];
        byte[] filterDatas = StringUtility.hexString2Bytes(otfData);

        // 访问密码与密钥ID均为0
        int password = 0;

        Log.d("UHFAuthenticate","password=" + password);
        Log.d("UHFAuthenticate","filterBank=" + otfMemBank);
        Log.d("UHFAuthenticate","filterAddr=" + otfMemAddr);
        Log.d("UHFAuthenticate","filterDatas=" + filterDatas);
        Log.d("UHFAuthenticate","filterDataLen=" + otfMemLen);
        Log.d("UHFAuthenticate","jkeyId=" + password);
        Log.d("UHFAuthenticate","jtData=" + jtData.length);

        byte[] data = getDeviceAPI().UHFAuthenticateCommon(password, otfMemBank, otfMemAddr, filterDatas, otfMemLen, 0,jtData);

        // A reply of any length other than 22 bytes gives null. Bytes 0-5 become the challenge,
        // 6-13 the shortened TID and 14-21 the tag response.
        if (data == null || data.length != 22){
            return null;
        }

        AuthenticateInfo authenticateInfo = new AuthenticateInfo();

        authenticateInfo.setHexChallenge(StringUtility.bytes2HexString(Arrays.copyOfRange(data, 0, 6)));
        authenticateInfo.setHexTagsShortenedTID(StringUtility.bytes2HexString(Arrays.copyOfRange(data, 6, 14)));
        authenticateInfo.setHexTagResponse(StringUtility.bytes2HexString(Arrays.copyOfRange(data, 14, 22)));

        return authenticateInfo;
    }

}
