// Stand-in for the AIR runtime's FREFunction interface (the runtime is not rebuilt here).
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
