/*
 * Shows one news article, held in the static MainNewsArticle, inside a WebView. onCreate picks a
 * load path: loadViewOnHighBandwidth renders stored or freshly fetched portal HTML after rewriting
 * it with injected CSS and script, while loadViewOnLowBandwidth builds a light page from the
 * model's own fields. Both paths first call WebClientSettings, which attaches the shared
 * WebViewClient and TelenorChromeClient and sets JavaScript, caching and the user agent. The save
 * button appears only after a page finishes loading, and it stores the current view as an offline
 * MHT file plus a database record. TelenorChromeClient swaps full-screen views in and out of the
 * target frame, and the back key leaves full screen before it closes the screen.
 */
package com.talrimex.apps.telenornews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

public class actViewArticle extends AppCompatActivity {
    /**
     * Must be assigned before the activity starts, because onCreate reads its Title and Type with
     * no null check; the load methods also read its fields and write HTMLContent.
     */
    public static NewsArticleModel MainNewsArticle;

    static WebSettings _webSettings;
    WebView _webView;
    ProgressBar _progress;
    TextView _txtTitle;
    Button _btnBack, _btnSaveOffline;
    WebChromeClient _webChromeClient;
    WebViewClient _webClient;

    private TelenorChromeClient mClient;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Set by onShowCustomView. A non-null value means full-screen content is showing, which
     * onBackPressed and onHideCustomView both check.
     */
    private View mCustomView;
    /**
     * mContentView holds the normal article layout and mTargetView receives full-screen views; the
     * chrome client keeps only one of them visible at a time.
     */
    private FrameLayout mContentView, mTargetView;

