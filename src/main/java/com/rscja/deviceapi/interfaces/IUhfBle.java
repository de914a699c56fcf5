/*
 * Declares the full command set of a Bluetooth LE UHF handheld without implementing it. Many
 * operations come in pairs: an overload without a filter, and one that first selects the tag by
 * filter bank, start address, length and data. The reader commands parallel the request and reply
 * pairs of IUHFProtocolParse, such as power, CW, Gen2, the flash tag store and the firmware update
 * steps. Connection state is reported as a ConnectionStatus, both by getConnectStatus and to a
 * ConnectionStatusCallback.
 */
package com.rscja.deviceapi.interfaces;

import android.content.Context;

import com.rscja.deviceapi.entity.UHFTAGInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A UHF reader reached over Bluetooth LE: tag memory, reader settings, continuous inventory, tags
 * stored in the reader's flash, reader info and firmware update, and the handheld's own LED,
 * beeper, barcode and link functions.
 */
public interface IUhfBle {

    boolean blinkOfLed(int StartLedNumber, int EndLedNumber, int Interval);

    /**
     * Arguments follow IUHFProtocolParse.blockWriteDataSendData in order, as ints where that takes
     * chars for bank, block mode and mask word count.
     */
    boolean blockWriteData(String AccessPassword, int Bank, int StartAddr, int DataWordLen, String DataContent, int BlockMode, int MaskAddr, int MaskWordLen, String MaskData);

    boolean closeLed();

    /**
     * The second overload also takes a status callback; setConnectionStatusCallback registers one
     * without connecting.
     */
    void connect(String data);

    void connect(String data, ConnectionStatusCallback mConnectionStatusCallback);

    boolean deleteAllTagToFlash();

    void disconnect();

    boolean eraseData(String AccessPassword, int Bank, int StartAddr, int DataWordLen);

    /**
     * The short form above has no block mask. This one takes block mode and a mask address, word
     * length and data ahead of the bank and range, the same order as
     * IUHFProtocolParse.blockEraseDataSendData.
     */
    boolean eraseData(String AccessPassword, int BlockMode, int MaskAddr, int MaskWordLen, String MaskData, int Bank, int StartAddr, int DataWordLen);

    boolean free();

    String generateLockCode(ArrayList secondChangeList, int lockBank);

    /**
     * Counterparts of the all-tags and new-tags flash count requests in IUHFProtocolParse.
     */
    int getAllTagTotalFromFlash();

    int getBattery();

    String getBleHardwareVersion();

    HashMap getBluetoothVersion();

    int getCW();

    /**
     * Gives the same CONNECTED or DISCONNECTED values that a ConnectionStatusCallback receives.
     */
    ConnectionStatus getConnectStatus();

    byte[] getEPCAndTIDUserMode();

    int getEPCAndTIDUserModeEx(int[] epcStartAddr, int[] epcWordCount, int[] startWordAddr, int[] wordCount);

    int getFrequencyMode();

    char[] getGen2();

    int getNewTagTotalFromFlash();

    int getPower();

    int getProtocol();

    int[] getPwm();

    int[] getQTPara();

    int getRFLink();

    int getReaderAwaitSleepTime();

    String getSTM32Version();

    List getTagDataFromFlash();

    int getTemperature();

    String getVersion();

    boolean init(Context context);

    UHFTAGInfo inventorySingleTag();

    boolean isWorking();

    boolean killTag(String AccessPassword);

    boolean killTag(String AccessPassword, int FilterBank, int FilterStartaddr, int FilterBytelen, String FilterData);

    boolean lockMem(String AccessPassword, int FilterBank, int FilterStartaddr, int FilterBytelen, String FilterData, String lockType);

    boolean lockMem(String AccessPassword, String lockType);

    boolean openLed();

    /**
     * Without a filter; the overload below first selects the tag by filter bank, start address,
     * length and data. killTag, lockMem, uhfGBTagLock and writeData follow the same pattern.
     */
    String readData(String AccessPassword, int Bank, int StartAddr, int DataWordLen);

    String readData(String AccessPassword, int FilterBank, int FilterStartaddr, int FilterBytelen, String FilterData, int Bank, int StartAddr, int DataWordLen);

