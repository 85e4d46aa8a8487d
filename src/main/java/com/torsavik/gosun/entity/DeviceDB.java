/*
 * Serializable bean for one device, holding its name, address, firmware and type plus per-device
 * settings for temperature unit, disconnect notice, ringtone, vibration and alarm interval. Its
 * nine field names match column name constants in Constant, and it has no logic beyond getters,
 * setters and toString.
 */
package com.torsavik.gosun.entity;

import java.io.Serializable;

public class DeviceDB implements Serializable {

    private String deviceName;//设备名称
    private String address;//蓝牙地址
    /**
     * A new object reports firmware "1.12" until setFirmware replaces it, while deviceName and
     * address start null.
     */
    private String firmware = "1.12";
    private int deviceType;
    // 设置项
    private boolean isFUnit = false;//是否华氏度
    /**
     * These defaults match Constant's global defaults for CONNECTION_NOTIFY, ALARM_RINGTONE,
     * ALARM_VIBRATION and ALARM_INTERCAL, while isFUnit starts false.
     */
    private boolean isNotify = true;//断连提醒
    private boolean isRingtone = true;//报警铃声
    private boolean isVibration = true;//震动铃声
    private int alarmInterval = 0;//提示间隔

    @Override
    public String toString() {
        return "DeviceDB{" +
                "deviceName='" + deviceName + '\'' +
                ", address='" + address + '\'' +
                ", firmware='" + firmware + '\'' +
                ", deviceType=" + deviceType +
                ", isFUnit=" + isFUnit +
                ", isNotify=" + isNotify +
                ", isRingtone=" + isRingtone +
                ", isVibration=" + isVibration +
                ", alarmInterval=" + alarmInterval +
                '}';
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isFUnit() {
        return isFUnit;
    }

    /**
     * The boolean setters drop the is prefix (setFUnit, setNotify and so on) while the getters
     * keep it, the usual bean naming for boolean fields that start with is.
     */
    public void setFUnit(boolean FUnit) {
        isFUnit = FUnit;
    }

    public boolean isNotify() {
        return isNotify;
    }

    public void setNotify(boolean notify) {
        isNotify = notify;
    }

    public boolean isRingtone() {
        return isRingtone;
    }

    public void setRingtone(boolean ringtone) {
        isRingtone = ringtone;
    }

    public boolean isVibration() {
        return isVibration;
    }

    public void setVibration(boolean vibration) {
        isVibration = vibration;
    }

    public int getAlarmInterval() {
        return alarmInterval;
    }

    public void setAlarmInterval(int alarmInterval) {
        this.alarmInterval = alarmInterval;
    }
}
