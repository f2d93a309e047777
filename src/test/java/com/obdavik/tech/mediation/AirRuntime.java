/*
 * Each instance sets up a fresh extension for one test. The constructor clears static state by
 * reflection, builds and starts the activity, creates the context, binds it to the activity and
 * collects status event codes in events. Tests then use call, which wraps plain Java values as
 * FREObjects, runs the named function and drains the main looper so posted work finishes before
 * asserting.
 */
package com.obdavik.tech.mediation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.OwisPuzzles.free.AIRAppEntry;
import com.obdavik.tech.monetization.AdmobServices;
import com.obdavik.tech.monetization.AdsMediator;
import com.obdavik.tech.monetization.VungleServices;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper doing the AIR runtime's part: starts an activity, creates the extension's context,
 * calls its functions by name and idles the main looper after each call, as the runtime's event
 * loop would. Singletons are cleared first, as each test starts a new process would.
 */
public class AirRuntime {
    /**
     * JSON members holding each ad engine's unit ids; they lack outer braces, so one or both go
     * inside a {...} object.
     */
    public static final String ADMOB = "\"admob\":{\"interstitial\":\"i\",\"welcome\":\"w\",\"banner\":\"b\",\"adaptive_banner\":\"a\",\"rewarded_video\":\"r\"}";
    public static final String VUNGLE = "\"vungle\":{\"app_id\":\"app\",\"banner\":\"vb\",\"interstitial\":\"vi\",\"rewarded_video\":\"vr\"}";

    public final ActivityController<? extends Activity> controller;
    public final Activity activity;
    public final FREContext context;
    public final List<String> events = new ArrayList<>();
    private final Map<String, FREFunction> functions;

    public AirRuntime(Class<? extends Activity> activityClass) throws Exception {
        // Cleared before the activity and context are built, so nothing left by an earlier test is
        // reused; AdmobServices.getInstance, for one, would otherwise return the old engine while
        // its activity is alive.
        clearStatic(MediationExtensionContext.class, "m_adsMediator");
        clearStatic(AdsMediator.class, "m_instance");
        clearStatic(AdmobServices.class, "m_instance");
        clearStatic(VungleServices.class, "m_instance");
        // The SDK's static app context is nulled and its loaded placements emptied through private
        // fields; clear() needs that collection to be non-null already.
        clearStatic(Class.forName("com.vungle.warren.Vungle"), "appContext");
        ((Collection<?>) field(Class.forName("com.vungle.warren.Vungle"), "loadedPlacements").get(null)).clear();

        controller = Robolectric.buildActivity(activityClass).setup();
        activity = controller.get();
        context = new MediationExtension().createContext("");
        context.setActivity(activity);
        // Only the code is kept; the level is dropped.
        context.setStatusEventSink((code, level) -> events.add(code));
        functions = context.getFunctions();
    }

    public AirRuntime() throws Exception {
        this(AIRAppEntry.class);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Arguments are booleans, ints or strings, as ActionScript hands them. */
    public FREObject call(String name, Object... args) throws Exception {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            // Any argument other than Boolean or Integer is cast to String, so passing, say, a
            // Long throws ClassCastException.
            objects[i] = args[i] instanceof Boolean ? FREObject.newObject((Boolean) args[i])
                    : args[i] instanceof Integer ? FREObject.newObject((Integer) args[i])
                    : FREObject.newObject((String) args[i]);
        }
        // An unknown name gets null from the map and throws NullPointerException here.
        FREObject result = functions.get(name).call(context, objects);
        // Idling runs whatever the function posted to the main looper before the result is
        // returned.
        idle();
        return result;
    }

    public AdsMediator mediator() {
        return ((MediationExtensionContext) context).getMediationInstance(activity);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible lets private fields of the other classes be read and written.
        field.setAccessible(true);
        return field;
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        // The null target works because only static fields are passed here.
        field(type, name).set(null, null);
    }
}
