/*
 * Shows the Practical Info article list in a list with swipe-to-refresh and a Load More footer,
 * and opens the article in actViewArticle when a row is tapped. Loading goes through loadNews,
 * which starts a frgPracticalAsync task for _totalNews articles. On the UI-thread callback it
 * replaces the article list and either binds a new adapter or refreshes the existing one. The
 * _loading flag is raised in loadNews and cleared whenever ShowLoadingControls is called with
 * showSwipe false. It stops a second task from starting while one runs, and it decides whether the
 * progress bar or the Load More button is visible. The swipe and button listeners set the paging
 * fields _pageNumber, _totalNews and _loadMore just before they call loadNews.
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

import java.util.List;

public class frgPracticalInfo extends Fragment {

    /**
     * Shared instance handed out by newInstance; onDestroy clears it so the next call builds a new
     * fragment.
     */
    static frgPracticalInfo _fragment = null;
    /**
     * _totalNews is the article count requested from the server, kept at _pageNumber times
     * DAL_Common.ArticleLimit by the swipe and Load More listeners; page 1 asks for one
     * ArticleLimit.
     */
    int _totalNews = DAL_Common.ArticleLimit, _pageNumber = 1;
    /**
     * _loading is true while a fetch is running and blocks a second one. _loadMore marks that the
     * next result came from the Load More button, so the list moves its selection instead of
     * starting at the top.
     */
    boolean _loading, _loadMore;
    List<NewsArticleModel> _PracticalArticles;
    adpNewsArticleNoImage _adp;
    ListView _lstView;
    ProgressBar _progressBar;
    TextView _Message;
    SwipeRefreshLayout _swipeLayout;
    Button _btnLoadMore;

    public frgPracticalInfo() {
    }

    /**
     * Returns one shared instance until it is destroyed, so field state such as the loaded
     * articles survives between calls.
     */
    public static frgPracticalInfo newInstance() {
        if (_fragment == null) {
            _fragment = new frgPracticalInfo();
        }
        return _fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.frg_practical_info, container, false);
        _progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        _Message = (TextView) rootView.findViewById(R.id.homeMessage);
        _lstView = (ListView) rootView.findViewById(R.id.newsList);
        _swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);

        mLog.Message("VIEW:", "Practical View created");

        // Keeps this fragment's fields, including the loaded articles and the adapter, across
        // configuration changes, so refresh can reuse them instead of fetching again.
        setRetainInstance(true);

        // Runs before the footer button exists, which is why ShowLoadingControls checks
        // _btnLoadMore for null.
        refresh(true);

        // The Load More button is built in code and added as the list footer, so counts taken from
        // the ListView's adapter include this extra row.
        _btnLoadMore = new Button(getContext());
        _btnLoadMore.setText("Load More");
        _lstView.addFooterView(_btnLoadMore);

        //Implement Listener to refresh the News data by Swiping Down
        _swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A load that is running fills the list itself.
                if (_PracticalArticles != null && !_loading) {
                    _PracticalArticles.clear();
                    _adp.notifyDataSetChanged();
                }
                // Paging restarts at the first page, so the next request asks for a single
                // ArticleLimit of articles.
                _pageNumber = 1;
                _totalNews = _pageNumber * DAL_Common.ArticleLimit;

                //Call the Event Listener to Load new Web Services
                loadNews();
                // Stops the swipe spinner at once; loadNews shows progress through the progress
                // bar instead.
                _swipeLayout.setRefreshing(false);
            }
        });

        _btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click asks for one more page of articles counted from the start, e.g. on
                // the third page _totalNews is 3 × ArticleLimit; the returned list then replaces
                // the old one rather than being appended.
                _pageNumber += 1;
                _totalNews = _pageNumber * DAL_Common.ArticleLimit;
                _loadMore = true;

                //Call the Event Listener to Load new Web Services
                loadNews();
            }
        });

        _lstView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        // The row position indexes straight into the loaded list. The article is
                        // handed to actViewArticle through its static MainNewsArticle field, which
                        // must be set before startActivity.
                        NewsArticleModel mArticle = _PracticalArticles.get(position);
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

    //Used to Load News by hitting web Services
    public void loadNews() {
        if (DAL_Common.checkConnectivity(getContext())) {
            if (!_loading) {
                // Raised before the task starts, so further swipes, clicks or visibility refreshes
                // return without starting a parallel fetch until ShowLoadingControls clears the
                // flag.
                _loading = true;
                ShowLoadingControls(true, true, "Loading...");

                frgPracticalAsync mTask = new frgPracticalAsync(
                        new IAsyncResponse() {
                            @Override
                            public void FinishArticleList(List<NewsArticleModel> output) {
                                // Runs on the UI thread after the task finishes. A null list means
                                // the fetch failed; it shows the server-not-responding message and
                                // dialog and also clears _loading.
                                if (output != null) {
                                    _PracticalArticles = output;

                                    // The adapter is created on the first result; after that it is
                                    // only given the new list and notified.
                                    if (_adp == null) {
                                        _adp = new adpNewsArticleNoImage(getContext(), "PracticalInfo");
                                        _adp.ArticleList = _PracticalArticles;
                                        _lstView.setAdapter(_adp);

                                    } else {
                                        _adp.ArticleList = _PracticalArticles;
                                        _adp.notifyDataSetChanged();
                                    }

                                    if(_loadMore){
                                        // Fix the selection instead of selecting first
                                        _lstView.setSelection(_lstView.getAdapter().getCount() - 9);
                                        _loadMore = false;
                                    }

                                    ShowLoadingControls(false, false, "");

                                } else {
                                    ShowLoadingControls(false, true, mLog.msgServerNotResponding);
                                    mLog.ShowDialog(getContext(), "No response", mLog.msgServerNotResponding);
                                }
                            }

                            @Override
                            public void FinishDefault(String output) {
                            }
                        }
                        , "PracticalInfo",
                        _totalNews);
                // Runs on the thread pool so this task does not queue behind other AsyncTasks on
                // the default serial executor.
                mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            mLog.ShowDialog(getContext(), "Connectivity", mLog.msgConnectivity);
            ShowLoadingControls(false, true, "Connectivity issue!");
        }
    }

    //Use to refresh the user interface elements inside the view at each time when fragment is available on screen
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refresh(isVisibleToUser);
    }

    //Used to Refresh the User Interface elements
    public void refresh(boolean isVisibleToUser) {
        // Does nothing while the tab is hidden. If this runs before onCreateView, the null checks
        // here and in ShowLoadingControls skip work on views that don't exist yet.
        if (isVisibleToUser) {
            // Brings the progress bar and message back in line with any load still running; the
            // empty string keeps the previous message text.
            ShowLoadingControls(_loading, _loading, "");
            if (_lstView != null && _adp != null) {
                _lstView.deferNotifyDataSetChanged();
            }

            // A fetch starts only when no articles are loaded yet. Later visits bind the retained
            // list to a new adapter without a network call.
            if(_PracticalArticles == null) {
                //Call Async task to load the news
                loadNews();
            }else{
                if(_lstView != null) {
                    _adp = new adpNewsArticleNoImage(getContext(), "PracticalInfo");
                    _adp.ArticleList = _PracticalArticles;
                    _lstView.setAdapter(_adp);
                }
            }
        }
    }

    //Show Loading controls i.e Progress Bar and Message Box
    public void ShowLoadingControls(boolean showSwipe, boolean showMessage, String Message){
        // Stores the loading state even when the view does not exist yet, because loadNews relies
        // on it as its guard.
        _loading = showSwipe;
        if (_Message != null) {

            // An empty string keeps the previous text, so callers can toggle visibility without
            // replacing the message.
            if (!Message.equals("")) {
                _Message.setText(Message);
            }

            // While loading, the progress bar takes the place of the Load More button, so no page
            // click can arrive during a fetch.
            if (showSwipe) {
                _progressBar.setVisibility(View.VISIBLE);
                if (_btnLoadMore != null)
                    _btnLoadMore.setVisibility(View.GONE);
            } else {
                _progressBar.setVisibility(View.GONE);
                if (_btnLoadMore != null)
                    _btnLoadMore.setVisibility(View.VISIBLE);
            }

            if (showMessage) {
                _Message.setVisibility(View.VISIBLE);
            } else {
                _Message.setVisibility(View.GONE);
            }
        }
    }
}
