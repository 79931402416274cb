/*
 * Robolectric tests for Plugin: web views and help-desk pages opened in a dialog, the share
 * chooser, and messages to Unity and to a listener. Plugin keeps its state in static fields, so
 * start() resets that state before each test. The static helpers openedDialog, loadedUrl and
 * unityMessages read back what a call produced, and PNWViewClientTest reuses them.
 */
package com.dorlavia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.dorlavia.plugin.common.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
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
        // Clearing comes before init, or Plugin would keep an activity from an earlier test.
        forgetActivity();
        Plugin.init(activity);
        Plugin.setService("app1", "svc", "sec");
        // The optional help-desk fields are static too and would otherwise leak between tests.
        Plugin.helpDeskClearOptional();
        return activity;
    }

    /** Plugin keeps the first activity that init gets, and Robolectric keeps it from test to test. */
    static void forgetActivity() throws Exception {
        // Reaches the private static _activity by reflection and sets it to null. The no-init test
        // also uses this to model a plug-in that has no activity.
        Field field = Plugin.class.getDeclaredField("_activity");
        field.setAccessible(true);
        field.set(null, null);
    }

    public static Dialog openedDialog() {
        // Returns null when no dialog has been created, which the no-init test depends on.
        return ShadowDialog.getLatestDialog();
    }

    public static String loadedUrl(Dialog dialog) {
        WebView webView = dialog.findViewById(R.id.dorlavia_webview);
        // No page is fetched; Robolectric only records the URL last passed to loadUrl.
        return Shadows.shadowOf(webView).getLastLoadedUrl();
    }

    public static String unityMessages() {
        StringBuilder messages = new StringBuilder();
        // Each entry is one UnityPlayer.UnitySendMessage call, logged as
        // gameObject.method(message). An empty result means nothing reached Unity.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            messages.append(item.msg).append('\n');
        return messages.toString();
    }

    Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = start();
    }

    @Test
    public void openViewShowsUrlAndCloseSendsCallbackCode() {
        Plugin.openView("https://example.com/page", "code7");
        Dialog dialog = openedDialog();
        assertTrue(dialog.isShowing());
        assertEquals("https://example.com/page", loadedUrl(dialog));

        // Closing through the button is expected to send the code given to openView back as
        // OnWebViewCloseCallback.
        dialog.findViewById(R.id.dorlavia_webview_btn_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("DorlaVia.OnWebViewCloseCallback(code7)\n", unityMessages());

        ShadowLog.clear();
        // The one-argument openView has no code, so closing it must send nothing.
        Plugin.openView("https://example.com/other");
        dialog = openedDialog();
        assertEquals("https://example.com/other", loadedUrl(dialog));
        dialog.findViewById(R.id.dorlavia_webview_btn_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("", unityMessages());
    }

    @Test
    public void helpDeskPlayerModeSendsAuthKeyAndOptionalFields() {
        Plugin.openHelpDeskPlayerMode("user1");
        Uri uri = Uri.parse(loadedUrl(openedDialog()));
        // Clearing the query leaves the base help-desk URL, which is built from the app id passed
        // to setService.
        assertEquals("https://help.dorlavia.com/app1", uri.buildUpon().clearQuery().toString());
        assertEquals("user1", uri.getQueryParameter("userId"));
        // The authKey decodes to the app id followed directly by the user id, "app1" + "user1".
        assertEquals("app1user1", Utils.base64decode(uri.getQueryParameter("authKey")));
        // Until setHelpDeskOptional is called, the optional parameter is absent.
        assertNull(uri.getQueryParameter("optional"));

        Plugin.setHelpDeskOptional("level", "3");
        Plugin.openHelpDeskPlayerMode("user1");
        String optional = Uri.parse(loadedUrl(openedDialog())).getQueryParameter("optional");
        assertEquals("3", Utils.jsonValue("level", Utils.base64decode(optional)));

        // The value is long enough that line-wrapped Base64 would break into several lines.
        Plugin.setHelpDeskOptional("note", "a note >>> long enough to take more than one Base64 line");
        Plugin.openHelpDeskPlayerMode("user1");
        String url = loadedUrl(openedDialog());
        // A newline from such wrapping would corrupt the URL, so none may appear.
        assertFalse(url.contains("\n"));
        optional = Uri.parse(url).getQueryParameter("optional");
        assertEquals("a note >>> long enough to take more than one Base64 line",
                Utils.jsonValue("note", Utils.base64decode(optional)));
    }

    @Test
    public void helpDeskGuestModeCarriesOptionalFieldsUntilCleared() {
        Plugin.setHelpDeskOptional("server", "eu");
        Plugin.openHelpDeskGuestMode();
        String url = loadedUrl(openedDialog());
        // Guest mode sends optional as the first and only query parameter, with no userId or
        // authKey.
        assertTrue(url.startsWith("https://help.dorlavia.com/app1?optional="));
        String optional = Uri.parse(url).getQueryParameter("optional");
        assertEquals("eu", Utils.jsonValue("server", Utils.base64decode(optional)));

        // Optional fields persist across opens until they are cleared.
        Plugin.helpDeskClearOptional();
        Plugin.openHelpDeskGuestMode();
        assertEquals("https://help.dorlavia.com/app1", loadedUrl(openedDialog()));
    }

    @Test
    public void withoutInitOrServiceNothingOpensOrIsKept() throws Exception {
        // A null service leaves the plug-in unconfigured.
        Plugin.setService(null, null, null);
        Plugin.openHelpDeskGuestMode();
        Plugin.openView("https://example.com/page");
        Plugin.setHelpDeskOptional("key", "value");
        assertNull(openedDialog());
        // Calls made while unconfigured must not keep optional fields either.
        assertTrue(Plugin._optional.isEmpty());

        Plugin.setService("app1", "svc", "sec");
        // With the service restored but no activity, the same calls must still do nothing.
        forgetActivity();
        Plugin.openView("https://example.com/page", "code");
        Plugin.setHelpDeskOptional("key", "value");
        assertNull(openedDialog());
        assertTrue(Plugin._optional.isEmpty());
        // Five entries under Plugin.TAG match the five calls refused in this test: three after
        // setService(null, ...) and two after forgetActivity.
        assertEquals(5, ShadowLog.getLogsForTag(Plugin.TAG).size());
    }

    @Test
    public void openShareStartsChooserWithTitleAndMessage() {
        Plugin.openShare("Title", "Message");
        // Robolectric records the chooser instead of starting it, and the send intent inside it
        // holds the title as subject and the message as text.
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Title", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Message", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void messagesReachUnityAndTheListener() {
        Plugin.unitySendMessage("OnEvent", "hi");
        // Only the "hi" call is expected to reach Unity; the "unknown" message must not appear.
        Plugin.unitySendMessage("OnEvent", "unknown");
        assertEquals("DorlaVia.OnEvent(hi)\n", unityMessages());

        List<String> received = new ArrayList<>();
        // sendMessage passes name, method and message to the listener unchanged.
        Plugin.setOnSendMessage((name, method, message) -> received.add(name + "." + method + "(" + message + ")"));
        Plugin.sendMessage("Game", "OnScore", "10");
        assertEquals(List.of("Game.OnScore(10)"), received);
    }
}
