package com.torsavik.gosun;

import android.widget.TextView;

import com.torsavik.gosun.stubs.Thermometer;
import com.torsavik.gosun.ui.MainActivity;
import com.torsavik.gosun.utils.SpUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 2's scan: which devices it takes, and its countdown. No "Grill Thermo" is near. */
public class ScanTest extends AppTest {

    @Override
    protected Thermometer nearThermometer() {
        return null;
    }

    @Test
    public void takesADeviceByItsAdvertBytesAlone() {
        new Thermometer("C4:7C:8D:6A:11:02", "BBQ-7", 2).advertise(AppHost.app());
        MainActivity main = (MainActivity) launch();
        pair(main);
        assertEquals("C4:7C:8D:6A:11:02", SpUtils.getString(main, "BINDMAC", ""));
    }

    @Test
    public void givesUpAfterItsSixtySecondCountdown() {
        MainActivity main = (MainActivity) launch();
        click(main, R.id.start_tv);
        TextView countdown = main.findViewById(R.id.cancel1_tv);
        assertEquals(main.getString(R.string.cancel_btn) + "0/60)", countdown.getText().toString());
        idle(58_000);
        assertTrue(shows(main, R.id.cancel1_tv));
        assertTrue(countdown.getText().toString().endsWith("58/60)") || countdown.getText().toString().endsWith("57/60)"));
        idle(2_000);
        assertTrue(shows(main, R.id.start_tv));
        assertFalse(shows(main, R.id.cancel1_tv));
    }
}
