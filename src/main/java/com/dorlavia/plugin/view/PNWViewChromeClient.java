package com.dorlavia.plugin.view;

import android.app.Activity;
import android.webkit.WebChromeClient;

public class PNWViewChromeClient extends WebChromeClient {

    private Activity activity;

    public PNWViewChromeClient(Activity activity) {
        this.activity = activity;
    }
}
