/*
 * Callback for background work that delivers either an article list or a raw string result.
 */
package com.talrimex.apps.telenornews;

import java.util.List;

public interface IAsyncResponse {
    public void FinishArticleList(List<NewsArticleModel> news);

    public void FinishDefault(String response);
}
