/*
 * Extends DBHelper and adds only closeDatabase, which is the helper's own close under another
 * name.
 */
package com.torsavik.gosun.db;

import android.content.Context;

/**
 * DBManage's base: the BBQ.db helper, and the close each DBManage call ends with.
 */
public class DBbase extends DBHelper {

    public DBbase(Context context) {
        super(context);
    }

    public void closeDatabase() {
        close();
    }
}
