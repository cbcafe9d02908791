/*
 * STAND-IN for the Android system and its user under Robolectric, the app's host here: it
 * launches the manifest's launcher activity, starts the activities that the app starts, closes
 * the ones that finish, runs the main looper, and does what a user's finger does (tap, type,
 * choose, change tab, swipe down, back). It reads what the screen shows. Used by the start
 * command (AppStart) and by the tests.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

public class RobolectricHost {
    final Application app = RuntimeEnvironment.getApplication();
    /** The activities, the one in front first. */
    final LinkedList<ActivityController<? extends Activity>> stack = new LinkedList<>();
    final Map<WebView, Object> rendered = new WeakHashMap<>();
    /** Intents that the app started for other apps, e.g. a browser's ACTION_VIEW. */
    public final List<Intent> otherIntents = new ArrayList<>();

    public RobolectricHost() {
        network("wifi");
    }

    /** The device's active network: wifi, edge (a slow mobile one) or none. */
    public void network(String kind) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(kind.equals("none") ? null : kind.equals("edge")
                ? ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, State.CONNECTED)
                : ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
    }

    public Activity launch() {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return current();
    }

    public void start(Intent intent) {
        if (!stack.isEmpty()) stack.getFirst().pause();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.addFirst(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.getFirst().get();
    }

    /** Runs the main looper until done says so or the time is up; returns done's last answer. */
    public boolean waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            render();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Runs until what the screen shows has stayed the same for a while. */
    public void settle() {
        List<String> last = new ArrayList<>();
        long stableSince = System.currentTimeMillis(), end = stableSince + 20000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - stableSince < 1000) {
            waitFor(() -> false, 100);
            List<String> now = texts();
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            }
        }
    }

    void follow() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) start(next);
            else otherIntents.add(next);
        }
        for (int i = 0; i < stack.size(); i++) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                if (i == 0) controller.pause();
                controller.stop().destroy();
                stack.remove(i);
                if (i == 0 && !stack.isEmpty()) stack.getFirst().resume();
                i = -1;
            }
        }
    }

    /** The renderer's part: tells the client of the WebView in view that the page it was given has finished. */
    void render() {
        WebView web = current() == null ? null : find(current().getWindow().getDecorView(), WebView.class, w -> true);
        if (web == null) return;
        ShadowWebView shadow = shadowOf(web);
        Object page = shadow.getLastLoadDataWithBaseURL();
        String url = shadow.getLastLoadedUrl();
        if (page == null && (url == null || url.startsWith("javascript:"))) return;
        Object key = page != null ? page : url;
        if (rendered.get(web) == key) return;
        rendered.put(web, key);
        String pageUrl = page != null ? shadow.getLastLoadDataWithBaseURL().baseUrl : url;
        if (shadow.getWebViewClient() != null) {
            shadow.getWebViewClient().onPageStarted(web, pageUrl, null);
            shadow.getWebViewClient().onPageFinished(web, pageUrl);
        }
    }

    /** A tap on a link of the page in view: the WebView asks its client, and loads the link unless the client takes it. */
    public void link(String url) {
        WebView web = find(WebView.class, w -> true);
        WebViewClient client = shadowOf(web).getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(web, url)) web.loadUrl(url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the page that a WebView shows. */
    public static String pageText(WebView web) {
        ShadowWebView shadow = shadowOf(web);
        String html = "";
        if (shadow.getLastLoadDataWithBaseURL() != null) html = shadow.getLastLoadDataWithBaseURL().data;
        else if (shadow.getLastLoadedUrl() != null && shadow.getLastLoadedUrl().startsWith("file://")) {
            try {
                html = new String(Files.readAllBytes(Paths.get(shadow.getLastLoadedUrl().substring(7))), StandardCharsets.UTF_8);
            } catch (IOException e) {
                html = "(cannot read " + shadow.getLastLoadedUrl() + ")";
            }
        }
        String text = html.replaceAll("(?s)<(script|style|title)[^>]*>.*?</\\1>", " ").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        return text.length() > 300 ? text.substring(0, 300) + "..." : text;
    }

    /** The texts that the screen shows, with the dialog in front, if any. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        if (current() != null) collect(current().getWindow().getDecorView(), out, true);
        if (dialog() != null) collect(dialog().getWindow().getDecorView(), out, false);
        return out;
    }

    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    void collect(View view, List<String> out, boolean onScreen) {
        if (!view.isShown() || (onScreen && !onScreen(view))) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getTransformationMethod() instanceof PasswordTransformationMethod && text.length() > 0) out.add("********");
            else if (text.length() > 0) out.add(text.getText().toString());
            else if (text instanceof EditText && text.getHint() != null && text.getHint().length() > 0) out.add("[" + text.getHint() + "]");
        }
        if (view instanceof WebView) out.add("[page: " + pageText((WebView) view) + "]");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out, onScreen);
        }
    }

    /** On the screen; a WebView has no size here, as nothing renders it. */
    static boolean onScreen(View view) {
        return view instanceof WebView || view.getGlobalVisibleRect(new Rect());
    }

    /** The first view shown (the dialog's first) that matches. */
    public <T extends View> T find(Class<T> type, Predicate<T> match) {
        T found = dialog() == null ? null : find(dialog().getWindow().getDecorView(), type, match);
        return found != null ? found : find(current().getWindow().getDecorView(), type, match);
    }

    <T extends View> T find(View view, Class<T> type, Predicate<T> match) {
        if (!view.isShown() || !onScreen(view)) return null;
        if (type.isInstance(view) && match.test(type.cast(view))) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the button or the list row that shows this text. */
    public void tap(String text) {
        TextView view = find(TextView.class, v -> v.getText().toString().equals(text));
        // Scrolls the list in view, as a user would to find it
        AdapterView<?> scrolled = view == null ? find(AdapterView.class, v -> !(v instanceof Spinner)) : null;
        for (int i = 0; scrolled != null && view == null && i < scrolled.getCount(); i++) {
            scrolled.setSelection(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view = find(TextView.class, v -> v.getText().toString().equals(text));
        }
        if (view == null) throw new IllegalArgumentException("Nothing shows \"" + text + "\"");
        if (view.hasOnClickListeners()) {
            view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        View row = view;
        ViewParent parent = view.getParent();
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (!(parent instanceof AdapterView)) throw new IllegalArgumentException("\"" + text + "\" can't be tapped");
        AdapterView<?> list = (AdapterView<?>) parent;
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void type(String hint, String text) {
        find(EditText.class, v -> v.getHint() != null && v.getHint().toString().equals(hint)).setText(text);
    }

    public void choose(String item) {
        Spinner spinner = find(Spinner.class, s -> true);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(String.valueOf(spinner.getItemAtPosition(i)))) spinner.setSelection(i);
        }
    }

    public void tab(String title) {
        ViewPager pager = find(ViewPager.class, p -> true);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(pager.getAdapter().getPageTitle(i)))) pager.setCurrentItem(i, false);
        }
        waitFor(() -> false, 200);
    }

    /** The swipe down that pulls a list to refresh. */
    public void swipeDown() throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(find(SwipeRefreshLayout.class, s -> true))).onRefresh();
    }

    /** Puts the focus in the search box and, with a text, submits that text. */
    public void search(String query) {
        SearchView box = find(SearchView.class, s -> true);
        box.requestFocus();
        if (!query.isEmpty()) box.setQuery(query, true);
    }

    public void back() {
        current().onBackPressed();
    }
}
