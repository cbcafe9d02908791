/*
 * Lists the articles saved in the local database and opens the tapped one in
 * actViewArticleOffline, with no network or sign-in needed.
 */
package com.talrimex.apps.telenornews;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

public class actOfflineArticles extends AppCompatActivity {
    ListView _lstView;
    List<NewsArticleModel> _savedArticles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_articles);

        _lstView = (ListView) findViewById(R.id.lstOfflineArticles);
        // The list is read once in onCreate, so articles saved later appear only when this
        // activity is created again.
        _savedArticles = new DatabaseHandler(this).getAllArticles(this);
        _lstView.setAdapter(new adpOfflineAdapter(this, this, _savedArticles));

        _lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
                // The chosen article is handed over through a static field before the activity
                // starts. The position indexes the same list the adapter shows.
                actViewArticleOffline.MainNewsArticle = _savedArticles.get(position);
                startActivity(new Intent(actOfflineArticles.this, actViewArticleOffline.class));
            }
        });
    }
}
