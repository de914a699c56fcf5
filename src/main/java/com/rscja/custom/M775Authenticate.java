/*
 * Wraps UHF tag authentication behind one shared instance that picks a platform implementation
 * when it is built. The constructor reads the team from CWDeviceInfo and stores the qcom or mtk
 * authenticator in a static field. It passes the same object to the inherited
 * setIUHFOfAndroidUart, so the RFIDWithUHFUART base class and both UHFAuthenticate methods work
 * through one delegate. AuthenticateInfo carries the hex strings a call returns.
 */
package com.rscja.custom;

import com.rscja.CWDeviceInfo;
import com.rscja.custom.interfaces.IM775Authenticate;
import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.mtk.uhf.M775AuthenticateImpl;
import com.rscja.team.qcom.uhf.UHFAuthenticator;

/**
 * UHF鉴权-随机认证类
 * 主要用于认证M775标签
 */
public class M775Authenticate extends RFIDWithUHFUART implements IM775Authenticate {
    /**
     * Static, so it holds the delegate of the single instance that getInstance creates.
     */
    private static IM775Authenticate im775Authenticate;
    private static M775Authenticate single = null;

    /**
     * If the constructor throws ConfigurationException, the trace is printed, single stays null
     * and null is returned. The next call tries construction again.
     */
    public static synchronized M775Authenticate getInstance() {
        if (single == null) {
            synchronized (M775Authenticate.class) {
                if (single == null) {
                    try {
                        single = new M775Authenticate();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return single;
    }

    private M775Authenticate() throws ConfigurationException {
        // 2：qcom 平台 1：mtk 平台
        if (CWDeviceInfo.getDeviceInfo().getTeam() == 2) {
            im775Authenticate = UHFAuthenticator.getInstance();
        } else if (CWDeviceInfo.getDeviceInfo().getTeam() == 1) {
            im775Authenticate = M775AuthenticateImpl.getInstance();
        }
        this.setIUHFOfAndroidUart(im775Authenticate);
    }

    @Override
    public AuthenticateInfo UHFAuthenticate() {
        return im775Authenticate.UHFAuthenticate();
    }

    /**
     * Count, access password, digest size and hex challenge are passed to the delegate unchanged.
     */
    @Override
    public AuthenticateInfo UHFAuthenticate(int count, int accessPwd, int digestSize, String hexChallenge) {
        return im775Authenticate.UHFAuthenticate(count, accessPwd, digestSize, hexChallenge);
    }

    /**
     * UHF鉴权API 认证信息
     */
    public static class AuthenticateInfo {
        /**
         * 标签缩短的TID
         */
        String hexTagsShortenedTID;
        /**
         * 认证使用的挑战数据
         */
        String hexChallenge;
        /**
         * 标签的应答数据
         */
        String hexTagResponse;

        public String getHexChallenge() {
            return hexChallenge;
        }

        public String getHexTagResponse() {
            return hexTagResponse;
        }

        public String getHexTagsShortenedTID() {
            return hexTagsShortenedTID;
        }

        public void setHexChallenge(String hexChallenge) {
            this.hexChallenge = hexChallenge;
        }

        public void setHexTagResponse(String hexTagResponse) {
            this.hexTagResponse = hexTagResponse;
        }

        public void setHexTagsShortenedTID(String hexTagsShortenedTID) {
            this.hexTagsShortenedTID = hexTagsShortenedTID;
        }
    }


}
