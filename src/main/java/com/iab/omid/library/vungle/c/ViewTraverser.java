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
    /**
     * A reused two-element buffer for getLocationOnScreen, holding x then y. It is not
     * thread-safe, so use from the UI thread.
     */
    private final int[] locationBuffer = new int[2];
    private void traverseChildren(ViewGroup viewGroup, JSONObject viewContext, a_2 adapter) {
        // Visits children in the order the ViewGroup holds them.
        for(int i = 0; i < viewGroup.getChildCount(); ++i) {
            View childView = viewGroup.getChildAt(i);
            adapter.a(childView, this, viewContext);
        }
    }

    // Visits children ordered by ascending z value
    @TargetApi(value=21)
    private void traverseChildrenByZ(ViewGroup viewGroup, JSONObject viewContext, a_2 adapter) {
        // Children are grouped by exact float z. Views with equal z keep their child order within
        // the group.
        HashMap hashMap = new HashMap();
        for(int i = 0; i < viewGroup.getChildCount(); ++i) {
            View childView = viewGroup.getChildAt(i);
            float zValue = childView.getZ();
            ArrayList views = (ArrayList)hashMap.get(Float.valueOf(zValue));
            if(views == null) {
                views = new ArrayList();
                hashMap.put(Float.valueOf(zValue), views);
            }
            views.add(childView);
        }

        ArrayList keys = new ArrayList(hashMap.keySet());
        // Float keys sort ascending, so lower views are visited before those drawn above them.
        Collections.sort(keys);
        Iterator iterator = keys.iterator();
        while(iterator.hasNext()) {
            Iterator iterator2 = ((ArrayList)hashMap.get((Float)iterator.next())).iterator();
            while(iterator2.hasNext()) {
                adapter.a((View) iterator2.next(), this, viewContext);
            }
        }
    }

    @Override
    public JSONObject a(View view) {
        if(view == null) {
            // A null view yields an all-zero rectangle rather than an error.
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
        // View.getZ exists only from API 21, so older devices fall back to child order even when
        // sorting is requested.
        if(sortByZIndex && Build.VERSION.SDK_INT >= 21) {
            this.traverseChildrenByZ(viewGroup, viewContext, adapter);
        }
        else {
            this.traverseChildren(viewGroup, viewContext, adapter);
        }
    }
}
