/*
 * Holds the settings and live state of one temperature entry as a plain bean, and carries it
 * between Android components through Parcelable. writeToParcel and the Parcel constructor move
 * every field one at a time in the same fixed order, with booleans as single bytes, so the two
 * must change together or later fields are read from the wrong slots. compareTo sorts entries by
 * tempSort and then by index_tv. ChartPage reads isPreset, isMinTemp and the two temperature
 * limits, and treats the limits as tenths of a degree.
 */
package com.torsavik.gosun.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.torsavik.gosun.utils.L;

public class HomeSet implements Parcelable, Comparable<HomeSet> {

    /**
     * Tie-break key in compareTo, compared only when the tempSort values are equal; it is also the
     * first value written to the parcel.
     */
    private int index_tv;
    /**
     * The defaults given on these fields hold only for objects made with the no-argument
     * constructor, because the Parcel constructor reads and overwrites every field, these
     * included.
     */
    private int sequence_bg = 0;
    /**
     * When true, ChartPage draws limit lines from maxTemp_tv and minTemp_tv and uses maxTemp_tv as
     * the chart top; otherwise it uses a fixed top.
     */
    private boolean isPreset = false;
    private int icon_iv = 0;
    private String name_tv;
    private int degree_tv = 6;
    private boolean isTempNumber = false;
    private int tempNumber_tv = -200;
    /**
     * When true, ChartPage adds minTemp_tv as a second limit line below the maxTemp_tv one.
     */
    private boolean isMinTemp = false;
    /**
     * ChartPage divides maxTemp_tv and minTemp_tv by 10 for Celsius display and hands them to
     * getIntTempF unchanged for Fahrenheit. A stored 650 shows as 65, and 655 also shows as 65
     * because integer division drops the last digit.
     */
    private int maxTemp_tv;
    private int minTemp_tv;
    private int minute_tv = 0;
    private int second_tv = 0;
    private boolean isShowTime = false;
    private int alarm_iv = 0;
    private int selectDegreePosition = 0;
    private boolean isSelectTime = false;
    private String address;
    private int tempType;
    /**
     * Primary sort key for compareTo: lower values sort first.
     */
    private int tempSort;
    /**
     * Starts true for new objects, the only boolean flag that does; a parcelled copy takes
     * whatever value was written.
     */
    private boolean isAlarm = true;
    private int alarmSecond;//告警时间
    private int countSecond;
    private String timerText;//倒数计时
    private String degree;//告警时间 字符串
    /**
     * Goes into the parcel right after isAlarm and ahead of alarmSecond, not at the end where it
     * is declared; the slot order in both parcel methods is what counts, not the declaration
     * order.
     */
    private boolean isAlarmDegree;

    public boolean isAlarmDegree() {
        return isAlarmDegree;
    }

