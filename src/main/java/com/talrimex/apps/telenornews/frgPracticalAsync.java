/*
 * Background loader for the practical info category. It fetches _totalArticles articles of
 * _newsType with no wait on any shared list, then sorts them on the UI thread in onPostExecute
 * before passing them to the delegate.
 */
package com.talrimex.apps.telenornews;

import android.os.AsyncTask;

import java.util.List;

class frgPracticalAsync extends AsyncTask<String,String, List<NewsArticleModel>> {
    public IAsyncResponse _delegate = null;
    private String _newsType = "PracticalInfo";
    private int _totalArticles = DAL_Common.ArticleLimit;
    BLL_ArticleFunctions _articleFunctions;
    DAL_Common _com;

    public frgPracticalAsync(IAsyncResponse delegate, String NewsType, int TotalArticles) {
        this._delegate = delegate;
        this._newsType = NewsType;
        this._totalArticles = TotalArticles;
        _articleFunctions = BLL_ArticleFunctions.getInstance();
        _com = DAL_Common.getInstance();
    }

    @Override
    protected List<NewsArticleModel> doInBackground(String... params) {
        // Unsorted here, unlike the global and local tasks.
        return _articleFunctions.fetchNews(_newsType, _totalArticles);
    }

    @Override
    protected void onPostExecute(List<NewsArticleModel> response) {
        // The sort runs on the UI thread, after the worker finishes.
        response = _articleFunctions.sortArticles(response);
        _delegate.FinishArticleList(response);
    }
}
