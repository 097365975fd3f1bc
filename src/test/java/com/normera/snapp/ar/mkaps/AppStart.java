package com.normera.snapp.ar.mkaps;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import appserver.AppServer;

import com.normera.snapp.ar.mkaps.Activity.MainActivity;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, not a test: does the host's part, as Android does when the app's icon is tapped. With
 * the stubs/server replacement up on restURL's port, it brings MainActivity to resumed, logs to
 * standard output and waits for the push ID's registration to end. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        String restURL = RuntimeEnvironment.getApplication().getString(R.string.restURL);
        AppServer server = new AppServer(URI.create(restURL).getPort());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            System.out.println("AppStart: the Cordova view loaded " + shadowOf(webView).getLastLoadedUrl());
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end && ShadowLog.getLogs().stream()
                    .noneMatch(log -> log.msg != null && log.msg.startsWith("onServerRequest"))) {
                Thread.sleep(50);
            }
        } finally {
            server.stop();
        }
    }
}
