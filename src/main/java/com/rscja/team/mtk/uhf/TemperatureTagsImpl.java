/*
 * Drives temperature-sensing UHF tags through the UART reader it extends, and shares it as one
 * lazily created instance. Most operations check an optional tag filter, turn hex strings into
 * bytes and call getDeviceAPI(). The boolean operations report success only when that call returns
 * 0. checkTagState maps returned status bits to TagState values. setInventoryCallback wraps the
 * caller's temperature callback in a plain inventory callback that decodes a temperature and a
 * count from each tag's user bytes. The shorter overloads fill in bank 1, address 0 and an empty
 * filter.
 */
package com.rscja.team.mtk.uhf;

import com.rscja.custom.UHFTemperatureTagsAPI;
import com.rscja.custom.UHFTemperatureTagsAPI.TempertureInfo;
import com.rscja.custom.interfaces.IUHFTemperatureTagsAPI;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.team.mtk.deviceapi.RFIDWithUHFUARTImpl;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Temperature Tags
 *
 */

public class TemperatureTagsImpl extends RFIDWithUHFUARTImpl implements IUHFTemperatureTagsAPI {
    private static TemperatureTagsImpl instance;
    /**
     * Read at each tag report by the wrapper that setInventoryCallback registers. While it is
     * null, tag reports are dropped.
     */
    UHFTemperatureTagsAPI.IUHFInventoryTempCallback inventoryCallback;

    private TemperatureTagsImpl() throws ConfigurationException {

    }

