/*
 * Drives MainActivity under Robolectric while an AppServer listens on the port taken from
 * R.string.restURL, so the app's push-ID registration reaches a local server that records it.
 * start() brings the activity to resumed and runs any tasks posted to the main looper. webView()
 * reads the first child of the content view as the Cordova WebView. The tests check the loaded
 * page and its height, the registration, how links are handled, and that an opened notification
 * leads to ReceiverActivity just once.
 */
package com.normera.snapp.ar.mkaps.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import appserver.AppServer;
import cn.jpush.android.api.JPushInterface;

import com.normera.snapp.ar.mkaps.Activity.JPushHandler.ReceiverActivity;
import com.normera.snapp.ar.mkaps.R;

import java.net.URI;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        // Only the port of restURL is used; the server always binds to localhost.
        server = new AppServer(URI.create(RuntimeEnvironment.getApplication().getString(R.string.restURL)).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startLoadsThePageAndRegistersThePushId() throws Exception {
        MainActivity activity = start().get();

        WebView webView = webView(activity);
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
        Rect visible = new Rect();
        webView.getWindowVisibleDisplayFrame(visible);
        // The WebView's layout height must equal the visible frame height, which is the resizing
        // that AndroidBug5497Workaround applies on layout.
        assertEquals(visible.height(), webView.getLayoutParams().height);
        // Waits up to ten seconds. nextRegistration gives null on timeout, so a missing
        // registration fails at the next line.
        Map<String, String> registration = server.nextRegistration(10000);
        assertEquals(JPushInterface.getRegistrationID(activity), registration.get("token"));
        // The JPushInterface stub returns "" before init, so a non-empty token shows that init ran
        // before the ID was sent.
        assertFalse(registration.get("token").isEmpty());
        assertEquals("jpush", registration.get("type"));
    }

    @Test
    public void webLinksGoToAChooserAndFilePagesKeepLoading() {
        MainActivity activity = start().get();
        WebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A file page must start no activity.
        client.onPageStarted(webView, "file:///android_asset/www/index.html", null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A web address must open a chooser that wraps an ACTION_VIEW intent for that exact URI.
        client.onPageStarted(webView, "https://example.com/page", null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/page"), view.getData());
    }

    @Test
    public void openedNotificationShowsItsMessageOnce() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        Intent launch = activity.getIntent();
        // An intent without notification extras must leave the activity's current intent
        // unchanged.
        controller.newIntent(new Intent(activity, MainActivity.class));
        assertSame(launch, activity.getIntent());

        // The package is set so the broadcast reaches the app's JPushReceiver, which copies the
        // alert and extra into a MainActivity intent.
        activity.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .setPackage(activity.getPackageName())
                .putExtra(JPushInterface.EXTRA_ALERT, "Hello")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":7}"));
        // Running the looper delivers the broadcast, so the receiver's startActivity is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // As Android does for a singleTop activity on top: pause, onNewIntent, resume.
        controller.pause().newIntent(shadowOf(activity).getNextStartedActivity()).resume();

        // MainActivity must forward the notification to ReceiverActivity with both extras.
        Intent forwarded = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReceiverActivity.class.getName(), forwarded.getComponent().getClassName());
        ReceiverActivity receiver = Robolectric.buildActivity(ReceiverActivity.class, forwarded).setup().get();
        // ReceiverActivity sets a single TextView as its content, so that TextView is child 0.
        TextView text = (TextView) ((ViewGroup) receiver.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Hello\n{\"id\":7}", text.getText().toString());

        // A later pause and resume must not show the notification again.
        controller.pause().resume();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static ActivityController<MainActivity> start() {
        // setup() runs create, start and resume in order.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static WebView webView(MainActivity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
