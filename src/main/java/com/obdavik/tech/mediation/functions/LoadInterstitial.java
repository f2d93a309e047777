/*
 * Loads an interstitial through the mediator and returns whatever loadFullPageAd produces, wrapped
 * for the extension caller. A listener is passed in that only writes to the log on open and close,
 * so no status events reach ActionScript for interstitials.
 */
package com.obdavik.tech.mediation.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.obdavik.tech.general.utils.FullPageAdListener;
import com.obdavik.tech.mediation.MediationExtensionContext;
import com.obdavik.tech.monetization.AdsMediator;

public class LoadInterstitial implements FREFunction {
    /**
     * Overwritten on each call; the listener keeps its own reference to the context it was created
     * with.
     */
    private MediationExtensionContext cont;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        cont = (MediationExtensionContext) context;
        cont.log("LoadInterstitial called ..");
        Activity activity = context.getActivity();
        AdsMediator mediator = cont.getMediationInstance(activity);
        cont.log("LoadInterstitial called ..");
        try {
            // A new listener is created on every load, so each load gets its own callbacks. A
            // FREWrongThreadException from wrapping leads to a null return.
            return FREObject.newObject(mediator.loadFullPageAd(new MediationFullPageAdListener(cont)));
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Inner class, so each instance also holds a reference to the enclosing function object.
     */
    private class MediationFullPageAdListener implements FullPageAdListener {
        private MediationExtensionContext context;

        public MediationFullPageAdListener(MediationExtensionContext context) {
            this.context = context;
        }

        @Override
        public void onOpen() {
            context.log("MediationFullPageAdListener : LoadInterstitial at OnOpen ..");
        }

        @Override
        public void onClose() {
            context.log("MediationFullPageAdListener : LoadInterstitial at onClose ..");
        }
    }
}
