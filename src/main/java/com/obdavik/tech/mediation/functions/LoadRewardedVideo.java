/*
 * Starts a rewarded video load through the mediator and gives the mediator a listener that turns
 * the open, close and reward callbacks into asynchronous status events for ActionScript. The call
 * returns null at once, and the results arrive only through those events.
 */
package com.obdavik.tech.mediation.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.general.utils.RewardedVideoAdListener;
import com.obdavik.tech.mediation.MediationEvents;
import com.obdavik.tech.mediation.MediationExtensionContext;
import com.obdavik.tech.monetization.AdsMediator;

public class LoadRewardedVideo implements FREFunction {
    /**
     * Reassigned on each call; the listener uses the context passed to its constructor, not this
     * field.
     */
    private MediationExtensionContext cont;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        cont = (MediationExtensionContext) context;
        cont.log("LoadRewardedVideo called; step-1");
        Activity activity = context.getActivity();
        AdsMediator mediator = cont.getMediationInstance(activity);
        cont.log("LoadRewardedVideo called; step-2");

        // There is no try block, so exceptions from the mediator leave call. A new listener is
        // registered on every load.
        mediator.loadRewardedVideo(new MediationRewarderVideoListener(cont));

        return null;
    }

    /**
     * Each callback dispatches one MediationEvents constant as the event code, with the fixed
     * string "empty" as the level.
     */
    private class MediationRewarderVideoListener implements RewardedVideoAdListener {
        private MediationExtensionContext context;

        public MediationRewarderVideoListener(MediationExtensionContext context) {
            this.context = context;
        }

        @Override
        public void onOpen() {
            context.dispatchStatusEventAsync(MediationEvents.REWARDED_VIDEO_OPENED, "empty");
        }

        @Override
        public void onClose() {
            context.dispatchStatusEventAsync(MediationEvents.REWARDED_VIDEO_CLOSED, "empty");
        }

        @Override
        public void onRewarded() {
            // This is the only callback that signals a granted reward; ActionScript code should
            // grant rewards on this event, not on close.
            context.dispatchStatusEventAsync(MediationEvents.REWARDED_VIDEO_REWARDED, "empty");
        }
    }
}
