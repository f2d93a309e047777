package com.iab.omid.library.vungle.c;

import android.view.View;

import org.json.JSONObject;

/**
 * Walks a view tree: a(View) describes one view's rectangle, and the four-argument a hands each
 * child of a view group to the adapter.
 */
public interface a {
    JSONObject a(View view);

    void a(View view, JSONObject viewContext, a_2 adapter, boolean sortByZIndex);
}
