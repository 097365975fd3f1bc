package com.normera.snapp.ar.mkaps.Activity.WikitudeCamera;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Single holder of what the Wikitude AR camera needs: the host activity and the application context.
 */
public class WikitudeAppControl {
    private static final String TAG = "WikitudeAppControl";
    private static WikitudeAppControl instance;

    private Activity activity;
    private Context context;

    private WikitudeAppControl() {
    }

    public static synchronized WikitudeAppControl getInstance() {
        if (instance == null) {
            instance = new WikitudeAppControl();
        }
        return instance;
    }

    /**
     * Keeps the activity and the application context for the AR camera.
     */
    public void initSDK(Activity activity, Context context) {
        Log.i(TAG, "initSDK: " + activity.getClass().getSimpleName());
        this.activity = activity;
        this.context = context;
    }
}
