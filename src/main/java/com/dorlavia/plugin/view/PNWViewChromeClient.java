/*
 * A WebChromeClient subclass whose constructor keeps nothing of the activity.
 */
package com.dorlavia.plugin.view;

import android.app.Activity;
import android.webkit.WebChromeClient;

public class PNWViewChromeClient extends WebChromeClient {

    public PNWViewChromeClient(Activity activity) {
    }
}
