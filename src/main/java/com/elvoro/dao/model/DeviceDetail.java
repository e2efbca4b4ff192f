/*
 * Mutable holder for one device record; every field has a plain getter and setter with no
 * validation. Numeric fields start at 0 and strings at null, and equality is object identity.
 */
package com.elvoro.dao.model;

/**
 * Cloud device row of table shipin7_deviceinfo; DeviceProfile and ShipinDeviceTable fill it.
 */
public class DeviceDetail {
    private long id;
    private String account;
    private String name;
    private int type;
    private String serialNo;
    private String loginName;
    /**
     * The password is held and returned as a plain String, exactly as set.
     */
    private String loginPassword;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }
}
