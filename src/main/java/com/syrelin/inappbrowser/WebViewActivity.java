/*
 * Shows one URL, passed as the "url" intent extra, in a full-screen web view below a tappable back
 * bar that closes the screen. The layout is inflated once in onCreate, while the web view is
 * looked up, configured and loaded in each onStart. onStop blanks the web view and drops the
 * reference, so every return to the screen finds it again and reloads the URL from the start.
 */
package com.syrelin.inappbrowser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

public class WebViewActivity extends Activity {
private CustomWebView myBrowser;
private RelativeLayout rl;
private RelativeLayout backWrapper;
private String url;
final String LOG_TAG = "WebViewActivity";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once per creation; later onStart calls reload this same URL.
		url = getIntent().getStringExtra("url");
		setContentView(R.layout.inappbrowser_helper);
		rl = findViewById(R.id.relativelayout);
	}
	
	@Override
	protected void onStart() {
		Log.d(LOG_TAG, "[onStart]");
		super.onStart();
		myBrowser = findViewById(R.id.inappbrowser);
		// Kept hidden until startWebView has placed it below the back bar.
		myBrowser.setVisibility(View.GONE);
		startWebView();
	}
	
	
	@Override
	protected void onStop() {
	    Log.d(LOG_TAG, "[onStop]");
	    super.onStop();
	    if (myBrowser != null) {
		// Loading about:blank replaces the current page before the reference is dropped.
		myBrowser.loadUrl("about:blank");
        myBrowser = null;
        System.gc();
	    }
	}
	
    @SuppressLint("SetJavaScriptEnabled")
	private void startWebView() {
        // The bar must be in the layout before the BELOW rule below refers to its id.
        addBackWrapper();
		myBrowser.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Places the web view under the back bar and fills the rest of the screen.
		layout.addRule(RelativeLayout.BELOW, R.id.backWrapper);
		myBrowser.setLayoutParams(layout);
		WebSettings webSettings = myBrowser.getSettings();
	    webSettings.setSupportZoom(true);
	    webSettings.setBuiltInZoomControls(true);
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setAllowFileAccess(true);
	    webSettings.setAllowContentAccess(true);
	    webSettings.setGeolocationEnabled(true);
	    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	    webSettings.setAppCacheEnabled(false);
	    webSettings.setDomStorageEnabled(true);
	    // These file-URL settings exist only from API 16, hence the version check.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
    	    webSettings.setAllowFileAccessFromFileURLs(false);
	    	webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
	    myBrowser.loadUrl(url);
	}
	
	/** Finish the activity and clean up the webview */
	private void killActivity()
	{
	    // Same teardown as onStop, followed by closing the screen.
	    if (myBrowser != null) myBrowser.loadUrl("about:blank");
        myBrowser = null;
        	System.gc();
		finish();
	}
	
	private void addBackWrapper() {
		// Attaches the bar to the root layout rl on the first start; later starts reuse it.
		if (backWrapper == null) getLayoutInflater().inflate(R.layout.backwrapper_view, rl);
		// Looked up on every start, because the first start inflates the bar only just before this
		// call.
		backWrapper = findViewById(R.id.backWrapper);
		backWrapper.setVisibility(View.VISIBLE);
		// Set on every start, replacing the previous listener; a tap closes the screen.
		backWrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				killActivity();
			}
		});
	}
}