    LinearLayout _topHeadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_article);

        _webView = (WebView) findViewById(R.id.wvLoadArticles);
        _progress = (ProgressBar) findViewById(R.id.progressBar);

        _txtTitle = (TextView) findViewById(R.id.txtTitle);
        _txtTitle.setText(MainNewsArticle.Title);

        _btnBack = (Button) findViewById(R.id.btnBack);
        _btnSaveOffline = (Button) findViewById(R.id.btnSaveOffline);

        //Hide offline save button
        _btnSaveOffline.setVisibility(View.GONE);

        //Video play objects
        mContentView = (FrameLayout) findViewById(R.id.main_content);
        mTargetView = (FrameLayout)  findViewById(R.id.target_view);
        _topHeadingBar = (LinearLayout) findViewById(R.id.topHeadingBar);

        //For practical info and search pages always load on high bandwidth
        if (MainNewsArticle.Type == null || MainNewsArticle.Type.equals("PracticalInfo") || MainNewsArticle.Type.equals("Search") || DAL_Common.LowConnectivity == false) {
            // Type is tested for null first, so the equals calls never run on null. A null type, a
            // practical info or search page, or normal connectivity all take the full-page path;
            // only other article types under low connectivity get the light page.
            loadViewOnHighBandwidth();
        } else {
            loadViewOnLowBandwidth();
        }

        _btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        _btnSaveOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new DatabaseHandler is made on each click. A count above zero from
                // checkRecordExist means this ArticleId is already stored, so the article is not
                // saved twice.
                Context context = getApplicationContext();
                DatabaseHandler db = new DatabaseHandler(context);
                if(db.checkRecordExist(MainNewsArticle.ArticleId, context) > 0){
                    mLog.ShowDialog(v.getContext(), "Already saved!", "Article is already saved for offline reading");
                } else {
                    // The MHT archive is written from what the WebView shows now. The record is
                    // then added, and the button image is tinted with the RGB values 255, 215, 0
                    // to mark the article as saved.
                    BLL_ArticleFunctions.SaveOfflineMHTFile(_webView, MainNewsArticle);
                    db.addRecord(MainNewsArticle,context);
                    BLL_ArticleFunctions.changePNGImageColor((Activity)v.getContext(),R.id.btnSaveOffline, new int[]{255, 215, 0});
                    mLog.ShowDialog(v.getContext(), "Article saved!", "Article saved for offline reading");
                }
            }
        });
    }

    public void loadViewOnHighBandwidth() {
        // Clients and settings are attached before any load, so auth, progress and link handling
        // already apply to the first page.
        WebClientSettings();
        //If HTML is present then load HTML content, else fetch it from the article URL
        if (MainNewsArticle.HTMLContent.length() > 100) {
            // HTMLContent longer than 100 characters, such as a page stored by an earlier fetch,
            // is shown at once with PortalURL as the base for relative links. With 100 characters
            // or fewer, including an empty string, ArticleURL is fetched instead. HTMLContent must
            // be non-null here.
            _webView.loadDataWithBaseURL(DAL_Common.PortalURL, MainNewsArticle.HTMLContent, "text/html", "utf-8", null);
        } else {
            // The fetch runs on the thread-pool executor, so it does not queue behind other
            // AsyncTasks. The callback runs on the UI thread, where the WebView may be touched.
            new actViewArticleAsync(MainNewsArticle.ArticleURL, new IAsyncResponse() {
                // Not called for this request; actViewArticleAsync only calls FinishDefault.
                public void FinishArticleList(List<NewsArticleModel> output) {
                }

                public void FinishDefault(String output) {
                    // A null result leaves the view as it was. Otherwise each replaceAll treats
                    // its pattern as a regular expression and changes every match. A style block
                    // goes before </head> to narrow widths and hide portal chrome. A jQuery script
                    // goes before </body> to move the rating element into .datespacerdiv after
                    // load. Each "display: block;" becomes hidden, the body gets padding and word
                    // breaking, and two portal stylesheet paths are blanked out.
                    if (output != null) {
                        //Remove page header and footer
                        String formattedData = output
                                .replaceAll("</head>", "<style>img{" +
                                        "max-width: 95%;" +
                                        "}" +

                                        ".telenor-container{" +
                                        "max-width:96% !important;" +
                                        "} " +

                                        "#s4-workspace{" +
                                        "width:96%;" +
                                        "}" +

                                        ".telenor-post-hide,#titleAreaRow,#loading,.telenor-post-details," +
                                        ".telenor-post-remove,#s4-titlerow,.telenor-colShort,#ms-designer-ribbon,.telenor-post-hide,.ms-breadcrumb-top,.ms-breadcrumb-box,#loading," +
                                        "#TurnOnAccessibility,#TurnOffAccessibility,#TurnOnAnimation,#TurnOffAnimation,.ms-SkiptoMainContent,.ms-dialogHidden,.telenor-footer{" +
                                        "display:none !important;" +
                                        "}" +

                                        ".telenor-maintextarea{" +
                                        "width:90%;" +
                                        "}" +
                                        "img{" +
                                        "max-width: 95%;" +
                                        "}" +

                                        "#loading{" +
                                        "display: none;" +
                                        "}" +
                                        ".telenor-post-details{" +
                                        "display:none;" +
                                        "}" +

                                        ".telenor-post-remove{" +
                                        "display:none;" +
                                        "}" +

                                        ".telenor-post-body{" +
                                        "font-size:0.9em !important;" +
                                        "}" +

                                        ".telenor-articlepage-introduction{" +
                                        "color: #0091d2;" +
                                        "}" +

                                        ".telenor-floatleft{" +
                                        "margin-top:5px;" +
                                        "}" +

                                        ".telenor-submit-comment{" +
                                        "margin-top:5px;" +
                                        "}" +

                                        "</style></head>")

                                .replaceAll("</body>", "<script>" +
                                        "jQuery(window).load(function () {" +
                                        " jQuery('.datespacerdiv').replaceWith(jQuery('.telenor-mainpage-rightcol-rating'));" +
                                        "jQuery('.datespacerdiv').show(); });" +
                                        "</script></body>")

                                .replaceAll("display: block;", "display: none !important;")

                                .replaceAll("<body", "<body style=\'padding:5px !important;" +
                                        "word-break:break-word !important;width:99% !important;\'")

                                .replaceAll("/_catalogs/masterpage/WAVE15.Portal/Assets/telenormaster.css", "")
                                .replaceAll("/_catalogs/masterpage/WAVE15.Portal/Assets/telenorArticlepage.css", "");


                        //Saving html content
                        MainNewsArticle.HTMLContent = formattedData;
                        mLog.Message("SETTINGS", "End");
                        mLog.Message("SETTINGS", "Load Start");
                        // PortalURL serves as both the base for relative URLs and the history URL.
                        // Because the rewritten page was stored in HTMLContent just above, a later
                        // high-bandwidth load of this same model skips the fetch once that text
                        // exceeds 100 characters.
                        _webView.loadDataWithBaseURL(DAL_Common.PortalURL, formattedData, "text/html", "utf-8", DAL_Common.PortalURL);
                        mLog.Message("SETTINGS", "Load End");
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void loadViewOnLowBandwidth() {
        // Only non-empty Content gets clients attached and a page built; an empty string leaves
        // the view blank.
        if (!"".equals(MainNewsArticle.Content)) {
            WebClientSettings();

            // Every src=" gets PortalURL prepended, so src="/img/a.png" becomes PortalURL followed
            // by /img/a.png. Since &#58; is the HTML entity for a colon, the second replace drops
            // the encoded font-size:12pt declaration.
            String myContent = MainNewsArticle.Content.replaceAll("src=\"", "src=\"" + DAL_Common.PortalURL).replaceAll("font-size&#58;12pt;", "");

            String dtPublishing = Extensions.datetoString(MainNewsArticle.PublishingDate);
            String pageImage = "";
            // A path of 15 characters or fewer, such as an empty string, counts as no image, and
            // pageImage stays empty.
            if (MainNewsArticle.PageImagePath.length() > 15) {
                pageImage = "<img src=\"" + MainNewsArticle.PageImagePath + "\" style=\'width:98%;\' />";
            }

            // The page stacks the optional image, the publishing date, the introduction and the
            // rewritten content. The body's 0.8em base scales the nested 1em, 1.1em and 0.6em
            // paragraphs.
            String html = "<html> <body style=\"font-family:'Telenor', 'Segoe UI', 'Verdana';" +
                    " padding:5px; width:95%;font-size:0.8em !important; \">" +
                    "<style>img{ max-width: 95%;float:left; }</style>" +
                    pageImage + "<p style=\'font-size:1em;color:#0091d2;\'> Publishing Date: " +
                    dtPublishing + "</p><p style=\'font-size:1.1em;color:#0091d2;\'>"
                    + MainNewsArticle.Introduction + "</p>" +
                    "<p style=\'font-size:0.6em !important;\'>" + myContent + "</p>" +
                    "</body></html>";
            _webView.loadDataWithBaseURL(DAL_Common.PortalURL, html, "text/html", "utf-8", DAL_Common.PortalURL);
        }
    }

    /**
     * Both load paths call this method. The client objects are built once and reused, but they are
     * reattached and the settings reapplied on every call.
     */
    public void WebClientSettings() {
        if (_webClient == null) {
            _webClient = new WebViewClient() {
                @Override
                public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                    // The portal credentials go to the portal's host alone
                    if (host.equalsIgnoreCase(Uri.parse(DAL_Common.PortalURL).getHost())) {
                        handler.proceed(DAL_Common.Username, DAL_Common.Password);
                    } else {
                        handler.cancel();
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // The progress bar shows from each page start until onPageFinished hides it.
                    _progress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    _progress.setVisibility(View.GONE);
                    // The save button first appears here, so an article can be saved only after a
                    // page has fully loaded.
                    _btnSaveOffline.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link the page follows is handed to another app with ACTION_VIEW.
                    // NEW_TASK is needed because the intent is started from the application
                    // context, not the activity. Returning true keeps the WebView from loading the
                    // link; if starting fails, for example when no app handles the URL, false lets
                    // the WebView load it itself.
                    mLog.Message("URLMobi", url);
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
        _webView.setWebViewClient(_webClient);

        if (_webChromeClient == null) {
            _webChromeClient = new TelenorChromeClient() {

                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    return super.onJsAlert(view, url, message, result);
                }
            };
            // The same object is kept with its TelenorChromeClient type so that onBackPressed can
            // call onHideCustomView.
            mClient = (TelenorChromeClient) _webChromeClient;
        }
        _webView.setWebChromeClient(_webChromeClient);


        _webSettings = _webView.getSettings();
        // JavaScript must be on for the injected jQuery script and the portal's own scripts to
        // run.
        _webSettings.setJavaScriptEnabled(true);
        _webSettings.setDomStorageEnabled(true);
        _webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        _webSettings.setPluginState(WebSettings.PluginState.ON);
        _webSettings.setUserAgentString(DAL_Common.UserAgent);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, before going to the
        // network.
        _webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        _webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        _webSettings.setPluginState(WebSettings.PluginState.ON);
    }

    @Override
    public void onBackPressed() {
        // While full-screen content is shown, back only leaves full screen; the next press closes
        // the activity.
        if (mCustomView != null) {
            mClient.onHideCustomView();
        } else {
            finish();
        }
    }

    /**
     * Moves the WebView's full-screen view, such as a video, into mTargetView and hides the
     * article and header bars; onHideCustomView restores them.
     */
    class TelenorChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The callback is kept so that onHideCustomView can tell the WebView the view was
            // dismissed.
            mCustomViewCallback = callback;
            mTargetView.addView(view);
            mCustomView = view;
            mContentView.setVisibility(View.GONE);
            mTargetView.setVisibility(View.VISIBLE);
            mTargetView.bringToFront();

            _txtTitle.setVisibility(View.GONE);
            _topHeadingBar.setVisibility(View.GONE);
        }


        @Override
        public void onHideCustomView() {
            // Returns early when nothing is shown, so a second hide request does nothing.
            if (mCustomView == null)
                return;

            mCustomView.setVisibility(View.GONE);
            mTargetView.removeView(mCustomView);
            mCustomView = null;
            mTargetView.setVisibility(View.GONE);
            // onCustomViewHidden tells the WebView that the full-screen view is gone, so it can
            // return to normal rendering.
            mCustomViewCallback.onCustomViewHidden();

            mContentView.setVisibility(View.VISIBLE);


            _txtTitle.setVisibility(View.VISIBLE);
            _topHeadingBar.setVisibility(View.VISIBLE);
        }

    }
}
