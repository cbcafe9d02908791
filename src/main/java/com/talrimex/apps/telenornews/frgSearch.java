/*
 * Lets the user search articles. Submitting the SearchView query URL-encodes it and starts a
 * frgSearchAsync task with the current scope; the result fills a list whose rows open
 * actViewArticle. Two buttons switch _searchScope between Global and Local and recolor themselves,
 * and the new value is read only at the next submit. The instance is shared through newInstance,
 * and its _SearchArticles and _adp are reused when the view is rebuilt or the tab becomes visible.
 * _loading blocks a new search while one runs; ShowLoadingControls clears it when a result, an
 * error or a connectivity failure arrives.
 */
package com.talrimex.apps.telenornews;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.List;

/**
 * Creates User Interface and Implements Listeners i.e ClickEvent, ScrollView Event implemented inside fragment
 */

public class frgSearch extends Fragment {

    /**
     * Instance shared by newInstance until onDestroy clears it.
     */
    private static frgSearch _fragment = null;
    boolean _loading = false;
    List<NewsArticleModel> _SearchArticles;
    public static Boolean _isSearchStarted = false;
    ListView _lstView;
    TextView _Message;
    SearchView _searchView;
    LinearLayout _searchFocus;
    ProgressBar _progressBox;
    Button _btnGlobal, _btnLocal;
    adpNewsArticleNoImage _adp;
    View _view;
    /**
     * _searchText holds the last encoded query. _searchScope starts as Global and is sent with
     * every search.
     */
    private String _searchText = null, _searchScope = "Global";

    public frgSearch() {
    }

