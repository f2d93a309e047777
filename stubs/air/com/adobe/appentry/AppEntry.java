// Stand-in for the AIR runtime's entry activity (the runtime is not rebuilt here): it only gives
// the activity a content view whose first child is the stage's ViewGroup, as the runtime does.
package air.com.adobe.appentry;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class AppEntry extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