    public void setAlarmDegree(boolean alarmDegree) {
        isAlarmDegree = alarmDegree;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getTimerText() {
        return timerText;
    }

    public void setTimerText(String timerText) {
        this.timerText = timerText;
    }

    public int getCountSecond() {
        return countSecond;
    }

    public void setCountSecond(int countSecond) {
        this.countSecond = countSecond;
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public int getAlarmSecond() {
        return alarmSecond;
    }

    public void setAlarmSecond(int alarmSecond) {
        this.alarmSecond = alarmSecond;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public int getTempSort() {
        return tempSort;
    }

    public void setTempSort(int tempSort) {
        this.tempSort = tempSort;
    }


    public int getTempType() {
        return tempType;
    }

    public void setTempType(int tempType) {
        this.tempType = tempType;
    }

    /**
     * Lists every field and quotes the string fields; a null string prints as null inside its
     * quotes.
     */
    @Override
    public String toString() {
        return "HomeSet{" +
                "index_tv=" + index_tv +
                ", sequence_bg=" + sequence_bg +
                ", isPreset=" + isPreset +
                ", icon_iv=" + icon_iv +
                ", name_tv='" + name_tv + '\'' +
                ", degree_tv=" + degree_tv +
                ", isTempNumber=" + isTempNumber +
                ", tempNumber_tv=" + tempNumber_tv +
                ", isMinTemp=" + isMinTemp +
                ", maxTemp_tv=" + maxTemp_tv +
                ", minTemp_tv=" + minTemp_tv +
                ", minute_tv=" + minute_tv +
                ", second_tv=" + second_tv +
                ", isShowTime=" + isShowTime +
                ", alarm_iv=" + alarm_iv +
                ", selectDegreePosition=" + selectDegreePosition +
                ", isSelectTime=" + isSelectTime +
                ", address='" + address + '\'' +
                ", tempType=" + tempType +
                ", tempSort=" + tempSort +
                ", isAlarm=" + isAlarm +
                ", alarmSecond=" + alarmSecond +
                ", countSecond=" + countSecond +
                ", timerText='" + timerText + '\'' +
                ", degree='" + degree + '\'' +
                ", isAlarmDegree=" + isAlarmDegree +
                '}';
    }

    public int getSelectDegreePosition() {
        return selectDegreePosition;
    }

    public void setSelectDegreePosition(int selectDegreePosition) {
        this.selectDegreePosition = selectDegreePosition;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIndex_tv() {
        return index_tv;
    }

    public void setIndex_tv(int index_tv) {
        this.index_tv = index_tv;
    }

    public int getSequence_bg() {
        return sequence_bg;
    }

    public void setSequence_bg(int sequence_bg) {
        this.sequence_bg = sequence_bg;
    }

    public boolean isPreset() {
        return isPreset;
    }

    public void setPreset(boolean preset) {
        isPreset = preset;
    }

    public int getIcon_iv() {
        return icon_iv;
    }

    public void setIcon_iv(int icon_iv) {
        this.icon_iv = icon_iv;
    }

    public String getName_tv() {
        return name_tv;
    }

    public void setName_tv(String name_tv) {
        this.name_tv = name_tv;
    }

    public int getDegree_tv() {
        return degree_tv;
    }

    public void setDegree_tv(int degree_tv) {
        this.degree_tv = degree_tv;
    }

    public boolean isTempNumber() {
        return isTempNumber;
    }

    public void setTempNumber(boolean tempNumber) {
        isTempNumber = tempNumber;
    }

    public int getTempNumber_tv() {
        return tempNumber_tv;
    }

    public void setTempNumber_tv(int tempNumber_tv) {
        this.tempNumber_tv = tempNumber_tv;
    }

    public boolean isMinTemp() {
        return isMinTemp;
    }

    public void setMinTemp(boolean minTemp) {
        isMinTemp = minTemp;
    }

    public int getMaxTemp_tv() {
        return maxTemp_tv;
    }

    public void setMaxTemp_tv(int maxTemp_tv) {
        this.maxTemp_tv = maxTemp_tv;
    }

    public int getMinTemp_tv() {
        return minTemp_tv;
    }

    public void setMinTemp_tv(int minTemp_tv) {
        this.minTemp_tv = minTemp_tv;
    }

    public int getMinute_tv() {
        return minute_tv;
    }

    public void setMinute_tv(int minute_tv) {
        this.minute_tv = minute_tv;
    }

    public int getSecond_tv() {
        return second_tv;
    }

    public void setSecond_tv(int second_tv) {
        this.second_tv = second_tv;
    }

    public boolean isShowTime() {
        return isShowTime;
    }

    public void setShowTime(boolean showTime) {
        isShowTime = showTime;
    }

    public int getAlarm_iv() {
        return alarm_iv;
    }

    public void setAlarm_iv(int alarm_iv) {
        this.alarm_iv = alarm_iv;
    }

    public boolean isSelectTime() {
        return isSelectTime;
    }

    public void setSelectTime(boolean selectTime) {
        isSelectTime = selectTime;
    }

    /**
     * Orders by tempSort ascending, and on a tie by index_tv ascending.
     */
    @Override
    public int compareTo(@NonNull HomeSet o) {
        // Stays 0 only when both tempSort and index_tv are equal. Example: this (tempSort 2, index
        // 5) against o (tempSort 2, index 3) takes the tie branch and returns 1, so this sorts
        // after o.
        int resultSort = 0;
        // Uses < and == rather than subtracting the keys, so extreme int values cannot overflow
        // and flip the sign of the result.
        if (getTempSort() < o.getTempSort()) {
            resultSort = -1;
        } else if (getTempSort() == o.getTempSort()) {
            L.i(" ", "都有温度..... 当前 = " + getIndex_tv() + " , o = " + o.getIndex_tv());
            if (getIndex_tv() > o.getIndex_tv()) {
                resultSort = 1;
            } else if (getIndex_tv() < o.getIndex_tv()) {
                resultSort = -1;
            }
        } else {
            resultSort = 1;
        }
        return resultSort;
    }

    /**
     * Leaves every field at its declared default, or at the Java default of 0, false or null where
     * none is declared.
     */
    public HomeSet() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them; each boolean comes back
     * true for any nonzero byte.
     */
    protected HomeSet(Parcel in) {
        index_tv = in.readInt();
        sequence_bg = in.readInt();
        isPreset = in.readByte() != 0;
        icon_iv = in.readInt();
        // readString returns null where null was written, so name_tv, address, timerText and
        // degree can be null after unparceling.
        name_tv = in.readString();
        degree_tv = in.readInt();
        isTempNumber = in.readByte() != 0;
        tempNumber_tv = in.readInt();
        isMinTemp = in.readByte() != 0;
        maxTemp_tv = in.readInt();
        minTemp_tv = in.readInt();
        minute_tv = in.readInt();
        second_tv = in.readInt();
        isShowTime = in.readByte() != 0;
        alarm_iv = in.readInt();
        selectDegreePosition = in.readInt();
        isSelectTime = in.readByte() != 0;
        address = in.readString();
        tempType = in.readInt();
        tempSort = in.readInt();
        isAlarm = in.readByte() != 0;
        isAlarmDegree = in.readByte() != 0;
        alarmSecond = in.readInt();
        countSecond = in.readInt();
        timerText = in.readString();
        degree = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild HomeSet objects and arrays from
     * a Parcel; newArray only allocates an array whose slots are all null.
     */
    public static final Creator<HomeSet> CREATOR = new Creator<HomeSet>() {
        @Override
        public HomeSet createFromParcel(Parcel in) {
            return new HomeSet(in);
        }

        @Override
        public HomeSet[] newArray(int size) {
            return new HomeSet[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each boolean as byte 1 or 0 and each string with writeString, which accepts null; the
     * flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index_tv);
        dest.writeInt(sequence_bg);
        dest.writeByte((byte) (isPreset ? 1 : 0));
        dest.writeInt(icon_iv);
        dest.writeString(name_tv);
        dest.writeInt(degree_tv);
        dest.writeByte((byte) (isTempNumber ? 1 : 0));
        dest.writeInt(tempNumber_tv);
        dest.writeByte((byte) (isMinTemp ? 1 : 0));
        dest.writeInt(maxTemp_tv);
        dest.writeInt(minTemp_tv);
        dest.writeInt(minute_tv);
        dest.writeInt(second_tv);
        dest.writeByte((byte) (isShowTime ? 1 : 0));
        dest.writeInt(alarm_iv);
        dest.writeInt(selectDegreePosition);
        dest.writeByte((byte) (isSelectTime ? 1 : 0));
        dest.writeString(address);
        dest.writeInt(tempType);
        dest.writeInt(tempSort);
        dest.writeByte((byte) (isAlarm ? 1 : 0));
        dest.writeByte((byte) (isAlarmDegree ? 1 : 0));
        dest.writeInt(alarmSecond);
        dest.writeInt(countSecond);
        dest.writeString(timerText);
        dest.writeString(degree);
    }
}
