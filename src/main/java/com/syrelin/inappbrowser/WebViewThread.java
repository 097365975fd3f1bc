/*
 * Constructing this object starts WebViewActivity from the given activity, passing the URL as the
 * "url" extra; the class overrides no run method.
 */
package com.syrelin.inappbrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WebViewThread extends Thread {
	private final String LOG_TAG = getClass().getSimpleName();
	
	public WebViewThread(Context context, Activity activity, String url) {
		Log.d(LOG_TAG,"[WebViewThread] version:"+getLibraryVersion());
		Intent myIntent = new Intent(context, WebViewActivity.class);
		myIntent.putExtra("url", url);
		activity.startActivity(myIntent);
	}
	
	private String getLibraryVersion() {
		return "1.1";
	}
}
