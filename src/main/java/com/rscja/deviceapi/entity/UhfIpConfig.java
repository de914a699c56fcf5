/*
 * Carries a UHF module's network settings as plain fields with getters and setters. The fields
 * cover the IPv4 address, port, DNS servers, gateway, subnet mask, a network type, an SSID, and
 * IPv6 addresses and DNS servers. No value is checked or parsed, so each field keeps whatever
 * string or number was last set.
 */
package com.rscja.deviceapi.entity;

/**
 * uhf IP配置
 */

public class UhfIpConfig {
    private String ip ; // 模块IP
    /**
     * Kept as an int with no range check, so values outside 0 to 65535 are stored unchanged.
     */
    private int port ; //ip port
    private String dns1 ; //dns1
    private String dns2 ; //dns2
    private String gateway ; //网关
    private String subnetMask ; //子网掩码
    private int networkType;	//网络类型
    private String ssid ; //wifi:ssid(若RFID模块的联网方式是wifi)
    private String ipv6Ip1 ; //ipv6 ip1
    private String ipv6Ip2 ; //ipv6 ip2
    private String ipv6Ip3 ; //ipv6 ip3
    private String ipv6Dns1 ;	//ipv6 dns1
    private String ipv6Dns2 ;	//ipv6 dns2


    /**
     * Leaves every field at its default: strings null, and port and networkType 0.
     */
    public UhfIpConfig() {
    }

    /**
     * Sets only the address and port, so every other string stays null and networkType stays 0
     * until a setter is called.
     */
    public UhfIpConfig(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getDns1() {
        return dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public String getGateway() {
        return gateway;
    }

    public String getIp() {
        return ip;
    }

    public String getIpv6Dns1() {
        return ipv6Dns1;
    }

    public String getIpv6Dns2() {
        return ipv6Dns2;
    }

    public String getIpv6Ip1() {
        return ipv6Ip1;
    }

    public String getIpv6Ip2() {
        return ipv6Ip2;
    }

    public String getIpv6Ip3() {
        return ipv6Ip3;
    }

    public int getNetworkType() {
        return networkType;
    }

    public int getPort() {
        return port;
    }

    public String getSsid() {
        return ssid;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIpv6Dns1(String ipv6Dns1) {
        this.ipv6Dns1 = ipv6Dns1;
    }

    public void setIpv6Dns2(String ipv6Dns2) {
        this.ipv6Dns2 = ipv6Dns2;
    }

    public void setIpv6Ip1(String ipv6Ip1) {
        this.ipv6Ip1 = ipv6Ip1;
    }

    public void setIpv6Ip2(String ipv6Ip2) {
        this.ipv6Ip2 = ipv6Ip2;
    }

    public void setIpv6Ip3(String ipv6Ip3) {
        this.ipv6Ip3 = ipv6Ip3;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }
}
