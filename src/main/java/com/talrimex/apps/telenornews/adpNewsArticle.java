/*
 * Binds NewsArticleModel items from the public ArticleList to rows of a list view. getView
 * inflates a fresh row on each call and fills in the title and publishing date, adding the article
 * type when the adapter was created for the "Home" fragment. It then starts an ImageAsyncTask for
 * the row's image when that image view is visible. Row errors are logged, and the row is returned
 * as far as it was filled.
 */
package com.talrimex.apps.telenornews;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class adpNewsArticle extends BaseAdapter {
    public List<NewsArticleModel> ArticleList;
    Context _context;
    String _frgName = "";

    public adpNewsArticle(Context context, String frgName) {
        _context = context;
        _frgName = frgName;
    }

    @Override
    public int getCount() {
        // ArticleList has no default, so it must be set before the adapter is attached; a null
        // list fails here.
        return ArticleList.size();
    }

    @Override
    public Object getItem(int position) {
        return ArticleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids do not stay with an item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {

            NewsArticleModel mArticle = ArticleList.get(position);

            LayoutInflater inflater = LayoutInflater.from(_context);
            // The passed convertView is replaced, never reused. With a null parent, the layout
            // params of the row's root in XML are not applied.
            convertView = inflater.inflate(R.layout.adp_row_news_article, null);

            TextView txtTitle = (TextView) convertView.findViewById(R.id.post_title);
            txtTitle.setText(mArticle.Title);

            String modifiedDate = Extensions.datetoString(mArticle.PublishingDate);
            if (_frgName.equals("Home")) {
                // For example, the formatted date followed by " - PracticalInfo".
                modifiedDate = modifiedDate + " - " + mArticle.Type;
            }
            TextView txtModifiedDate = (TextView) convertView.findViewById(R.id.post_date);
            txtModifiedDate.setText(modifiedDate);

            ImageView postImage = (ImageView) convertView.findViewById(R.id.post_image);

            // Visibility comes from the inflated layout. Each call starts a new task on the thread
            // pool, even for a row that was shown before.
            if (postImage.getVisibility() == View.VISIBLE) {
                ImageAsyncTask imgTask = new ImageAsyncTask(_context, mArticle, postImage);
                imgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception exp) {
            Log.d("AdapterExp", exp.getMessage());
        }
        return convertView;
    }
}
