/*
 * Tests the chart screen and the chart views. One test opens GraphActivity from a connected Home
 * and follows the live readings into its header. The others draw CustomChartView, CustomChartView2
 * and a GraphPage onto a recording canvas, or read a chart's viewport, and check positions worked
 * out from the data.
 */
package com.torsavik.gosun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavik.gosun.chart.CustomChartView;
import com.torsavik.gosun.chart.CustomChartView2;
import com.torsavik.gosun.chart.PointEntity;
import com.torsavik.gosun.entity.HomeSet;
import com.torsavik.gosun.page.GraphPage;
import com.torsavik.gosun.ui.GraphActivity;
import com.torsavik.gosun.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Charting a cook. */
public class GraphTest extends AppTest {

    @Test
    public void onePagePerProbeCirclesSwitchAndTheHeaderFollowsLiveReadings() {
        ActivityController<HomeActivity> home = home();
        // The readings are in tenths of a degree Celsius, as the header shows: 300 is 30.0 °C,
        // shown as 86°F.
        thermometer.setTemp(0, 300);
        thermometer.setTemp(1, 600);
        idle(100);
        click(home.get(), R.id.home_trend_iv);
        ActivityController<GraphActivity> graph = open(home, GraphActivity.class);
        ViewPager pager = graph.get().findViewById(R.id.graph_vp);
        // One page per probe, matching the four probes AppHost.thermometer() advertises.
        assertEquals(4, pager.getAdapter().getCount());
        // the readings recorded since connecting are on the chart
        assertFalse(Master.getInstance().getPointListArray().get(0).isEmpty());
        TextView temp = graph.get().findViewById(R.id.temp_tv);
        assertEquals("86°F", temp.getText().toString());

        LinearLayout circles = graph.get().findViewById(R.id.small_linear);
        assertEquals(4, circles.getChildCount());
        // Clicking the second circle moves the pager to page 1, the page of probe 1.
        circles.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());

        // Home, now behind, hands on the live readings
        thermometer.setTemp(1, 700);
        idle(100);
        assertEquals("158°F", temp.getText().toString());

        // Once the thermometer is off, the header shows N/A.
        thermometer.switchOff();
        idle(100);
        assertEquals("N/A", temp.getText().toString());
    }

    /**
     * A 600 × 400 canvas that keeps each text drawn on it with its baseline, and the left and
     * right ends of the solid red lines, single points included.
     */
    private static class Drawn extends Canvas {
        /**
         * Maps each text to its baseline y; a text drawn twice keeps only its last y.
         */
        final Map<String, Float> texts = new HashMap<>();
        /**
         * The extremes start beyond any coordinate, so the first red path sets both.
         */
        float left = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;

        Drawn() {
            super(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.put(text, y);
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            // Paths of any other colour, and dashed paths (those with a path effect), are left
            // out.
            if (paint.getColor() != Color.RED || paint.getPathEffect() != null) return;
            RectF bounds = new RectF();
            // Exact bounds, so a single-point path adds its x to both ends.
            path.computeBounds(bounds, true);
            left = Math.min(left, bounds.left);
            right = Math.max(right, bounds.right);
        }
    }

    private static Drawn draw(View chart) {
        // The size is set by layout alone, without a measure pass; a chart with zero size would
        // draw nothing.
        chart.layout(0, 0, 600, 400);
        Drawn drawn = new Drawn();
        chart.draw(drawn);
        return drawn;
    }

    private static ArrayList<PointEntity> points(long... times) {
        ArrayList<PointEntity> points = new ArrayList<>();
        for (long time : times) {
            PointEntity point = new PointEntity();
            point.setTime(time);
            // Every point has the same temperature, so only the times place the line.
            point.setTemp(30);
            points.add(point);
        }
        return points;
    }

    @Test
    public void chartsMadeInCodeDraw() {
        Context context = AppHost.app();
        draw(new CustomChartView(context));
        // Each constructor must leave a chart that can draw; the test fails only if draw throws.
        draw(new CustomChartView(context, null, 0));
    }

    @Test
    public void aChartsScaleAndRankLinesStartAtItsMinimum() {
        CustomChartView chart = new CustomChartView(AppHost.app(), null);
        chart.setData(new ArrayList<>(), 100); // its top is 120
        chart.setYmin(50);
        chart.setRankLines(new ArrayList<>(Collections.singletonList(85)));
        Drawn drawn = draw(chart);
        // With 50 at the bottom and 120 at the top, the ticks are 14° apart: (120 − 50) / 5 = 14,
        // giving 64, 78, 92 and 106.
        for (String tick : new String[]{"64°", "78°", "92°", "106°"}) {
            assertTrue(tick, drawn.texts.containsKey(tick));
        }
        // 85 lies halfway up the 350 px plot; its label sits 15 px above its line
        assertEquals(175 - 15, drawn.texts.get("85°"), 0.5f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLineEndsOnThePlotAtItsNewestPoint() {
        // the live chart, in seconds: the newest reading just before the end of its ten minutes
        CustomChartView live = new CustomChartView(AppHost.app(), null);
        // The points are 599 s apart in a 600 s window, so the line ends 599/600 of the way from
        // its left end to x 600.
        live.setData(points(1000, 1599), 100);
        Drawn line = draw(live);
        assertEquals(line.left + (600 - line.left) * 599 / 600, line.right, 0.01f);
        // the other chart, in milliseconds: a reading at the end of its window, then one past it
        CustomChartView2 other = new CustomChartView2(AppHost.app());
        other.setData(points(0, 600_000), 100);
        // 600_000 ms is exactly the window's end, so the line reaches the right edge at x 600.
        assertEquals(600, draw(other).right, 0.01f);
        // The point at 900_000 ms lies past the ten-minute window.
        other.addPointEntity(points(900_000).get(0));
        line = draw(other);
        // the window grows to twenty minutes, so fifteen lie three quarters along the plot
        assertEquals(line.left + (600 - line.left) * 0.75f, line.right, 0.01f);
    }

    @Test
    public void aGraphPageShowsItsLineChartOverARange() {
        GraphPage page = new GraphPage(AppHost.app(), new HomeSet());
        // initData fills the chart before the viewport is read.
        page.initData();
        LineChartView chart = page.getContentView().findViewById(R.id.line_chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        // all the data: 100 readings from 0 to 100
        assertEquals(new Viewport(0, 100, 99, 0), chart.getCurrentViewport());
    }
}
