// Stand-in for the AIR runtime's FREExtension interface (the runtime is not rebuilt here).
package com.adobe.fre;

public interface FREExtension {
    FREContext createContext(String contextType);

    void dispose();

    void initialize();
}
