import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.OwisPuzzles.free.AIRAppEntry;
import com.obdavik.tech.mediation.MediationExtension;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the AIR runtime's part under Robolectric: starts AIRAppEntry, creates the extension's
 * context, hands it the activity, then calls the registered functions named in a calls file, one
 * call a line ("name arg arg ..."; an argument starting with '{' is one string to the line's end),
 * idling the main looper after each call. Prints each result and each status event.
 */
@RunWith(RobolectricTestRunner.class)
public class RunCalls {
    public static void main(String[] args) {
        // A system property, since Robolectric loads the test class again in its own class loader.
        System.setProperty("calls.file", args[0]);
        Result result = JUnitCore.runClasses(RunCalls.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void runCalls() throws Exception {
        AIRAppEntry activity = Robolectric.buildActivity(AIRAppEntry.class).setup().get();
        FREContext context = new MediationExtension().createContext("");
        context.setActivity(activity);
        context.setStatusEventSink((code, level) -> System.out.println("  status event: " + code + " (" + level + ")"));
        Map<String, FREFunction> functions = context.getFunctions();

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls.file")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+", 2);
            FREFunction function = functions.get(parts[0]);
            if (function == null) {
                System.out.println(parts[0] + ": no such function");
                continue;
            }
            FREObject result = function.call(context, parseArguments(parts.length > 1 ? parts[1] : ""));
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(parts[0] + " -> " + result);
        }
    }

    private static FREObject[] parseArguments(String text) throws Exception {
        List<FREObject> arguments = new ArrayList<>();
        if (text.startsWith("{")) {
            arguments.add(FREObject.newObject(text));
        } else {
            for (String token : text.split("\\s+")) {
                if (token.equals("true") || token.equals("false")) {
                    arguments.add(FREObject.newObject(Boolean.parseBoolean(token)));
                } else if (token.matches("-?\\d+")) {
                    arguments.add(FREObject.newObject(Integer.parseInt(token)));
                } else if (!token.isEmpty()) {
                    arguments.add(FREObject.newObject(token));
                }
            }
        }
        return arguments.toArray(new FREObject[0]);
    }
}
