/*
 * Sends authenticated GET requests to the portal and returns the response bodies as strings.
 * Authenticate signs in with NTLM by requesting the portal root on a new client from
 * getSecureHTTPClient, and only a 200 answer stores that client in _httpClient. GetResponse reuses
 * the stored client. When there is none, it first calls Authenticate with the credentials held in
 * DAL_Common, so the shared client is the state that links the two methods.
 */
package com.talrimex.apps.telenornews;

import android.util.Log;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.NTLMSchemeFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class DAL_DataAccess {
    private static DAL_DataAccess _mInstance = null;
    private DAL_DataAccess(){ }
    /**
     * Returns one shared instance, created on the first call.
     */
    public static DAL_DataAccess getInstance(){
        if(_mInstance == null){
            _mInstance = new DAL_DataAccess();
        }
        return _mInstance;
    }

    /**
     * Null until a sign-in gets a 200 answer; every later GetResponse reuses this client and the
     * credentials registered on it.
     */
    public HttpClient _httpClient;
    /**
     * Holds the last sign-in result as one of the strings false, true or Block.
     */
    private String _Auth = "false";
    /**
     * Status code of the last sign-in request.
     */
    private Integer _StatusCode = 0;
    public static int _currentSelectedTab = 0;
    public static int _currentCalledTab = 0;
    /*************************************** GET REQUEST  *****************************************/
    public String GetResponse(String URL){
        // Stays null on every path except a 200 answer that has a body, so callers get null for
        // exceptions, other status codes and missing entities.
        String result =null;
        try {

            // URI.create throws on characters that are illegal in a URI, which ends in the catch
            // with a null result; toASCIIString percent-encodes any non-ASCII characters.
            URI uri = URI.create(URL);
            String validURLString = uri.toASCIIString();

            HttpGet httpget = new HttpGet(validURLString);

            // Signs in lazily; if that sign-in fails, _httpClient stays null, execute throws, and
            // the method returns null.
            if(_httpClient == null)
                Authenticate(DAL_Common.Username, DAL_Common.Password);

            HttpResponse httpresponse = _httpClient.execute(httpget);

            if (httpresponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = httpresponse.getEntity();
                if (entity != null) {
                    mLog.Message("DAL","GetResponse - Result Found");
                    // Reads the whole body using the charset named by the response, or ISO-8859-1
                    // when it names none.
                    result = EntityUtils.toString(entity);
                }
            } else {
                // Frees the connection for the next request
                EntityUtils.consume(httpresponse.getEntity());
            }
        }catch (Exception exp){
            mLog.Error("DAL", "DAL-GetResponse:Exception " + exp.getMessage());
        }
        return result;
    }

    /**********************************************  AUTHENTICATION  ***********************************************/
    public String Authenticate(String username, String password){
        // A failed attempt must not answer with an earlier sign-in's result
        _Auth = "false";
        try {
            String domain = "";
            if (username.contains("\\")) {
                String[] spl = username.split("\\\\");
                domain = spl[0].toLowerCase();
                username = spl[1];
            }
            HttpClient httpclient = getSecureHTTPClient();
            ((AbstractHttpClient) httpclient).getAuthSchemes().register("ntlm", new NTLMSchemeFactory());
            NTCredentials creds = new NTCredentials(username, password, "", domain);
            ((AbstractHttpClient) httpclient).getCredentialsProvider().setCredentials(AuthScope.ANY, creds);

            // The sign-in check is a plain GET of the portal root, judged only by its status code
            // and body text.
            HttpGet httpget = new HttpGet(DAL_Common.PortalURL);

            httpget.setHeader("User-Agent",  DAL_Common.UserAgent);
            httpget.addHeader("User-Agent", DAL_Common.UserAgent);

            try {
                String soapRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                        "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                        "<soap:Body>" +
                        "<GetListItems xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">" +
                        "<listName>quotes</listName>" +
                        "<rowLimit>50</rowLimit>" +
                        "</GetListItems>" +
                        "</soap:Body>" +
                        "</soap:Envelope>";

                StringEntity postEntity = new StringEntity(soapRequest,"UTF-8");
                postEntity.setContentType("text/xml");

                HttpResponse httpresponse = httpclient.execute(httpget);
                _StatusCode = httpresponse.getStatusLine().getStatusCode();
                // The client is stored before the body is checked, so it stays in _httpClient even
                // when the result becomes Block.
                if ( _StatusCode == 200) {
                    _httpClient = httpclient;
                    Log.d("ResponseIs", "StatusCode" + _StatusCode);
                    mLog.Message("DAL","User Authenticated successfully");
                    _Auth ="true";
                    HttpEntity entity = httpresponse.getEntity();
                    if (entity != null) {
                        String response = EntityUtils.toString(entity);
                        // A 200 page whose text contains this phrase in any letter case makes the
                        // result Block instead of true.
                        if(response.toLowerCase().contains("something went wrong"))
                        {
                            _Auth = "Block";
                        }
                    }

                } else {
                   _Auth ="false";
                    mLog.Error("DAL","Cannot Authenticate user.");
                }
            } catch (ClientProtocolException e) {
                Log.e("DAL","Authentication Issue: " + e.getMessage());
            } catch (IOException e) {
                mLog.Error("DAL","Authentication Issue: " + e.getMessage());
            }
        } catch (Exception exp){
            mLog.Error("DAL:","Authentication Issue: " + exp.getMessage());
        }
        finally {
        // Returning from finally means the method always returns _Auth: any exception, caught or
        // not, is dropped and the value set so far is returned.
        return _Auth;
        }
    }

    /**
     * Builds a client with HTTP on port 80, HTTPS on port 443, HTTP 1.1 and UTF-8 content. It uses
     * a thread-safe connection manager, so one client can serve requests from several threads. Any
     * failure during setup falls back to a client with default settings.
     */
    public HttpClient getSecureHTTPClient() {
        DefaultHttpClient client = null;
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            client = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            client = new DefaultHttpClient();
        }
        return client;
    }
}
