/*
 * Forwards a native extension call to the mediator's video pause, passing the host activity, and
 * returns null. It reads no arguments.
 */
package com.obdavik.tech.mediation.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.mediation.MediationExtensionContext;
import com.obdavik.tech.monetization.AdsMediator;

public class PauseVideo implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        MediationExtensionContext cont = (MediationExtensionContext) context;
        cont.log("PauseVideo called");

        Activity activity = context.getActivity();
        AdsMediator mediator = cont.getMediationInstance(activity);
        // This call has no try block, so any runtime exception from the mediator reaches the
        // caller.
        mediator.pauseVideo(activity);

        return null;
    }

}
