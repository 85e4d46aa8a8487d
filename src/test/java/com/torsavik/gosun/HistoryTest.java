/*
 * Tests the alarm history screen that a user reaches from Home through More. record puts triggered
 * alarms straight into the Master singleton before the screen opens. history then walks Home, More
 * and the history list with real clicks, so each test starts from what a user sees. The tests
 * check that entries are ordered newest first, that the new mark clears once the screen is left,
 * that the clean button empties both the list and the store, and what an empty history shows.
 */
package com.torsavik.gosun;

import android.widget.ListView;
import android.widget.TextView;

import com.torsavik.gosun.entity.TriggeredSet;
import com.torsavik.gosun.ui.HomeActivity;
import com.torsavik.gosun.ui.MoreActivity;
import com.torsavik.gosun.ui.TriggeredActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The alarm history, from More. */
public class HistoryTest extends AppTest {

    /**
     * Every entry is marked new, so its badge shows until the screen has been left once; time only
     * sets the order, and 2000 is listed above 1000.
     */
    private static void record(String title, long time) {
        TriggeredSet set = new TriggeredSet();
        set.setTitle(title);
        set.setContent("content");
        set.setTime(time);
        set.setNew(true);
        Master.getInstance().addTriggered(set);
    }

    /**
     * Each open hands over the controller of the screen that the click started, so the returned
     * history screen sits on top of a More and a Home that are still live.
     */
    private ActivityController<TriggeredActivity> history() {
        ActivityController<HomeActivity> home = home();
        click(home.get(), R.id.home_top_more);
        ActivityController<MoreActivity> more = open(home, MoreActivity.class);
        click(more.get(), R.id.triggered_rl);
        return open(more, TriggeredActivity.class);
    }

    @Test
    public void listsNewestFirstWithNewMarksAndClears() {
        record("older", 1000);
        record("newer", 2000);
        ActivityController<TriggeredActivity> history = history();
        ListView list = history.get().findViewById(R.id.triggered_lv);
        android.view.View first = list.getAdapter().getView(0, null, list);
        assertEquals("newer", ((TextView) first.findViewById(R.id.triggered_title_tv)).getText().toString());
        assertEquals(android.view.View.VISIBLE, first.findViewById(R.id.triggered_new_tv).getVisibility());
        // Pausing and stopping the screen clears the new marks: the same adapter, asked again for
        // row 0, now hides the badge.
        history.pause().stop();
        android.view.View seen = list.getAdapter().getView(0, null, list);
        assertEquals(android.view.View.GONE, seen.findViewById(R.id.triggered_new_tv).getVisibility());
        // The screen is resumed again before the clean click, so that click runs on a visible
        // screen.
        history.restart().resume();

        // Clean empties the Master store as well as the list, and the not_record view takes the
        // list's place.
        click(history.get(), R.id.clean_iv);
        assertTrue(shows(history.get(), R.id.not_record));
        assertTrue(Master.getInstance().getTriggeredSets().isEmpty());
    }

    @Test
    public void anEmptyHistoryShowsItsEmptyState() {
        // With nothing recorded, the empty view shows and the clean button is hidden.
        ActivityController<TriggeredActivity> history = history();
        assertTrue(shows(history.get(), R.id.not_record));
        assertFalse(shows(history.get(), R.id.clean_iv));
    }
}
