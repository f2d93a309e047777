/*
 * Serves as the native extension context: init turns a JSON string of ad-provider keys into a map
 * from provider name to key names and values. It also sets Vungle and AdColony flags and an
 * interstitial capping frequency, and wraps the activity's window callback so the system UI is
 * hidden again when the window regains focus. getMediationInstance later reads that map to build
 * one static AdsMediator, shared by every context, holding an AdMob engine and, when the Vungle
 * keys were complete, a Vungle engine. init must run first, and until it does getMediationInstance
 * returns null. getFunctions maps the names the ActionScript side calls to function objects.
 */
package com.obdavik.tech.mediation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.util.Pair;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.obdavik.tech.general.utils.ViewService;
import com.obdavik.tech.mediation.functions.CreateAdaptiveBanner;
import com.obdavik.tech.mediation.functions.CreateBanner;
import com.obdavik.tech.mediation.functions.DestroyVideo;
import com.obdavik.tech.mediation.functions.DisableAds;
import com.obdavik.tech.mediation.functions.EnableAds;
import com.obdavik.tech.mediation.functions.GetBannerHeight;
import com.obdavik.tech.mediation.functions.HasRewardedVideo;
import com.obdavik.tech.mediation.functions.HideBanner;
import com.obdavik.tech.mediation.functions.Init;
import com.obdavik.tech.mediation.functions.LoadInterstitial;
import com.obdavik.tech.mediation.functions.LoadRewardedVideo;
import com.obdavik.tech.mediation.functions.PauseVideo;
import com.obdavik.tech.mediation.functions.RequestInterstitial;
import com.obdavik.tech.mediation.functions.RequestRewardedVideo;
import com.obdavik.tech.mediation.functions.ResumeVideo;
import com.obdavik.tech.mediation.functions.SetFullScreen;
import com.obdavik.tech.mediation.functions.ShowBanner;
import com.obdavik.tech.monetization.AdmobServices;
import com.obdavik.tech.monetization.AdsMediator;
import com.obdavik.tech.monetization.IAdsEngine;
import com.obdavik.tech.monetization.VungleServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediationExtensionContext extends FREContext {

    public final static String TAG = "[MediationLib_ANE]: ";
    /**
     * These five strings are both the property names read from the "admob" JSON object and the
     * keys of the admob map that getMediationInstance reads back when it builds AdmobServices.
     */
    public final static String INTERSTATIAL = "interstitial";
    public final static String WELCOME = "welcome";
    public final static String BANNER = "banner";
    public final static String ADAPTIVE_BANNER = "adaptive_banner";
    public final static String REWARDED_VIDEO = "rewarded_video";

    /**
     * Built lazily by getWindowCallback and then reused, so wrapping happens at most once per
     * context.
     */
    private Window.Callback _windowCallback;
    /**
     * Static, so one mediator outlives any single context and is shared by all of them; it is set
     * together with m_adsMediatorActivity, so that field is non-null whenever this one is.
     */
    private static AdsMediator m_adsMediator = null;
    /**
     * Remembers which activity the mediator was built for, so that getMediationInstance can
     * rebuild it once that activity is destroyed.
     */
    private static Activity m_adsMediatorActivity = null;
    /**
     * Stays null until init runs, and getMediationInstance treats null as "init never called";
     * init replaces it with a fresh map on every call.
     */
    private HashMap<String, HashMap<String, String>> m_adsProvidersKeys;
    /**
     * Filled only by newInit_NotUSED, with the names of providers whose objects had every required
     * key.
     */
    private ArrayList<String> m_supportedProviders;
    /**
     * Set by init; true only when the "vungle" object held all four keys, and it decides whether
     * getMediationInstance adds a Vungle engine.
     */
    private boolean m_isVungleSupported = false;
    private boolean m_isAdColonySupported = false;
    /**
     * Passed to the AdsMediator constructor; 0 on a new context, and init leaves it unchanged when
     * "general_settings" is absent.
     */
    private int m_interstitialAdCappingFreuency;

    /**
     * Walks the top-level property names of the JSON and, for each of admob, adcolony and vungle,
     * keeps the provider only when every listed key is present; other names fall to the default
     * branch and are skipped.
     */
    public void newInit_NotUSED(String jsonString) {
        JSONObject rootObj = null;

        log("JSON String parameter: \n" + jsonString);
        try {
            rootObj = new JSONObject(jsonString);
        } catch (JSONException e) {
            log("the parameter to the constructor should be in JSON format :\n" + jsonString);
            e.printStackTrace();
        }
        if (rootObj == null)
            return; // something went wrong, better stop!

        try {
            log("JSON Object as String: \n" + rootObj.toString(4));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // retrieve and parse supporteed providers

        JSONArray array = rootObj.names();

        m_supportedProviders = new ArrayList<String>();
        // The try sits inside the loop, so a JSON error on one provider is logged and the loop
        // moves on to the next name.
        for (int i = 0; i < array.length(); i++)
            try {
                switch (array.getString(i)) {
                    case "admob":
                        // Here admob needs all five ad kinds, whereas init accepts an admob object
                        // with any of them missing.
                        if (AddProviderKeys("admob", rootObj.getJSONObject("admob"),
                                new String[]{INTERSTATIAL, WELCOME, BANNER, ADAPTIVE_BANNER, REWARDED_VIDEO}))
                            m_supportedProviders.add("admob");
                        break;
                    case "adcolony":
                        if (AddProviderKeys("adcolony", rootObj.getJSONObject("adcolony"), new String[]{"app_id", "zone_id"}))
                            m_supportedProviders.add("adcolony");
                        break;
                    case "vungle":
                        if (AddProviderKeys("vungle", rootObj.getJSONObject("vungle"), new String[]{"app_id", "placement"}))
                            m_supportedProviders.add("vungle");
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * This method will be called in the actionscript to constructor to pass
     * provider keys to the native code
     *
     * @param jsonString
     */
    public void init(String jsonString) {
        // Runs before any parsing, so the window callback is wrapped even when the JSON turns out
        // to be invalid.
        initUI();

        // A new map on each call drops keys from an earlier init; a mediator already built keeps
        // the keys it was given.
        m_adsProvidersKeys = new HashMap<>();

        log("JSON String parameter: \n" + jsonString);
        JSONObject rootObj = null;

        try {
            rootObj = new JSONObject(jsonString);
        } catch (JSONException e) {
            log("the parameter to the constructor should be in JSON format :\n" + jsonString);
            e.printStackTrace();
        }
        // When the JSON does not parse, the keys map stays empty but non-null, so
        // getMediationInstance gets past its init check and then stops at the missing admob entry.
        if (rootObj == null)
            return; // something went wrong, better stop!

        try {
            // The indent of 4 only pretty-prints the log output; a failure here is logged and
            // parsing goes on.
            log("JSON Object as String: \n" + rootObj.toString(4));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        JSONObject admobRoot = null;
        try {
            // getJSONObject throws when "admob" is absent or not an object, and the catch then
            // leaves admobRoot null.
            admobRoot = rootObj.getJSONObject("admob");
            log("admobRoot as String: \n" + admobRoot.toString(4));
        } catch (JSONException e1) {
            log("Missing admob definition at JSON parameter: \n " + jsonString);
            e1.printStackTrace();
        }

        // admobRoot is still null here if the "admob" object was missing; admob is then stored
        // with no keys, which turns each AdMob kind off.
        AddProviderKeys("admob", admobRoot);

        // Each flag is reset before its try, so if a later init lacks the provider the flag ends
        // up false instead of keeping its old value.
        m_isVungleSupported = false;
        try {
            m_isVungleSupported = AddVungleKeys(rootObj.getJSONObject("vungle"));
        } catch (JSONException e) {
            log("Missing Vungle definition at JSON parameter: \n" + jsonString);
        }

        m_isAdColonySupported = false;
        try {
            // AdColony is stored only with both app_id and zone_id; if either is missing, nothing
            // is stored for it and the flag stays false.
            m_isAdColonySupported = AddProviderKeys("adcolony", rootObj.getJSONObject("adcolony"), new String[]{"app_id", "zone_id"});
        } catch (JSONException e) {
            log("Missing AdColony definition at JSON parameter: \n" + jsonString);
        }

        try {
            m_interstitialAdCappingFreuency = getInterstitialAdCappingFrequency(rootObj.getJSONObject("general_settings"));
        } catch (JSONException e) {
            log("Missing general_settings definition at JSON parameter: \n" + jsonString);
        }
    }

    /**
     * Reads "interstitial_capping_frequency" as text and parses it: "3" gives 3, a missing key
     * gives 0 silently, and "abc" logs the text and gives 0.
     */
    private int getInterstitialAdCappingFrequency(JSONObject generalSettings) {
        if (generalSettings == null)
            return 0;
        String interstitialAdCappingFreuencyString = "";
        int interstitialAdCappingFreuency = 0;
        try {
            interstitialAdCappingFreuencyString = generalSettings.getString("interstitial_capping_frequency");
            interstitialAdCappingFreuency = Integer.parseInt(interstitialAdCappingFreuencyString);
        } catch (JSONException e) {
            //no interstitial_capping_frequency is provided
        } catch (NumberFormatException ex) {
            log("NumberFormatException for the value of interstitial_capping_frequency: " + interstitialAdCappingFreuencyString);
        }
        return interstitialAdCappingFreuency;
    }

    /**
     * Stores a provider's keys all or nothing: the first missing key logs and returns false before
     * the put, so a partial map is never stored. When every key is present, the entry replaces any
     * earlier one for that provider. An empty neededKeys array stores an empty map and returns
     * true.
     */
    private boolean AddProviderKeys(String providerName, JSONObject providerObj, String[] neededKeys) {
        if (providerObj == null)
            return false;
        HashMap<String, String> keys = new HashMap<String, String>();
        for (int i = 0; i < neededKeys.length; i++) {
            try {
                String value = providerObj.getString(neededKeys[i]);
                keys.put(neededKeys[i], value);
            } catch (JSONException e) {
                log(providerName + " object missing " + neededKeys[i] + " ...");
                return false;
            }
        }
        m_adsProvidersKeys.put(providerName, keys);
        return true;
    }

    /**
     * Same all-or-nothing rule as the three-argument AddProviderKeys, with four fixed Vungle keys,
     * each missing one logged by name. The three placement values are stored as written;
     * getMediationInstance turns empty or "null" values into null through parseKeyString.
     */
    private boolean AddVungleKeys(JSONObject vungleObj) {
        if (vungleObj == null)
            return false;
        HashMap<String, String> keys = new HashMap<String, String>();
        try {
            keys.put("app_id", vungleObj.getString("app_id"));
        } catch (JSONException e) {
            log("Vungle object missing app_id ...");
            return false;
        }
        try {
            keys.put("banner", vungleObj.getString("banner"));
        } catch (JSONException e) {
            log("Vungle object missing banner ...");
            return false;
        }
        try {
            keys.put("interstitial", vungleObj.getString("interstitial"));
        } catch (JSONException e) {
            log("Vungle object missing interstitial ...");
            return false;
        }
        try {
            keys.put("rewarded_video", vungleObj.getString("rewarded_video"));
        } catch (JSONException e) {
            log("Vungle object missing rewarded_video ...");
            return false;
        }
        m_adsProvidersKeys.put("vungle", keys);
        return true;
    }

    /**
     * The mediator is static, so the first call builds it from this context's keys and every later
     * call on any context returns that same instance, with the activity and keys ignored, until the
     * activity it was built for is destroyed; then it is built again for the given activity.
     */
    public AdsMediator getMediationInstance(Activity activity) {
        // A null map means init has not run on this context, so no mediator can be built from it.
        if (get_adsProvidersKeys() == null) {
            log("Please call init first... please provide providers keys !!!");
            return null;
        }
        // The isDestroyed call only runs when m_adsMediator is non-null, and then
        // m_adsMediatorActivity is also set, because both are assigned together below.
        if (m_adsMediator == null || m_adsMediatorActivity.isDestroyed()) {
            log("Creating AdsMediator instance...");
            // The "admob" entry is missing only when init failed to parse the JSON, and then no
            // mediator is built.
            HashMap<String, String> admobKeys = get_adsProvidersKeys().get("admob");
            if (admobKeys == null) {
                log("Please call init with keys in JSON format first !!!");
                return null;
            }
            // Null when Vungle was missing or incomplete; it is read only behind
            // m_isVungleSupported, which is true only when these keys were stored.
            HashMap<String, String> vungleKeys = get_adsProvidersKeys().get("vungle");
            HashMap<String, String> adcolonyKeys = get_adsProvidersKeys().get("adcolony");

            ArrayList<Pair<AdsMediator.AdEngineType, IAdsEngine>> enginesList = new ArrayList<Pair<AdsMediator.AdEngineType, IAdsEngine>>();

            log("Creating AdmobServices instance...");
            // The argument order is welcome, interstitial, banner, adaptive banner, rewarded
            // video. A kind missing from the JSON arrives as null, except rewarded video, which
            // the two-argument AddProviderKeys fills with an empty string.
            AdmobServices admobInstance = AdmobServices.getInstance(activity, admobKeys.get(WELCOME), admobKeys.get(INTERSTATIAL), admobKeys.get(BANNER), admobKeys.get(ADAPTIVE_BANNER), admobKeys.get(REWARDED_VIDEO));
            Pair<AdsMediator.AdEngineType, IAdsEngine> admobPair = new Pair<AdsMediator.AdEngineType, IAdsEngine>(AdsMediator.AdEngineType.ADMOB, admobInstance);
            // The AdMob engine is added on every build, first in the list, and the Vungle engine
            // is appended after it when present.
            enginesList.add(admobPair);

            if (m_isVungleSupported) {
                log("Creating VungleServices instance...");
                // app_id is passed as stored, while each placement goes through parseKeyString, so
                // an empty string or the text "null" becomes null.
                IAdsEngine vungleInstance = VungleServices.getInstance(activity, vungleKeys.get("app_id"), parseKeyString(vungleKeys.get("banner")), parseKeyString(vungleKeys.get("interstitial")), parseKeyString(vungleKeys.get("rewarded_video")));
                Pair<AdsMediator.AdEngineType, IAdsEngine> vunglePair = new Pair<AdsMediator.AdEngineType, IAdsEngine>(AdsMediator.AdEngineType.VUNGLE, vungleInstance);
                enginesList.add(vunglePair);
            }
            m_adsMediator = new AdsMediator(activity, enginesList, m_interstitialAdCappingFreuency);
            // Recorded right after the build, so the next call can tell whether this activity has
            // since been destroyed.
            m_adsMediatorActivity = activity;
        }
        return m_adsMediator;
    }

    public HashMap<String, HashMap<String, String>> get_adsProvidersKeys() {
        return m_adsProvidersKeys;
    }

    /**
     * Lenient version used for admob by init: each missing kind is logged and left out of the map
     * instead of failing the whole provider. The provider is stored on every call, replacing any
     * earlier entry.
     */
    private void AddProviderKeys(String providerName, JSONObject providerKeysObj) {
        // A null object is read as one with no keys, so the provider is still stored.
        if (providerKeysObj == null)
            providerKeysObj = new JSONObject();
        HashMap<String, String> keys = new HashMap<String, String>();
        try {
            keys.put(INTERSTATIAL, providerKeysObj.getString(INTERSTATIAL));
        } catch (JSONException e) {
            log("missing interstitialkey for provider : " + providerName);
            e.printStackTrace();
        }
        try {
            keys.put(WELCOME, providerKeysObj.getString(WELCOME));
        } catch (JSONException e) {
            log("missing welcomekey for provider : " + providerName);
            e.printStackTrace();
        }
        try {
            keys.put(BANNER, providerKeysObj.getString(BANNER));
        } catch (JSONException e) {
            log("missing bannerkey for provider : " + providerName);
            e.printStackTrace();
        }

        try {
            keys.put(ADAPTIVE_BANNER, providerKeysObj.getString(ADAPTIVE_BANNER));
        } catch (JSONException e) {
            log("missing adaptive_bannerkey for provider : " + providerName);
            e.printStackTrace();
        }
        try {
            keys.put(REWARDED_VIDEO, providerKeysObj.getString(REWARDED_VIDEO));
        } catch (JSONException e) {
            log("missing rewarded_videokey for provider : " + providerName);
            // Unlike the other four kinds, a missing rewarded video key still gets an entry, an
            // empty string, so AdmobServices receives "" instead of null for it.
            keys.put(REWARDED_VIDEO, "");
        }

        m_adsProvidersKeys.put(providerName, keys);
    }

    public void log(String msg) {
        // Every message goes out at debug level under TAG.
        Log.d(TAG, msg);
    }

    /**
     * Registers AS3 functions mapped to FREFunction classes
     *
     * @return Map
     */
    @Override
    public Map<String, FREFunction> getFunctions() {
        // Builds a new map with new function objects on each call; a function the ActionScript
        // side calls must be put here under the exact name it uses.
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        functions.put("init", new Init());
        // basic ads methods
        functions.put("enableAds", new EnableAds());
        functions.put("disableAds", new DisableAds());
        functions.put("showBanner", new ShowBanner());
        functions.put("hideBanner", new HideBanner());
        functions.put("getBannerHeight", new GetBannerHeight());
        functions.put("createBanner", new CreateBanner());
        functions.put("createAdaptiveBanner", new CreateAdaptiveBanner());

        functions.put("requestInterstitial", new RequestInterstitial());
        functions.put("loadInterstitial", new LoadInterstitial());

        // rewarded video methods
        functions.put("loadRewardedVideo", new LoadRewardedVideo());
        functions.put("pauseVideo", new PauseVideo());
        functions.put("destroyVideo", new DestroyVideo());
        functions.put("resumeVideo", new ResumeVideo());
        functions.put("hasRewardedVideo", new HasRewardedVideo());
        functions.put("requestRewardedVideo", new RequestRewardedVideo());
        // full screen mode
        functions.put("setFullScreen", new SetFullScreen());
        return functions;
    }

    public Window getWindow() {
        try {
            // Any exception, for instance when there is no activity, becomes null, and callers
            // must cope with that.
            return getActivity().getWindow();
        } catch (Exception e) {
            return null;
        }
    }

    public void initUI() {
        try {
            // If the window is null, the call throws inside this try, and the error is only logged
            // so that init still goes on to parse the keys.
            getWindow().setCallback(getWindowCallback());
        } catch (Exception e) {
            Log.e(TAG, "Failed at initUI !,\n" + e.getMessage());
        }
    }

    public Window.Callback getWindowCallback() {

        // Caching matters: on a second initUI the window already holds this wrapper, and building
        // a new one would wrap the wrapper and forward each call twice through the chain.
        if (_windowCallback == null) {

            // Captures the callback the window had before wrapping; every method below forwards to
            // it, so the window behaves as before apart from the focus handling.
            final Window.Callback windowCallback = getWindow().getCallback();
            _windowCallback = new Window.Callback() {

                @SuppressLint("NewApi")
                @Override
                public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
                    return windowCallback.onWindowStartingActionMode(callback);
                }

                // These overloads belong to newer platform levels; the annotation only silences
                // lint's API check, and the method still just forwards.
                @SuppressLint("NewApi")
                @Override
                public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
                    return windowCallback.onWindowStartingActionMode(callback, type);
                }

                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    windowCallback.onWindowFocusChanged(hasFocus);
                    // Runs after forwarding, and on every gain of focus, so the activity goes back
                    // to ViewService.hideSystemUI each time the app returns from a dialog or from
                    // another app.
                    if (hasFocus)
                        ViewService.hideSystemUI(getActivity());
                }

                @Override
                public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
                    windowCallback.onWindowAttributesChanged(attrs);
                }

                @Override
                public boolean onSearchRequested() {
                    return windowCallback.onSearchRequested();
                }

                @SuppressLint("NewApi")
                @Override
                public boolean onSearchRequested(SearchEvent searchEvent) {
                    return windowCallback.onSearchRequested(searchEvent);
                }

                @Override
                public boolean onPreparePanel(int featureId, View view, Menu menu) {
                    return windowCallback.onPreparePanel(featureId, view, menu);
                }

                @Override
                public void onPanelClosed(int featureId, Menu menu) {
                    windowCallback.onPanelClosed(featureId, menu);
                }

                @Override
                public boolean onMenuOpened(int featureId, Menu menu) {
                    return windowCallback.onMenuOpened(featureId, menu);
                }

                // The annotation silences lint's super-call warning; the call is handed to the
                // original callback instead.
                @SuppressLint("MissingSuperCall")
                @Override
                public boolean onMenuItemSelected(int featureId, MenuItem item) {
                    return windowCallback.onMenuItemSelected(featureId, item);
                }

                @Override
                public void onDetachedFromWindow() {
                    windowCallback.onDetachedFromWindow();
                }

                @Override
                public View onCreatePanelView(int featureId) {
                    return windowCallback.onCreatePanelView(featureId);
                }

                @Override
                public boolean onCreatePanelMenu(int featureId, Menu menu) {
                    return windowCallback.onCreatePanelMenu(featureId, menu);
                }

                @Override
                public void onContentChanged() {
                    windowCallback.onContentChanged();
                }

                @Override
                public void onAttachedToWindow() {
                    windowCallback.onAttachedToWindow();
                }

                @SuppressLint("NewApi")
                @Override
                public void onActionModeStarted(ActionMode mode) {
                    windowCallback.onActionModeStarted(mode);
                }

                @SuppressLint("NewApi")
                @Override
                public void onActionModeFinished(ActionMode mode) {
                    windowCallback.onActionModeFinished(mode);
                }

                @Override
                public boolean dispatchTrackballEvent(MotionEvent event) {
                    return windowCallback.dispatchTrackballEvent(event);
                }

                @Override
                public boolean dispatchTouchEvent(MotionEvent event) {
                    return windowCallback.dispatchTouchEvent(event);
                }

                @Override
                public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
                    return windowCallback.dispatchPopulateAccessibilityEvent(event);
                }

                @Override
                public boolean dispatchKeyShortcutEvent(KeyEvent event) {
                    return windowCallback.dispatchKeyShortcutEvent(event);
                }

                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    return windowCallback.dispatchKeyEvent(event);
                }

                @Override
                public boolean dispatchGenericMotionEvent(MotionEvent event) {
                    return windowCallback.dispatchGenericMotionEvent(event);
                }
            };
        }

        return _windowCallback;
    }

    @Override
    public void dispose() {
    }

    /**
     * Turns absent or placeholder values into null: null gives null, "" gives null, the text
     * "null" gives null, and any other text, such as "abc", is returned unchanged.
     */
    private String parseKeyString(String key) {
        return key == null || key.isEmpty() || key.equals("null") ? null : key;
    }
}
