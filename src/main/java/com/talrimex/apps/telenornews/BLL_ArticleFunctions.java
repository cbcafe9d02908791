/*
 * Fetches article lists, search hits, article pages, image links and image files from a remote
 * portal through the shared data-access and common helpers, and turns the XML replies into
 * NewsArticleModel lists. getInstance must run before any instance method, because it is what sets
 * the static _da and _common those methods call. fetchNews and fetchImages read the reply through
 * a DOM parser and walk its "content" elements, while fetchSearch walks a tree built by
 * XmlDomParser. Static helpers save and reload article pages as web archives under a folder in app
 * storage, keyed by a name built from title and id, plus keyboard, button colour and long-log
 * utilities.
 */
package com.talrimex.apps.telenornews;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class BLL_ArticleFunctions {

	/**
	 * All three statics are set together on the first getInstance call and shared by every later
	 * caller.
	 */
	private static BLL_ArticleFunctions _mInstance = null;
	private static DAL_DataAccess _da = null;
	private static DAL_Common _common = null;

	private BLL_ArticleFunctions() {
	}

	public static BLL_ArticleFunctions getInstance() {
		if (_mInstance == null) {
			_mInstance = new BLL_ArticleFunctions();
			_da = DAL_DataAccess.getInstance();
			_common = DAL_Common.getInstance();
		}
		return _mInstance;
	}

	/**
	 * Builds the feed URL from the count and type, downloads it and makes one article per
	 * "content" element. A missing child tag makes item(0) null, so that entry throws, is logged
	 * and skipped while the rest are kept. Returns null when there are no content elements or when
	 * the download or parse fails; the list can be empty if every entry is filtered out.
	 */
	public List<NewsArticleModel> fetchNews(String articleType,
			int totalArticles) {

		try {
			String url = _common.GetNewsURL(totalArticles, articleType);
			String xml = _da.GetResponse(url);
			InputSource xmlResult = new InputSource(new StringReader(xml));
			List<NewsArticleModel> articleInfo = new ArrayList<NewsArticleModel>();
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(xmlResult);
			doc.getDocumentElement().normalize();
			NodeList nList = doc.getElementsByTagName("content");
			if (nList != null && nList.getLength() > 0) {
				for (int i = 0; i < nList.getLength(); i++) {
					Node node = nList.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						try {
							Element el = (Element) nList.item(i);
							NewsArticleModel mArticle = new NewsArticleModel();
							mArticle.Type = articleType;
							mArticle.Title = el
									.getElementsByTagName("d:Title").item(0)
									.getTextContent();
							mArticle.PublishingDate = Extensions.stringToDate(el
									.getElementsByTagName(
											"d:TelenorArticlePublishingDate")
									.item(0).getTextContent());
							// The raw text is kept as well, because sortArticles parses
							// PublishingDateString again rather than using PublishingDate.
							mArticle.PublishingDateString = el
									.getElementsByTagName(
											"d:TelenorArticlePublishingDate")
									.item(0).getTextContent();
							mArticle.ArticleId = el
									.getElementsByTagName("d:Id").item(0)
									.getTextContent();
							mArticle.Content = el
									.getElementsByTagName(
											"d:PublishingPageContent").item(0)
									.getTextContent();
							mArticle.Introduction = el
									.getElementsByTagName("d:Introduction")
									.item(0).getTextContent();
							// The appended parameter starts with "&", so it joins onto whatever
							// query string the Url value already carries.
							mArticle.ArticleURL = el
									.getElementsByTagName("d:Url").item(0)
									.getTextContent()
									+ "&devicechannel=mobileapp";

							String approvalStatus = el
									.getElementsByTagName(
											"d:OData__ModerationStatus").item(0)
									.getTextContent();
							// Untitled entries are dropped before the status check.
							if (mArticle.Title == null
									|| mArticle.Title.isEmpty()) {
								continue;
							}
							// Only entries whose moderation status text is exactly "0" are kept;
							// any other value drops the entry without logging.
							if (approvalStatus.equals("0")) {
								if (mArticle.Type != "PracticalInfo"
										&& mArticle.Type != "Search") {
									// Each kept article gets its own thread running
									// ImagePropertiesTask. fetchNews does not wait for these, so
									// the list can be returned while they still run.
									new Thread(new ImagePropertiesTask(mArticle)).start();
								}
								articleInfo.add(mArticle);
							}
						} catch (Exception e) {
							mLog.Error("ERROR", e.getMessage());
						}
					}
				}
				return articleInfo;
			} else {
				return null;
			}
		} catch (Exception ex) {
			mLog.Error("ERROR", "fetchNews: " + ex.getMessage());
			return null;
		}
	}

	/**
	 * Returns a new list ordered newest first, or null for null input. The order that counts is
	 * the one from the second sort: the comparator compares date2 to date1, so an article dated 5
	 * March comes before one dated 1 March.
	 */
	public List<NewsArticleModel> sortArticles(List<NewsArticleModel> articleInfo) {
		List<NewsArticleModel> _articleList = null;
		if (articleInfo != null) {
			NewsArticleModel[] arrayArticleInfo = articleInfo
					.toArray(new NewsArticleModel[articleInfo.size()]);
			Arrays.sort(arrayArticleInfo);
			Arrays.sort(arrayArticleInfo, new Comparator<NewsArticleModel>() {
				public int compare(NewsArticleModel o1, NewsArticleModel o2) {
					Date date1 = Extensions
							.stringToDate(o1.PublishingDateString);
					Date date2 = Extensions
							.stringToDate(o2.PublishingDateString);
					return date2.compareTo(date1);
				}
			});
			_articleList = new ArrayList<NewsArticleModel>(
					Arrays.asList(arrayArticleInfo));
		}
		return _articleList;
	}

	/**
	 * Returns the reply only when it is longer than 100 characters. Shorter replies give null, and
	 * so does any exception, including calling length on a null reply.
	 */
	public String fetchHTML(String URL) {
		String Html = null;
		try {
			Html = _da.GetResponse(URL);
			if (Html.length() > 100) {
				return Html;
			} else {
				return null;
			}
		} catch (Exception ex) {
			return null;
		}
	}

	// Fetch Search Articles from SharePoint Search Web Service

	public List<NewsArticleModel> fetchSearch(String searchQuery,
			String searchScope) {
		// Authenticates first if the client is not yet built, then returns the matching rows, or
		// null if anything throws. Each row's cells are read by fixed position 1 to 5, and a field
		// is set only when that cell's Key has the expected name; otherwise the field stays unset.
		List<NewsArticleModel> _searchList = null;
		NewsArticleModel mArticle;
		try {
			_searchList = new ArrayList<NewsArticleModel>();
			if (_da._httpClient == null) {
				_da.Authenticate(DAL_Common.Username, DAL_Common.Password);
			}
			String url = _common.GetSearchURL(searchQuery, searchScope);
			mLog.Message("SEARCH" + DAL_Common.LocalDomain, url);
			String xml = _da.GetResponse(url);

			InputStream stream = new ByteArrayInputStream(xml.getBytes(Charset
					.forName("UTF-8")));
			XmlDomNode xdm = XmlDomParser.parseTree(stream);
			Enumeration<XmlDomNode> children = xdm.getChildren();
			String type = "";
			while (children.hasMoreElements()) {
				final XmlDomNode param = children.nextElement();
				// Only PrimaryQueryResult children of the root are read, through the
				// RelevantResults, Table and Rows path.
				if (param.getName().equals("d:PrimaryQueryResult")) {
					System.out
							.println("ParamChildCount => "
									+ param.getChild("d:RelevantResults")
											.getChild("d:Table")
											.getChild("d:Rows")
											.getChildCount());
					final XmlDomNode rows = param
							.getChild("d:RelevantResults")
							.getChild("d:Table").getChild("d:Rows");
					Enumeration<XmlDomNode> content = rows.getChildren();
					while (content.hasMoreElements()) {

						mArticle = new NewsArticleModel();
						// Reset for each row, so one row's content type cannot let the next row
						// through.
						type = "";
						final XmlDomNode contentParam = content.nextElement();

						if (contentParam.getChild("d:Cells")
								.getChild(1).getChildText("d:Key")
								.equals("DocId")) {
							mArticle.ArticleId = contentParam
									.getChild("d:Cells").getChild(1)
									.getChildText("d:Value");
						}
						if (contentParam.getChild("d:Cells")
								.getChild(2).getChildText("d:Key")
								.equals("LastModifiedTime")) {
							mArticle.PublishingDateString = contentParam
									.getChild("d:Cells").getChild(2)
									.getChildText("d:Value");
							// The ".0000000" fraction is removed only for parsing;
							// PublishingDateString keeps the text as received.
							mArticle.PublishingDate = Extensions
									.stringToDate(mArticle.PublishingDateString
											.replace(".0000000", ""));
						}
						if (contentParam.getChild("d:Cells")
								.getChild(3).getChildText("d:Key")
								.equals("Title")) {
							mArticle.Title = contentParam.getChild("d:Cells")
									.getChild(3).getChildText("d:Value");
						}
						if (contentParam.getChild("d:Cells")
								.getChild(4).getChildText("d:Key")
								.equals("Path")) {
							mArticle.ArticleURL = contentParam
									.getChild("d:Cells").getChild(4)
									.getChildText("d:Value");
						}
						if (contentParam.getChild("d:Cells")
								.getChild(5).getChildText("d:Key")
								.equals("ContentTypeId")) {
							// The whole cell is serialised, so the content-type test below is a
							// substring match anywhere in that cell's XML.
							type = contentParam.getChild("d:Cells")
									.getChild(5).toXmlString();
						}
						mArticle.Type = "Search";
						// Rows whose cell 5 is not ContentTypeId keep an empty type and are left
						// out unless it matches.
						if (type.contains(DAL_Common.NewsArticleContentType)) {
							_searchList.add(mArticle);
						}
					}
				}
			}
		} catch (Exception exp) {
			mLog.Message("Search", "Exception: " + exp.getMessage());
			exp.printStackTrace();
			_searchList = null;
		}
		return _searchList;
	}

	/**
	 * toggleSoftInput toggles, so calling this while the keyboard is already shown hides it.
	 */
	public static void showKeyboard(Activity act) {
		InputMethodManager im = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}

	/**
	 * Hides the comment dialog through page script before archiving, then shows it again 2000 ms
	 * later. The folder is created first because saveWebArchive writes into it. The path must
	 * match the one LoadOfflineMHTFile builds, since both use getFileName.
	 */
	public static void SaveOfflineMHTFile(WebView _webView, NewsArticleModel newsArticleModel) {
		_webView.loadUrl("javascript:if(true){jQuery('#dialog-postcomment').hide();}");
		String strFilePath = _webView.getContext().getFilesDir().getPath()+"/TelenorNews/" +  getFileName(newsArticleModel) + ".mht";
		
		File _flDestinationFolder = new File(_webView.getContext().getFilesDir().getPath(),"TelenorNews");
		if(!_flDestinationFolder.exists()){
			_flDestinationFolder.mkdirs();
		}
		_webView.saveWebArchive(strFilePath);
		_webView.loadUrl("javascript:if(true){setTimeout(function(){jQuery('#dialog-postcomment').show()}, 2000);}");
	}

	public static void LoadOfflineMHTFile(WebView _webView, NewsArticleModel newsArticleModel) {
		String strFilePath = _webView.getContext().getFilesDir().getPath()+"/TelenorNews/"  + getFileName(newsArticleModel) + ".mht";
		String strFileData = "";

		try {
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				strFileData = getStringFromFile(strFilePath);
				_webView.loadData(strFileData,"application/x-webarchive-xml", "UTF-8");
			} 
			else 
			{
				_webView.loadUrl("file://" + strFilePath);
			}
		} catch (Exception ex) {
			mLog.Error("Error:" ,ex.getMessage());
		}
	}
	
	/**
	 * Reads with the platform default charset. Every line, the last included, ends in "\n", so
	 * CRLF line endings become LF. Closing the reader also closes the stream passed in.
	 */
	private static String convertStreamToString(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		reader.close();
		return sb.toString();
	}

	
	private static String getStringFromFile(String filePath) throws Exception {
		File fl = new File(filePath);
		FileInputStream fin = new FileInputStream(fl);
		String ret = convertStreamToString(fin);
		// Make sure you close all streams.
		fin.close();
		return ret;
	}

	/**
	 * Removes every run of characters that are not letters or digits, then appends "_" and the id.
	 * For example, title "Q3 results: up 5%!" with id "42" gives "Q3resultsup5_42". \p{Alpha}
	 * matches ASCII letters only by default, so accented letters are removed too. A null title
	 * throws.
	 */
	private static String getFileName(NewsArticleModel newsArticleModel) {
		return newsArticleModel.Title.replaceAll("[^\\p{Alpha}\\p{Digit}]+", "") + "_" + newsArticleModel.ArticleId;
	}

	/**
	 * Copies the response body one byte at a time through 8 KB buffers using the shared client,
	 * which must already exist. Returns true when the copy finishes and false on IOException; a
	 * malformed URL is an IOException too. Closing out also closes the caller's stream. The
	 * expect-continue flag is turned off, so the request is sent without waiting for a
	 * 100-continue reply.
	 */
	private boolean downloadUrlToStreamHttpClient(String urlString, OutputStream outputStream) {
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		try {
			Log.d("urlString", urlString);
			URL url = new URL(urlString);
			HttpGet httpget = new HttpGet(url.toString());
			httpget.getParams().setBooleanParameter("http.protocol.expect-continue", false);

			// Make sure your HttpClient instance is configured to handle cookies!
			HttpResponse httpresponse = _da._httpClient.execute(httpget);
			HttpEntity entity = httpresponse.getEntity();
			Log.d("Downlaoding","Downlaoding Complete " + httpresponse.getEntity());
			in = new BufferedInputStream(entity.getContent(), 8192);
			out = new BufferedOutputStream(outputStream, 8192);
			Log.d("Downlaoding","Out Complete " + out.toString());
			int b;
			while ((b = in.read()) != -1) {
				out.write(b);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}

				if (in != null) {
					in.close();
				}
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Authenticates if needed, then returns the page rewritten for in-app display, or null when
	 * the status is not 200 or anything throws. A null entity leaves responseBody null, so the
	 * replace chain throws and the result is null.
	 */
	public String getHTMLStringfromURL(String url){
		String responseBody = null;
		try
		{
			Log.d("ArticleURLStatus", "Getting HTML");
			
			Log.d("ArticleURLStatus", "URL Created " + url);
			
			if (_da._httpClient == null) {
				_da.Authenticate(DAL_Common.Username, DAL_Common.Password);
			} else {
				Log.d("ArticleURLStatus","All Ready Initialized");
			}

			HttpGet httpget = new HttpGet(url);
			HttpResponse httpresponse = _da._httpClient.execute(httpget);

			Log.d("ArticleURLStatus", "PARAM SET");
			Log.d("ArticleURLStatus",String.valueOf(httpresponse.getStatusLine().getStatusCode()));
			if (httpresponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = httpresponse.getEntity();
				if (entity != null) {
					responseBody = EntityUtils.toString(entity);
					System.out.println(responseBody);
				}
				// The injected script runs only if the page defines $. The block ends with its own
				// closing html tag, because it takes the place of the page's closing tag.
				String htmlString = "<script> $(document).ready(function() {$('body').css('-webkit-overflow-scrolling', 'touch');$('.telenor-articlepage-introduction').css('color', '#0091d2'); $('.datespacerdiv').replaceWith($('.telenor-mainpage-rightcol-rating'));$('#ms-designer-ribbon').hide();$('.telenor-colShort').hide();$('#s4-titlerow').hide();$('.ms-breadcrumb-top').hide();$('.ms-breadcrumb-box').hide();$('#loading').hide();$('.telenor-footer').hide(); $('.telenor-maintextarea').width('90%');}) </script><style>.telenor-post-hide{display:none;}img{max-width: 95%;}#loading{display: none;}.telenor-post-details{display:none;}.telenor-post-remove{display:none;}.telenor-container{max-width:95% !important;}.telenor-post-body{font-size:0.9em !important;} #s4-workspace{width:95%;}body{-webkit-overflow-scrolling: touch}#sideNavBox {display:none;}#s4-titlerow{display: none;}#s4-ribbonrow{display: none;}#suiteBar{display: none;}#contentBox {margin-right: 0px !important;margin-left: 0px !important; min-width: 100% !important;}.ms-webpart-chrome-title{display: none;}#s4-titlerow {margin: 0px !important;display: none !important;}.telenor-post-remove{display: none;}img{ max-width: 95%; }#loading{display: none;}.telenor-post-details {display: none;}.telenor-post-remove{display:none}</style></html>";
				
				
				Log.d("ReplaceTitle",htmlString);
				// The body tag gets inline sizing and wrapping styles, a fixed 352 by 1439 size
				// becomes 90% width, and the three stylesheet paths are blanked so those sheets
				// are not loaded.
				responseBody = responseBody
						.replace("</html>",htmlString)
						.replace("<body",
								"<body style='font-size:1em !important;padding:5px !important;word-break:break-word !important;'")
						.replace("height: 352px; width: 1439px;","width: 90%;")
						.replace("/_catalogs/masterpage/WAVE15.Portal/Assets/telenormaster.css", " ")
						.replace("/_catalogs/masterpage/WAVE15.Portal/Assets/telenorArticlepage.css", " ")
						.replace("/Style%20Library/en-US/Themable/Core%20Styles/controls15.css", " ");
			} else {
				Log.d("ReadServer","I have not authenticated " + httpresponse.getStatusLine().getStatusCode());
			}
		} 
		catch (Exception exp) {
			Log.d("ReadArticleError", "Exception " + exp.getMessage());
			responseBody = null;
		}
		return responseBody; 
   }
	/**
	 * Uses the shared client as is, so authentication must already have happened. The buffer is
	 * sized to the reported content length; for example, 50000 gives a 50000-byte buffer. When no
	 * length is reported (-1) or it is zero, the size is 8192. The destination file is
	 * overwritten, not appended to.
	 */
	public boolean downloadOfflineArticleImages(String urlString, File destinationFile, Context context) {
		try {
			Log.d("urlString", urlString);
			URL url = new URL(urlString);
			Log.d("URLIMAGE", url.toString());
			HttpGet httpget = new HttpGet(url.toString());
			httpget.getParams().setBooleanParameter("http.protocol.expect-continue", false);

			// Make sure your HttpClient instance is configured to handle cookies!
			HttpResponse httpresponse = _da._httpClient.execute(httpget);
			HttpEntity entity = httpresponse.getEntity();
			Log.d("DownlaodingCLength","Downlaoding Complete " + entity.getContentLength());
			int lengthOfImage = (int) entity.getContentLength();
			if (lengthOfImage <= 0) {
				// No length is given with a chunked reply
				lengthOfImage = 8192;
			}

			BufferedInputStream in = new BufferedInputStream(entity.getContent(),lengthOfImage);

			Log.d("BothPath", destinationFile.getAbsoluteFile().toString());
			// Output stream to write file
			OutputStream output = new FileOutputStream(destinationFile, false);

			byte data[] = new byte[lengthOfImage];

			int count;
			while ((count = in.read(data)) > 0) {
				Log.d("ImageWriteProgress",data.length + " - " + count);
				// writing data to file
				output.write(data, 0, count);
			}

			in.close();
			output.flush();
			output.close();
			Log.d("DownlaodingPath", "Completed and Returning");
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("DownloadImageError", e.getMessage());
		}
		return false;
	}

	/**
	 * The matrix keeps each colour channel and adds the matching RGB offset on the 0 to 255 scale,
	 * leaving alpha as it is. With {0,145,210}, a black pixel becomes (0,145,210), while white
	 * stays white because channels clamp at 255. The view must be a Button with a background, and
	 * RGB needs at least three entries.
	 */
	public static void changePNGImageColor(Activity act, int imageViewID, int[] RGB) {
		Button imageView = (Button) act.findViewById(imageViewID);
		ColorMatrix cm = new ColorMatrix();
		cm.set(new float[] { 
				1, 0, 0, 0, RGB[0], 
				0, 1, 0, 0, RGB[1], 
				0, 0, 1, 0, RGB[2],
				0, 0, 0, 1, 0 });
		imageView.getBackground().setColorFilter(new ColorMatrixColorFilter(cm));
	}

	/**
	 * Logs in chunks of 4000 characters by recursing on the remainder; a 9500-character message is
	 * logged as 4000, 4000 and 1500.
	 */
	public static void readlongLogMessage(String longMsg, String Tag) {
		if (longMsg.length() > 4000) {
			Log.d(Tag, longMsg.substring(0, 4000));
			readlongLogMessage(longMsg.substring(4000), Tag);
		} else
			Log.d(Tag, longMsg);
	}

	/**
	 * The result is overwritten for each content element, so only the last element decides the
	 * URL, and an empty image field on that element gives null. A parse or download error also
	 * gives null.
	 */
	public String fetchImages(String url) {
		String _ImageURL = null;
		String imagepath = "";

		try {
			String xml = _da.GetResponse(url);
			InputSource xmlResult = new InputSource(new StringReader(xml));
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(xmlResult);
			doc.getDocumentElement().normalize();
			NodeList nList = doc.getElementsByTagName("content");
			if (nList != null && nList.getLength() > 0) {
				for (int i = 0; i < nList.getLength(); i++) {
					Node node = nList.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element el = (Element) nList.item(i);
						imagepath = el
								.getElementsByTagName("d:PublishingRollupImage")
								.item(0).getTextContent();
						Log.d("imagepath", imagepath);
						if (imagepath == null || imagepath.isEmpty()) {
							_ImageURL = null;
						} else {
							String imageSource = "";

							// The greedy leading .* makes each find capture the last img src on
							// the line it scans. Several matches are joined with no separator.
							Matcher m = Pattern.compile(
									".*<img[^>]*src=\"([^\"]*)", Pattern.CASE_INSENSITIVE)
									.matcher(imagepath);
							while (m.find()) {
								imageSource += m.group(1);
							}

							// A source that starts with "http" is kept as is. Otherwise PortalURL
							// is put in front, so "/images/a.jpg" becomes PortalURL followed by
							// "/images/a.jpg".
							if (imageSource.startsWith("http")) {
								_ImageURL = imageSource;
							} else {
								_ImageURL = DAL_Common.PortalURL
										+ imageSource;
							}
						}
					}
				}
			}
		} catch (Exception exp) {
			System.out.println("Exception " + exp.getMessage());
			_ImageURL = null;
		}
		return _ImageURL;
	}
}