    UHFTAGInfo readTagFromBuffer();

    List readTagFromBufferList();

    List readTagFromBufferList_EpcTidUser();

    String scanBarcode();

    byte[] scanBarcodeToBytes();

    boolean sendData(byte[] data);

    boolean setBeep(boolean enable);

    boolean setCW(int value);

    void setConnectionStatusCallback(ConnectionStatusCallback cb);

    boolean setEPCAndTIDMode();

    boolean setEPCAndTIDUserMode(int StartAddr, int WordCount);

    boolean setEPCAndTIDUserModeEx(int epcStartAddr, int epcWordCount, int startWordAddr, int wordCount, int areas);

    boolean setEPCMode();

    boolean setFastID(boolean value);

    boolean setFilter(int Bank, int StartAddr, int FilterLen, String FilterData);

    boolean setFreHop(float fre);

    boolean setFrequencyMode(int rfType);

    /**
     * Takes the 14 Gen2 fields in the order of IUHFProtocolParse.setGen2SendData, as ints rather
     * than chars.
     */
    boolean setGen2(int QueryTarget, int QuerySel, int QuerySession, int InitQValue, int BLFTag2Reader, int Tag2ReaderCode, int TagCoding, int MaxInventoryQValue, int MinInventoryQValue, int QueryTagGroup, int SearchFlag, int MaxSessionTime, int ProfileID, int StartQValue);

    /**
     * The callback receives one UHFTAGInfo per tag read; startInventoryTag and stopInventory begin
     * and end the inventory.
     */
    void setInventoryCallback(IUHFInventoryCallback mInventoryCallback);

    void setKeyEventCallback(KeyEventCallback cb);

    boolean setPower(int value);

    boolean setProtocol(int protocol);

    boolean setPwm(int warmLevel, int coldLevel);

    boolean setQTPara(boolean on);

    boolean setRFLink(int value);

    boolean setReaderAwaitSleepTime(int value);

    boolean setRemoteBluetoothName(String name);

    boolean setTagFocus(boolean enable);

    boolean startInventoryTag();

    /**
     * Pairs with stopLocation; the IUHFLocationCallback hears of the searched tag while the search
     * runs.
     */
    boolean startLocation(Context context, String strEPC, int MemoryBank, int Distance, IUHFLocationCallback mLocationCallback);

    void startScanBTDevices(ScanBTCallback scanBTCallback);

    boolean stopInventory();

    boolean stopLocation();

    void stopScanBTDevices();

    boolean triggerBeep(int DurationTime);

    boolean uhfBlockPermalock(String IAdminPassword, int AadminLocalMembank, int AadminLocalAaddr, int AadminLocalBwordcnt, String AadminLocalData, int ADataLocalMembank, int ADataLocalAaddr, int ADataLocalBwordcnt, int ALockType, byte[] plocksuccessNum);

    boolean uhfGBTagLock(String AccessPassword, int MemBank, int StartAddr, int DataWordLen);

    boolean uhfGBTagLock(String AccessPassword, int FilterBank, int FilterStartaddr, int FilterBytelen, String FilterData, int MemBank, int StartAddr, int DataWordLen);

    /**
     * These update steps share names with the uhfJump2Boot, uhfStartUpdate, uhfUpdating and
     * UHFStopUpdate frame builders of IUHFProtocolParse.
     */
    boolean uhfJump2Boot();

    boolean uhfJump2BootSTM32();

    boolean uhfStartUpdate();

    boolean uhfStopUpdate();

    boolean uhfUpdating(byte[] appData);

    boolean writeData(String AccessPassword, int Bank, int StartAddr, int DataWordLen, String DataContent);

    boolean writeData(String AccessPassword, int FilterBank, int FilterStartaddr, int FilterBytelen, String FilterData, int Bank, int StartAddr, int DataWordLen, String DataContent);

    /**
     * The short overload takes only the password and the data; the long one adds word length,
     * start address, data length and filter data.
     */
    boolean writeDataToEpc(String AccessPassword, String DataContent);

    boolean writeDataToEpc(String AccessPassword, int DataWordLen, int StartAddr, int Datalen, String DataContent, String FilterData);
}
