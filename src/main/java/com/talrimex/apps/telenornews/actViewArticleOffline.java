/*
 * Shows an article saved for offline reading, taken from the static MainNewsArticle, by loading
 * its stored MHT file into a WebView. onCreate wires the title and back button, then calls
 * WebClientSettings before LoadOfflineMHTFile, so network blocking, cache mode and the client are
 * in place before the file loads. Any exception during setup is logged and closes the screen.
 * longInfo is a logging helper that splits long strings into chunks.
 */
package com.talrimex.apps.telenornews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class actViewArticleOffline extends AppCompatActivity {
    private WebView webview;
    private ProgressBar listProgress;
    public static Context context;
    /**
     * Must be assigned before the activity starts; onCreate reads its Title and passes it to
     * LoadOfflineMHTFile.
     */
    public static NewsArticleModel MainNewsArticle;
    private Button _btnBack;
    private WebViewClient _webClient;
    private ImageAsyncTask imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_read_mode);
        try {

            _btnBack = (Button) findViewById(R.id.btnBack);
            webview = (WebView) findViewById(R.id.wvLoadArticles);
            listProgress = (ProgressBar) findViewById(R.id.progressBar);
            // Stays hidden until onPageStarted shows it.
            listProgress.setVisibility(View.GONE);

            TextView titleText = (TextView) findViewById(R.id.txtTitle);
            titleText.setText(MainNewsArticle.Title);

            _btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            WebClientSettings();
            BLL_ArticleFunctions.LoadOfflineMHTFile(webview, MainNewsArticle);
        } catch (Exception e) {
            Log.d("ErrorOutload", "" + e.getMessage());
            // Nothing to show, e.g. when the article is gone after the app was restarted
            finish();
        }
    }


    /**
     * Turns on JavaScript and DOM storage for the saved page, bypasses the cache and blocks
     * network loads, so the content comes from the archive. The client is built once and reused on
     * later calls.
     */
    @SuppressLint("JavascriptInterface")
    public void WebClientSettings() {
        webview = (WebView) findViewById(R.id.wvLoadArticles);
        WebSettings webSettings = webview.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);

        webSettings.setBlockNetworkLoads(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDomStorageEnabled(true);

        webSettings.setBlockNetworkLoads(true);
        if (_webClient == null) {
            _webClient = new WebViewClient() {
                @Override
                public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                    //No authentication in offline mode
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    listProgress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    listProgress.setVisibility(View.GONE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Toast.makeText(actViewArticleOffline.this, "You cannot navigate in offline mode.", Toast.LENGTH_SHORT).show();
                    boolean IsURLOverridden = false;
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(i);
                        IsURLOverridden = true;
                    } catch (Exception exp) {
                        IsURLOverridden = false;
                        mLog.Error("OverrideStatus", "Exception => " + exp.getMessage());
                    }
                    return IsURLOverridden;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    //Requests with an SSL error are handled by the platform default
                    super.onReceivedSslError(view, handler, error);
                }
            };
        }
        webview.setWebViewClient(_webClient);
        // A plain WebChromeClient has no full-screen handling, unlike the online article view.
        webview.setWebChromeClient(new WebChromeClient());
    }
    /**
     * Logcat cuts long entries, so the string is logged in 4000-character chunks by recursion:
     * 9000 characters log as 4000, 4000, then 1000. A string of 4000 characters or fewer, even an
     * empty one, logs once.
     */
    public static void longInfo(String str) {
        if(str.length() > 4000) {
            Log.d("MessgaeString", str.substring(0, 4000));
            longInfo(str.substring(4000));
        } else
            Log.d("MessgaeString", str);
    }
}
