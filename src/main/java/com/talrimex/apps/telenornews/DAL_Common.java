/*
 * Holds app-wide settings and helpers: the portal base address, date patterns, the business-unit
 * list, and the static credentials that DAL_DataAccess reads when it signs in. The instance
 * methods build REST query URLs for news lists, search and single-article image fields. Each one
 * joins the base address, a site segment (LocalDomain or GlobalPortal) and fixed query text.
 * Static helpers check for an active network and screen a user name before sign-in.
 */
package com.talrimex.apps.telenornews;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Patterns;

public class DAL_Common
{
    /************* Singleton Pattern Starts *****************/
    private static DAL_Common _mInstance = null;
    private DAL_Common(){ }
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DAL_Common getInstance(){
        if(_mInstance == null){
            _mInstance = new DAL_Common();
        }
        return _mInstance;
    }

 /************* Singleton Pattern Ends *****************/
    public static String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    /**
     * Site segment for local news, practical info, local search and local article URLs; it is
     * static and mutable, so a change affects every URL built afterwards.
     */
    public static String LocalDomain = "groupunits";
    public static String UserAgent = "WOWMobileApp-Android-1.0";
    public static String PortalURL = "https://portal.intranet.example";
    /**
     * Pattern for dates shown and stored offline: day, month and four-digit year separated by
     * dots; Extensions.datetoString formats with it.
     */
    public static String DateFormate = "dd.MM.yyyy";
    /**
     * Pattern for incoming timestamps: the quoted T and Z are matched as literal text, and the
     * pattern spans exactly 20 characters, which is why Extensions.stringToDate cuts its input to
     * that length.
     */
    public static String InputDateFormate = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    public static boolean LowConnectivity = false;
    public static int ArticleLimit = 10;
    /**
     * getBUList returns this same array, not a copy, so a caller that writes into the result
     * changes this field.
     */
    public static String[] BUs = new String[] {"broadcast", "digi", "dtac", "globalsharedservices", "grameenphone", "groupunits", "telenorbulgaria", "TelenorCommonOperation", "telenordenmark", "telenorhungary", "telenorindia", "telenormontenegro", "telenormyanmar", "telenornorway", "telenorpakistan", "telenorserbia", "telenorsweden"};

    // Method to get the BU list
    public static String[] getBUList(){
        return BUs;
    }

    //All Possible types of News
    public enum NewsType{
        Global,
        Local,
        PracticalInfo,
        Search
    }

    //SharePoint List ContentType
    public static String NewsArticleContentType = "0x010100C568DB52D9D0A14D9B2FDCC96666E9F2007948130EC3DB064584E219954237AF3900242457EFB8B24247815D688C526CD44D00C5D7502BB1BE4006888BDEE5E78E104B00A1CC11";
    /**
     * WebArticleContentType selects practical-info pages and NewsArticleContentType selects local
     * and global news; each is used as a prefix in a startswith filter on ContentTypeId.
     */
    public static String WebArticleContentType = "0x010100C568DB52D9D0A14D9B2FDCC96666E9F2007948130EC3DB064584E219954237AF3900242457EFB8B24247815D688C526CD44D00C5D7502BB1BE4006888BDEE5E78E104B001A167F";

    //News Url
    public String GetNewsURL(int pageCount, String NewsType){
        // Picks a template by comparing NewsType with == against the literals Local, Global and
        // PracticalInfo, and falls through to an empty string. Local and PracticalInfo use
        // LocalDomain, while Global uses GlobalPortal. pageCount becomes $top, so pageCount 10
        // asks for at most ten items, newest first by first-publish date.
        return NewsType == "Local"
                ? PortalURL + "/" + LocalDomain + "/newscentre/_api/web/lists/getbytitle('pages')/items?$top=" + pageCount + "&$select=Id,Title,PublishingPageContent,AverageRating,TelenorArticlePublishingDate,OData__dlc_DocIdUrl,Introduction,OData__ModerationStatus&$orderby=TelenorArticleFirstPublishDate%20desc&$filter=(startswith(ContentTypeId,'"+ NewsArticleContentType +"'))%20and%20(Created%20gt%20datetime%272013-01-01T00:00:00%27)"
                : NewsType == "Global"
                ? PortalURL + "/" + GlobalPortal + "/newscentre/_api/web/lists/getbytitle('pages')/items?$top=" + pageCount + "&$select=Id,Title,PublishingPageContent,AverageRating,OData__dlc_DocIdUrl,TelenorArticlePublishingDate,Introduction,OData__ModerationStatus&$orderby=TelenorArticleFirstPublishDate%20desc&$filter=(startswith(ContentTypeId,'"+ NewsArticleContentType +"'))%20and%20(Created%20gt%20datetime%272013-01-01T00:00:00%27)"
                : NewsType == "PracticalInfo"
                ? PortalURL + "/" + LocalDomain + "/newscentre/_api/web/lists/getbytitle('pages')/items?$top=" + pageCount + "&$select=Id,Title,PublishingPageContent,AverageRating,OData__dlc_DocIdUrl,TelenorArticlePublishingDate,Introduction,OData__ModerationStatus&$orderby=TelenorArticleFirstPublishDate%20desc&$filter=(startswith(ContentTypeId,'"+ WebArticleContentType +"'))%20and%20(Created%20gt%20datetime%272014-01-01T00:00:00%27)"
                : "";
    }

