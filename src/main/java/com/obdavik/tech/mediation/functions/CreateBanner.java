/*
 * Passes a native extension call through to banner creation on the mediator held by the extension
 * context, with a default for the single boolean flag when the caller passes nothing.
 */
package com.obdavik.tech.mediation.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.mediation.MediationExtensionContext;
import com.obdavik.tech.monetization.AdsMediator;

public class CreateBanner implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        MediationExtensionContext cont = (MediationExtensionContext) context;
        cont.log("CreateBanner called ..");
        Activity activity = context.getActivity();
        AdsMediator mediator = cont.getMediationInstance(activity);

        try {
            // With an empty argument array the flag defaults to true; otherwise only args[0] is
            // read and any extra arguments are ignored.
            if (args.length == 0)
                mediator.createBanner(true);
            else
                mediator.createBanner(args[0].getAsBool());
        } catch (Exception e) {
            // Conversion errors from getAsBool end up here and are only logged, so the caller sees
            // null whether or not the banner was created.
            cont.log("Failed when calling:  createBanner");
        }

        return null;
    }

}
