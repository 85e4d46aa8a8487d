/*
 * Holds one temperature-chart point. The reading is stored in whole Celsius and converted when
 * Fahrenheit is needed.
 */
package com.torsavik.gosun.chart;

/**
 * One chart point: time in seconds and the reading in whole °C.
 */
public class PointEntity {
    private long time;
    private int temp;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public float getTempF() {
        // For example, 100 °C gives 100 × 1.8 + 32 = 212.0 °F.
        return temp * 1.8f + 32;
    }
}
