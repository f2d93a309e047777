/*
 * Exposes two package-private string constants, a sender email address and a password.
 */
package com.obdavik.tech.mediation.functions;

class Config {
    public final static String PASSWORD = "YOUR_PASSWORD";
    public final static String EMAIL = "sender@mail.example";
}
