// Stand-in for the device: the program's start. Starts the backend stand-in on a free local port
// (unless the system property conference.api names a backend already), points the app at it,
// and runs PhoneHost under Robolectric, which boots the app and takes commands from standard input.
package phone;

import backend.Backend;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Phone {

    public static void main(String[] args) throws Exception {
        // Set before any class of the app loads: Urls reads conference.api when it loads.
        if (System.getProperty("conference.api") == null) {
            Backend backend = Backend.start(0);
            System.setProperty("conference.api", backend.url());
        }
        System.out.println("[phone] backend " + System.getProperty("conference.api"));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(PhoneHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric leaves a non-daemon thread running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
