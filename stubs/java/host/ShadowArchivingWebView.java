/*
 * STAND-IN for the WebView's web archive: Robolectric's WebView renders nothing and writes no
 * archive. This shadow records loads as Robolectric's ShadowWebView does and, on saveWebArchive,
 * writes the page that the WebView was last given to that file. Registered in
 * src/test/resources/robolectric.properties (shadows=), for the tests and the start command.
 */
package host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@Implements(WebView.class)
public class ShadowArchivingWebView extends ShadowWebView {

    @Implementation
    protected void saveWebArchive(String filename) {
        String page = getLastLoadDataWithBaseURL() != null ? getLastLoadDataWithBaseURL().data
                : getLastLoadData() != null ? getLastLoadData().data : "";
        try (FileOutputStream out = new FileOutputStream(filename)) {
            out.write(page.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // As with the real WebView, a failed save leaves no archive and tells the caller nothing
        }
    }
}