    /**
     * If the constructor throws ConfigurationException, the trace is printed and null is returned,
     * and a later call tries again.
     */
    public static synchronized TemperatureTagsImpl getInstance() {
        if (instance == null) {
            synchronized (TemperatureTagsImpl.class) {
                if (instance == null) {
                    try {
                        instance = new TemperatureTagsImpl();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public List<UHFTemperatureTagsAPI.TagState> checkTagState() {
        // The defaults are bank 1, address 0 and a zero-length filter, which the checks below turn
        // into the single byte 00.
        int otfMemBank = 1;
        int otfMemAddr = 0;
        int otfMemLen = 0;
        String otfData = "00";
        return checkTagState(otfMemBank, otfMemAddr, otfMemLen, otfData);
    }

    @Override
    public List<UHFTemperatureTagsAPI.TagState> checkTagState(int otfMemBank, int otfMemAddr, int otfMemLen,
                                                              String otfData) {

        // otfMemLen counts bits, so otfData must hold ceil(otfMemLen / 8) bytes. For example, 12
        // bits need 2 bytes, which is at least 4 hex digits after spaces are removed, and anything
        // shorter gives null. A zero or negative length replaces the filter with 00 and the length
        // with 0.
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

        byte[] bytes = StringUtility.hexStringToBytes(otfData);
        int ret = getDeviceAPI().UHFCheckOpMode(otfMemBank, otfMemAddr, otfMemLen, bytes);

        // Only a positive result is decoded as status bits, and zero or negative gives null.
        if (ret > 0) {
            List<UHFTemperatureTagsAPI.TagState> tagStates = new ArrayList<UHFTemperatureTagsAPI.TagState>();

            // 以下状态位不加入返回列表
            if ((ret & 0x01) == 1) {
            } else if ((ret & 0x02) == 2) {
            } else if ((ret & 0x04) == 4) {
            } else if ((ret & 0x08) == 8) {
            } else if ((ret & 0x10) == 16) {
            } else if ((ret & 0x20) == 32) {
            } else if ((ret & 0x40) == 64) {
            } else if ((ret & 0x80) == 128) {
            } else if ((ret & 0x0400) == 1024) {
            }

            // Four bits map to states, and they can combine: ret 0x1100 yields
            // BATTERY_VOLTAGE_HIGH and then MEASURING_TEMPERATURE.
            if ((ret & 0x0100) == 256) {
                tagStates.add(UHFTemperatureTagsAPI.TagState.BATTERY_VOLTAGE_HIGH);
            }
            if ((ret & 0x0200) == 512) {
                tagStates.add(UHFTemperatureTagsAPI.TagState.LIGHT_INTENSITY_HIGH);
            }
            if ((ret & 0x0800) == 2048) {
                tagStates.add(UHFTemperatureTagsAPI.TagState.TEMPERATURE_PROCESS_INTERRUPTED);
            }
            if ((ret & 0x1000) == 4096) {
                tagStates.add(UHFTemperatureTagsAPI.TagState.MEASURING_TEMPERATURE);
            }

            // An empty list is returned as null. So null covers both a failed call and a tag that
            // reports none of these four bits, e.g. ret 0x01.
            if (tagStates.size() == 0) {
                return null;
            } else {
                return tagStates;
            }
        }
        return null;
    }

    @Override
    public boolean initRegFile(int otfMemBank, int otfMemAddr, int otfMemLen, String otfData) {
        // Uses the same filter rule as checkTagState, but a bad filter gives false.
        if (otfMemLen > 0) {
            if (StringUtility.isEmpty(otfData)) {
                return false;
            }

            int len = otfMemLen / 8 + (otfMemLen % 8 == 0 ? 0 : 1);
            if (otfData.replace(" ", "").length() / 2 < len) {
                return false;
            }
        } else {
            otfData = "00";
            otfMemLen = 0;
        }

        int bank = otfMemBank;
        byte[] bytes = StringUtility.hexStringToBytes(otfData);

        // The bank is narrowed to char for the device call, and any nonzero result counts as
        // failure.
        int ret = getDeviceAPI().UHFInitRegFile((char)bank, otfMemAddr,otfMemLen ,bytes);
        if (ret != 0){
            return false;
        }

        return true;
    }

    @Override
    public boolean readTagTemp(int otfMemBank, int otfMemAddr, int otfMemLen, String otfData,
                               float[] temp) {

        // Uses the same filter rule as checkTagState, returning false on a bad filter.
        if (otfMemLen > 0) {
            if (StringUtility.isEmpty(otfData)) {
                return false;
            }

            int len = otfMemLen / 8 + (otfMemLen % 8 == 0 ? 0 : 1);
            if (otfData.replace(" ", "").length() / 2 < len) {
                return false;
            }
        } else {
            otfData = "00";
            otfMemLen = 0;
        }

        int bank = otfMemBank;
        byte[] bytes = StringUtility.hexStringToBytes(otfData);

        // The device call writes its values into temp. A null or empty temp is swapped for a local
        // ten-element array, so the caller then learns only the boolean result.
        if (temp == null || temp.length == 0) {
            temp = new float[10];
        }

        int ret = getDeviceAPI().UHFReadTagTemp((char)bank, otfMemAddr, otfMemLen, bytes, temp);

        if (ret != 0){
            return false;
        }
        return true;
    }

    @Override
    public boolean setEPCAndTemperatureMode() {
        // Returns true only for a zero result, and the mode and other arguments are fixed.
        int ret = getDeviceAPI().UHFSetEPCUserMode((char)0x03, 0, 0, 0);
        if (ret != 0){
            return false;
        }
        return true;
    }


    /**
     * 配置盘点回调
     *
     * @param inventoryCallback
     */
    @Override
    public void setInventoryCallback(final UHFTemperatureTagsAPI.IUHFInventoryTempCallback inventoryCallback) {
        // Keeps the caller's callback in the field and registers a wrapper through the inherited
        // inventory callback setter. The wrapper ignores null tag reports and otherwise calls back
        // once per tag. It marks the temperature valid only when user data is present.
        this.inventoryCallback = inventoryCallback;

        setInventoryCallback(new IUHFInventoryCallback() {
            @Override
            public void callback(UHFTAGInfo msg) {
                if (TemperatureTagsImpl.this.inventoryCallback != null) {
                    if (msg == null) {
                        return;
                    }

                    TempertureInfo tempertureInfo = new TempertureInfo();
                    tempertureInfo.setUhftagInfo(msg);

                    if (msg.getUser() != null && msg.getUser().length() != 0) {
                        byte[] user = StringUtility.hexString2Bytes(msg.getUser());
                        // The 10-bit raw temperature takes its top two bits from the low bits of
                        // user[1] and the rest from user[0]. For example, bytes 65 01 give 0x165,
                        // which decodeTemperature turns into 89.25.
                        int temperature = (user[1] & 0x03);
                        temperature = temperature << 8;
                        temperature = temperature | (user[0] & 0xFF);

                        tempertureInfo.setTempValid(true);
                        tempertureInfo.setTemperature(decodeTemperature(temperature));

                        // The count is 15 bits: the low 7 bits of user[3] sit above user[2]. For
                        // example, user[2] 0x34 and user[3] 0x82 give 0x234, which is 564.
                        int count = (0x00FF & user[2]);
                        count = (0x007F & (user[3] & 0x00FF)) << 8 | count;
                        tempertureInfo.setTempCount(count);

                        // The user hex is cleared on msg once it is decoded, before the callback
                        // runs.
                        msg.setUser(null);
                        TemperatureTagsImpl.this.inventoryCallback.callback(tempertureInfo);
                    }else{
                        // Without user data the tag is still reported, with tempValid false and no
                        // temperature or count set.
                        tempertureInfo.setTempValid(false);
                        TemperatureTagsImpl.this.inventoryCallback.callback(tempertureInfo);
                    }
                }
            }
        });
    }

    /**
     * 开始记录Logging.
     *
     * @param lowtem 门限低值
     * @param hightem 门限高值
     * @param logNum 记录条数
     * @param period 记录周期
     * @return boolean 设置结果
     *
     */
    @Override
    public boolean startLogging(float lowtem,float hightem, int logNum,int period) {
        // Uses bank 1, address 0 and no filter, and passes the thresholds, record count and period
        // through unchanged.
        int otfMemBank = 1;
        int otfMemAddr = 0;
        int otfMemLen = 0;
        String otfData = "00";
        return startLogging( otfMemBank,  otfMemAddr,  otfMemLen, otfData, lowtem, hightem, logNum, period);
    }

    @Override
    public boolean startLogging(int otfMemBank, int otfMemAddr, int otfMemLen, String otfData,
                                float lowtem,float hightem, int logNum,int period) {
        if (otfMemLen > 0) {
            if (StringUtility.isEmpty(otfData)) {
                return false;
            }

            int len = otfMemLen / 8 + (otfMemLen % 8 == 0 ? 0 : 1);
            if (otfData.replace(" ", "").length() / 2 < len) {
                return false;
            }
        } else {
            otfData = "00";
            otfMemLen = 0;
        }

        byte[] otfDatas = StringUtility.hexStringToBytes(otfData);
        int ret = getDeviceAPI().UHFStartLogging(otfMemBank, otfMemAddr, otfMemLen, otfDatas, lowtem, hightem, logNum, period);

        if (ret == 0) {
            return true;
        }
        return false;
    }

    /**
     * 停止记录Logging.
     *
     * @param otfMemBank Filter的内存区
     * @param otfMemAddr Filter的起始地址
     * @param otfMemLen Filter的长度
     * @param otfData Filter的内容，需要写Filter则为非空值
     * @param epc 需要停止设置的Tag Logging的EPC值，不可为空
     * @return boolean 设置结果
     */
    @Override
    public boolean stopLogging(int otfMemBank,int otfMemAddr, int otfMemLen, String otfData, String epc) {
        // The EPC must be non-empty hex and, after conversion, at least 4 bytes long. Anything
        // shorter gives false before the device is called.
        if(StringUtility.isEmpty(epc)){
            return false;
        }
        if (!StringUtility.isHexNumberRex(epc)) {
            return false;
        }

        if (otfMemLen > 0) {
            if (StringUtility.isEmpty(otfData)) {
                return false;
            }

            int len = otfMemLen / 8 + (otfMemLen % 8 == 0 ? 0 : 1);
            if (otfData.replace(" ", "").length() / 2 < len) {
                return false;
            }
        } else {
            otfData = "00";
            otfMemLen = 0;
        }

        byte[] otfDatas = StringUtility.hexStringToBytes(otfData);
        byte[] epcBytes = StringUtility.hexStringToBytes(epc);
        if (epcBytes.length < 4) {
            return false;
        }
        // EPC前4字节，低字节在前
        long value = (epcBytes[3] & 0xFF) << 24 | (epcBytes[2] & 0xFF) << 16 | (epcBytes[1] & 0xFF) << 8 | (epcBytes[0] & 0xFF);
        // For an EPC starting E2 80 11 60, the packed value is 0x601180E2.
        int ret = getDeviceAPI().UHFStopLogging(otfMemBank, otfMemAddr, otfMemLen, otfDatas, value);

        if (ret == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean stopLogging(String epc) {
        // Stops logging for epc with bank 1, address 0 and no filter.
        return stopLogging(1, 0, 0, "00", epc);
    }



    /**
     * The upper 8 of the 10 bits are a signed whole part and the low 2 bits are quarters added to
     * it, as in a 10-bit two's complement. For example, 0x165 gives 89 + 0.25 = 89.25, and 0x3FD
     * gives -1 + 0.25 = -0.75.
     */
    private float decodeTemperature(int temperature) {
        // The byte cast keeps bits 2 to 9 and treats bit 9 as the sign, which is how 0x3FD becomes
        // -1 before the quarters are added.
        float temp = (byte) (temperature >> 2);
        float decode = (float) ((temperature & 0x03) * 0.25);

        temp = temp + decode;
        return temp;
    }
}
