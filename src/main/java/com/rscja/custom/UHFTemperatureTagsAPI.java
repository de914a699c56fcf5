/*
 * Gives one process-wide object for temperature tags. Its constructor picks a platform
 * implementation by the device team value and keeps it in a static field. It also installs that
 * implementation as the UART backend of the inherited RFIDWithUHFUART, so init, free and inventory
 * calls reach the same object as the temperature calls. Every temperature method forwards its
 * arguments and result unchanged. The nested types carry tag states, per-tag inventory results and
 * the callback that receives them.
 */
package com.rscja.custom;

import com.rscja.CWDeviceInfo;
import com.rscja.custom.interfaces.IUHFTemperatureTagsAPI;
import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.mtk.uhf.TemperatureTagsImpl;
import com.rscja.team.qcom.uhf.UHFTemperatureTags;

import java.util.List;

/**
 * 温度标签
 */
public class UHFTemperatureTagsAPI extends RFIDWithUHFUART implements IUHFTemperatureTagsAPI {

    /**
     * Static and set only by the constructor; it stays null when the team is neither 1 nor 2, and
     * that null is then installed as the UART backend too.
     */
    private static IUHFTemperatureTagsAPI iuhfTemperatureTagsAPI;
    private static UHFTemperatureTagsAPI single = null;

    /**
     * This returns null when the constructor throws ConfigurationException, and a later call tries
     * again.
     */
    public static synchronized UHFTemperatureTagsAPI getInstance() {
        // Synchronized, so concurrent first calls build one instance; a failed attempt leaves
        // single null and the next call builds again.
        if (single == null) {
            try {
                single = new UHFTemperatureTagsAPI();
            } catch (ConfigurationException e) {
                e.printStackTrace();
            }
        }
        return single;
    }

    /**
     * The platform delegate also becomes the base class UART backend, so inherited UHF calls use
     * it.
     */
    private UHFTemperatureTagsAPI() throws ConfigurationException {
        // 2：qcom 平台 1：mtk 平台
        if (CWDeviceInfo.getDeviceInfo().getTeam() == 2) {
            // Team 2 takes the implementation from the team.qcom.uhf package and team 1 the one
            // from team.mtk.uhf.
            iuhfTemperatureTagsAPI = UHFTemperatureTags.getInstance();
        } else if (CWDeviceInfo.getDeviceInfo().getTeam() == 1) {
            iuhfTemperatureTagsAPI = TemperatureTagsImpl.getInstance();
        }
        // Must run after the choice above: the base class forwards its calls to whatever object is
        // passed here.
        this.setIUHFOfAndroidUart(iuhfTemperatureTagsAPI);
    }

    @Override
    public List<TagState> checkTagState() {
        return iuhfTemperatureTagsAPI.checkTagState();
    }

    @Override
    public List<TagState> checkTagState(int filterBank, int filterAddr, int filterDataLen, String filterData) {
        return iuhfTemperatureTagsAPI.checkTagState(filterBank, filterAddr, filterDataLen, filterData);
    }

    @Override
    public boolean initRegFile(int filterBank, int filterAddr, int filterDataLen, String filterData) {
        return iuhfTemperatureTagsAPI.initRegFile(filterBank, filterAddr, filterDataLen, filterData);
    }

    @Override
    public boolean readTagTemp(int filterBank, int filterAddr, int filterDataLen, String filterData, float[] temperatures) {
        // temperatures is handed to the delegate as is; what is written into the array, and how
        // long it must be, is decided there.
        return iuhfTemperatureTagsAPI.readTagTemp(filterBank, filterAddr, filterDataLen, filterData, temperatures);
    }

    @Override
    public boolean setEPCAndTemperatureMode() {
        return iuhfTemperatureTagsAPI.setEPCAndTemperatureMode();
    }

    @Override
    public void setInventoryCallback(IUHFInventoryTempCallback inventoryTempCallback) {
        // Only forwarded, so the callback is stored by the delegate and not here; it receives one
        // TempertureInfo per tag read.
        iuhfTemperatureTagsAPI.setInventoryCallback(inventoryTempCallback);
    }

    @Override
    public boolean startLogging(float minTemp, float maxTemp, int logInterval, int logCount) {
        // This overload carries no filter; the eight-argument one below adds the four filter
        // fields ahead of the same logging values.
        return iuhfTemperatureTagsAPI.startLogging(minTemp, maxTemp, logInterval, logCount);
    }

    @Override
    public boolean startLogging(int filterBank, int filterAddr, int filterDataLen, String filterData,
                                float minTemp, float maxTemp, int logInterval, int logCount) {
        return iuhfTemperatureTagsAPI.startLogging(filterBank, filterAddr, filterDataLen, filterData, minTemp, maxTemp, logInterval, logCount);
    }

    @Override
    public boolean stopLogging(int filterBank, int filterAddr, int filterDataLen, String filterData, String hexPassword) {
        return iuhfTemperatureTagsAPI.stopLogging(filterBank, filterAddr, filterDataLen, filterData, hexPassword);
    }

    @Override
    public boolean stopLogging(String hexPassword) {
        // Counterpart of the unfiltered startLogging; the other stopLogging adds the filter fields
        // before the password.
        return iuhfTemperatureTagsAPI.stopLogging(hexPassword);
    }

    /**
     * The states a temperature tag reports (UHFCheckOpMode bits 0x100, 0x200, 0x800, 0x1000).
     */
    public enum TagState {
        BATTERY_VOLTAGE_HIGH, LIGHT_INTENSITY_HIGH, TEMPERATURE_PROCESS_INTERRUPTED, MEASURING_TEMPERATURE
    }

    /**
     * A temperature tag read by an inventory: the tag, whether its USER data held a reading, the
     * temperature in degrees and the measurement count.
     */
    public static class TempertureInfo {
        private UHFTAGInfo uhftagInfo;
        /**
         * Defaults to false, with temperature 0.0 and tempCount 0, until the setters are called.
         */
        private boolean tempValid;
        private float temperature;
        private int tempCount;

        public UHFTAGInfo getUhftagInfo() {
            return uhftagInfo;
        }

        public void setUhftagInfo(UHFTAGInfo uhftagInfo) {
            this.uhftagInfo = uhftagInfo;
        }

        public boolean isTempValid() {
            return tempValid;
        }

        public void setTempValid(boolean tempValid) {
            this.tempValid = tempValid;
        }

        public float getTemperature() {
            return temperature;
        }

        public void setTemperature(float temperature) {
            this.temperature = temperature;
        }

        public int getTempCount() {
            return tempCount;
        }

        public void setTempCount(int tempCount) {
            this.tempCount = tempCount;
        }
    }

    /**
     * Receives each temperature tag an inventory reads.
     */
    public interface IUHFInventoryTempCallback {
        /**
         * Called once for each tag read; a null passed to setInventoryCallback goes on to the
         * delegate unchecked.
         */
        void callback(TempertureInfo info);
    }
}
