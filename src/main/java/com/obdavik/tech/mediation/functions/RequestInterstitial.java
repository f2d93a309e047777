/*
 * Asks the mediator for a new full-page ad, using the same call Init makes at startup to keep an
 * interstitial ready.
 */
package com.obdavik.tech.mediation.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.mediation.MediationExtensionContext;
import com.obdavik.tech.monetization.AdsMediator;

public class RequestInterstitial implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        MediationExtensionContext cont = (MediationExtensionContext) context;
        cont.log("ShowBanner called ..");

        Activity activity = context.getActivity();
        AdsMediator mediator = cont.getMediationInstance(activity);

        try {
            // The argument is always true here. A failure is caught and logged, and the call still
            // returns null, so the caller cannot tell whether the request worked.
            mediator.requestNewFullPageAd(true);
        } catch (Exception e) {
            cont.log("failed to call : requestNewFullPageAd");
        }

        return null;
    }

}
