/*
 * Declares the M775 authentication command on top of the UART UHF reader interface, with a default
 * form and one taking a tag filter.
 */
package com.rscja.custom.interfaces;

import com.rscja.custom.M775Authenticate.AuthenticateInfo;
import com.rscja.deviceapi.interfaces.IUHFOfAndroidUart;

/**
 * M775芯片,alien 认证指令
 */

public interface IM775Authenticate extends IUHFOfAndroidUart {

    public AuthenticateInfo UHFAuthenticate();

    public AuthenticateInfo UHFAuthenticate(int otfMemBank, int otfMemAddr, int otfMemLen,
                                            String otfData);

}
