/*
 * Runs HTTP GET, POST and DELETE requests, each on a new background thread, and reports the
 * outcome to a ServerRequestDelegate, tagging every callback with the request key given at
 * construction. Each perform method stores the URL and timeout in fields that its worker thread
 * then reads. The worker opens an HttpURLConnection and calls onServerRequestSuccess on status 200
 * or 201; an exception anywhere in the request calls onServerRequestFailed. Callbacks from the
 * worker run on that thread, not the caller's. The HashMap POST overload turns the map into a
 * form-style string and hands it to the String overload.
 */
package com.normera.snapp.ar.mkaps.Activity.ConnectionHandler;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ServerRequest {
    private static final String TAG = "ServerRequest";
    
    public static final String CHECK_LICENSE_URL = "custom_activation_check_license/";
    public static final String REGISTER_LICENSE_URL = "custom_activation_register_license/";
    /**
     * Receives every callback from this object; it is set once in the constructor and never
     * replaced.
     */
    private ServerRequestDelegate delegate;
    private String requestURL;
    /**
     * Used as both the connect and the read timeout, in milliseconds as HttpURLConnection expects;
     * 0 means wait without limit.
     */
    private int requestTimeout;
    /**
     * Passed back unchanged in each callback, so one delegate can tell several requests apart.
     */
    private String requestKey;
    
    
    public ServerRequest(ServerRequestDelegate del, String requestKey) {
        delegate = del;
        this.requestKey=requestKey;
    }
    
    /**
     * Returns at once; the request and the delegate callback happen later on a new thread.
     */
    public void performGetCall(String url, int timeOut)
    {
        requestURL = url;
        requestTimeout = timeOut;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try
                {   
                    URL url = new URL(requestURL);
                    connection = (HttpURLConnection)url.openConnection();
        
                    connection.setRequestMethod("GET");
                    // A GET sends no body, so the declared length is zero.
                    connection.setRequestProperty("Content-length", "0");
                    connection.setUseCaches(false);
                    connection.setAllowUserInteraction(false);
                    connection.setConnectTimeout(requestTimeout);
                    connection.setReadTimeout(requestTimeout);
                    connection.connect();
                    
                    // Blocks until the response headers arrive or the read timeout expires; a
                    // timeout throws and ends in onServerRequestFailed.
                    int status = connection.getResponseCode();
        
                    // Only 200 and 201 lead to a callback; getResponseCode does not throw for
                    // other statuses, so they leave the switch with neither callback called.
                    switch (status) {
                        case HttpURLConnection.HTTP_OK:
                        case HttpURLConnection.HTTP_CREATED:
                            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            StringBuilder sb = new StringBuilder();
                            String line;
                            while ((line = br.readLine()) != null) {
                                // Lines are rejoined with "\n" after each one, so a body "a\r\nb"
                                // arrives as "a\nb\n".
                                sb.append(line+"\n");
                            }
                            br.close();
                            delegate.onServerRequestSuccess(sb.toString(),requestKey);
                    }
                }
                catch (Exception ex) {
                        // String.valueOf turns a null exception message into "null", so the log
                        // call always gets text.
                        Log.i(TAG, String.valueOf(ex.getMessage()));
                        delegate.onServerRequestFailed(requestKey);
                } 
                finally {
                    // Disconnects after success and after failure alike; the null check covers a
                    // failure before openConnection returned.
                    if (connection != null) {
                        try { 
                            connection.disconnect(); 
                            } 
                        catch (Exception ex) {
                            Log.i(TAG, String.valueOf(ex.getMessage()));
                        }
                    }
                }
            }
        }).start();
    }
    
    /**
     * Sends postDataParams as the UTF-8 body exactly as given, with no Content-Type header added;
     * a null string sends the POST with no body.
     */
    public void performPostCall(String url, int timeOut, final String postDataParams){
        Log.i(TAG,"performPostCall: "+url);
        requestURL = url;
        requestTimeout = timeOut;
        new Thread(new Runnable() {
            @Override
            public void run(){
                HttpURLConnection con = null;  
                 try {
                    URL url = new URL(requestURL);

                    con = (HttpURLConnection) url.openConnection();
                    con.setReadTimeout(requestTimeout);
                    con.setConnectTimeout(requestTimeout);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    // Output must be enabled before getOutputStream is called, or that call
                    // throws.
                    con.setDoOutput(true);
                    
                    if (postDataParams != null){
                        OutputStream os = con.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                        writer.write(postDataParams);
        
                        writer.flush();
                        // Closing the writer ends the body; the request completes when
                        // getResponseCode is called below.
                        writer.close();
                        os.close();
                    }
                    
                    // Reads the status after the body is written; for a null body this call sends
                    // the request itself.
                    int responseCode=con.getResponseCode();
                    switch (responseCode) {
                        case HttpURLConnection.HTTP_OK:
                        case HttpURLConnection.HTTP_CREATED:
                            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                            StringBuilder sb = new StringBuilder();
                            String line;
                            while ((line = br.readLine()) != null) {
                                sb.append(line+"\n");
                            }
                            br.close();
                            delegate.onServerRequestSuccess(sb.toString(),requestKey);
                    }  
                } catch (Exception ex) {  
                    Log.i(TAG, String.valueOf(ex.getMessage()));
                    delegate.onServerRequestFailed(requestKey);
                } 
                finally {
                    if (con != null) {
                        try { 
                            con.disconnect(); 
                            } 
                        catch (Exception ex) {
                            Log.i(TAG, String.valueOf(ex.getMessage()));
                        }
                    }
                }
            }                    
        }).start();
    }
    
    /**
     * Converts the map to a body string on the caller's thread before starting the request.
     */
    public void performPostCall(String url, int timeOut, HashMap<String, Object> postDataParams) {
        if (postDataParams != null){
            try {
                performPostCall(url, timeOut, getPostDataString(postDataParams));
            }
            catch (Exception ex) {
                // A failure while building the body is reported here, synchronously on the
                // caller's thread, not on a worker thread.
                Log.i(TAG, String.valueOf(ex.getMessage()));
                delegate.onServerRequestFailed(requestKey);
            } 
        }
        else performPostCall(url, timeOut, (String) null);
    }
    
    /**
     * Joins entries as key=value pairs separated by "&" in HashMap iteration order, which is
     * unspecified; keys and values are appended as they are, and a null value becomes "null". For
     * example {token=abc, type=jpush} gives "token=abc&type=jpush" or "type=jpush&token=abc".
     */
    private String getPostDataString(HashMap<String, Object> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, Object> entry : params.entrySet()){
            // Skips the separator before the first pair, so the result has no leading "&".
            if (first)
                first = false;
            else
                result.append("&");
    
            result.append(entry.getKey());
            result.append("=");
            result.append(entry.getValue());
        }
    
        return result.toString();
    }
    
    /**
     * Same flow as performGetCall, but the response body is never read.
     */
    public void performDeleteCall(String url, int timeOut) {
        requestURL = url;
        requestTimeout = timeOut;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try
                {   
                    URL url = new URL(requestURL);
                    connection = (HttpURLConnection)url.openConnection();
        
                    connection.setRequestMethod("DELETE");
                    connection.setRequestProperty("Content-length", "0");
                    connection.setUseCaches(false);
                    connection.setAllowUserInteraction(false);
                    connection.setConnectTimeout(requestTimeout);
                    connection.setReadTimeout(requestTimeout);
                    connection.connect();
                    
                    int status = connection.getResponseCode();
        
                    switch (status) {
                        case HttpURLConnection.HTTP_OK:
                        case HttpURLConnection.HTTP_CREATED:
                            // Success always carries an empty response string.
                            delegate.onServerRequestSuccess("",requestKey);
                    }
                }
                catch (Exception ex) {
                        Log.i(TAG, String.valueOf(ex.getMessage()));
                        delegate.onServerRequestFailed(requestKey);
                } 
                finally {
                    if (connection != null) {
                        try { 
                            connection.disconnect(); 
                            } 
                        catch (Exception ex) {
                            Log.i(TAG, String.valueOf(ex.getMessage()));
                        }
                    }
                }
            }
        }).start();
    }
}
