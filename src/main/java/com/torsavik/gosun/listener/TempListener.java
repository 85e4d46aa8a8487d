/*
 * Callback that takes one int temperature result together with an isError flag.
 */
package com.torsavik.gosun.listener;

/**
 * 获取温度*
 */
public interface TempListener {

    void onResultTemp(boolean isError, int temp);
}
