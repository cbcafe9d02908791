/*
 * Waits in the background for an article's rollup image path to be filled in, then loads that
 * image into an ImageView on the UI thread. The article's LoadingImage flag tells a second task
 * that one is already polling for that article.
 */
package com.talrimex.apps.telenornews;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

class ImageAsyncTask extends AsyncTask<String, String, String>{

    Context _context;
    NewsArticleModel _article;
    ImageView _imageView;

    public ImageAsyncTask(Context context, NewsArticleModel articleModel, ImageView imgView)
    {
        _article = articleModel;
        _context = context;
        _imageView = imgView;
    }

    @Override
    protected String doInBackground(String... params)
    {
            // A task that finds the flag set skips the wait and returns the current path at once.
            // Otherwise it checks every 100 ms for up to 20000 ms, which is 200 checks, while the
            // path is empty.
            if(!_article.LoadingImage){
            _article.LoadingImage = true;
            int count = 0;
            while (_article.RollupImagePath.equals("") && count < (20*1000)){
                try {
                    Thread.sleep(100);
                    count = count + 100;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            _article.LoadingImage = false;
        }
        return _article.RollupImagePath;
    }

    @Override
    protected void onPostExecute(String response)
    {
        // An empty path, after a timeout or a skipped wait, loads nothing. Otherwise the allowed
        // characters stay literal and a space becomes %20.
        if (!response.equals("")) {
            String url = Uri.encode(response, DAL_Common.ALLOWED_URI_CHARS);
            PicassoTrustAll.getInstance(_context).load(url).into(_imageView);
        }
    }
}