    /**
     * Sent as rowlimit in search URLs, so one search returns at most 200 rows.
     */
    public String TotalSearchArticles = "200";
    //Search URL
    public String GetSearchURL(String queryString, String searchScope){
        // A scope equal to global, ignoring case, searches the pages path under GlobalPortal;
        // every other scope searches under LocalDomain. queryString is inserted unchanged inside
        // the quoted querytext, and a null searchScope throws.
        return searchScope.toLowerCase().equals("global")
                ? PortalURL + "/_api/search/query?querytext='" + queryString + "+path:" + PortalURL + "/"+GlobalPortal+ "/newscentre/pages'&selectproperties=%27LastModifiedTime,Title,Path,ContentTypeId%27&rowlimit=" + TotalSearchArticles + "&sortlist='LastModifiedTime:descending'"
                : PortalURL + "/_api/search/query?querytext='" + queryString + "+path:" + PortalURL + "/"+LocalDomain +"/newscentre/pages'&selectproperties=%27LastModifiedTime,Title,Path,ContentTypeId%27&rowlimit=" + TotalSearchArticles + "&sortlist='LastModifiedTime:descending'";

    }

    //Single Article Details Url
    public String Article(String ArticleID, String type){
        // Asks for only the rollup and page image fields of one item as HTML; type is matched as
        // in GetNewsURL, so PracticalInfo and any other value give an empty string.
        return type == "Local"
                ? PortalURL + "/" + LocalDomain + "/newscentre/_api/web/lists/getbytitle('pages')/Items(" + ArticleID + ")/FieldValuesAsHtml?$select=PublishingRollupImage,PublishingPageImage"
                : type == "Global"
                ? PortalURL + "/" + GlobalPortal + "/newscentre/_api/web/lists/getbytitle('pages')/Items(" + ArticleID + ")/FieldValuesAsHtml?$select=PublishingRollupImage,PublishingPageImage"
                : "";
    }
    public String GlobalPortal = "global";
    /**
     * Built once from PortalURL when the instance is created, so a later change to PortalURL does
     * not reach it.
     */
    public String UserProperties = PortalURL + "/_api/SP.UserProfiles.PeopleManager/GetMyProperties";

    //Update URL
    public String UpdateLink = "https://apps.intranet.example/news/update.html?version=1.2";

    //Check internet connectivity
    public static boolean checkConnectivity(Context ctx) {
        // The result only says that an active network entry exists, without checking its
        // connection state; a missing service or any exception leaves ni null, which gives false.
        NetworkInfo ni=null;
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            ni = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ni != null;
    }

    // Offline Storage Information
    public static String OfflineDirectoryPath = Environment.getExternalStorageDirectory() + "/TelenorNews";
    /**
     * Both offline paths are computed once, when the class loads, from the external storage root
     * at that moment; images go in an Images folder under the app folder.
     */
    public static String OfflineImageDirectoryPath = OfflineDirectoryPath + "/Images";

    //Credentials
    public static String Username = "";
    /**
     * GetResponse signs in with Username and Password when it has no client yet, so these must be
     * set before the first request.
     */
    public static String Password = "";

    //User Verification
    public static final boolean isValidUsername(String strUsername){
        // Accepts a name that is an email address, contains a backslash or a dot, or is made only
        // of letters and digits, provided it is not blank after trimming. For example, a domain
        // and user joined by a backslash pass on the backslash, while a name of only spaces fails.
        // A null argument throws at the contains call.
        boolean isValid = false;
        if((isValidEmail(strUsername) || strUsername.contains("\\")  || strUsername.contains(".") || isAlphaNumeric(strUsername)) && !TextUtils.isEmpty(strUsername.trim()))
            isValid = true;
        return isValid;
    }
    private static final boolean isValidEmail(String emailID){
        CharSequence target = emailID;
        // Empty input returns false before the platform email pattern is tried.
        return TextUtils.isEmpty(target) ? false : Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private static final boolean isAlphaNumeric(String s){
        // The star lets an empty string match, so isValidUsername needs its own trim check to
        // reject empty names.
        String pattern = "^[a-zA-Z0-9]*$";
        return  s.matches(pattern);
    }
}
