/*
 * Forwards a native extension call to the mediator's video teardown, passing the host activity,
 * and returns null to the caller.
 */
package com.obdavik.tech.mediation.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.mediation.MediationExtensionContext;
import com.obdavik.tech.monetization.AdsMediator;

public class DestroyVideo implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        MediationExtensionContext cont = (MediationExtensionContext) context;
        cont.log("DestroyVideo called");

        Activity activity = context.getActivity();
        AdsMediator mediator = cont.getMediationInstance(activity);
        // There is no try block here, so a runtime exception from the mediator escapes call
        // instead of being logged like the banner functions do.
        mediator.distroyVideo(activity);

        return null;
    }

}
