/*
 * Starts the extension. The caller gets true at once, and the real setup runs later in a Runnable
 * posted to a Handler: it initialises the context with the string argument, enables ads, and
 * pre-requests a full-page ad. That Runnable then stores the activity in a field and runs a
 * package check. The check reads a SharedPreferences flag and, at most once per install while
 * online, builds and sends a mail message. isOnline and NotifyBadUsage both read the activity
 * field, so VerifyApp must only run after the field is set.
 */
package com.obdavik.tech.mediation.functions;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.mediation.MediationExtensionContext;
import com.obdavik.tech.monetization.AdsMediator;

public class Init implements FREFunction {

    /**
     * Package prefixes accepted by VerifyApp; a match anywhere in the activity class name counts,
     * not just at the start.
     */
    private String[] validPackages = {"com.obdavik.tech", "com.foxi.studios", "com.pixelart.tech"};

    @Override
    public FREObject call(final FREContext context, final FREObject[] args) {

        try {
            // The string is read before posting, so a missing or non-string argument throws here
            // and the outer catch returns null without scheduling anything.
            final String initParam = args[0].getAsString();

            // A Handler built with no arguments binds to the calling thread's Looper, so the
            // Runnable runs later on that same thread, after call has returned.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    MediationExtensionContext cont = (MediationExtensionContext) context;
                    try {
                        cont.log("Init called ..");

                        // The context must be initialised with the parameter before the mediator
                        // is used, because enableAds and the ad request below depend on that
                        // setup.
                        cont.init(initParam);

                        // enable ads from start
                        AdsMediator mediator = cont.getMediationInstance(context.getActivity());
                        mediator.enableAds();

                        // request fullpage so its available when you need it
                        mediator.requestNewFullPageAd(true);

                        // The field has to be assigned before VerifyApp, because VerifyApp,
                        // isOnline and NotifyBadUsage all read it rather than taking the activity
                        // as a parameter.
                        activity = context.getActivity();
                        VerifyApp(context, initParam);
                    } catch (Exception e) {
                        // Any failure in the deferred work is logged together with the raw first
                        // argument, but the caller has already received true.
                        cont.log("Failed to init \n" + String.valueOf(args[0]));
                        e.printStackTrace();
                    }
                }
            });

            // True only means the setup was scheduled, not that it succeeded.
            return FREObject.newObject(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Set inside the posted Runnable; it stays null until that Runnable runs.
     */
    private Activity activity;
    private static final String MEDIATION_SETTINGS = "MediationSettings";
    /**
     * Preference key whose true value stops the notice from being sent again on this install.
     */
    private static final String VIOLATION_MAIL_SENT = "violation_mail_sent";

    // Sends a one-time notice when the host activity is not in one of the known packages
    private void VerifyApp(FREContext context, String args) {
        // Starts false and becomes true if any prefix matches; the loop keeps going after a match,
        // which does not change the result.
        Boolean isValid = false;
        PackageManager packageManager = activity.getPackageManager();
        ActivityInfo activityInfo;
        try {
            activityInfo = packageManager.getActivityInfo(activity.getComponentName(), 0);
            // activityInfo.name is the activity's class name; for example
            // "com.obdavik.tech.game.MainActivity" contains "com.obdavik.tech", so the check
            // passes.
            String packageName = activityInfo.name;
            for (String pack : validPackages) {
                if (packageName.contains(pack))
                    isValid = true;
            }
            SharedPreferences preferences = activity.getSharedPreferences(MEDIATION_SETTINGS, Context.MODE_PRIVATE);
            // Defaults to false when the key has never been written, so the first check on a fresh
            // install may send.
            Boolean sentBefore = preferences.getBoolean(VIOLATION_MAIL_SENT, false);

            if (!isValid) {
                // When offline nothing is sent and the flag stays unset, so the notice is tried
                // again on a later launch.
                if (isOnline() && !sentBefore) {
                    NotifyBadUsage(activity, args);
                    // commit writes synchronously, and the flag is set right after execute is
                    // called, whether or not sending later succeeds.
                    preferences.edit().putBoolean(VIOLATION_MAIL_SENT, true).commit();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing activity component ends up here; the trace is printed and no notice
            // is sent.
            e.printStackTrace();
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so the method returns false.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void NotifyBadUsage(Activity activity, String args) {
        // Unlike VerifyApp, this reports the application package name, not the activity class
        // name.
        String packageName = "\nthe app new package name used is: " + activity.getApplicationContext().getPackageName();
        String ip = "\nit was used from device IP: " + Utils.getIPAddress(true);
        String allArgs = "\nArgs Used: " + " \n" + args;

        String subject = "Studio App Usage Violation";
        String to = "team@mail.example";
        String message = "Hi Team This is Notifier Bot, " +
                "\n\n" +
                "\n" + "Looks like someone stole our app" +
                packageName + ip + allArgs;

        // SendMail takes the activity, recipient, subject and body, and execute starts the send;
        // this method does not wait for the result.
        SendMail mailer = new SendMail(activity, to, subject, message);
        mailer.execute();
    }
}
