/*
 * Turns ads on through the mediator from the extension context; it reads no arguments and returns
 * null. Init makes the same call when it starts.
 */
package com.obdavik.tech.mediation.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.mediation.MediationExtensionContext;
import com.obdavik.tech.monetization.AdsMediator;

public class EnableAds implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        MediationExtensionContext cont = (MediationExtensionContext) context;
        cont.log("EnableAds called ..");

        Activity activity = context.getActivity();
        AdsMediator mediator = cont.getMediationInstance(activity);
        
        // This call has no try block, so mediator errors are not caught here and reach the runtime
        // directly.
        mediator.enableAds();
        
        return null;
    }

}
