// Stand-in for the AIR runtime's FREWrongThreadException (the runtime is not rebuilt here).
package com.adobe.fre;

public class FREWrongThreadException extends Exception {
}
