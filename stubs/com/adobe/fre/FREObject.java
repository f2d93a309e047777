// Stand-in for the AIR runtime's FREObject (the runtime is not rebuilt here): it holds a plain
// Java value in place of an ActionScript one and hands it back through the getters the code calls.
package com.adobe.fre;

public class FREObject {
    private final Object value;

    private FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(boolean value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public static FREObject newObject(int value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public static FREObject newObject(String value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public boolean getAsBool() {
        return (Boolean) value;
    }

    public int getAsInt() {
        return (Integer) value;
    }

    public String getAsString() {
        return (String) value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
