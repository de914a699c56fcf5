/*
 * Writes a block of data to a tag through the device API, taking the access password, filter and
 * payload as hex strings. The password and block data must be non-empty hex, and filter data must
 * cover filterDataLen bits. Any failed check returns false without a device call. The
 * four-argument overload writes with filter bank 1 and filtering off, and success means the device
 * returned status 0.
 */
package com.rscja.team.qcom.uhf;

import com.rscja.custom.interfaces.IUHFUartFoxconn;
import com.rscja.team.qcom.deviceapi.UHFUartBase;
import com.rscja.utility.StringUtility;

public class UHFFoxconnUart
  extends UHFUartBase
  implements IUHFUartFoxconn
{
  private static UHFFoxconnUart instance;
  
  private UHFFoxconnUart() {}
  
  public static UHFFoxconnUart getInstance()
  {
    synchronized (UHFFoxconnUart.class)
    {
      if (instance == null) {
        synchronized (UHFFoxconnUart.class)
        {
          if (instance == null) {
            instance = new UHFFoxconnUart();
          }
        }
      }
      return instance;
    }
  }
  
  @Override
  public boolean writeScreenBlockData(String accessPwd, int filterBank, int filterAddr, int filterDataLen, String filterData, int blockType, int blockAddr, String blockData)
  {
    if ((StringUtility.isEmpty(accessPwd)) || (!StringUtility.isHexNumberRex(accessPwd))) {
      return false;
    }
    // Empty or non-hex block data skips the device call and reaches the final return false.
    if ((!StringUtility.isEmpty(blockData)) && (StringUtility.isHexNumberRex(blockData)))
    {
      if (filterDataLen > 0)
      {
        if (StringUtility.isEmpty(filterData)) {
          return false;
        }
        // Rounds bits up to whole bytes: 16 bits needs 2 bytes, while 17 bits needs 3 bytes, which
        // is six hex digits.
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
      byte[] pwdBytes = StringUtility.hexString2Bytes(accessPwd);
      byte[] filterBytes = StringUtility.hexString2Bytes(filterData);
      byte[] dataBytes = StringUtility.hexString2Bytes(blockData);
      // The byte cast keeps only the low 8 bits of filterBank. Only a zero status from the device
      // counts as success.
      if (getDeviceAPI().UHFWriteScreenBlock(pwdBytes, (byte)filterBank, filterAddr, filterDataLen, filterBytes, (byte)3, blockType, blockAddr, dataBytes) == 0) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  public boolean writeScreenBlockData(String accessPwd, int blockType, int blockAddr, String blockData)
  {
    return writeScreenBlockData(accessPwd, 1, 0, 0, "00", blockType, blockAddr, blockData);
  }
}
