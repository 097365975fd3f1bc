package com.syrelin.cordovalibrary;

import org.apache.cordova.CordovaActivity;

/**
 * Base of the app's Cordova host activities: the Cordova view with its config.xml, as
 * CordovaActivity gives it.
 */
public class CordovaBaseViewActivity extends CordovaActivity {
}
