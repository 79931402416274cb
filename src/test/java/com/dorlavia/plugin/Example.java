/*
 * Drives every public Plugin call once, in the order a game would, under Robolectric, and prints
 * each outcome instead of asserting it, so the output can be read by eye. Dialogs and the share
 * chooser are read back with the same helpers PluginTest uses.
 */
package com.dorlavia.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

/** Does Unity's part: calls the plug-in as a game's script would and prints what came of each call. */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Reads the latest dialog after an open call and prints whether it is showing and which URL
     * its web view was given.
     */
    static void printDialog(String call) {
        Dialog dialog = PluginTest.openedDialog();
        System.out.println(call + ": dialog showing=" + dialog.isShowing()
                + ", web view loaded " + PluginTest.loadedUrl(dialog));
    }

    @Test
    public void run() {
        // Sends android.util.Log output, including the "Unity" tag lines that UnityPlayer writes,
        // to standard out, so messages reaching Unity appear among the printed results.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.setupActivity(Activity.class);

        Plugin.init(activity);
        Plugin.setService("myGame", "serviceKey", "secretKey");
        // The listener must be set before sendMessage, so the call on the next line has somewhere
        // to go.
        Plugin.setOnSendMessage((name, method, message) ->
                System.out.println("listener got " + name + "." + method + "(" + message + ")"));
        Plugin.sendMessage("DorlaVia", "OnReady", "hello");
        Plugin.setHelpDeskOptional("level", "12");

        Plugin.openView("https://www.example.com/", "42");
        printDialog("openView(url, \"42\")");
        // Closing through the button matters because, with a callback code such as "42",
        // PluginTest expects a close callback to be sent to Unity.
        PluginTest.openedDialog().findViewById(R.id.dorlavia_webview_btn_close).performClick();

        Plugin.openHelpDeskGuestMode();
        printDialog("openHelpDeskGuestMode()");

        Plugin.openHelpDeskPlayerMode("player7");
        printDialog("openHelpDeskPlayerMode(\"player7\")");

        Plugin.openShare("My game", "Come and play");
        // Robolectric records the started chooser instead of launching it; the ACTION_SEND intent
        // carrying subject and text sits inside it under EXTRA_INTENT.
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("openShare: started " + chooser.getAction() + " of " + send.getAction()
                + " " + send.getType() + ", subject=" + send.getStringExtra(Intent.EXTRA_SUBJECT)
                + ", text=" + send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
