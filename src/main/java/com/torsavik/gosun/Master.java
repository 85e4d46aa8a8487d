/*
 * Android application class that runs once per app process at start-up. It stores itself in a
 * static field, turns on debug logging in L, initialises xUtils and fills six empty point lists
 * for the charts. It then sets up Bugly crash reporting. The triggered-set list and the point
 * lists are handed out directly, so every caller reads and changes the same shared instances.
 */
package com.torsavik.gosun;

import android.app.Application;
import android.text.TextUtils;

import com.torsavik.gosun.chart.PointEntity;
import com.torsavik.gosun.entity.TriggeredSet;
import com.torsavik.gosun.utils.L;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.xutils.x;

public class Master extends Application {
    private static final String TAG = "Application";
    public static int DB_Type;

    ArrayList<TriggeredSet> triggeredSets = new ArrayList<>();
    /**
     * Set in onCreate, so getInstance returns null if called before the application has been
     * created.
     */
    private static Master inst;

    public static Master getInstance() {
        return inst;
    }
    boolean isZh;
    /**
     * The 6 only sizes the backing array; the outer list stays empty until onCreate adds the six
     * inner lists, giving valid indexes 0 to 5.
     */
    private ArrayList<ArrayList<PointEntity>> pointListArray = new ArrayList<>(6);
    @Override
    public void onCreate() {
        super.onCreate();
        inst = this;
        L.isDebug = true;

        x.Ext.init(this);
        pointListArray.add(new ArrayList<PointEntity>());
        pointListArray.add(new ArrayList<PointEntity>());
        pointListArray.add(new ArrayList<PointEntity>());
        pointListArray.add(new ArrayList<PointEntity>());
        pointListArray.add(new ArrayList<PointEntity>());
        pointListArray.add(new ArrayList<PointEntity>());
        String packageName = this.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // Only the main process uploads crash reports
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    public void addTriggered(TriggeredSet triggeredSet) {
        triggeredSets.add(triggeredSet);
    }

    public ArrayList<TriggeredSet> getTriggeredSets() {
        return triggeredSets;
    }

    public ArrayList<ArrayList<PointEntity>> getPointListArray() {
        return pointListArray;
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline and trims it; trim also removes trailing NUL
     * bytes, since it strips every character at or below a space. An empty file gives null from
     * readLine, and any thrown error is printed and also yields null.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid
                    + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // The reader is closed on every path; a failure while closing is only printed and does
            // not change the returned name.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

}
