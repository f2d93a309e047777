package com.iab.omid.library.vungle.c;

import android.view.View;

import org.json.JSONObject;

/**
 * Told of each child view the traverser visits, with the traverser and its parent's context.
 */
public interface a_2 {
    void a(View view, a traverser, JSONObject viewContext);
}
