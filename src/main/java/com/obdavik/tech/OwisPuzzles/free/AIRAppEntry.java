/*
 * Declares an empty subclass of AppEntry that inherits all its behavior unchanged.
 */
package com.obdavik.tech.OwisPuzzles.free;

import air.com.adobe.appentry.AppEntry;

public class AIRAppEntry extends AppEntry
{
}
