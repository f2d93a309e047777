/*
 * Asks the mediator whether a rewarded video is ready and returns the answer to the extension
 * caller as a wrapped boolean.
 */
package com.obdavik.tech.mediation.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.obdavik.tech.mediation.MediationExtensionContext;
import com.obdavik.tech.monetization.AdsMediator;

public class HasRewardedVideo implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        MediationExtensionContext cont = (MediationExtensionContext) context;
        cont.log("HasRewardedVideo called");
        Activity activity = context.getActivity();
        AdsMediator mediator = cont.getMediationInstance(activity);
        try {
            // If wrapping fails with FREWrongThreadException, the trace is printed and null is
            // returned, so callers must treat null as "unknown" rather than false.
            return FREObject.newObject(mediator.hasRewardedVideo());
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }

        return null;
    }

}
