package com.talrimex.apps.telenornews;

/**
 * Asks the portal for an article's image fields and keeps the image's URL on the article.
 */
class ImagePropertiesTask implements Runnable {
    NewsArticleModel _article;

    public ImagePropertiesTask(NewsArticleModel article) {
        _article = article;
    }

    @Override
    public void run() {
        String url = DAL_Common.getInstance().Article(_article.ArticleId, _article.Type);
        String imageURL = BLL_ArticleFunctions.getInstance().fetchImages(url);
        if (imageURL != null) {
            _article.PageImagePath = imageURL;
            _article.RollupImagePath = imageURL;
        }
    }
}
