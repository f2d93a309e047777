/*
 * Returns the smart banner height, computed by the static AdmobServices helper for the current
 * activity and wrapped for the extension caller. No mediator instance is involved.
 */
package com.obdavik.tech.mediation.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.obdavik.tech.mediation.MediationExtensionContext;
import com.obdavik.tech.monetization.AdmobServices;

public class GetBannerHeight implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        MediationExtensionContext cont = (MediationExtensionContext) context;
        cont.log("GetBannerHeight called ..");
        Activity activity = context.getActivity();

        try {
            // FREObject.newObject throws FREWrongThreadException when used off the runtime's
            // thread; then the stack trace is printed and null is returned instead of a number.
            return FREObject.newObject(AdmobServices.getSmartBannerHeight(activity));
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }

        return null;
    }
}
