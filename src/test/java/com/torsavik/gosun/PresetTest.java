/*
 * Tests choosing a probe's target from the preset list and managing the presets themselves.
 * desired opens the target screen from the first Home row. Results are checked in three places:
 * the Home row, the database read through DBManage, and the targets the thermometer stub received.
 * Temperatures are stored in tenths of a degree Celsius, and the screens show them in °F. Several
 * tests destroy and reopen the preset screen so that the list is read back from the database.
 */
package com.torsavik.gosun;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torsavik.gosun.db.DBManage;
import com.torsavik.gosun.entity.FoodSet;
import com.torsavik.gosun.ui.CreateActivity;
import com.torsavik.gosun.ui.DesiredActivity;
import com.torsavik.gosun.ui.EditActivity;
import com.torsavik.gosun.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A probe's target, and own presets. */
public class PresetTest extends AppTest {

    /**
     * Positions 0 to 9 are the ten seeded defaults, and own presets follow them.
     */
    static View item(Activity desired, int position) {
        return row(desired, R.id.desired_rv, position);
    }

    /**
     * Opens the target screen through the first Home row's set-temp button.
     */
    static ActivityController<DesiredActivity> desired(ActivityController<HomeActivity> home) {
        HomeTest.row(home.get(), 0).findViewById(R.id.btn_set_temp).performClick();
        return open(home, DesiredActivity.class);
    }

    /** Sets probe 1's target to the first preset (beef, highest 49.0 °C) from Home. */
    static void setBeef(ActivityController<HomeActivity> home) {
        ActivityController<DesiredActivity> desired = desired(home);
        // Set applies the preset that the screen selected on opening, the first row, without
        // picking one.
        click(desired.get(), R.id.desired_set_tv);
        back(home, desired);
    }

    private ArrayList<FoodSet> presets() {
        // Reads the database on each call, so counts reflect what the screens saved.
        return DBManage.getInstance(AppHost.app()).getFoodSets();
    }

