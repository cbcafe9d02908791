/*
 * Background loader for the global tab. If GlobalProperties.GlobalArticles is still null, it polls
 * every 100 ms for up to 120000 ms and returns that shared list as is, which may be null.
 * Otherwise it fetches _totalArticles articles of _newsType and sorts them on the worker thread.
 * onPostExecute hands the result to the delegate on the UI thread.
 */
package com.talrimex.apps.telenornews;

import android.os.AsyncTask;

import java.util.List;

class frgGlobalAsync extends AsyncTask<String,String, List<NewsArticleModel>> {
    public IAsyncResponse _delegate = null;
    private String _newsType = "Global";
    private int _totalArticles = DAL_Common.ArticleLimit;

    BLL_ArticleFunctions _articleFunctions;
    DAL_Common _com;

    public frgGlobalAsync(IAsyncResponse delegate, String NewsType, int TotalArticles) {
        this._delegate = delegate;
        this._newsType = NewsType;
        this._totalArticles = TotalArticles;
        _articleFunctions = BLL_ArticleFunctions.getInstance();
        _com = DAL_Common.getInstance();
    }

    @Override
    protected List<NewsArticleModel> doInBackground(String... params) {
        if(GlobalProperties.GlobalArticles == null){
            // Wait up to two minutes for the initial load to fill the global list
            int MainCounter = 0;
            while (GlobalProperties.GlobalArticles == null && MainCounter < 120000){
                try {
                    // An interrupt is printed and the loop goes on without advancing the counter.
                    Thread.sleep(100);
                    MainCounter += 100;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Returned unsorted; a null after the timeout reaches the caller as a failed load.
            return GlobalProperties.GlobalArticles;
        }

        return _articleFunctions.sortArticles(_articleFunctions.fetchNews(_newsType, _totalArticles));
    }

    @Override
    protected void onPostExecute(List<NewsArticleModel> response) {
        _delegate.FinishArticleList(response);
    }
}
