/*
 * Runs a UHF tag authentication through the device API and turns the reply into hex strings.
 * Optional filter data is checked, and the call goes out with a zero password, a zero key id and a
 * 10-byte buffer. A 22-byte response is split into the challenge, the shortened TID and the tag
 * response. Any other reply gives null. One shared instance comes from getInstance, and the
 * no-argument overload delegates with filtering turned off.
 */
package com.rscja.team.qcom.uhf;

import android.util.Log;

import com.rscja.custom.M775Authenticate;
import com.rscja.custom.interfaces.IM775Authenticate;
import com.rscja.team.qcom.deviceapi.UHFUartBase;
import com.rscja.utility.StringUtility;

import java.util.Arrays;

public class UHFAuthenticator
  extends UHFUartBase
  implements IM775Authenticate
{
  private static UHFAuthenticator instance;
  
  protected UHFAuthenticator() {}
  
  /**
   * Creates the single instance lazily under the class lock, and every later call returns that
   * same object.
   */
  public static UHFAuthenticator getInstance()
  {
    synchronized (UHFAuthenticator.class)
    {
      if (instance == null) {
        synchronized (UHFAuthenticator.class)
        {
          if (instance == null) {
            instance = new UHFAuthenticator();
          }
        }
      }
      return instance;
    }
  }
  
  @Override
  public M775Authenticate.AuthenticateInfo UHFAuthenticate()
  {
    return UHFAuthenticate(0, 0, 0, "00");
  }
  
  @Override
  public M775Authenticate.AuthenticateInfo UHFAuthenticate(int filterBank, int filterAddr, int filterDataLen, String filterData)
  {
    if (filterDataLen > 0)
    {
      if (StringUtility.isEmpty(filterData)) {
        return null;
      }
      // This is the number of whole bytes needed for filterDataLen bits, rounded up. For 12 bits
      // it is 1 + 1 = 2 bytes, so filterData needs at least four hex digits once spaces are
      // removed.
      int i = filterDataLen / 8 + (filterDataLen % 8 == 0 ? 0 : 1);
      if (filterData.replace(" ", "").length() / 2 < i) {
        return null;
      }
    }
    else
    {
      // A zero or negative length turns filtering off, but one zero byte is still sent as filter
      // data.
      filterData = "00";
      filterDataLen = 0;
    }
    byte[] tData = new byte[10];
    byte[] filterBytes = StringUtility.hexString2Bytes(filterData);
    Log.d("UHFAuthenticate", "password=" + 0);
    Log.d("UHFAuthenticate", "filterBank=" + filterBank);
    Log.d("UHFAuthenticate", "filterAddr=" + filterAddr);
    Log.d("UHFAuthenticate", "filterDatas=" + filterBytes);
    Log.d("UHFAuthenticate", "filterDataLen=" + filterDataLen);
    Log.d("UHFAuthenticate", "jkeyId=" + 0);
    Log.d("UHFAuthenticate", "jtData=" + tData.length);
    byte[] response = getDeviceAPI().UHFAuthenticateCommon(0, filterBank, filterAddr, filterBytes, filterDataLen, 0, tData);
    // A null reply or one of any other length returns null, never a partly filled result.
    if ((response != null) && (response.length == 22))
    {
      // 6 bytes challenge, 8 bytes shortened TID, 8 bytes tag response
      int offset = 0;
      M775Authenticate.AuthenticateInfo authenticateInfo = new M775Authenticate.AuthenticateInfo();
      // The copyOfRange end index is exclusive, so this takes bytes 0..5, then bytes 6..13 for the
      // TID and bytes 14..21 for the tag response.
      authenticateInfo.setHexChallenge(StringUtility.bytes2HexString(Arrays.copyOfRange(response, offset, 6)));
      offset += 6;
      authenticateInfo.setHexTagsShortenedTID(StringUtility.bytes2HexString(Arrays.copyOfRange(response, offset, offset + 8)));
      offset += 8;
      authenticateInfo.setHexTagResponse(StringUtility.bytes2HexString(Arrays.copyOfRange(response, offset, offset + 8)));
      return authenticateInfo;
    }
    return null;
  }
}
