/*
 * Mutable holder of five String fields: IP, port, userName, passWord and channel. Four have a
 * getter and setter pair; channel has only a setter here. The port is kept as text, so whoever
 * reads it converts it.
 */
package com.belmelio.community.hkwscontrol;

/**
 * Login details of one camera recorder, as MonitorActivity fills them and HC_DVRManager reads them.
 */
public class DeviceBean {

    private String IP;
    private String port;
    private String userName;
    private String passWord;
    private String channel;

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
