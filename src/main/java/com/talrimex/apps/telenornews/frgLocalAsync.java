/*
 * Background loader for the local tab. If GlobalProperties.LocalArticles is still null, it polls
 * every 100 ms for up to 120000 ms and returns that shared list unchanged, possibly null.
 * Otherwise it fetches _totalArticles articles of _newsType and sorts them on the worker.
 * onPostExecute passes the result to the delegate on the UI thread.
 */
package com.talrimex.apps.telenornews;

import android.os.AsyncTask;

import java.util.List;

class frgLocalAsync extends AsyncTask<String,String, List<NewsArticleModel>> {
    public IAsyncResponse _delegate = null;
    private String _newsType = "Local";
    private int _totalArticles = DAL_Common.ArticleLimit;

    BLL_ArticleFunctions _articleFunctions;
    DAL_Common _com;

    public frgLocalAsync(IAsyncResponse delegate, String NewsType, int TotalArticles) {
        this._delegate = delegate;
        this._newsType = NewsType;
        this._totalArticles = TotalArticles;
        _articleFunctions = BLL_ArticleFunctions.getInstance();
        _com = DAL_Common.getInstance();
    }

    @Override
    protected List<NewsArticleModel> doInBackground(String... params) {
        if (GlobalProperties.LocalArticles == null) {
            // Wait up to two minutes for the initial load to fill the local list
            int MainCounter = 0;
            while (GlobalProperties.LocalArticles == null && MainCounter < 120000){
                try {
                    // At most 1200 sleeps; an interrupt is printed and does not advance the
                    // counter.
                    Thread.sleep(100);
                    MainCounter += 100;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Not sorted here; a null after the timeout shows as a failed load.
            return GlobalProperties.LocalArticles;
        }

        return _articleFunctions.sortArticles(_articleFunctions.fetchNews(_newsType, _totalArticles));
    }

    @Override
    protected void onPostExecute(List<NewsArticleModel> response) {
        _delegate.FinishArticleList(response);
    }
}
