/*
 * Hides the banner through the mediator, passing along the caller's single boolean argument.
 */
package com.obdavik.tech.mediation.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.mediation.MediationExtensionContext;
import com.obdavik.tech.monetization.AdsMediator;

public class HideBanner implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        MediationExtensionContext cont = (MediationExtensionContext) context;
        cont.log("HideBanner called ..");
        Activity activity = context.getActivity();
        AdsMediator mediator = cont.getMediationInstance(activity);

        try {
            // An empty args array or a non-boolean value throws inside the try; the failure is
            // only logged and null is returned as usual.
            mediator.hideBanner(args[0].getAsBool());
        } catch (Exception e) {
            cont.log("Failed when calling:  HideBanner");
        }

        return null;
    }

}
