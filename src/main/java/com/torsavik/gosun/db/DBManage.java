/*
 * Provides one app-wide data-access object over device rows keyed by address, per-device home
 * items that share that address, degree presets keyed by id, and a food insert. Each method
 * fetches the writable database, runs an insert, update, delete or query through ContentValues or
 * a cursor, and copies cursor rows into entity objects. Every public method except deleteHomeSet
 * calls closeDatabase before returning. Boolean entity fields go into bit columns and come back by
 * testing the read integer against zero. Two batch methods wrap their inserts in a transaction so
 * the rows commit together.
 */
package com.torsavik.gosun.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torsavik.gosun.entity.DeviceDB;
import com.torsavik.gosun.entity.FoodDB;
import com.torsavik.gosun.entity.FoodSet;
import com.torsavik.gosun.entity.HomeSet;
import com.torsavik.gosun.utils.L;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class DBManage extends DBbase{

    private static final String tag = "DBManage";

    private DBManage(Context context) {
        super(context);
    }

    /**
     * Lazily created shared instance; getInstance builds it once and hands back the same object on
     * every later call.
     */
    private static DBManage INSTANCE = null;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each building an instance.
     * The application context is kept instead of the caller's context, so the singleton does not
     * hold a short-lived context such as an activity.
     */
    public static DBManage getInstance(Context context){
        if(INSTANCE == null){
            synchronized (DBManage.class){
                if(INSTANCE == null){
                    INSTANCE = new DBManage(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 添加当当前设备，添加完后关闭数据库
     */
    public boolean addDevice(DeviceDB set){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("deviceName", set.getDeviceName());
        values.put("address", set.getAddress());
        values.put("firmware", set.getFirmware());
        values.put("deviceType", set.getDeviceType());
        values.put("isFUnit", set.isFUnit());
        values.put("isNotify", set.isNotify());
        values.put("isRingtone", set.isRingtone());
        values.put("isVibration", set.isVibration());
        values.put("alarmInterval", set.getAlarmInterval());
        // insert returns the new row id, or -1 on failure. Autoincrement ids start at 1, so id > 0
        // means the row was added.
        long id = db.insert("BBQ_device",null,values);
        L.w(tag, "添加Device" + id);

        closeDatabase();
        return id > 0;
    }

    public void updateDevice(DeviceDB set){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("deviceName", set.getDeviceName());
        values.put("address", set.getAddress());
        values.put("firmware", set.getFirmware());
        values.put("deviceType", set.getDeviceType());
        values.put("isFUnit", set.isFUnit());
        values.put("isNotify", set.isNotify());
        values.put("isRingtone", set.isRingtone());
        values.put("isVibration", set.isVibration());
        values.put("alarmInterval", set.getAlarmInterval());
        // Rows are matched by address alone, so every device row with this address is overwritten
        // with these values, including the address itself.
        db.update("BBQ_device", values, "address =?", new String[]{set.getAddress()});
        closeDatabase();
    }

    public void deleteDevice(DeviceDB set){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("BBQ_device", "address=?", new String[]{set.getAddress()});
        // Home items belong to a device only through the shared address. They are removed on the
        // same open handle before closeDatabase; the two deletes do not run in a transaction.
        deleteHomeSet(db, set.getAddress());
        closeDatabase();
    }

    /**
     * Runs a caller-supplied where clause against BBQ_device. The result is never null: with no
     * match the freshly built default DeviceDB is returned, and with several matches each row
     * overwrites the same object's fields, so the last row wins.
     */
    public DeviceDB queryDevice(String selection, String[] selectionArgs){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("BBQ_device",null,selection,selectionArgs,null,null,null);
        DeviceDB set = new DeviceDB();
        while (cursor.moveToNext()){
            String dName = cursor.getString(cursor.getColumnIndex("deviceName"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String firmware = cursor.getString(cursor.getColumnIndex("firmware"));
            int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
            int isFUnit = cursor.getInt(cursor.getColumnIndex("isFUnit"));
            int isNotify = cursor.getInt(cursor.getColumnIndex("isNotify"));
            int isRingtone = cursor.getInt(cursor.getColumnIndex("isRingtone"));
            int isVibration = cursor.getInt(cursor.getColumnIndex("isVibration"));
            int alarmInterval = cursor.getInt(cursor.getColumnIndex("alarmInterval"));

            set.setDeviceName(dName);
            set.setAddress(address);
            set.setFirmware(firmware);
            set.setDeviceType(deviceType);
            set.setFUnit(isFUnit != 0);
            set.setNotify(isNotify != 0);
            set.setRingtone(isRingtone != 0);
            set.setVibration(isVibration != 0);
            set.setAlarmInterval(alarmInterval);
        }
        L.w(tag, "查询Device" + set.toString());
        cursor.close();

        closeDatabase();

        return set;
    }

    /**
     * Unlike queryDevice, returns null when no row has this address. If several rows do, a new
     * object is built for each and the last one is returned.
     */
    public DeviceDB getDeviceDB(String mac){
        SQLiteDatabase db = this.getWritableDatabase();
        DeviceDB deviceSet = null;
        Cursor cursor = db.rawQuery("select * from BBQ_device where address=?", new String[]{mac});
        while (cursor.moveToNext()) {
            deviceSet = new DeviceDB();
            String dName = cursor.getString(cursor.getColumnIndex("deviceName"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String firmware = cursor.getString(cursor.getColumnIndex("firmware"));
            int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
            int isFUnit = cursor.getInt(cursor.getColumnIndex("isFUnit"));
            int isNotify = cursor.getInt(cursor.getColumnIndex("isNotify"));
            int isRingtone = cursor.getInt(cursor.getColumnIndex("isRingtone"));
            int isVibration = cursor.getInt(cursor.getColumnIndex("isVibration"));
            int alarmInterval = cursor.getInt(cursor.getColumnIndex("alarmInterval"));

            deviceSet.setDeviceName(dName);
            deviceSet.setAddress(address);
            deviceSet.setFirmware(firmware);
            deviceSet.setDeviceType(deviceType);
            deviceSet.setFUnit(isFUnit != 0);
            deviceSet.setNotify(isNotify != 0);
            deviceSet.setRingtone(isRingtone != 0);
            deviceSet.setVibration(isVibration != 0);
            deviceSet.setAlarmInterval(alarmInterval);
        }
        cursor.close();
        closeDatabase();
        return deviceSet;
    }


    /**
     * 删除设备的所有Item设置
     */
    public void deleteHomeSet(SQLiteDatabase db, String mac) {
        db.delete("BBQ_homeItem", "address=?", new String[]{mac});
    }

    /**
     * 获取当前设备的Item设置
     */
    public CopyOnWriteArrayList<HomeSet> getHomeSets(String mac){
        // Returns every home item for this address in cursor order, or an empty list when there
        // are none. A CopyOnWriteArrayList lets callers iterate the list while it is being
        // modified without a ConcurrentModificationException.
        CopyOnWriteArrayList<HomeSet> list = new CopyOnWriteArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from BBQ_homeItem where address=?", new String[]{mac});
        while (cursor.moveToNext()){
            int sequence_bg = cursor.getInt(cursor.getColumnIndex("sequence_bg"));
            int isPreset = cursor.getInt(cursor.getColumnIndex("isPreset"));
            int icon_iv = cursor.getInt(cursor.getColumnIndex("icon_iv"));
            String name_tv = cursor.getString(cursor.getColumnIndex("name_tv"));
            // degree and degree_position are filled only by updateHomeSet. Items saved by addItem
            // or addDeviceAndHomeSetList read back whatever those NULL columns yield until they
            // have been updated.
            String degree_text = cursor.getString(cursor.getColumnIndex("degree"));
            int degree_tv = cursor.getInt(cursor.getColumnIndex("degree_tv"));
            int isMinTemp = cursor.getInt(cursor.getColumnIndex("isMinTemp"));
            int maxTemp_tv = cursor.getInt(cursor.getColumnIndex("maxTemp_tv"));
            int minTemp_tv = cursor.getInt(cursor.getColumnIndex("minTemp_tv"));
            int degree_position = cursor.getInt(cursor.getColumnIndex("degree_position"));

            HomeSet set = new HomeSet();
            set.setIndex_tv(cursor.getInt(cursor.getColumnIndex("index_tv")));
            set.setSequence_bg(sequence_bg);
            set.setPreset(isPreset != 0);
            set.setIcon_iv(icon_iv);
            set.setName_tv(name_tv);
            set.setDegree_tv(degree_tv);
            set.setMinTemp(isMinTemp != 0);
            set.setMaxTemp_tv(maxTemp_tv);
            set.setMinTemp_tv(minTemp_tv);
            set.setSelectDegreePosition(degree_position);
            set.setDegree(degree_text);

            set.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            L.i("DB ", set.toString());
            list.add(set);
        }
        cursor.close();
        closeDatabase();

        return list;
    }

    /**
     * 添加当前设置
     */
    public boolean addItem(HomeSet set){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("index_tv", set.getIndex_tv());
        L.w(tag, "添加--" + set.getIndex_tv());
        values.put("sequence_bg", set.getSequence_bg());
        values.put("isPreset", set.isPreset());
        values.put("icon_iv", set.getIcon_iv());
        values.put("name_tv", set.getName_tv());
        values.put("degree_tv", set.getDegree_tv());
        values.put("isMinTemp", set.isMinTemp());
        values.put("maxTemp_tv", set.getMaxTemp_tv());
        values.put("minTemp_tv", set.getMinTemp_tv());
        values.put("address", set.getAddress());
        // The second argument is SQLite's null-column hack, which is used only when values is
        // empty; here values always holds ten columns. degree and degree_position are not set, so
        // they stay NULL.
        long id = db.insert("BBQ_homeItem","address",values);
        L.w(tag, "添加" + id);
        closeDatabase();
        return id > 0;
    }

    /**
     * Saves a device and its home items in one transaction. Each item's address is taken from its
     * own HomeSet, not from the device, so items are linked to the device only if the caller set
     * matching addresses.
     */
    public void addDeviceAndHomeSetList(DeviceDB device, ArrayList<HomeSet> list){
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values=new ContentValues();
            values.put("deviceName", device.getDeviceName());
            values.put("address", device.getAddress());
            values.put("firmware", device.getFirmware());
            values.put("deviceType", device.getDeviceType());
            values.put("isFUnit", device.isFUnit());
            values.put("isNotify", device.isNotify());
            values.put("isRingtone", device.isRingtone());
            values.put("isVibration", device.isVibration());
            values.put("alarmInterval", device.getAlarmInterval());

            // insert reports a failed row by returning -1 instead of throwing. Such a failure is
            // only logged, and the transaction still commits the other rows.
            long i = db.insert("BBQ_device","address",values);
            L.i(" i = " + i);
            // One ContentValues is reused for all items. Every iteration puts the same ten keys,
            // so each insert carries only the current item's values.
            ContentValues itemValues = new ContentValues();
            for (HomeSet set : list) {
                itemValues.put("index_tv", set.getIndex_tv());
                itemValues.put("sequence_bg", set.getSequence_bg());
                itemValues.put("isPreset", set.isPreset());
                itemValues.put("icon_iv", set.getIcon_iv());
                itemValues.put("name_tv", set.getName_tv());
                itemValues.put("degree_tv", set.getDegree_tv());
                itemValues.put("isMinTemp", set.isMinTemp());
                itemValues.put("maxTemp_tv", set.getMaxTemp_tv());
                itemValues.put("minTemp_tv", set.getMinTemp_tv());
                itemValues.put("address", set.getAddress());
                long ss = db.insert("BBQ_homeItem","address",itemValues);
                L.i(" ss = " + ss);
            }
            //设置事务处理成功，不设置会自动回滚不提交
            db.setTransactionSuccessful();
        } catch (Exception e) {
           // An exception skips setTransactionSuccessful, so endTransaction in finally rolls back
           // the device and all of its items. The exception is printed and not rethrown, so the
           // method returns normally either way.
           e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }

    }

    /**
     * 更新当前设备设置
     */
    public void updateHomeSet(HomeSet set){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("index_tv", set.getIndex_tv());
        values.put("sequence_bg", set.getSequence_bg());
        values.put("isPreset", set.isPreset());
        values.put("icon_iv", set.getIcon_iv());
        values.put("name_tv", set.getName_tv());
        values.put("degree_tv", set.getDegree_tv());
        values.put("isMinTemp", set.isMinTemp());
        values.put("maxTemp_tv", set.getMaxTemp_tv());
        values.put("minTemp_tv", set.getMinTemp_tv());
        values.put("address", set.getAddress());
        values.put("degree", set.getDegree());
        values.put("degree_position", set.getSelectDegreePosition());
        // A row is identified by index_tv together with the device address, with index_tv turned
        // into a string for the bind argument. Unlike the insert paths, this also writes degree
        // and degree_position. If no row matches, nothing changes, because update never creates a
        // row.
        long l = db.update("BBQ_homeItem", values, "index_tv =? and address=?", new String[]{set.getIndex_tv()+"", set.getAddress()});
        closeDatabase();
    }


    /**
     * 添加食物，添加完后关闭数据库
     */
    public boolean addFood(FoodDB set){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("foodName", set.getFoodName());
        values.put("temp0", set.getTemp0());
        values.put("temp1", set.getTemp1());
        values.put("temp2", set.getTemp2());
        values.put("temp3", set.getTemp3());
        values.put("temp4", set.getTemp4());
        values.put("minTemp", set.getMinTemp());
        // Uses the same success test as addDevice: it returns true only for a positive row id.
        long id = db.insert("BBQ_food",null,values);
        L.w(tag, "添加food" + id);

        closeDatabase();
        return id > 0;
    }

    /**
     * Reads every BBQ_degree row into a new FoodSet, in the order the query returns them. An empty
     * table gives an empty list.
     */
    public ArrayList<FoodSet> getFoodSets() {
        ArrayList<FoodSet> list = new ArrayList<>();
        Cursor cursor = this.getWritableDatabase().rawQuery("select * from BBQ_degree", null);
        FoodSet k = null;
        while (cursor.moveToNext()) {
            k = new FoodSet();
            k.setId(cursor.getLong(cursor.getColumnIndex("id")));
            k.setName(cursor.getString(cursor.getColumnIndex("name")));
            k.setDegree(cursor.getString(cursor.getColumnIndex("degree")));
            k.setIcon_type(cursor.getInt(cursor.getColumnIndex("icon_type")));
            k.setTempType(cursor.getInt(cursor.getColumnIndex("tempType")));
            k.setDegree_type(cursor.getInt(cursor.getColumnIndex("degree_type")));
            k.setItemType(cursor.getInt(cursor.getColumnIndex("itemType")));
            k.setRare(cursor.getInt(cursor.getColumnIndex("rare")));
            k.setmRare(cursor.getInt(cursor.getColumnIndex("mRare")));
            k.setMedium(cursor.getInt(cursor.getColumnIndex("medium")));
            k.setWell(cursor.getInt(cursor.getColumnIndex("well")));
            k.setWellDone(cursor.getInt(cursor.getColumnIndex("wellDone")));
            k.setMax_temp(cursor.getInt(cursor.getColumnIndex("max_temp")));
            k.setMin_temp(cursor.getInt(cursor.getColumnIndex("min_temp")));
            k.setIsNew(cursor.getInt(cursor.getColumnIndex("is_new")));
            list.add(k);
        }
        if (cursor != null) {
            cursor.close();
        }
        closeDatabase();
        return list;
    }

    public void addFoodSet(FoodSet set) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values=new ContentValues();
        // id is put explicitly, so the row keeps the FoodSet's id instead of a new autoincrement
        // one. Inserting an id that already exists makes insert return -1, and nothing is added.
        // is_new is not written here.
        values.put("id", set.getId());
        values.put("name", set.getName());
        values.put("degree", set.getDegree());
        values.put("icon_type", set.getIcon_type());
        values.put("tempType", set.getTempType());
        values.put("degree_type", set.getDegree_type());
        values.put("itemType", set.getItemType());
        values.put("rare", set.getRare());
        values.put("mRare", set.getmRare());
        values.put("medium", set.getMedium());
        values.put("well", set.getWell());
        values.put("wellDone", set.getWellDone());
        values.put("max_temp", set.getMax_temp());
        values.put("min_temp", set.getMin_temp());
        db.insert("BBQ_degree", null, values);

        closeDatabase();
    }

    /**
     * Batch form of addFoodSet that also writes is_new. The inserts run inside one transaction and
     * are committed together when endTransaction follows setTransactionSuccessful.
     */
    public void addFoodSets(ArrayList<FoodSet> list) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        // A single ContentValues is reused. Each pass puts the same fifteen keys, so every insert
        // holds only the current FoodSet's values.
        ContentValues values= new ContentValues();
        for (FoodSet set : list) {
            values.put("id", set.getId());
            values.put("name", set.getName());
            values.put("degree", set.getDegree());
            values.put("icon_type", set.getIcon_type());
            values.put("tempType", set.getTempType());
            values.put("degree_type", set.getDegree_type());
            values.put("itemType", set.getItemType());
            values.put("rare", set.getRare());
            values.put("mRare", set.getmRare());
            values.put("medium", set.getMedium());
            values.put("well", set.getWell());
            values.put("wellDone", set.getWellDone());
            values.put("max_temp", set.getMax_temp());
            values.put("min_temp", set.getMin_temp());
            values.put("is_new", set.getIsNew());
            db.insert("BBQ_degree", null, values);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        closeDatabase();
    }

    public void updateFoodSet(FoodSet set) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", set.getId());
        values.put("name", set.getName());
        values.put("degree", set.getDegree());
        values.put("icon_type", set.getIcon_type());
        values.put("tempType", set.getTempType());
        values.put("degree_type", set.getDegree_type());
        values.put("itemType", set.getItemType());
        values.put("rare", set.getRare());
        values.put("mRare", set.getmRare());
        values.put("medium", set.getMedium());
        values.put("well", set.getWell());
        values.put("wellDone", set.getWellDone());
        values.put("max_temp", set.getMax_temp());
        values.put("min_temp", set.getMin_temp());
        // Matched by the primary key id. is_new is not among the written columns, so it keeps its
        // stored value.
        db.update("BBQ_degree", values, "id=?", new String[]{""+set.getId()});
        closeDatabase();
    }

    public void deleteFoodSet(FoodSet set) {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes by id alone; an id with no matching row deletes nothing.
        db.delete("BBQ_degree", "id=?", new String[]{"" + set.getId()});
        closeDatabase();
    }

}
