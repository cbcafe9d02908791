/*
 * The start command's host (see README): starts the portal stand-in, points the app at it,
 * launches the manifest's launcher activity under Robolectric and prints what the screen shows,
 * then does each step of -Dapp.steps (separated by ';') as a user would and prints the screen again:
 *   type HINT=TEXT | choose ITEM | tap TEXT | tab TITLE | swipe | search [TEXT] | back
 *   | network wifi|edge|none (the device's network; wifi at the start) | launch (from the launcher again)
 */
package host;

import com.talrimex.apps.telenornews.DAL_Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        PortalStandIn portal = PortalStandIn.start();
        DAL_Common.PortalURL = portal.url();
        System.out.println("Portal stand-in at " + portal.url());
        RobolectricHost host = new RobolectricHost();
        host.launch();
        show(host, "start");
        for (String step : System.getProperty("app.steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            String verb = step.split(" ", 2)[0], arg = step.length() > verb.length() ? step.substring(verb.length() + 1) : "";
            switch (verb) {
                case "type": host.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
                case "choose": host.choose(arg); break;
                case "tap": host.tap(arg); break;
                case "tab": host.tab(arg); break;
                case "swipe": host.swipeDown(); break;
                case "search": host.search(arg); break;
                case "back": host.back(); break;
                case "network": host.network(arg); break;
                case "launch": host.launch(); break;
                default: throw new IllegalArgumentException("Unknown step: " + step);
            }
            show(host, step);
        }
        portal.stop();
    }

    static void show(RobolectricHost host, String step) {
        host.settle();
        System.out.println("== " + step + " -> " + (host.current() == null ? "(app closed)" : host.current().getClass().getSimpleName()));
        for (String text : host.texts()) System.out.println("   " + text);
    }
}
