// Stand-in for the AIR runtime's FREContext (the runtime is not rebuilt here): the members the
// extension calls, plus the two hand-offs the runtime itself makes (the activity, the event sink).
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;
import java.util.function.BiConsumer;

public abstract class FREContext {
    private Activity activity;
    private BiConsumer<String, String> statusEventSink = (code, level) -> { };

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return activity;
    }

    /** Runtime side: the activity the extension runs in. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Runtime side: where status events go (the ActionScript StatusEvent listener). */
    public void setStatusEventSink(BiConsumer<String, String> sink) {
        statusEventSink = sink;
    }

    public void dispatchStatusEventAsync(String code, String level) {
        statusEventSink.accept(code, level);
    }
}
