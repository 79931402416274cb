package com.dorlavia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    /** Plugin as a game sets it up: a fresh activity given to init, then setService. */
    public static Activity start() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Field field = Plugin.class.getDeclaredField("_activity");
        field.setAccessible(true);
        field.set(null, null);
        Plugin.init(activity);
        Plugin.setService("app1", "svc", "sec");
        Plugin.helpDeskClearOptional();
        return activity;
    }

    public static Dialog openedDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String loadedUrl(Dialog dialog) {
        WebView webView = dialog.findViewById(R.id.dorlavia_webview);
        return Shadows.shadowOf(webView).getLastLoadedUrl();
    }

    public static String unityMessages() {
        StringBuilder messages = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            messages.append(item.msg).append('\n');
        return messages.toString();
    }

    @Before
    public void setUp() throws Exception {
        start();
    }

    @Test
    public void openViewShowsUrlAndCloseSendsCallbackCode() {
        Plugin.openView("https://example.com/page", "code7");
        Dialog dialog = openedDialog();
        assertTrue(dialog.isShowing());
        assertEquals("https://example.com/page", loadedUrl(dialog));

        dialog.findViewById(R.id.dorlavia_webview_btn_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("DorlaVia.OnWebViewCloseCallback(code7)\n", unityMessages());

        ShadowLog.clear();
        Plugin.openView("https://example.com/other");
        dialog = openedDialog();
        assertEquals("https://example.com/other", loadedUrl(dialog));
        dialog.findViewById(R.id.dorlavia_webview_btn_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("", unityMessages());
    }
}