    /**
     * Returns the shared instance and creates it on first use, so results and adapter persist when
     * the host asks for the fragment again.
     */
    public static frgSearch newInstance() {
        if (_fragment == null) {
            _fragment = new frgSearch();
        }

        return _fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        _view = inflater.inflate(
                R.layout.frg_search, container, false);
        _lstView = (ListView) _view.findViewById(R.id.lstNews);
        _progressBox = (ProgressBar) _view.findViewById(R.id.progressBar);
        _btnGlobal = (Button) _view.findViewById(R.id.btnSearchGlobal);
        _btnLocal = (Button) _view.findViewById(R.id.btnSearchLocal);
        _searchView = (SearchView) _view.findViewById(R.id.search_view);
        _searchFocus = (LinearLayout) _view.findViewById(R.id.searchfocus);
        _Message = (TextView) _view.findViewById(R.id.homeMessage);


        // Restores the progress bar and message for a search that may still be running when the
        // view is rebuilt.
        ShowLoadingControls(_loading, _loading, "");

        // A rebuilt view gets the earlier results back through the existing adapter; with no
        // adapter, the list stays empty until the next search.
        if (_SearchArticles != null) {
            if (_adp != null) {
                _adp.ArticleList = _SearchArticles;
                _lstView.setAdapter(_adp);

            }
        }

        _searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                                                          @Override
                                                          public void onFocusChange(View view, boolean hasFocus) {
                                                              // The searchfocus layout is shown only while the
                                                              // query box has focus; clearing focus in
                                                              // setUserVisibleHint hides it again.
                                                              if (hasFocus) {
                                                                  mLog.Message("Focus", "Got Focus");
                                                                  _searchFocus.setVisibility(View.VISIBLE);


                                                              } else {
                                                                  mLog.Message("Focus", "Lost Focus");
                                                                  _searchFocus.setVisibility(View.GONE);
                                                              }

                                                          }
                                                      }
        );

        _searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // With no connection, no search starts; a dialog and an on-screen message report
                // the problem.
                if (DAL_Common.checkConnectivity(getContext())) {
                    if (!_loading) {
                        // Set before the try, so a second submit during the fetch does nothing;
                        // the result callback and the catch both call ShowLoadingControls with
                        // false to clear it.
                        _loading = true;
                        try {
                            ShowLoadingControls(true, true, "Searching...");
                            // The trimmed query is URL-encoded as UTF-8, so spaces become '+' and
                            // reserved characters become percent codes. An exception here lands in
                            // the catch and shows "Incorrect search query."
                            _searchText = URLEncoder.encode(query.trim(), "UTF-8");

                            frgSearchAsync mTask = new frgSearchAsync(
                                    new IAsyncResponse() {
                                        @Override
                                        public void FinishArticleList(List<NewsArticleModel> output) {
                                            if (output != null) {
                                                _SearchArticles = output;

                                                if (_adp == null) {
                                                    _adp = new adpNewsArticleNoImage(getContext(), "Search");
                                                    _adp.ArticleList = _SearchArticles;
                                                    _lstView.setAdapter(_adp);
                                                } else {
                                                    _adp.ArticleList = _SearchArticles;
                                                    _adp.notifyDataSetChanged();
                                                }

                                                // Hides the message first; an empty result then
                                                // shows "Search result not found.", so zero matches
                                                // gives an empty list with that message.
                                                ShowLoadingControls(false, false, "");

                                                if (output.size() == 0)
                                                    ShowLoadingControls(false, true, "Search result not found.");

                                            } else {
                                                // A null result means the fetch failed inside
                                                // frgSearchAsync, and it is reported the same way as
                                                // no matches.
                                                ShowLoadingControls(false, true, "Search result not found.");
                                            }
                                        }

                                        @Override
                                        public void FinishDefault(String output) {
                                        }
                                    }
                                    , _searchText, _searchScope);
                            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (Exception exp) {
                            ShowLoadingControls(false, true, "Incorrect search query.");
                            mLog.Error("SearchException", "=> " + exp.getMessage());
                        }
                    }
                } else {
                    mLog.ShowDialog(getContext(), "Connectivity", mLog.msgConnectivity);
                    ShowLoadingControls(false, true, "Connectivity issue!");
                }

                // Returning false lets the SearchView carry out its default submit handling after
                // this listener.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        _btnLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only changes the scope for the next submit; results already shown stay as they
                // are. The chosen button is drawn blue with white text and the other one white.
                _searchScope = "Local";
                _btnLocal.setBackgroundColor(getResources().getColor(R.color.colorBlue));
                _btnLocal.setTextColor(getResources().getColor(R.color.colorWhite));

                _btnGlobal.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                _btnGlobal.setTextColor(getResources().getColor(R.color.colorText));
                _btnLocal.isPressed();
            }
        });

        _btnGlobal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _searchScope = "Global";
                _btnGlobal.setBackgroundColor(getResources().getColor(R.color.colorBlue));
                _btnGlobal.setTextColor(getResources().getColor(R.color.colorWhite));

                _btnLocal.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                _btnLocal.setTextColor(getResources().getColor(R.color.colorText));
                _btnGlobal.isPressed();
            }
        });


        _lstView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        // The row position indexes the current results; the article is passed to
                        // actViewArticle through its static field before the activity starts.
                        NewsArticleModel mArticle = _SearchArticles.get(position);
                        if (mArticle != null) {
                            Intent webArticleView = new Intent(getActivity(), actViewArticle.class);
                            actViewArticle.MainNewsArticle = mArticle;
                            startActivity(webArticleView);
                        }
                    }
                });

        return _view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets go of this tab with its views once its activity is gone
        _fragment = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab becomes visible, an existing adapter is refreshed lazily with
        // deferNotifyDataSetChanged; otherwise stored results are bound to the list through an
        // adapter.
        if (isVisibleToUser) {
            mLog.Message("VIEW:", "PracticalInfo View Visible");
            if (_lstView != null && _adp != null) {
                _lstView.deferNotifyDataSetChanged();
            } else {
                if (_SearchArticles != null) {
                    if (_adp == null) {
                        _adp = new adpNewsArticleNoImage(getContext(), "Search");
                        _adp.ArticleList = _SearchArticles;
                        _lstView.setAdapter(_adp);
                    } else {
                        _adp.notifyDataSetChanged();
                        _lstView.setAdapter(_adp);
                    }
                }
            }
        } else {
            // Leaving the tab drops search focus, which through the focus listener also hides the
            // searchfocus layout.
            if (_searchView != null) {
                _searchView.clearFocus();
            }
        }
    }

    //Show Loading controls i.e Progress Bar and Message Box
    public void ShowLoadingControls(boolean showSwipe, boolean showMessage, String Message) {
        // Stores the loading state even if the view is not built, so the guard in
        // onQueryTextSubmit still works.
        _loading = showSwipe;
        if (_Message != null) {

            // An empty string leaves the current message text in place and only changes
            // visibility.
            if (!Message.equals("")) {
                _Message.setText(Message);
            }

            if (showSwipe) {
                _progressBox.setVisibility(View.VISIBLE);
            } else {
                _progressBox.setVisibility(View.GONE);
            }

            if (showMessage) {
                _Message.setVisibility(View.VISIBLE);
            } else {
                _Message.setVisibility(View.GONE);
            }
        }
    }

}
