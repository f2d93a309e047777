/*
 * Runs ViewTraverser under Robolectric on small view trees. It checks that the one-argument a
 * gives a view's on-screen rectangle. It checks that the four-argument a hands each child of a
 * group to the adapter, with itself and the same context, in child order or sorted by z.
 */
package com.iab.omid.library.vungle.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewTraverserTest {
    private final ViewTraverser traverser = new ViewTraverser();

    @Test
    public void rectangleIsTheViewsScreenPositionAndSize() throws Exception {
        // A null view gives all four fields as 0 rather than throwing.
        assertEquals("{\"x\":0,\"y\":0,\"width\":0,\"height\":0}", traverser.a(null).toString());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View child = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(40, 30);
        params.leftMargin = 10;
        params.topMargin = 20;
        root.addView(child, params);
        activity.setContentView(root);
        // Measuring and laying out by hand gives the child its 40x30 size and 10,20 offset without
        // waiting for a frame.
        root.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 200, 200);

        // Expected positions are taken relative to the root's own screen position, so the test
        // holds wherever the window sits.
        int[] origin = new int[2];
        root.getLocationOnScreen(origin);
        JSONObject rectangle = traverser.a(child);
        assertEquals(origin[0] + 10, rectangle.getInt("x"));
        assertEquals(origin[1] + 20, rectangle.getInt("y"));
        assertEquals(40, rectangle.getInt("width"));
        assertEquals(30, rectangle.getInt("height"));
    }

    @Test
    public void childrenAreVisitedInOrderOrByZ() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout group = new FrameLayout(activity);
        View high = new View(activity);
        // high is added first but has the larger z, so child order and z order disagree.
        high.setZ(5);
        View low = new View(activity);
        low.setZ(1);
        group.addView(high);
        group.addView(low);

        List<View> visited = new ArrayList<>();
        JSONObject context = new JSONObject();
        a_2 adapter = (view, parentTraverser, viewContext) -> {
            assertTrue(parentTraverser == traverser && viewContext == context);
            visited.add(view);
        };
        traverser.a(group, context, adapter, false);
        assertEquals(Arrays.asList(high, low), visited);

        visited.clear();
        // With sorting, lower z comes first: low at 1, then high at 5.
        traverser.a(group, context, adapter, true);
        assertEquals(Arrays.asList(low, high), visited);

        visited.clear();
        // A view that is not a group gives the adapter nothing.
        traverser.a(high, context, adapter, true);
        assertTrue(visited.isEmpty());
    }
}
