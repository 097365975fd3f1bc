/*
 * Starts the in-app browser through WebViewThread and checks the resulting WebViewActivity in two
 * steps. First, the page loads below the back bar, and clicking the bar finishes the activity and
 * blanks the page. Second, stopping the activity also blanks the page, and after a restart the
 * layout still holds two children.
 */
package com.syrelin.inappbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebViewThreadTest {
    private static final String URL = "https://example.com/page";

    @Test
    public void opensThePageBelowTheBackBarAndClosesFromIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The constructor alone starts WebViewActivity; the intent is taken from the host's record
        // of started activities.
        new WebViewThread(host, host, URL);
        Intent intent = shadowOf(host).getNextStartedActivity();

        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebView web = (WebView) controller.get().findViewById(R.id.inappbrowser);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) web.getLayoutParams();
        assertEquals(R.id.backWrapper, params.getRule(RelativeLayout.BELOW));
        // The bar is clicked twice, and only after both clicks is the activity checked for
        // finishing and a blank page.
        controller.get().findViewById(R.id.backWrapper).performClick();
        controller.get().findViewById(R.id.backWrapper).performClick();
        assertTrue(controller.get().isFinishing());
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());

        // A second instance built from the same intent tests stopping apart from the back bar.
        ActivityController<WebViewActivity> stopped = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebView stoppedWeb = (WebView) stopped.get().findViewById(R.id.inappbrowser);
        stopped.pause().stop();
        assertEquals("about:blank", shadowOf(stoppedWeb).getLastLoadedUrl());
        stopped.restart().resume();
        // After restart and resume, the relative layout must have exactly two children, so
        // restarting must not add views to it.
        assertEquals(2, ((RelativeLayout) stopped.get().findViewById(R.id.relativelayout)).getChildCount());
    }
}
