/*
 * Shows the local article list in a swipe-refreshable ListView with a Load More footer, backed by
 * GlobalProperties.LocalArticles. newInstance hands out one static instance, and setRetainInstance
 * keeps it across activity re-creation. onCreateView and setUserVisibleHint call refresh, which
 * either binds the shared local list or calls loadNews. loadNews runs frgLocalAsync with
 * _totalNews, and its callback puts the result in the adapter. _loading blocks overlapping loads
 * and drives the progress bar through ShowLoadingControls.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class frgLocal extends Fragment {

    /**
     * Null until onCreateView, which is why ShowLoadingControls checks _Message first.
     */
    TextView _Message;
    ProgressBar _progressBar;
    SwipeRefreshLayout _swipeLayout;
    static frgLocal _fragment;
    /**
     * Created by the first load callback, or replaced by refresh whenever the tab is shown with a
     * shared list present.
     */
    adpNewsArticle _adp;
    List<NewsArticleModel> _LocalArticles;
    ListView _lstView;
    boolean _loading;
    /**
     * Articles requested, equal to _pageNumber times ArticleLimit once a swipe or footer click has
     * run.
     */
    int _totalNews = DAL_Common.ArticleLimit;
    Button _btnLoadMore;
    int _pageNumber = 1;
    /**
     * Asks the next successful load to scroll near the end; the callback resets it.
     */
    boolean _loadMore;

    public frgLocal() {
    }

    public static frgLocal newInstance() {
        if (_fragment == null) {
            _fragment = new frgLocal();
        }
        return _fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_local, container, false);
        _progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        _Message = (TextView) rootView.findViewById(R.id.homeMessage);
        _lstView = (ListView) rootView.findViewById(R.id.newsList);
        _swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);

        mLog.Message("VIEW:", "Local View created");
        // Keeps this instance and its fields when the activity is re-created.
        setRetainInstance(true);
        // On first creation this runs before the footer is made, so its button is skipped by
        // ShowLoadingControls.
        refresh(true);

        _btnLoadMore = new Button(getContext());
        _btnLoadMore.setText("Load More");
        _lstView.addFooterView(_btnLoadMore);

        //Swipe list
        _swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A load that is running fills the list itself. The list may be the shared one,
                // so a new empty list takes its place.
                if(_LocalArticles != null && !_loading)
                {
                    _LocalArticles = new ArrayList<>();
                    _adp.ArticleList = _LocalArticles;
                    _adp.notifyDataSetChanged();
                }
                _pageNumber = 1;
                _totalNews = _pageNumber * DAL_Common.ArticleLimit;
                loadNews();
                // Stops the swipe spinner straight away; the progress bar covers the load.
                _swipeLayout.setRefreshing(false);
            }
        });

        _btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _pageNumber += 1;
                // The whole list is refetched at the larger size, e.g. two times ArticleLimit on
                // the second page, and the callback replaces the list rather than appending.
                _totalNews = _pageNumber * DAL_Common.ArticleLimit;
                _loadMore = true;
                loadNews();
            }
        });

        _lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
                NewsArticleModel mArticle = _LocalArticles.get(position);
                if (mArticle != null) {
                    Intent webArticleView = new Intent(getActivity(), actViewArticle.class);
                    // Handed over through a static field, set before startActivity.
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
     * Skips the call while a load runs; offline it reports by dialog and message and leaves
     * _loading false.
     */
    public void loadNews() {

        if (DAL_Common.checkConnectivity(getContext())) {
            if (_loading == false) {
                _loading = true;
                ShowLoadingControls(true, true, "Loading...");

                frgLocalAsync task = new frgLocalAsync(new IAsyncResponse() {
                    @Override
                    public void FinishDefault(String output) {

                    }

                    @Override
                    public void FinishArticleList(List<NewsArticleModel> output) {
                        if (output != null) {
                            // Replaces the list outright with the fetched one.
                            _LocalArticles = output;

                            if (_adp == null) {
                                _adp = new adpNewsArticle(getContext(), "Local");
                                _adp.ArticleList = _LocalArticles;

                                _lstView.setAdapter(_adp);
                            } else {
                                _adp.ArticleList = _LocalArticles;
                                _adp.notifyDataSetChanged();
                            }

                            if (_loadMore) {
                                // The count includes the footer, so with 20 articles it is 21 and
                                // row 12 is selected.
                                _lstView.setSelection(_lstView.getAdapter().getCount() - 9);
                                _loadMore = false;
                            }

                            ShowLoadingControls(false, false, "");
                        } else {
                            // A null result leaves the list unchanged and reports by both message
                            // and dialog.
                            ShowLoadingControls(false, true, mLog.msgServerNotResponding);
                            mLog.ShowDialog(getContext(), "No response", mLog.msgServerNotResponding);
                        }
                    }
                }, "Local", _totalNews);
                // Thread pool, so the wait inside frgLocalAsync does not block the frgHomeAsync
                // task that fills the shared list.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            mLog.ShowDialog(getContext(), "Connectivity", mLog.msgConnectivity);
            ShowLoadingControls(false, true, "Connectivity issue!");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May arrive before onCreateView; refresh ignores the hidden case.
        refresh(isVisibleToUser);
    }

    /**
     * When shown, it matches the controls to _loading. Without a shared local list it starts a
     * load that waits for one. Otherwise it adopts that list if none is held, binds a fresh
     * adapter and clears _loading.
     */
    public void refresh(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            ShowLoadingControls(_loading, _loading, "");

            if (_lstView != null && _adp != null) {
                _lstView.deferNotifyDataSetChanged();
            }
            if (GlobalProperties.LocalArticles == null) {
                loadNews();
            } else {
                if (_LocalArticles == null) {
                    _LocalArticles = GlobalProperties.LocalArticles;
                }

                if (_lstView != null) {
                    _adp = new adpNewsArticle(getContext(), "Local");
                    _adp.ArticleList = _LocalArticles;
                    _lstView.setAdapter(_adp);
                    _loading = false;
                }
            }
        }

    }



    /**
     * showSwipe sets _loading, the progress bar and the hidden footer; showMessage sets the
     * message's visibility. An empty Message keeps the old text, and a null one is not allowed.
     */
    public void ShowLoadingControls(boolean showSwipe, boolean showMessage, String Message) {
        _loading = showSwipe;

        if (_Message != null) {
            if (!Message.equals("")) {
                _Message.setText(Message);
            }

            if (showSwipe) {
                _progressBar.setVisibility(View.VISIBLE);
                if (_btnLoadMore != null) {
                    _btnLoadMore.setVisibility(View.GONE);
                }
            } else {
                _progressBar.setVisibility(View.GONE);
                if (_btnLoadMore != null) {
                    _btnLoadMore.setVisibility(View.VISIBLE);
                }
            }

            if (showMessage) {
                _Message.setVisibility(View.VISIBLE);
            } else {
                _Message.setVisibility(View.GONE);
            }
        }
    }
}
