/*
 * Runs Authenticate for the stored credentials off the UI thread and passes its raw result string
 * to the delegate's FinishDefault on the UI thread. The execute parameters are ignored.
 */
package com.talrimex.apps.telenornews;

import android.os.AsyncTask;

class actLoginAsync extends AsyncTask<String, String, String> {
    public IAsyncResponse _delegate = null;
    String _username, _password;

    public actLoginAsync(String username, String password, IAsyncResponse output) {
        _delegate = output;
        _username = username;
        _password = password;
    }

    protected String doInBackground(String... params) {
        return DAL_DataAccess.getInstance().Authenticate(_username, _password);
    }

    protected void onPostExecute(String s) {
        _delegate.FinishDefault(s);
    }
}
