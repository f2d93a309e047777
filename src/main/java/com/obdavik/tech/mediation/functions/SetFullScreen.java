/*
 * Hides the system UI of the current activity through ViewService, without using the mediator, and
 * returns null. It reads no arguments.
 */
package com.obdavik.tech.mediation.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.general.utils.ViewService;
import com.obdavik.tech.mediation.MediationExtensionContext;

public class SetFullScreen implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        MediationExtensionContext cont = (MediationExtensionContext) context;
        cont.log("SetFullScreen called ..");

        // It runs on whatever thread the runtime invokes call on.
        ViewService.hideSystemUI(context.getActivity());
        
        return null;
    }

}
