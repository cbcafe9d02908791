/*
 * Downloads the HTML at one URL in the background through BLL_ArticleFunctions.fetchHTML, then
 * passes the string, which may be null, to the delegate's FinishDefault on the UI thread.
 */
package com.talrimex.apps.telenornews;

import android.os.AsyncTask;

class actViewArticleAsync  extends AsyncTask<String, String, String>{
    public IAsyncResponse _delegate  = null;
    BLL_ArticleFunctions _articleFunctions = BLL_ArticleFunctions.getInstance();
    DAL_Common _com = DAL_Common.getInstance();
    String _url;

    public actViewArticleAsync(String url, IAsyncResponse output) {
        _delegate = output;
        _url = url;
    }

    protected String doInBackground(String... params) {
        // The execute arguments are ignored; the URL always comes from the constructor.
        return _articleFunctions.fetchHTML(_url);
    }

    protected void onPostExecute(String s) {
        _delegate.FinishDefault(s);
    }
}
