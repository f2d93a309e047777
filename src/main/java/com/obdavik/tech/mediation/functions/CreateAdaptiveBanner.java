/*
 * Passes an ActionScript call through to the shared ads mediator's adaptive banner creation,
 * handing over a boolean and an integer argument unchanged.
 */
package com.obdavik.tech.mediation.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.mediation.MediationExtensionContext;
import com.obdavik.tech.monetization.AdsMediator;

public class CreateAdaptiveBanner implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        MediationExtensionContext cont = (MediationExtensionContext) context;
        cont.log("CreateBanner called ..");
        Activity activity = context.getActivity();
        // The mediator is fetched from the extension context for the current activity on every
        // call, so nothing is cached here.
        AdsMediator mediator = cont.getMediationInstance(activity);

        try {
            // A missing argument or a wrong type throws inside the try, so the failure is only
            // logged and the caller still gets null.
            mediator.createAdaptiveBanner(args[0].getAsBool(), args[1].getAsInt());
        } catch (Exception e) {
            cont.log("Failed when calling:  CreateAdaptiveBanner");
        }

        return null;
    }

}
