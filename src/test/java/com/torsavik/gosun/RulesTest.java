/*
 * Checks rules that need no device: the packet checksum, the temperature conversions, the HomeSet
 * sort order, and the range checks of CreateActivity and EditActivity run through Robolectric. The
 * screen tests set the static Constant.UNIT_TEMP to false and set it back to true at their end, so
 * the entries they type are read in the unit that false selects.
 */
package com.torsavik.gosun;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavik.gosun.entity.Constant;
import com.torsavik.gosun.entity.FoodSet;
import com.torsavik.gosun.entity.HomeSet;
import com.torsavik.gosun.ui.CreateActivity;
import com.torsavik.gosun.ui.EditActivity;
import com.torsavik.gosun.utils.ByteUtils;
import com.torsavik.gosun.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the app rests on: checksums, conversions, and the preset screens' checks. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /** xUtils keeps the first app it is given, as in AppTest; the next test's app gives itself anew. */
    @After
    public void forgetTheApp() throws Exception {
        AppTest.clear(x.Ext.class, "app");
    }

    @Test
    public void checksumsMatchThePacketsSignedLastByte() {
        // The checksum byte starts at 0, and 0x55 ^ 0xAA ^ 0x01 ^ 0x03 ^ 0xA0 ^ 0x05 ^ 0x01 works
        // out to 0x59.
        byte[] packet = {0x55, (byte) 0xaa, 0x01, 0x03, (byte) 0xa0, 0x05, 0x01, 0};
        packet[7] = ByteUtils.byteXOR(packet);
        assertEquals(0x59, packet[7]);
        assertEquals(packet[7], Utils.getXor(packet));
        packet[6] = (byte) 0x88; // the XOR now has its high bit set
        // Zeroing the old checksum first keeps it out of the new one, whether or not byteXOR takes
        // the last byte in; the new value is 0x58 ^ 0x88 = 0xD0.
        packet[7] = 0;
        packet[7] = ByteUtils.byteXOR(packet);
        // 0xD0 as a Java byte is -48, so both helpers are checked on a checksum with the sign bit
        // set.
        assertTrue(packet[7] < 0);
        assertEquals(packet[7], Utils.getXor(packet));
        assertEquals("55 AA 01 03 A0 05 88 D0", ByteUtils.byteArrayTo16String(packet));
    }

    @Test
    public void temperaturesConvertBetweenTenthsOfACelsiusAndFahrenheit() {
        // Tenths of a °C go in and whole °F come out: 630 is 63.0 °C, and 63.0 × 9 / 5 + 32 =
        // 145.4, given as 145.
        assertEquals(145, Utils.getIntTempF(630));
        assertEquals(-40, Utils.getIntTempF(-400));
        assertEquals("32", Utils.getStringTempF(0));
        // Tenths of a °F go in and tenths of a °C come out: (145.0 − 32) × 5 / 9 = 62.78 °C, so
        // 628.
        assertEquals(628, Utils.getIntTempC45(1450));  // 62.78 rounds up
        assertEquals(-400, Utils.getIntTempC45(-400));
        assertEquals(-4, Utils.getIntTempC45(313));    // -0.39 °C
    }

    @Test
    public void probesWithTheSameSortValueSortByTheirNumber() {
        List<HomeSet> probes = new ArrayList<>();
        // Only the index is set, so any order the sort produces must come from it; 3, 1, 2 starts
        // out of order.
        for (int index : new int[]{3, 1, 2}) {
            HomeSet probe = new HomeSet();
            probe.setIndex_tv(index);
            probes.add(probe);
        }
        assertEquals(0, probes.get(0).compareTo(probes.get(0)));
        Collections.sort(probes);
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(probes.get(0).getIndex_tv(), probes.get(1).getIndex_tv(), probes.get(2).getIndex_tv()));
    }

    private static String createToast(int type, String name, String highest, String lowest) {
        CreateActivity create = Robolectric.buildActivity(CreateActivity.class,
                new Intent().putExtra("type", type).putExtra("position", 3)).setup().get();
        ((EditText) create.findViewById(R.id.name_edt)).setText(name);
        ((EditText) create.findViewById(R.id.highest_edt)).setText(highest);
        ((EditText) create.findViewById(R.id.lowest_edt)).setText(lowest);
        AppTest.click(create, R.id.create_yes_iv);
        // A save finishes the activity with the FoodSet as its result, while a refused entry
        // leaves it open and shows the reason as a toast.
        if (create.isFinishing()) {
            FoodSet set = (FoodSet) shadowOf(create).getResultIntent().getSerializableExtra("foodSet");
            return "saved " + set.getMin_temp() + ".." + set.getMax_temp();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void createChecksItsFields() {
        Constant.UNIT_TEMP = false;
        CreateActivity create = Robolectric.buildActivity(CreateActivity.class).setup().get();
        assertEquals(create.getString(R.string.not_empty), createToast(0, "Ribs", "", ""));
        // A name made of a single space is refused as no name.
        assertEquals(create.getString(R.string.name_not_empty), createToast(0, " ", "90", ""));
        // Type 1 also checks the lowest, which type 0 leaves blank in every case here.
        assertEquals(create.getString(R.string.not_empty), createToast(1, "Ribs", "90", ""));
        // Equal values are refused, so the highest has to be strictly above the lowest.
        assertEquals(create.getString(R.string.max_to_min), createToast(1, "Ribs", "90", "90"));
        // -41 is refused in both types while -40 is saved below, so -40 is the lowest entry
        // accepted.
        assertEquals(create.getString(R.string.than_32), createToast(1, "Ribs", "90", "-41"));
        assertEquals(create.getString(R.string.than_32), createToast(0, "Ribs", "-41", ""));
        // A lone minus sign is treated like an empty field.
        assertEquals(create.getString(R.string.not_empty), createToast(0, "Ribs", "-", ""));
        assertEquals(create.getString(R.string.not_empty), createToast(1, "Ribs", "90", "-"));
        assertEquals("saved -400..900", createToast(1, "Ribs", "90", "-40"));
        Constant.UNIT_TEMP = true;
    }

    @Test
    public void aRangesHighestStaysAboveItsLowestAndAnOwnPresetCanBeDeleted() {
        Constant.UNIT_TEMP = false;
        FoodSet own = new FoodSet();
        own.setName("Ribs");
        own.setIcon_type(11);
        own.setTempType(0);
        own.setDegree_type(5);
        own.setMax_temp(920);
        own.setMin_temp(900);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, new Intent().putExtra("foodSet", own)).setup().get();
        TextView highest = edit.findViewById(R.id.edit_number1_tv);
        TextView lowest = edit.findViewById(R.id.edit_number2_tv);
        AppTest.click(edit, R.id.edit_reduce1_iv);
        assertEquals("91°", highest.getText().toString());
        AppTest.click(edit, R.id.edit_reduce1_iv);
        assertEquals("91°", highest.getText().toString()); // 90 would meet the lowest
        // Raising the lowest from 90 would make it 91, equal to the highest, so it stays at 90.
        AppTest.click(edit, R.id.edit_add2_iv);
        assertEquals("90°", lowest.getText().toString());
        assertTrue(edit.findViewById(R.id.tv_preset_name).isEnabled());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btn_delete).getVisibility());
        AppTest.click(edit, R.id.btn_delete);
        assertEquals(2, shadowOf(edit).getResultIntent().getIntExtra("remove", 0));
        assertFalse(edit.findViewById(R.id.tv_reset).getVisibility() == View.VISIBLE);
        Constant.UNIT_TEMP = true;
    }
}
