/*
 * Asks the mediator to request a new rewarded video, with the flag always true, and returns null.
 * Arguments are ignored.
 */
package com.obdavik.tech.mediation.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.mediation.MediationExtensionContext;
import com.obdavik.tech.monetization.AdsMediator;

public class RequestRewardedVideo implements FREFunction {
    /**
     * Reassigned on every call and read only within call.
     */
    private MediationExtensionContext cont;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        cont = (MediationExtensionContext) context;
        cont.log("RequestRewardedVideo called; step-1");
        Activity activity = context.getActivity();
        AdsMediator mediator = cont.getMediationInstance(activity);

        // This call has no try block, so a runtime exception from the mediator reaches the caller.
        mediator.requestNewRewardedVideo(true);

        return null;
    }
}
