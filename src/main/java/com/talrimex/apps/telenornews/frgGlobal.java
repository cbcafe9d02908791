/*
 * Shows the global article list in a swipe-refreshable ListView with a Load More footer.
 * newInstance hands out one static instance, and setRetainInstance keeps it, so its fields outlast
 * each view. onCreateView and setUserVisibleHint both go through refresh. refresh either adopts
 * GlobalProperties.GlobalArticles or calls loadNews, which runs frgGlobalAsync; the task's
 * callback swaps the result into the adapter. _loading both blocks overlapping loads and mirrors
 * the progress bar, and ShowLoadingControls sets it together with the views.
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

public class frgGlobal extends Fragment {

    /**
     * View fields are null until onCreateView runs, so code that can run earlier, such as
     * ShowLoadingControls, checks them first.
     */
    TextView _Message;
    ProgressBar _progressBar;
    SwipeRefreshLayout _swipeLayout;
    /**
     * One shared instance is handed out by newInstance until it is destroyed, so its fields
     * outlive any single view.
     */
    static frgGlobal _fragment;
    /**
     * Made by the first load callback, or rebuilt by refresh each time the tab is shown while the
     * shared list exists.
     */
    adpNewsArticle _adp;
    List<NewsArticleModel> _GlobalArticles;
    ListView _lstView;
    /**
     * True while a load runs; loadNews starts nothing while it is set.
     */
    boolean _loading;
    /**
     * The count asked of the server, kept at _pageNumber times ArticleLimit by the swipe and
     * footer handlers.
     */
    int _totalNews = DAL_Common.ArticleLimit;
    Button _btnLoadMore;
    int _pageNumber = 1;
    /**
     * Set by the footer click so that the next successful load scrolls near the end once; the
     * callback clears it.
     */
    boolean _loadMore;

    public frgGlobal() {
    }

    /**
     * Returns the same instance on every call after the first until it is destroyed, so list state
     * and the _loading flag carry across pager rebuilds.
     */
    public static frgGlobal newInstance() {
        if (_fragment == null) {
            _fragment = new frgGlobal();
        }
        return _fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_global, container, false);
        _progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        _Message = (TextView) rootView.findViewById(R.id.homeMessage);
        _lstView = (ListView) rootView.findViewById(R.id.newsList);
        _swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);

        mLog.Message("VIEW:", "Global View created");
        // Keeps this instance, and so its fields, when the activity is re-created.
        setRetainInstance(true);
        // On the first creation this runs before the footer button exists, so ShowLoadingControls
        // skips the button then.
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
                if(_GlobalArticles != null && !_loading)
                {
                    _GlobalArticles = new ArrayList<>();
                    _adp.ArticleList = _GlobalArticles;
                    _adp.notifyDataSetChanged();
                }
                _pageNumber = 1;
                _totalNews = _pageNumber * DAL_Common.ArticleLimit;
                loadNews();
                // Hides the swipe spinner at once; the progress bar shows the load instead.
                _swipeLayout.setRefreshing(false);
            }
        });

        _btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _pageNumber += 1;
                // Each page refetches the whole list rather than the next slice: on the third page
                // the task asks for three times ArticleLimit, and the callback replaces the list
                // with the result.
                _totalNews = _pageNumber * DAL_Common.ArticleLimit;
                _loadMore = true;
                loadNews();
            }
        });

        _lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
                NewsArticleModel mArticle = _GlobalArticles.get(position);
                if (mArticle != null) {
                    Intent webArticleView = new Intent(getActivity(), actViewArticle.class);
                    // The article reaches the next activity through a static field, set before
                    // startActivity so it is in place when that activity opens.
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
     * Does nothing while a load is running. When offline, it shows a dialog and the connectivity
     * message instead and leaves _loading false.
     */
    public void loadNews() {

        if (DAL_Common.checkConnectivity(getContext())) {
            if (_loading == false) {
                _loading = true;
                ShowLoadingControls(true, true, "Loading...");

                // The callback runs on the UI thread from onPostExecute, so it may touch the
                // views.
                frgGlobalAsync task = new frgGlobalAsync(new IAsyncResponse() {
                    @Override
                    public void FinishDefault(String output) {

                    }

                    @Override
                    public void FinishArticleList(List<NewsArticleModel> output) {
                        if (output != null) {
                            _GlobalArticles = output;

                            if (_adp == null) {
                                _adp = new adpNewsArticle(getContext(), "Global");
                                _adp.ArticleList = _GlobalArticles;

                                _lstView.setAdapter(_adp);
                            } else {
                                _adp.ArticleList = _GlobalArticles;
                                _adp.notifyDataSetChanged();
                            }

                            if (_loadMore) {
                                // The adapter count includes the footer. With 20 articles it is
                                // 21, so row 12 is selected, which leaves the list scrolled near
                                // its end.
                                _lstView.setSelection(_lstView.getAdapter().getCount() - 9);
                                _loadMore = false;
                            }

                            ShowLoadingControls(false, false, "");
                        } else {
                            // On a null result the current list stays as it was, and both a
                            // message and a dialog report the server.
                            ShowLoadingControls(false, true, mLog.msgServerNotResponding);
                            mLog.ShowDialog(getContext(), "No response", mLog.msgServerNotResponding);
                        }
                    }
                }, "Global", _totalNews);
                // Runs on the thread pool rather than the serial default, so this task's wait for
                // the shared list cannot hold up the frgHomeAsync task that fills it.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            mLog.ShowDialog(getContext(), "Connectivity", mLog.msgConnectivity);
            ShowLoadingControls(false, true, "Connectivity issue!");
        }
    }

    /**
     * Called by the pager as the tab is shown or hidden, possibly before onCreateView; refresh
     * acts only when the tab is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refresh(isVisibleToUser);
    }

    /**
     * When shown, it matches the controls to _loading. If no shared global list exists yet, it
     * starts a load whose task waits for that list. Otherwise it adopts the shared list when none
     * is held, binds a fresh adapter to it and clears _loading.
     */
    public void refresh(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            ShowLoadingControls(_loading, _loading, "");

            if (_lstView != null && _adp != null) {
                _adp.notifyDataSetChanged();
            }
            if (GlobalProperties.GlobalArticles == null) {
                loadNews();
            } else {
                if (_GlobalArticles == null) {
                    _GlobalArticles = GlobalProperties.GlobalArticles;
                }

                if(_lstView != null) {
                    _adp = new adpNewsArticle(getContext(), "Global");
                    _adp.ArticleList = _GlobalArticles;
                    _lstView.setAdapter(_adp);
                    _loading = false;
                }
            }
        }
    }

    /**
     * showSwipe sets _loading, shows the progress bar and hides the footer during a load;
     * showMessage toggles the message. An empty Message keeps the old text, and Message must not
     * be null. Before any view exists, only _loading changes.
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
