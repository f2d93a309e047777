package net.elsewhere.app;

import com.obdavik.tech.OwisPuzzles.free.AIRAppEntry;

/** The app's entry activity under a class name outside the studio's packages. */
public class CopiedAppEntry extends AIRAppEntry {
}
