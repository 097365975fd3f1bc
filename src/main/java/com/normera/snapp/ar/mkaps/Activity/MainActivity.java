/*
 * Hosts the Cordova web app from the bundled index.html, starts the Wikitude AR SDK and JPush at
 * creation, and posts this device's JPush registration ID to the REST server. It is the
 * ServerRequestDelegate for that post and only logs the outcome. Push notifications arrive as
 * intents flagged "notification": onNewIntent adopts such intents as the current intent, and
 * onResume forwards their message and extra to ReceiverActivity. Pages starting to load from http
 * or https URLs are sent to an external browser chooser instead of the web view.
 */
package com.normera.snapp.ar.mkaps.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.syrelin.cordovalibrary.AndroidBug5497Workaround;
import com.syrelin.cordovalibrary.CordovaBaseViewActivity;
import com.normera.snapp.ar.mkaps.Activity.ConnectionHandler.ServerRequest;
import com.normera.snapp.ar.mkaps.Activity.ConnectionHandler.ServerRequestDelegate;
import com.normera.snapp.ar.mkaps.Activity.JPushHandler.ReceiverActivity;
import com.normera.snapp.ar.mkaps.Activity.WikitudeCamera.WikitudeAppControl;
import com.normera.snapp.ar.mkaps.R;

import java.util.HashMap;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaBaseViewActivity implements ServerRequestDelegate{
    /**
     * Assigned in onCreate before super.onCreate runs; being static, it refers to the most
     * recently created MainActivity.
     */
    public static CordovaActivity activity;

    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Milliseconds, used as both connect and read timeout for the registration post.
     */
    private int connectionTimeout = 10000;
    
    private String jpushRegId;

    @Override
    public Object onMessage(String id, Object data) {
        Log.i("MainActivity", "onMessageID: "+id);
        Log.i("MainActivity", "onMessageData: "+data);
        if (id.equals("onPageStarted") && (data.toString().startsWith("http://")||data.toString().startsWith("https://")))
        {            
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(data.toString())), "Chose browser"));
            // Stops the web view so the external page is not also loaded inside the app.
            appView.stopLoading();
        }
        return super.onMessage(id, data);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        super.loadUrl("file:///android_asset/www/index.html");
        WikitudeAppControl wikitudeAppControl = WikitudeAppControl.getInstance();
        wikitudeAppControl.initSDK(this, getApplicationContext());
        JPushInterface.init(getApplicationContext());
        jpushRegId = JPushInterface.getRegistrationID(this);
        Log.i("onCreate", "regId: "+jpushRegId);
        // Runs after JPushInterface.init, since the ID sent comes from JPush.
        registerID();
        AndroidBug5497Workaround.assistActivity(this);
    }
    
    @Override
    protected void onResume(){
        JPushInterface.onResume(this);
        
        Log.i("MainActivity", "OnResume");
        // Set by a notification intent adopted in onNewIntent, or by the intent that launched this
        // activity.
        Boolean isNotification = getIntent().getBooleanExtra("notification",false);
        if (isNotification){
            Log.i("notification_msg: ", getIntent().getStringExtra("notification_msg"));
            Log.i("notification_extra: ", getIntent().getStringExtra("notification_extra"));
            Intent intent = new Intent(this, ReceiverActivity.class);
            intent.putExtra("notification_msg", getIntent().getStringExtra("notification_msg"));
            intent.putExtra("notification_extra", getIntent().getStringExtra("notification_extra"));
            intent.putExtra("notification",true);
            // Removing the extras keeps later resumes with the same intent from opening
            // ReceiverActivity again.
            getIntent().removeExtra("notification_msg");
            getIntent().removeExtra("notification_extra");
            getIntent().removeExtra("notification");
            startActivity(intent);
        }
    	super.onResume();
    }
    
    protected void onPause(){
        super.onPause();
        JPushInterface.onPause(this);
    }
    
    @Override
    public void onDestroy() {    	
        super.onDestroy();
    }
    
    @Override 
    protected void onNewIntent(Intent intent) {
        Log.i("MainActivity", "onNewIntent");
        
        // Intents without the notification flag are dropped entirely, so getIntent keeps its
        // previous value and onResume does nothing new.
        if(intent.getBooleanExtra("notification",false)){
            super.onNewIntent(intent);
            setIntent(intent);
        }
    }
    
    /**
     * Posts the body "token=<id>&type=jpush" (pair order unspecified) to restURL plus
     * "member_notifications"; the outcome comes back to this activity under the key "registerID".
     */
    private void registerID(){
        //Fetch the current registration ID
        //Create instance of the ServerRequest
        String myURL = getString(R.string.restURL) + "member_notifications";
        String registrationID = JPushInterface.getRegistrationID(this);
        
        //Set data map for the web request
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", registrationID);
        params.put("type", "jpush");

        ServerRequest serverRequest = new ServerRequest(this,"registerID");
        serverRequest.performPostCall(myURL, connectionTimeout, params);
    }
    
	@Override
	public void onServerRequestFailed(String requestKey) {
		// Called on the ServerRequest worker thread, not the UI thread.
		Log.i(TAG, "onServerRequestFailed: "+requestKey);
		
	}
	@Override
	public void onServerRequestSuccess(String response, String requestKey) {
		Log.i(TAG, "onServerRequestSuccess: "+requestKey);
		
	}
}
