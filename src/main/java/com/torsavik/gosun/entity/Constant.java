/*
 * Gathers app-wide names and values in static fields: broadcast action strings, settings keys, BLE
 * identifiers, the database file name and version, table and column names, and arrays of string
 * resource ids for food names and doneness levels. Most entries are final, but the settings
 * defaults, language position, disconnect-alert values, bound device and firmware fields are plain
 * statics that any code can reassign at run time, so they act as shared mutable state.
 */
package com.torsavik.gosun.entity;

import com.torsavik.gosun.R;

public class Constant {
    //服务器版本
    public static final String  updateUrl = "https://update.example/api/index/getAppversion.html";
    //本地版本号
    public static final String APP_TYPE = "GoSunThermo";
    public static final String APP_ID = "hsGoSunThermo";
    public static final String APK_NAME = "GoSunThermo.apk";
    /******************************设置项******************************/
    /**
     * 设备类型 主机或者子机 0主机 1子机
     */
    public static int DEVICE_TYPE = 0;

    /**
     * 设备固件 用来区分升级包
     */
    public static String Device_Firmware = "";

    /**
     * Each key string equals its own field name, and the matching boolean or int default follows
     * in the next group.
     */
    public static String UNIT_TEMP_TV = "UNIT_TEMP_TV";
    public static String CONNECTION_NOTIFY_TV = "CONNECTION_NOTIFY_TV";
    public static String ALARM_INTERCAL_TV = "ALARM_INTERCAL_TV";
    public static String ALARM_RINGTONE_TV = "ALARM_RINGTONE_TV";
    public static String ALARM_VIBRATION_TV = "ALARM_VIBRATION_TV";

    /**
     * All four switches start true and ALARM_INTERCAL starts at 0; none of them is final, so they
     * can be overwritten anywhere.
     */
    public static boolean UNIT_TEMP = true;
    public static boolean CONNECTION_NOTIFY = true;
    public static int ALARM_INTERCAL = 0;
    public static boolean ALARM_RINGTONE = true;
    public static boolean ALARM_VIBRATION = true;
    /******************************断连通知******************************/

    public static String bindDevice = "";


    /**
     * 行为
     */

    // 温度改变的广播
    public final static String TEMP_ACTION = "com.torsavik.bbq.temp.action";
    // 设置温度单位的广播
    public final static String SET_UNIT_ACTION = "com.torsavik.bbq.set.unit";
    // 断连重新回到界面
    public final static String DISCONNECTED_NOTIFI_ACTION = "com.torsavik.bbq.dis.action";
    // 解绑设备的广播
    public final static String UNBIND_ACTION = "com.torsavik.bbq.unbind";
    // 停止播放音乐的广播
    public final static String STOP_PLAY_ACTION = "com.torsavik.bbq.play.action";

    // 温度到达设置温度的闹钟的广播
    public final static String TEMP_ALARM_ACTION= "com.torsavik.bbq.temp.alarm.action";

    // 定时到达时间的广播
    public final static String TIMER_ALARM_ACTION= "com.torsavik.bbq.temp.timer.action";

    // 断连提醒的广播
    public final static String DISCONNECT_ALARM_ACTION = "com.torsavik.bbq.disconnect.alarm.action";

    //电池电量提醒的广播
    public final static String BATTERY_ALARM_ACTION = "com.torsavik.bbq.battery.alarm.action";

    /**
     * The name of the presets table, not a broadcast action like the strings around it.
     */
    public final static String BBQ_degree = "BBQ_degree";

    //改变语言的广播
    public final static String LANGUAGE_ACTION = "com.torsavik.bbq.language.action";

    // 关闭弹窗，并停止服务
    public final static String STOP_ALARM_ACTION = "com.torsavik.bbq.stopAlarm";
    // 隐藏更新弹窗
    public final static String HIDE_DIALOG_ACTION = "com.torsavik.bbq.hide.action";

    /**
     * 语言选择
     */
    public final static String LANGUAGE_INDEX = "LANGUAGE_INDEX";
    public final static String LANGUAGE_CONFIG = "LANGUAGE_CONFIG";
    public static int LANGUAGE_POSITION = 0;// 语言项
    /**
     * Seven codes, so valid indexes run 0 to 6; index 0 holds "auto" rather than a language code,
     * and the default LANGUAGE_POSITION of 0 matches that index.
     */
    public final static String[] language = {"auto", "en", "de", "fr", "it", "es", "nl"};


    /***********************断连提醒手机参数************************/
    public static int CONNECT_SECOND = -1;
    /**
     * Neither disconnect-alert value is final; CONNECT_SECOND begins at -1 and START_TIME begins
     * false.
     */
    public static boolean START_TIME = false;

