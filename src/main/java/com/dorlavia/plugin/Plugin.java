/*
 * Static bridge between a Unity game and native Android views: it holds the host activity and
 * three service credentials, checks them before every screen it opens, and sends results back to
 * Unity. init and setService must both run before any open method or setHelpDeskOptional call,
 * because CheckService needs all four values. Each open method checks configuration and network on
 * the calling thread, then builds and shows a PNWView dialog or a share chooser on the activity's
 * UI thread. Optional help-desk pairs collect in a shared map that is encoded into the help-desk
 * URL when a dialog is built.
 */
package com.dorlavia.plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dorlavia.plugin.common.OnSendMessageListener;
import com.dorlavia.plugin.common.Utils;
import com.dorlavia.plugin.view.PNWView;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Plugin {
    static final String TAG = "DorlaViaPlugin";

    private static Activity _activity = null;
    private static String _appID = null;
    private static String _serviceKey = null;
    private static String _secretKey = null;

    static HashMap<String, String> _optional = new HashMap<String, String>();

    private static OnSendMessageListener _listener = null;

    /**
     * Drops the "unknown" sentinel that PNWView uses to mean "no callback", and swallows any
     * failure of the Unity call so it never reaches the caller.
     */
    public static void unitySendMessage(String name, String message) {
        if ("unknown".equals(message))
            return;

        try {
            UnityPlayer.UnitySendMessage("DorlaVia", name, message);
        } catch (Exception e) {
        }
    }

    /**
     * Forwards to the registered listener; with none set, the message is silently dropped.
     */
    public static void sendMessage(String name, String method, String message) {
        if (_listener != null)
            _listener.onSendMessage(name, method, message);
    }

    /**
     * True only when init and setService have both supplied non-null values.
     */
    static final boolean CheckService() {
        if (_activity == null ||
            _appID == null ||
            _serviceKey == null ||
            _secretKey == null)
            return false;

        return true;
    }

    public static Activity getActivity() {
        return _activity;
    }

    public static String getAppID() {
        return _appID;
    }

    public static String getSecretKey() {
        return _secretKey;
    }

    public static String getServiceKey() {
        return _serviceKey;
    }

    public static synchronized void helpDeskClearOptional() {
        _optional.clear();
    }

    /**
     * Returns null when no pairs are set, so PNWView leaves the optional parameter off the URL.
     * Otherwise it builds a JSON object from the pairs and Base64-encodes its text, e.g. level=3
     * gives the encoding of {"level":"3"}. A pair that JSONObject rejects is skipped. The method
     * is synchronized with the setters, so the map cannot change during iteration.
     */
    static synchronized String helpDeskOptional() {
        JSONObject json = new JSONObject();
        if(_optional.size() == 0)
            return null;

        for (String key : _optional.keySet()) {
            String value  = _optional.get(key);

            try { json.put(key, value); } catch (JSONException e) { }
        }

        return Utils.base64encode(json.toString());
    }

    /**
     * Keeps the first activity; later calls are ignored.
     */
    public static void init(Activity activity) {
        if (_activity == null)
            _activity = activity;
    }

    public static void openHelpDeskGuestMode() {
        if (Plugin.CheckService() && Utils.isNetworkState(_activity)) {
            // Android views must be created on the UI thread, so the dialog is built there. The
            // optional pairs are read when the runnable runs, not when this method is called.
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PNWView pnWebView = new PNWView(_activity);
                    pnWebView.openHelpDeskGuestMode(Plugin.helpDeskOptional());

                    if(!pnWebView.isShowing())
                        pnWebView.show();
                }
            });
        } else {
            // Without configuration or a wifi or mobile connection, the call only logs.
            Log.e(TAG, "Check your initialization settings or internet state");
        }
    }

    public static void openHelpDeskPlayerMode(final String userId)
    {
        if(Plugin.CheckService() && Utils.isNetworkState(_activity)) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PNWView pnWebView = new PNWView(_activity);
                    pnWebView.openHelpDeskPlayerMode(userId, Plugin.helpDeskOptional());

                    if(!pnWebView.isShowing())
                        pnWebView.show();
                }
            });
        } else {
            Log.e(TAG, "Check your initialization settings or internet state");
        }
    }

    /**
     * Passes the same checks as the help-desk methods, then starts a plain-text ACTION_SEND
     * through a chooser.
     */
    public static void openShare(final String title, final String message) {
        if(Plugin.CheckService() && Utils.isNetworkState(_activity)) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_SUBJECT, title);
                    i.putExtra(Intent.EXTRA_TEXT, message);
                    i.setType("text/plain");

                    _activity.startActivity(Intent.createChooser(i, null));
                }
            });
        } else {
            Log.e(TAG, "Check your initialization settings or internet state");
        }
    }

    /**
     * Passes the "unknown" sentinel, so closing this view sends nothing back to Unity.
     */
    public static void openView(final String url)
    {
        if(Plugin.CheckService() && Utils.isNetworkState(_activity)) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PNWView pnWebView = new PNWView(_activity);
                    pnWebView.openView(url, "unknown");

                    if(!pnWebView.isShowing())
                        pnWebView.show();
                }
            });
        } else {
            Log.e(TAG, "Check your initialization settings or internet state");
        }
    }

    /**
     * callbackCode is sent to Unity as OnWebViewCloseCallback when the user closes the view.
     */
    public static void openView(final String url, final String callbackCode)
    {
        if(Plugin.CheckService() && Utils.isNetworkState(_activity)) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PNWView pnWebView = new PNWView(_activity);
                    pnWebView.openView(url, callbackCode);

                    if(!pnWebView.isShowing())
                        pnWebView.show();
                }
            });
        } else {
            Log.e(TAG, "Check your initialization settings or internet state");
        }
    }

    /**
     * Pairs are stored only while the plugin is configured and online; otherwise they are dropped
     * with a log. A repeated key replaces its earlier value.
     */
    public static synchronized void setHelpDeskOptional(String key, String value)
    {
        if(Plugin.CheckService() && Utils.isNetworkState(_activity)) {
            _optional.put(key, value);
        } else {
            Log.e(TAG, "Check your initialization settings or internet state");
        }
    }

    /**
     * Replaces any earlier listener; passing null turns sendMessage into a no-op.
     */
    public static void setOnSendMessage(OnSendMessageListener listener) {
        _listener = listener;
    }

    /**
     * Values are not validated: any null here makes CheckService fail until it is replaced.
     */
    public static void setService(String appID, String serviceKey, String secretKey) {
        _appID = appID;
        _serviceKey = serviceKey;
        _secretKey = secretKey;
    }
}
