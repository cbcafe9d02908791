/*
 * Lists saved offline articles from a list passed in at construction, with one row_search row per
 * item showing its title and PublishingDateString. getView inflates a new row on every call,
 * ignoring convertView, and logs each position it builds. Exceptions while filling a row are
 * logged, and the partly filled row is returned.
 */
package com.talrimex.apps.telenornews;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class adpOfflineAdapter extends BaseAdapter {
    private final Activity activity;
    private final Context context;
    private List<NewsArticleModel> articleInfo;

    public adpOfflineAdapter(Activity activity,
                             Context context, List<NewsArticleModel> articleInfo) {
        this.activity = activity;
        this.context = context;
        // The list reference is kept, not copied, so getCount and getView always read its current
        // contents.
        this.articleInfo = articleInfo;
    }

    @Override
    public int getCount() {
        return articleInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return articleInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("InGet", "View =>" + position);
        try {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_search, null);
            //Used to get individual row elements
            TextView postTitle = (TextView) convertView.findViewById(R.id.post_title);
            TextView postDate = (TextView) convertView.findViewById(R.id.post_date);

            //Used to get individual row values
            NewsArticleModel ma = articleInfo.get(position);
            //Bind values
            postTitle.setText(ma.Title);
            // The date is shown as the stored string, whereas the other adapters format
            // PublishingDate through Extensions.datetoString.
            postDate.setText(ma.PublishingDateString);

        } catch (Exception exp) {
            Log.d("AdapterExp", exp.getMessage());
        }
        return convertView;
    }
}
