/*
 * Tests how the web view client reacts to finished pages, links and load errors. Each test gets a
 * fresh dialog from PluginTest.start and openView, and takes the client Robolectric recorded for
 * the web view. Callbacks are then called directly with made-up URLs, and the test checks whether
 * the dialog stays open and what reaches Unity.
 */
package com.dorlavia.plugin.view;

import static com.dorlavia.plugin.PluginTest.openedDialog;
import static com.dorlavia.plugin.PluginTest.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlavia.plugin.Plugin;
import com.dorlavia.plugin.PluginTest;
import com.dorlavia.plugin.R;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PNWViewClientTest {

    Dialog dialog;
    WebView webView;
    WebViewClient client;

    @Before
    public void setUp() throws Exception {
        PluginTest.start();
        Plugin.openView("https://example.com/start");
        dialog = openedDialog();
        webView = dialog.findViewById(R.id.dorlavia_webview);
        // The client is read from the shadow because Robolectric records the one set on the web
        // view.
        client = Shadows.shadowOf(webView).getWebViewClient();
    }

    @Test
    public void appleDoneSendsTokenOnlyOnSuccessAndCloses() {
        // A failed Apple sign-in still closes the dialog but sends no token.
        client.onPageFinished(webView, "https://example.com/apple/done?status=failed&token=T1");
        assertFalse(dialog.isShowing());
        assertEquals("", unityMessages());

        // Showing the dialog again lets each case check the close again.
        dialog.show();
        client.onPageFinished(webView, "https://example.com/apple/done?status=success&token=T2");
        assertFalse(dialog.isShowing());
        // Only status=success forwards the token, here T2, as OnSendMessageAppleID.
        assertEquals("DorlaVia.OnSendMessageAppleID(T2)\n", unityMessages());

        dialog.show();
        // With no query the dialog closes and Unity's messages stay the same.
        client.onPageFinished(webView, "https://example.com/apple/done");
        assertFalse(dialog.isShowing());
        assertEquals("DorlaVia.OnSendMessageAppleID(T2)\n", unityMessages());
    }

    @Test
    public void dorlaviaCallbackSendsCodeAndCloses() {
        client.onPageFinished(webView, "dorlavia://game/callback?code=C9");
        assertFalse(dialog.isShowing());
        assertEquals("DorlaVia.OnPopupWindowCallbackCode(C9)\n", unityMessages());
    }

    @Test
    public void otherPageStaysOpenWithProgressBarHidden() {
        View progressBar = dialog.findViewById(R.id.dorlavia_webview_progressbar);
        client.onPageStarted(webView, "https://example.com/page", null);
        // The progress bar shows while a page loads.
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        client.onPageFinished(webView, "https://example.com/page");
        assertTrue(dialog.isShowing());
        // Any other page leaves the dialog open and hides the bar as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, progressBar.getVisibility());
        client.onPageFinished(webView, "about:blank");
        assertTrue(dialog.isShowing());
        assertEquals("", unityMessages());
    }

    @Test
    public void linksAndLoadErrorsLoadInTheSameView() throws Exception {
        ShadowWebView shadow = Shadows.shadowOf(webView);
        // Returning true means the link is handled here, loaded into the same view rather than
        // another app.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/link"));
        assertEquals("https://example.com/link", shadow.getLastLoadedUrl());

        // The first error for a URL retries that URL.
        client.onReceivedError(webView, -2, "host lookup", "https://example.com/failing");
        assertEquals("https://example.com/failing", shadow.getLastLoadedUrl());
        // A second error for the same URL falls back to the bundled asset page.
        client.onReceivedError(webView, -2, "host lookup", "https://example.com/failing");
        assertEquals("file:///android_asset/www/index.html", shadow.getLastLoadedUrl());

        // A null failing URL goes straight to the asset page.
        client.onReceivedError(webView, -2, "host lookup", null);
        assertEquals("file:///android_asset/www/index.html", shadow.getLastLoadedUrl());
        // Checks that the fallback page exists in the assets and is not empty.
        try (InputStream page = dialog.getContext().getAssets().open("www/index.html")) {
            assertTrue(page.read() > 0);
        }
    }
}
