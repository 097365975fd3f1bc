package com.normera.snapp.ar.mkaps.Activity.JPushHandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.normera.snapp.ar.mkaps.Activity.MainActivity;

/**
 * Takes JPush's broadcast for a notification that the user opened (its only intent filter) and hands
 * it to MainActivity as a notification intent.
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "notification opened");
        Intent main = new Intent(context, MainActivity.class);
        main.putExtra("notification", true);
        main.putExtra("notification_msg", intent.getStringExtra(JPushInterface.EXTRA_ALERT));
        main.putExtra("notification_extra", intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
        // A running MainActivity (singleTop) gets it through onNewIntent.
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(main);
    }
}
