/*
 * Runs the search off the UI thread. The constructor stores the delegate, the query and the scope.
 * doInBackground calls fetchSearch, and onPostExecute hands the delegate the list on the UI
 * thread, or null if any exception was thrown.
 */
package com.talrimex.apps.telenornews;

import android.os.AsyncTask;

import java.util.List;

/**
 * Calls the search Web Service inside a Background thread and
 * returns the result to the delegate when the call is completed.
 */


class frgSearchAsync extends AsyncTask<String, String, List<NewsArticleModel>> {

    public IAsyncResponse _delegate = null;
    private BLL_ArticleFunctions _articleFunctions;
    private String _query, _scope;

    public frgSearchAsync(IAsyncResponse delegate, String Query, String Scope) {
        this._delegate = delegate;
        _articleFunctions = BLL_ArticleFunctions.getInstance();
        // Any spaces still in the query are sent as %20.
        _query = Query.replace(" ","%20");
        _scope = Scope;
    }

    @Override
    protected List<NewsArticleModel> doInBackground(String... params) {
        List<NewsArticleModel> list = null;
        try {
            list = _articleFunctions.fetchSearch(_query, _scope);
        } catch (Exception exp) {
            mLog.Error("SearchActStatus", "ExpSearch => " + exp.getMessage());
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<NewsArticleModel> response) {
        _delegate.FinishArticleList(response);
    }

}
