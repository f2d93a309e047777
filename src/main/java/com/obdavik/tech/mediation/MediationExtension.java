/*
 * Entry point of the native extension: every context request, whatever its type string, gets a new
 * MediationExtensionContext, and initialize and dispose do nothing.
 */
package com.obdavik.tech.mediation;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class MediationExtension implements FREExtension {

    @Override
    public FREContext createContext(String contextType) {
        return new MediationExtensionContext();
    }

    @Override
    public void dispose() {
    }

    @Override
    public void initialize() {
    }

}