    @Test
    public void setShowsTheTargetStoresItAndSendsItRemoveClearsIt() {
        ActivityController<HomeActivity> home = home();
        setBeef(home);
        View row = HomeTest.row(home.get(), 0);
        assertEquals("Beef", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        // 490 tenths is 49.0 °C, about 120.2 °F, so Home shows 120°.
        assertEquals("120°", ((TextView) row.findViewById(R.id.max_temp_tv)).getText().toString());
        assertTrue(DBManage.getInstance(AppHost.app()).getHomeSets(AppHost.ADDRESS).get(0).isPreset());
        assertArrayEquals(new int[]{1, 490, 0}, thermometer.targets[0]);

        ActivityController<DesiredActivity> desired = desired(home);
        // Remove clears the stored preset flag and changes what the stub records for probe 0.
        click(desired.get(), R.id.desired_remove_tv);
        back(home, desired);
        assertFalse(DBManage.getInstance(AppHost.app()).getHomeSets(AppHost.ADDRESS).get(0).isPreset());
        assertEquals(2, thermometer.targets[0][0]);
    }

    @Test
    public void theDonenessDialogPicksTheTarget() {
        ActivityController<HomeActivity> home = home();
        ActivityController<DesiredActivity> desired = desired(home);
        View beef = item(desired.get(), 0);
        TextView doneness = beef.findViewById(R.id.one_three_tempInfo_tv);
        // the row's second line, the doneness and its temperature, has room for its text
        assertTrue(doneness.getHeight() >= doneness.getLineHeight());
        doneness.performClick();
        // degree2 picks Medium rare: its 540, or 54.0 °C, becomes the target sent, and its name is
        // stored as the degree.
        ShadowDialog.getLatestDialog().findViewById(R.id.degree2).performClick();
        click(desired.get(), R.id.desired_set_tv);
        back(home, desired);
        assertEquals(540, thermometer.targets[0][1]);
        assertEquals("Medium rare", DBManage.getInstance(AppHost.app()).getHomeSets(AppHost.ADDRESS).get(0).getDegree());
    }

    @Test
    public void defaultsAreSeededOnceAndKeepOwnPresetsBeside() {
        ActivityController<HomeActivity> home = home();
        ActivityController<DesiredActivity> desired = desired(home);
        // The ten defaults are seeded the first time the list opens.
        assertEquals(10, presets().size());
        click(desired.get(), R.id.add_temp_iv);
        // range_rl in the add dialog leads to the create screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.range_rl).performClick();
        ActivityController<CreateActivity> create = open(desired, CreateActivity.class);
        type(create.get(), R.id.name_edt, "Brisket");
        // Highest and lowest are typed in °F and stored in tenths of °C. For 205 °F, (205 − 32) ×
        // 5 ÷ 9 ≈ 96.11 °C, stored as 961; for 195 °F, ≈ 90.56 °C, stored as 906.
        type(create.get(), R.id.highest_edt, "205");
        type(create.get(), R.id.lowest_edt, "195");
        click(create.get(), R.id.create_yes_iv);
        back(desired, create);
        // Destroying the screen and opening it again makes the list reload from the database.
        desired.pause().stop().destroy();
        // the list opened again reads the database: the ten defaults and the own preset
        desired = desired(home);
        ArrayList<FoodSet> presets = presets();
        assertEquals(11, presets.size());
        FoodSet brisket = presets.get(10);
        assertEquals("Brisket", brisket.getName());
        assertEquals(961, brisket.getMax_temp()); // 205 °F
        assertEquals(906, brisket.getMin_temp()); // 195 °F
        assertEquals(11, ((RecyclerView) desired.get().findViewById(R.id.desired_rv)).getAdapter().getItemCount());
    }

    @Test
    public void anEditedDefaultKeepsItsValueAndResetsToTheOriginal() {
        ActivityController<HomeActivity> home = home();
        ActivityController<DesiredActivity> desired = desired(home);
        item(desired.get(), 1).findViewById(R.id.food_item_rl).performClick(); // pork, 63.0 °C
        click(desired.get(), R.id.edit_temp_iv);
        ActivityController<EditActivity> edit = open(desired, EditActivity.class);
        // Two clicks on the first add button raise pork's 630 to 640, or 64.0 °C, and yes saves
        // it.
        click(edit.get(), R.id.edit_add1_iv);
        click(edit.get(), R.id.edit_add1_iv);
        click(edit.get(), R.id.edit_yes_iv);
        back(desired, edit);
        assertEquals(640, presets().get(1).getMax_temp());

        // after a restart of the screen the default is read back with its is_new mark
        desired.pause().stop().destroy();
        // Reopened, the editor shows 147° for 64.0 °C. Reset goes back to the default's 145° for
        // 63.0 °C, and yes saves 630 again.
        desired = desired(home);
        item(desired.get(), 1).findViewById(R.id.food_item_rl).performClick();
        click(desired.get(), R.id.edit_temp_iv);
        edit = open(desired, EditActivity.class);
        assertEquals("147°", ((TextView) edit.get().findViewById(R.id.edit_number1_tv)).getText().toString());
        click(edit.get(), R.id.tv_reset);
        assertEquals("145°", ((TextView) edit.get().findViewById(R.id.edit_number1_tv)).getText().toString());
        click(edit.get(), R.id.edit_yes_iv);
        back(desired, edit);
        assertEquals(630, presets().get(1).getMax_temp());
    }

    /** Saves own presets named names after the defaults and opens the list again to show them. */
    private static ActivityController<DesiredActivity> withOwnPresets(ActivityController<HomeActivity> home, String... names) {
        // Each own preset gets its own id, 12345 plus its place in names, and is written straight
        // to the database without going through the create screen.
        ActivityController<DesiredActivity> desired = desired(home);
        for (int i = 0; i < names.length; i++) {
            FoodSet own = new FoodSet();
            own.setId(12345L + i);
            own.setName(names[i]);
            own.setItemType(2);
            own.setIcon_type(11);
            own.setTempType(1);
            own.setMax_temp(900);
            DBManage.getInstance(AppHost.app()).addFoodSet(own);
        }
        // The open screen was built before the inserts, so it is destroyed and reopened to list
        // them.
        desired.pause().stop().destroy();
        return desired(home);
    }

    private static void delete(ActivityController<DesiredActivity> desired, int position) {
        item(desired.get(), position).findViewById(R.id.btn_del).performClick();
        // Deletion happens only after the confirm dialog's ok button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }

    @Test
    public void anOwnPresetIsDeletedAfterTheConfirmDialog() {
        // Ribs sits at position 10, right after the ten defaults, and deleting it brings the count
        // back to 10.
        delete(withOwnPresets(home(), "Ribs"), 10);
        assertEquals(10, presets().size());
    }

    @Test
    public void whenTheChosenPresetIsRemovedInItsEditorTheOneBeforeIsChosen() {
        ActivityController<HomeActivity> home = home();
        ActivityController<DesiredActivity> desired = withOwnPresets(home, "Ribs", "Brisket");
        // Position 11 is Brisket, the second own preset; deleting it in its editor moves the
        // choice to the row before it, Ribs.
        item(desired.get(), 11).findViewById(R.id.food_item_rl).performClick();
        click(desired.get(), R.id.edit_temp_iv);
        ActivityController<EditActivity> edit = open(desired, EditActivity.class);
        click(edit.get(), R.id.btn_delete);
        back(desired, edit);
        // Ribs is chosen now; deleted too, the choice goes to the first row
        delete(desired, 10);
        click(desired.get(), R.id.desired_set_tv);
        back(home, desired);
        // The choice ended on the first row, beef, so its 49.0 °C target is the one sent.
        assertArrayEquals(new int[]{1, 490, 0}, thermometer.targets[0]);
    }
}
