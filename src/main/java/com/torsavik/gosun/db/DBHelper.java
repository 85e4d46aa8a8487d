/*
 * Defines the SQLite schema for three tables and keeps it current: device settings, per-device
 * home items, and degree presets. The database name and version come from Constant. onCreate runs
 * the three create statements on a new database, and onUpgrade adds columns to BBQ_homeItem on an
 * existing one. BBQ_device and BBQ_homeItem are linked only by their address text column, not by a
 * foreign key.
 */
package com.torsavik.gosun.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torsavik.gosun.entity.Constant;

public class DBHelper extends SQLiteOpenHelper {
    private static final String tag = "DBHelper";
    // 创建表一的语句形式
    public static final String CREATE_DEVICE_KEY = "create table BBQ_device (devId integer primary key autoincrement, "
            // 设备名称
            + "deviceName text, "
            // 设备Mac地址
            + "address text, "
            // 固件版本号
            + "firmware text, "
            // 设备型号
            + "deviceType integer, "
            // 温度单位 true是华氏度 false 是摄氏度
            + "isFUnit bit, "
            // 是否通知 true是通知 false 是不通知
            + "isNotify bit, "
            // 是否响铃 true是响铃 false 是不响铃
            + "isRingtone bit, "
            // 是否震动 true是震动 false 是不震动
            + "isVibration bit, "
            // 报警间隔
            + "alarmInterval integer)";



    /**
     * 每个Item的设置，升级时增加degree_position和degree
     */
    public static final String CREATE_ITEM_KEY = "create table BBQ_homeItem (Id integer primary key autoincrement, "
            // 当前位置
            + "index_tv integer, "
            // 背景
            + "sequence_bg integer, "
            // 判断是包含预设 true 包含预设 false 无预设
            + "isPreset bit, "
            // 包含预设则有这个
            + "icon_iv integer, "
            // 包含预设则有这个
            + "name_tv text, "
            // 包含预设则有这个
            + "degree_tv integer, "

            + "degree text, "
            // 是否为最低温 true 是 false 否
            + "isMinTemp bit, "
            // 最高温度
            + "maxTemp_tv integer, "
            // 最低温度
            + "minTemp_tv integer,"
            // 当前选中的熟度位置
            + "degree_position integer,"
            // 所属设备地址
            + "address text)";

    /**
     * 表三
     */
    public static final String CREATE_DEGREE_TABLE = "create table BBQ_degree (" +
            "id integer primary key autoincrement, " +
            "name text, " +
            "icon_type integer, " +
            "tempType integer, " +
            "degree_type integer, " +
            "itemType integer, " +
            "rare integer, " +
            "mRare integer, " +
            "medium integer, " +
            "well integer, " +
            "wellDone integer, " +
            "max_temp integer, " +
            "min_temp integer, " +
            "degree text, " +
            "is_new integer)";

    // 创建Database的构造器
    public DBHelper(Context context) {
        // SQLiteOpenHelper opens the file lazily. On first open it runs onCreate if the database
        // does not exist yet, or onUpgrade if the stored version is lower than
        // Constant.db_version.
        super(context, Constant.db_name, null, Constant.db_version);
    }

    // 若第一次创建数据库就会调用创建表的方法
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 利用execSQL方法进行建表语句的执行
        db.execSQL(CREATE_DEVICE_KEY);
        // The create statement already contains degree_position and degree, so a fresh database
        // starts with the newest column set and never needs onUpgrade's alter statements.
        db.execSQL(CREATE_ITEM_KEY);
        db.execSQL(CREATE_DEGREE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Case 1 has no break and falls through into case 2. A version-1 database therefore gets
        // both degree_position and degree, while a version-2 database gets only degree. Any other
        // old version is left unchanged.
        switch (oldVersion) {
            case 1:
                db.execSQL("alter table BBQ_homeItem add degree_position integer");
            case 2:
                db.execSQL("alter table BBQ_homeItem add degree text");
                break;
            default:
        }
    }
}
