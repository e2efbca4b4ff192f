/*
 * Holds a user name, password and port for a login. The no-argument constructor starts with empty
 * strings and port 0, while the other constructor stores its arguments as given, with no checks.
 */
package com.elvoro.module.entity;

public class LoginInfo2 {
    
    private String mUserName;
    private String mPassword;
    private int mPort;
    
    public LoginInfo2() {
        mUserName = "";
        mPassword = "";
        mPort = 0;
    }
    
    public LoginInfo2(String userName, String password, int port) {
        mUserName = userName;
        mPassword = password;
        mPort = port;
    }
    
    public String getUserName() {
        return mUserName;
    }

    public void setPort(int port) {
        this.mPort = port;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public int getPort() {
        return mPort;
    }

}
