package com.torsavik.gosun;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavik.gosun.ui.GraphActivity;
import com.torsavik.gosun.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 10: charting a cook. */
public class GraphTest extends AppTest {

    @Test
    public void onePagePerProbeCirclesSwitchAndTheHeaderFollowsLiveReadings() {
        ActivityController<HomeActivity> home = home();
        thermometer.setTemp(0, 300);
        thermometer.setTemp(1, 600);
        idle(100);
        click(home.get(), R.id.home_trend_iv);
        ActivityController<GraphActivity> graph = open(home, GraphActivity.class);
        ViewPager pager = graph.get().findViewById(R.id.graph_vp);
        assertEquals(4, pager.getAdapter().getCount());
        // the readings recorded since connecting are on the chart
        assertFalse(Master.getInstance().getPointListArray().get(0).isEmpty());
        TextView temp = graph.get().findViewById(R.id.temp_tv);
        assertEquals("86°F", temp.getText().toString());

        LinearLayout circles = graph.get().findViewById(R.id.small_linear);
        assertEquals(4, circles.getChildCount());
        circles.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());

        // Home, now behind, hands on the live readings
        thermometer.setTemp(1, 700);
        idle(100);
        assertEquals("158°F", temp.getText().toString());

        thermometer.switchOff();
        idle(100);
        assertEquals("N/A", temp.getText().toString());
    }
}
