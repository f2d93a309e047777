package com.iab.omid.library.vungle.d;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers for view geometry.
 */
public class b {
    /**
     * The rectangle as {"x", "y", "width", "height"}.
     */
    public static JSONObject a(int x, int y, int width, int height) {
        JSONObject rectangle = new JSONObject();
        try {
            rectangle.put("x", x);
            rectangle.put("y", y);
            rectangle.put("width", width);
            rectangle.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rectangle;
    }
}
