/*
 * Holds one portal article as public mutable fields: ids, type, text, HTML, URL, publishing date
 * and image paths, and orders articles newest first by PublishingDate. Content, HTMLContent and
 * both image paths start as empty strings, while the other fields start as null, zero or false.
 */
package com.talrimex.apps.telenornews;

import java.util.Date;

public class NewsArticleModel implements Comparable<NewsArticleModel> {
    public int RecordID;
    public String Type;
    public String ArticleId;
    public String Title;
    public String Introduction;
    public String Content = "";
    public String HTMLContent = "";
    public String ArticleURL;
    public Date PublishingDate;
    public String PublishingDateString;
    public String RollupImagePath = "";
    public String PageImagePath = "";
    public boolean LoadingImage;

    public NewsArticleModel() {
    }

    public NewsArticleModel(int RecordID, String ArticleId, String Title, String Introduction, String HTMLContent) {
        this.RecordID = RecordID;
        this.ArticleId = ArticleId;
        this.Title = Title;
        this.Introduction = Introduction;
        this.HTMLContent = HTMLContent;
    }

    //Newest first
    @Override
    public int compareTo(NewsArticleModel other) {
        // The arguments are reversed, so a December article sorts before a November one. Both
        // articles need a non-null PublishingDate, or this throws NullPointerException.
        return other.PublishingDate.compareTo(PublishingDate);
    }
}
