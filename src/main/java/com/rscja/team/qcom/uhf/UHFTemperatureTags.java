/*
 * Drives temperature-sensing UHF tags through the device API: status flags, initialising, reading
 * temperatures, and starting and stopping logging. Every filtered call first checks that
 * filterData holds enough bytes for filterDataLen bits. Otherwise, when the length is zero or
 * less, it sends "00" with length 0, and the overloads without a filter use bank 1. Inventory
 * results go through InventoryTempCallback, which decodes temperature and count from each tag's
 * user data. It forwards them to the callback stored by setInventoryCallback.
 */
package com.rscja.team.qcom.uhf;

import com.rscja.custom.UHFTemperatureTagsAPI;
import com.rscja.custom.interfaces.IUHFTemperatureTagsAPI;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.team.qcom.deviceapi.UHFUartInventoryBase;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

public class UHFTemperatureTags
  extends UHFUartInventoryBase
  implements IUHFTemperatureTagsAPI
{
  private static UHFTemperatureTags instance;
  /**
   * Set by setInventoryCallback; while it is null, the inner callback drops every inventory
   * result.
   */
  UHFTemperatureTagsAPI.IUHFInventoryTempCallback tempCallback;
  
  private UHFTemperatureTags() {}
  
  // bits above the lowest two hold the signed integer part, the lowest two quarters
  private float decodeTemperature(int rawValue)
  {
    // The byte cast sign-extends bits 2 to 9, so the integer part spans -128 to 127 and the quarters
    // add to it, as in a 10-bit two's complement. For example, raw 0x065 gives 25 plus one quarter,
    // which is 25.25, and raw 0x3FD gives -1 plus one quarter, which is -0.75.
    float whole = (byte) (rawValue >> 2);
    float quarters = (float)((rawValue & 0x3) * 0.25D);
    return whole + quarters;
  }
  
  public static UHFTemperatureTags getInstance()
  {
    synchronized (UHFTemperatureTags.class)
    {
      if (instance == null) {
        synchronized (UHFTemperatureTags.class)
        {
          if (instance == null) {
            instance = new UHFTemperatureTags();
          }
        }
      }
      return instance;
    }
  }
  
  @Override
  public List<UHFTemperatureTagsAPI.TagState> checkTagState()
  {
    return checkTagState(1, 0, 0, "00");
  }
  
  @Override
  public List<UHFTemperatureTagsAPI.TagState> checkTagState(int filterBank, int filterAddr, int filterDataLen, String filterData)
  {
    // j becomes 1 when filterDataLen is not a multiple of 8, so i + j is the byte count rounded
    // up; 9 bits gives 1 + 1 = 2 bytes.
    int j = 0;
    List<UHFTemperatureTagsAPI.TagState> states = null;
    if (filterDataLen > 0)
    {
      if (StringUtility.isEmpty(filterData)) {
        return null;
      }
      int i = filterDataLen / 8;
      if (filterDataLen % 8 != 0) {
        j = 1;
      }
      if (filterData.replace(" ", "").length() / 2 < i + j) {
        return null;
      }
    }
    else
    {
      filterData = "00";
      filterDataLen = 0;
    }
    int mode = getDeviceAPI().UHFCheckOpMode(filterBank, filterAddr, filterDataLen, StringUtility.hexStringToBytes(filterData));
    // A zero or negative mode returns null, and so does a positive mode with none of the four
    // tested bits set. For example, mode 0x1100 yields BATTERY_VOLTAGE_HIGH then
    // MEASURING_TEMPERATURE.
    if (mode > 0)
    {
      List<UHFTemperatureTagsAPI.TagState> stateList = new ArrayList<>();
      if ((mode & 0x100) == 256) {
        stateList.add(UHFTemperatureTagsAPI.TagState.BATTERY_VOLTAGE_HIGH);
      }
      if ((mode & 0x200) == 512) {
        stateList.add(UHFTemperatureTagsAPI.TagState.LIGHT_INTENSITY_HIGH);
      }
      if ((mode & 0x800) == 2048) {
        stateList.add(UHFTemperatureTagsAPI.TagState.TEMPERATURE_PROCESS_INTERRUPTED);
      }
      if ((mode & 0x1000) == 4096) {
        stateList.add(UHFTemperatureTagsAPI.TagState.MEASURING_TEMPERATURE);
      }
      if (stateList.size() != 0) {
        states = stateList;
      }
    }
    return states;
  }
  
  @Override
  public boolean initRegFile(int filterBank, int filterAddr, int filterDataLen, String filterData)
  {
    if (filterDataLen > 0)
    {
      if (StringUtility.isEmpty(filterData)) {
        return false;
      }
      int i = filterDataLen / 8 + (filterDataLen % 8 == 0 ? 0 : 1);
      if (filterData.replace(" ", "").length() / 2 < i) {
        return false;
      }
    }
    else
    {
      filterData = "00";
      filterDataLen = 0;
    }
    // The char cast passes the bank as an unsigned 16-bit value, and only status 0 counts as
    // success.
    if (getDeviceAPI().UHFInitRegFile((char)filterBank, filterAddr, filterDataLen, StringUtility.hexStringToBytes(filterData)) != 0) {
      return false;
    }
    return true;
  }
  
  @Override
  public boolean readTagTemp(int filterBank, int filterAddr, int filterDataLen, String filterData, float[] temperatures)
  {
    if (filterDataLen > 0)
    {
      if (StringUtility.isEmpty(filterData)) {
        return false;
      }
      int i = filterDataLen / 8 + (filterDataLen % 8 == 0 ? 0 : 1);
      if (filterData.replace(" ", "").length() / 2 < i) {
        return false;
      }
    }
    else
    {
      filterData = "00";
      filterDataLen = 0;
    }
    // A null or empty array is swapped for a local 10-element one, so in that case the caller does
    // not receive the values read.
    if ((temperatures == null) || (temperatures.length == 0)) {
      temperatures = new float[10];
    }
    if (getDeviceAPI().UHFReadTagTemp((char)filterBank, filterAddr, filterDataLen, StringUtility.hexStringToBytes(filterData), temperatures) != 0) {
      return false;
    }
    return true;
  }
  
  @Override
  public boolean setEPCAndTemperatureMode()
  {
    return getDeviceAPI().UHFSetEPCUserMode('\003', 0, 0, 0) == 0;
  }
  
  @Override
  public void setInventoryCallback(UHFTemperatureTagsAPI.IUHFInventoryTempCallback inventoryTempCallback)
  {
    this.tempCallback = inventoryTempCallback;
    // The base class gets a wrapper that reads tempCallback on every result, so calling this again
    // redirects results to the new callback.
    setInventoryCallback(new InventoryTempCallback());
  }
  
  @Override
  public boolean startLogging(float minTemp, float maxTemp, int logInterval, int logCount)
  {
    return startLogging(1, 0, 0, "00", minTemp, maxTemp, logInterval, logCount);
  }
  
  @Override
  public boolean startLogging(int filterBank, int filterAddr, int filterDataLen, String filterData, float minTemp, float maxTemp, int logInterval, int logCount)
  {
    if (filterDataLen > 0)
    {
      if (StringUtility.isEmpty(filterData)) {
        return false;
      }
      int i = filterDataLen / 8 + (filterDataLen % 8 == 0 ? 0 : 1);
      if (filterData.replace(" ", "").length() / 2 < i) {
        return false;
      }
    }
    else
    {
      filterData = "00";
      filterDataLen = 0;
    }
    if (getDeviceAPI().UHFStartLogging(filterBank, filterAddr, filterDataLen, StringUtility.hexStringToBytes(filterData), minTemp, maxTemp, logInterval, logCount) == 0) {
      return true;
    }
    return false;
  }
  
  @Override
  public boolean stopLogging(int filterBank, int filterAddr, int filterDataLen, String filterData, String hexPassword)
  {
    if ((StringUtility.isEmpty(hexPassword)) || (!StringUtility.isHexNumberRex(hexPassword))) {
      return false;
    }
    if (filterDataLen > 0)
    {
      if (StringUtility.isEmpty(filterData)) {
        return false;
      }
      int i = filterDataLen / 8 + (filterDataLen % 8 == 0 ? 0 : 1);
      if (filterData.replace(" ", "").length() / 2 < i) {
        return false;
      }
    }
    else
    {
      filterData = "00";
      filterDataLen = 0;
    }
    byte[] filterBytes = StringUtility.hexStringToBytes(filterData);
    byte[] passwordBytes = StringUtility.hexStringToBytes(hexPassword);
    // The password must give at least four bytes, and any bytes past the fourth are ignored.
    // Packed low byte first, hex 11223344 is sent as 0x44332211.
    if (passwordBytes.length < 4) {
      return false;
    }
    // password bytes are little endian
    if (getDeviceAPI().UHFStopLogging(filterBank, filterAddr, filterDataLen, filterBytes, passwordBytes[0] & 0xFF | (passwordBytes[3] & 0xFF) << 24 | (passwordBytes[2] & 0xFF) << 16 | (passwordBytes[1] & 0xFF) << 8) == 0) {
      return true;
    }
    return false;
  }
  
  @Override
  public boolean stopLogging(String hexPassword)
  {
    return stopLogging(1, 0, 0, "00", hexPassword);
  }
  
  class InventoryTempCallback
    implements IUHFInventoryCallback
  {
    InventoryTempCallback() {}
    
    @Override
    public void callback(UHFTAGInfo tagInfo)
    {
      // Nothing happens while no temperature callback is registered, and a null tag is skipped as
      // well.
      if (UHFTemperatureTags.this.tempCallback != null)
      {
        if (tagInfo == null) {
          return;
        }
        UHFTemperatureTagsAPI.TempertureInfo tempInfo = new UHFTemperatureTagsAPI.TempertureInfo();
        tempInfo.setUhftagInfo(tagInfo);
        // A tag reported without user data is still forwarded, marked invalid and with no
        // temperature.
        if ((tagInfo.getUser() == null) || (tagInfo.getUser().length() == 0))
        {
          tempInfo.setTempValid(false);
          UHFTemperatureTags.this.tempCallback.callback(tempInfo);
          return;
        }
        byte[] userData = StringUtility.hexString2Bytes(tagInfo.getUser());
        // The raw temperature has 10 bits: byte 0 gives the low eight and the lowest two bits of
        // byte 1 give the top two. For example, bytes 65 00 give 0x065. Bytes 0 to 3 are read, so
        // the user data is expected to hold at least four bytes.
        int i = (userData[0] & 0xFF) | (userData[1] & 0x3) << 8;
        tempInfo.setTempValid(true);
        tempInfo.setTemperature(decodeTemperature(i));
        i = userData[2];
        // The count has 15 bits: the low 7 bits of byte 3 form the high part and byte 2 the low
        // part. For example, bytes 34 82 give 0x0234, which is 564.
        tempInfo.setTempCount((userData[3] & 0xFF & 0x7F) << 8 | i & 0xFF);
        // Raw user hex is cleared on the tag info before forwarding, so the callback gets only the
        // decoded fields.
        tagInfo.setUser(null);
        UHFTemperatureTags.this.tempCallback.callback(tempInfo);
      }
    }
  }
}
