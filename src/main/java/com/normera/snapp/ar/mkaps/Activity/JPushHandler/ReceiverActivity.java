/*
 * Builds its whole screen in code from the launching intent: a single TextView showing the
 * message, a newline, then the extra.
 */
package com.normera.snapp.ar.mkaps.Activity.JPushHandler;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

/**
 * Shows an opened push notification: its message (notification_msg) and its extra
 * (notification_extra).
 */
public class ReceiverActivity extends Activity {
    private static final String TAG = "ReceiverActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String msg = getIntent().getStringExtra("notification_msg");
        String extra = getIntent().getStringExtra("notification_extra");
        Log.i(TAG, "notification: " + msg);
        TextView text = new TextView(this);
        // If either extra is missing, Java string concatenation shows it as the text "null" rather
        // than failing.
        text.setText(msg + "\n" + extra);
        setContentView(text);
    }
}
