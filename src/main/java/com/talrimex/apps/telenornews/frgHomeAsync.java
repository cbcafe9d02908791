/*
 * Fetches one category into a new list, and the mode depends on whether a list was passed in. With
 * none, it fetches into GlobalProperties.GlobalArticles. With one, it fetches into
 * GlobalProperties.LocalArticles and appends that to a copy of the passed list. Those shared
 * fields are what the global and local tab tasks wait on. onPostExecute sorts on the UI thread and
 * hands the result to the delegate.
 */
package com.talrimex.apps.telenornews;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

class frgHomeAsync extends AsyncTask<String,String, List<NewsArticleModel>> {
    public IAsyncResponse _delegate = null;
    private String _newsType = "";
    /**
     * Always asks for ArticleLimit articles; no count is taken from the caller.
     */
    private int _totalArticles = DAL_Common.ArticleLimit;
    BLL_ArticleFunctions _articleFunctions;
    List<NewsArticleModel> _articles;

    public frgHomeAsync(IAsyncResponse delegate, String NewsType, List<NewsArticleModel> articles) {
        this._delegate = delegate;
        _articleFunctions = BLL_ArticleFunctions.getInstance();
        this._newsType = NewsType;
        // Copied on the calling thread, before the worker starts.
        _articles = articles == null ? null : new ArrayList<>(articles);
    }

    @Override
    protected List<NewsArticleModel> doInBackground(String... params) {
        if (_articles == null) {

            // A non-null result here ends frgGlobalAsync's wait on this field.
            GlobalProperties.GlobalArticles = _articleFunctions.fetchNews(_newsType, _totalArticles);
            _articles = new ArrayList<>();
            // A null fetch still yields an empty list rather than null.
            if (GlobalProperties.GlobalArticles != null) {
                _articles.addAll(GlobalProperties.GlobalArticles);
            }
        } else {
            // Sets the field frgLocalAsync waits on; a null fetch leaves only the passed articles.
            GlobalProperties.LocalArticles = _articleFunctions.fetchNews(_newsType, _totalArticles);

            if (GlobalProperties.LocalArticles != null) {
                // Adds to its own copy, as the caller's list may still be shown.
                _articles.addAll(GlobalProperties.LocalArticles);
            }
        }
        return _articles;
    }

    @Override
    protected void onPostExecute(List<NewsArticleModel> response) {
        response = _articleFunctions.sortArticles(response);
        _delegate.FinishArticleList(response);
    }
}