    /************************关于BLE*************************/
    public static final String DEVICE_NAME = "CXWBBQ";
    /**
     * All three UUIDs use the Bluetooth base UUID form and differ only in the 16-bit part: cee0
     * for the service, cee1 for the write characteristic and cee2 for the notify characteristic.
     */
    public static final String DEVICE_SERVICE_UUID = "0000cee0-0000-1000-8000-00805f9b34fb";
    public static final String CHARACTERISTIC_WRITE_UUID = "0000cee1-0000-1000-8000-00805f9b34fb";
    public static final String CHARACTERISTIC_NOTIFY_UUID = "0000cee2-0000-1000-8000-00805f9b34fb";

    /************************数据库************************/
    /**
     * 数据库
     */
    public final static String db_name = "BBQ.db";
    public final static int db_version = 3;// 有改动的话就加上

    /**
     * 主界面表
     */
    public final static String item_table = "BBQ_homeItem";
    public final static String id = "id";
    public final static String minTemp_tv = "minTemp_tv";
    public final static String maxTemp_tv = "maxTemp_tv";
    public final static String icon_iv = "icon_iv";
    public final static String sequence_bg = "sequence_bg";// 排列背景
    public final static String itemType = "itemType";// item的类型


    /**
     *设备列表
     */
    public final static String device_table = "BBQ_device";
    /**
     * Column names used with device_table; icon_type and degree_type have the same text as
     * FoodSet's field names.
     */
    public final static String name_tv = "name_tv";
    public final static String degree_tv = "degree_tv";
    public final static String index_tv = "index_tv";// 选项名
    public final static String degree_text = "degree";
    public final static String degree_type = "degree_type";
    public final static String icon_type = "icon_type";
    public final static String degree_position = "degree_position";


    /**
     * 设备添加的数据表
     */
    public final static String address = "address";
    /**
     * Together with address above, these nine column names match DeviceDB's nine field names one
     * for one.
     */
    public final static String deviceName = "deviceName";
    public final static String deviceType = "deviceType";//设备类型
    public final static String firmware = "firmware";//固件版本
    public final static String isFUnit = "isFUnit";//是否华氏度
    public final static String isNotify = "isNotify";//断连提醒
    public final static String isRingtone = "isRingtone";//报警铃声
    public final static String isVibration = "isVibration";//震动铃声
    public final static String alarmInterval = "alarmInterval";//提示间隔

    /**
     * 食物表
     */
    public final static String food_table = "BBQ_food";
    public final static String name = "name";
    /**
     * Each tempN column is followed by a doneness name in the same order as FoodSet's fields:
     * temp0 with rare, temp1 with mRare, temp2 with medium, temp3 with well and temp4 with
     * wellDone.
     */
    public final static String temp0 = "temp0";
    public final static String rare = "rare";
    public final static String temp1 = "temp1";
    public final static String mRare = "mRare";
    public final static String temp2 = "temp2";
    public final static String medium = "medium";
    public final static String temp3 = "temp3";
    public final static String well = "well";
    public final static String temp4 = "temp4";
    public final static String wellDone = "wellDone";
    public final static String max_temp = "max_temp";// 最大值
    public final static String min_temp = "min_temp";// 最小值
    public final static String isPreset = "isPreset";// 是否是预设
    public final static String is_new = "is_new";// 是否是新修改的
    public final static String isMinTemp = "isMinTemp";
    public final static String tempType = "tempType";// 温度点是否是华氏度，0摄氏度，1华氏度


    public final static String foodName = "foodName";

    public final static String minTemp = "minTemp";


    /**
     * Same text as degree_text, so both constants name one column.
     */
    public final static String degree = "degree";


    /**
     * 多种语言的名称
     */

    public final static int[] DESIRED_NAME = {
            R.string.beef,
            R.string.pork,
            R.string.chicken,
            R.string.fish,
            R.string.vegetables,
            R.string.bakedGoods,
            R.string.casseroles_and_Eggs,
            R.string.grains,
            R.string.hot_Beverages,
            R.string.grill_Preheat_Max,
    };

    /**
     * Six doneness string ids; the first five line up in order with FoodSet's rare, mRare, medium,
     * well and wellDone fields, and the sixth, done, has no matching field there. DESIRED_NAME
     * above lists ten food categories ending with the grill preheat entry.
     */
    public final static int[] DESIRED_DONE = {
            R.string.rare,
            R.string.m_rare,
            R.string.medium,
            R.string.m_well,
            R.string.well_done,
            R.string.done
    };


}
