/*
 * Builds a JSON rectangle for a view's on-screen position and size, and walks a ViewGroup's direct
 * children, passing each one to the adapter together with this traverser and the shared context.
 * Views that are not ViewGroups have no children visited. Children are visited in index order, or,
 * when sorting is requested on Lollipop or later, by ascending z. The two-int location buffer is
 * reused, so each call overwrites it.
 */
package com.iab.omid.library.vungle.c;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ViewTraverser implements a {
    private final int[] locationBuffer = new int[2];
    private void traverseChildren(ViewGroup viewGroup, JSONObject viewContext, a_2 adapter) {
        for(int i = 0; i < viewGroup.getChildCount(); ++i) {
            View childView = viewGroup.getChildAt(i);
            adapter.a(childView, this, viewContext);
        }
    }

    // Visits children ordered by ascending z value
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void traverseChildrenByZ(ViewGroup viewGroup, JSONObject viewContext, a_2 adapter) {
        // Groups children by z, then visits the sorted keys, keeping index order within equal z.
        // For example, children with z 2, 0 and 2 give keys [0, 2], so the visit order is child 1,
        // child 0, child 2.
        HashMap<Float, ArrayList<View>> viewsByZ = new HashMap<Float, ArrayList<View>>();
        for(int i = 0; i < viewGroup.getChildCount(); ++i) {
            View childView = viewGroup.getChildAt(i);
            float zValue = childView.getZ();
            ArrayList<View> views = viewsByZ.get(zValue);
            if(views == null) {
                views = new ArrayList<View>();
                viewsByZ.put(zValue, views);
            }
            views.add(childView);
        }

        ArrayList<Float> keys = new ArrayList<Float>(viewsByZ.keySet());
        Collections.sort(keys);
        Iterator<Float> zIterator = keys.iterator();
        while(zIterator.hasNext()) {
            Iterator<View> viewIterator = viewsByZ.get(zIterator.next()).iterator();
            while(viewIterator.hasNext()) {
                adapter.a(viewIterator.next(), this, viewContext);
            }
        }
    }

    @Override
    public JSONObject a(View view) {
        // A null view yields an all-zero rectangle instead of throwing.
        if(view == null) {
            return com.iab.omid.library.vungle.d.b.a(0, 0, 0, 0);
        }
        int width = view.getWidth();
        int height = view.getHeight();
        view.getLocationOnScreen(this.locationBuffer);
        return com.iab.omid.library.vungle.d.b.a(this.locationBuffer[0], this.locationBuffer[1], width, height);
    }

    @Override
    public void a(View view, JSONObject viewContext, a_2 adapter, boolean sortByZIndex) {
        if(!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup)view;
        // getZ exists only from Lollipop, so older devices always fall back to index order.
        if(sortByZIndex && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.traverseChildrenByZ(viewGroup, viewContext, adapter);
        }
        else {
            this.traverseChildren(viewGroup, viewContext, adapter);
        }
    }
}
