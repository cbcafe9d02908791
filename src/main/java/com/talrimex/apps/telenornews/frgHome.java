/*
 * Shows the home list, global and local articles merged, loaded by two chained frgHomeAsync tasks.
 * loadNews starts the first task with no list, which fetches global articles into
 * GlobalProperties.GlobalArticles. Its callback shows them and calls loadLocalNews, whose task
 * appends local articles fetched into GlobalProperties.LocalArticles. _loading stays set across
 * both tasks and is cleared only when the second task ends or a step fails. newInstance returns
 * one static instance, retained across activity re-creation.
 */
package com.talrimex.apps.telenornews;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

public class frgHome extends Fragment {

    TextView _Message;
    ProgressBar _progressBar;
    SwipeRefreshLayout _swipeLayout;
    adpNewsArticle _adp;
    List<NewsArticleModel> _homeArticles;
    ListView _lstView;
    boolean _loading;
    /**
     * The shared instance handed out by newInstance; onDestroy clears it.
     */
    static frgHome _fragment;

    public static frgHome newInstance() {
        if (_fragment == null) {
            _fragment = new frgHome();
        }
        return _fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setRetainInstance(true);
        View rootView = inflater.inflate(R.layout.frg_home, container, false);

        _Message = (TextView) rootView.findViewById(R.id.homeMessage);
        _lstView = (ListView) rootView.findViewById(R.id.newsList);
        _progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        _swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);

        // Shows the progress bar and message again if a load is still running from an earlier
        // view.
        ShowLoadingControls(_loading, _loading, "");

        // Loads until a load has made _adp; a load already running makes it when it finishes.
        if (_adp == null) {
            loadNews();
        } else {
            // Puts the kept adapter, holding the last list, on the new ListView.
            _adp.ArticleList = _homeArticles;
            _adp.notifyDataSetChanged();
            _lstView.setAdapter(_adp);
        }

        //Swipe list
        _swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A load that is running fills the list itself.
                if (_homeArticles != null && !_loading) {
                    // Empties the list in place; the adapter holds this same object, so it shows
                    // nothing until the load returns.
                    _homeArticles.clear();
                    _adp.notifyDataSetChanged();
                }
                loadNews();
                // Hides the swipe spinner at once; the progress bar shows the load instead.
                _swipeLayout.setRefreshing(false);
            }
        });

        _lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
                NewsArticleModel mArticle = _homeArticles.get(position);
                if (mArticle != null) {
                    Intent webArticleView = new Intent(getActivity(), actViewArticle.class);
                    actViewArticle.MainNewsArticle = mArticle;
                    startActivity(webArticleView);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets go of this tab with its views once its activity is gone
        _fragment = null;
    }

    /**
     * Passing a null list makes the task take its global branch first.
     */
    public void loadNews() {

        if (DAL_Common.checkConnectivity(getContext())) {
            if (_loading == false) {
                _loading = true;
                ShowLoadingControls(true, true, "Loading...");

                frgHomeAsync task = new frgHomeAsync(new IAsyncResponse() {
                    @Override
                    public void FinishDefault(String output) {
                    }

                    @Override
                    public void FinishArticleList(List<NewsArticleModel> output) {
                        if (output != null) {
                            _homeArticles = output;

                            if (_adp == null) {
                                _adp = new adpNewsArticle(getContext(), "Home");
                                _adp.ArticleList = _homeArticles;

                                _lstView.setAdapter(_adp);
                            }
                            else {
                                _adp.ArticleList = _homeArticles;
                                _adp.notifyDataSetChanged();
                            }

                            // _loading and the progress bar stay on until the local task reports
                            // back.
                            loadLocalNews(output);
                        } else {
                            // On failure the local step is skipped and the list is left as it was.
                            ShowLoadingControls(false, true, mLog.msgServerNotResponding);
                        }
                    }
                }, "Global", null);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            mLog.ShowDialog(getContext(), "Connectivity", mLog.msgConnectivity);
            ShowLoadingControls(false, true, "Connectivity issue!");
            _loading = false;
        }
    }

    /**
     * Reached from loadNews' callback while _loading is still set, so it does not check
     * connectivity or _loading again.
     */
    public void loadLocalNews(List<NewsArticleModel> articles) {
        frgHomeAsync task = new frgHomeAsync(new IAsyncResponse() {
            @Override
            public void FinishDefault(String output) {

            }

            @Override
            public void FinishArticleList(List<NewsArticleModel> output) {
                if (output != null) {
                    _homeArticles = output;
                    // _adp exists by now, because the first step made it before starting this
                    // task.
                    _adp.ArticleList = _homeArticles;
                    _adp.notifyDataSetChanged();
                    ShowLoadingControls(false,false,"");
                } else {
                    ShowLoadingControls(false, true, mLog.msgServerNotResponding);
                }
                // Ends the load for either outcome, so a swipe can start the next one.
                _loading = false;
            }
        }, "Local", articles);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Works like the other tabs but with no footer button: showSwipe sets _loading and the
     * progress bar, and an empty Message keeps the old text.
     */
    public void ShowLoadingControls(boolean showSwipe, boolean showMessage, String Message)
    {
        _loading = showSwipe;

        if (_Message != null) {
            if (!Message.equals("")) {
                _Message.setText(Message);
            }

            if (showSwipe) {
                _progressBar.setVisibility(View.VISIBLE);
            } else {
                _progressBar.setVisibility(View.GONE);
            }

            if (showMessage) {
                _Message.setVisibility(View.VISIBLE);
            } else {
                _Message.setVisibility(View.GONE);
            }
        }
    }
}
