/*
 * The start command's host (see README): starts the portal stand-in, points the app at it,
 * launches the manifest's launcher activity under Robolectric and prints what the screen shows,
 * then does each step of -Dapp.steps (separated by ';') as a user would and prints the screen again:
 *   type HINT=TEXT | choose ITEM | tap TEXT | tab TITLE | swipe | search [TEXT] | back
 *   | network wifi|edge|none (the device's network; wifi at the start) | launch (from the launcher again)
 *   | link URL (a tap on that link of the page in view)
 * Toasts and the intents that leave the app are printed too.
 */
package host;

import android.content.Intent;
import android.widget.Toast;

import com.talrimex.apps.telenornews.DAL_Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
                case "link": host.link(arg); break;
                default: throw new IllegalArgumentException("Unknown step: " + step);
            }
            show(host, step);
        }
        portal.stop();
    }

    static Toast lastToast;
    static int sentShown;

    static void show(RobolectricHost host, String step) {
        host.settle();
        System.out.println("== " + step + " -> " + (host.current() == null ? "(app closed)" : host.current().getClass().getSimpleName()));
        for (String text : host.texts()) System.out.println("   " + text);
        if (ShadowToast.getLatestToast() != lastToast) System.out.println("   [toast: " + ShadowToast.getTextOfLatestToast() + "]");
        lastToast = ShadowToast.getLatestToast();
        for (Intent sent : host.otherIntents.subList(sentShown, host.otherIntents.size())) {
            System.out.println("   [sent out: " + sent.getAction() + " " + sent.getDataString() + "]");
        }
        sentShown = host.otherIntents.size();
    }
}
