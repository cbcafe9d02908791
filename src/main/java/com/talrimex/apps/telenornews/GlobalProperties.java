/*
 * Shares article lists and image entries across the app as static fields; the two article lists
 * are null until assigned, while ImageURLs starts empty.
 */
package com.talrimex.apps.telenornews;

import java.util.ArrayList;
import java.util.List;

public class GlobalProperties {
    public static List<NewsArticleModel> LocalArticles;
    public static List<NewsArticleModel> GlobalArticles;
    public static List<ImageURLS> ImageURLs = new ArrayList<ImageURLS>();
}
