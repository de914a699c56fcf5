package com.rscja.deviceapi.entity;

/**
 * One tag read by a UHF reader: its memory banks as hex strings, and the sequence index a
 * reader gives it within an inventory.
 */
public class UHFTAGInfo {
    private String EPC;
    private String TID;
    private String User;
    private int index;

    public String getEPC() {
        return EPC;
    }

    public void setEPC(String EPC) {
        this.EPC = EPC;
    }

    public String getTid() {
        return TID;
    }

    public void setTid(String TID) {
        this.TID = TID;
    }

    public String getUser() {
        return User;
    }

    public void setUser(String user) {
        User = user;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
