/*
 * Full-screen dialog that shows web content in a WebView and reports its closing to Unity. The
 * constructor must first build the window and content in setLayout, because setWebSettings and the
 * close-button lookup find views inside that content. Plugin creates one instance per request on
 * the UI thread and calls one of the open methods, which build a URL and load it. PNWViewClient
 * then drives the progress bar and may dismiss the dialog on callback pages. Pressing the close
 * button sends the stored callback code to Unity when one was given, then dismisses the dialog.
 */
package com.dorlavia.plugin.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dorlavia.plugin.Plugin;
import com.dorlavia.plugin.R;
import com.dorlavia.plugin.common.Utils;

public class PNWView extends Dialog {

    Activity activity;
    /**
     * Alias for this, used by the click listener and handed to PNWViewClient so both can dismiss
     * the dialog.
     */
    Dialog dialog;
    View view;
    WebView webView;

    /**
     * Sentinel meaning no callback; only openView replaces it.
     */
    String _callbackCode = "unknown";

    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While the sentinel is still set, closing reports nothing.
            if(!"unknown".equals(_callbackCode))
                Plugin.unitySendMessage("OnWebViewCloseCallback", _callbackCode);

            dialog.dismiss();
        }
    };

    public PNWView(Activity activity) {
        super(activity);

        dialog = this;
        this.activity = activity;

        setLayout();
        setWebSettings();

        findViewById(R.id.dorlavia_webview_btn_close).setOnClickListener(closeClickListener);
    }

    public void openHelpDeskGuestMode(String optional) {
        StringBuilder stringBuilder = new StringBuilder();
        // The help-desk URL is the fixed host plus the app ID as its path.
        stringBuilder.append(String.format("%s/%s", "https://help.dorlavia.com", Plugin.getAppID()));

        if (optional != null)
            stringBuilder.append(String.format("?optional=%s", Uri.encode(optional)));

        webView.loadUrl(stringBuilder.toString());
    }

    public void openHelpDeskPlayerMode(String userId, String optional) {
        // The auth key is the Base64 of the app ID followed by the user ID, e.g. app "a1" and user
        // "u7" encode "a1u7".
        String authKey = Utils.base64encode(String.format("%s%s", Plugin.getAppID(), userId));

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(String.format("%s/%s", "https://help.dorlavia.com", Plugin.getAppID()));
        stringBuilder.append(String.format("?userId=%s", Uri.encode(userId)));
        stringBuilder.append(String.format("&authKey=%s", Uri.encode(authKey)));

        if (optional != null)
            stringBuilder.append(String.format("&optional=%s", Uri.encode(optional)));

        webView.loadUrl(stringBuilder.toString());
    }

    public void openView(String url, String callbackCode) {
        // Passing "unknown" keeps the current code, so a view opened this way stays silent on
        // close.
        if(!"unknown".equals(callbackCode))
            _callbackCode = callbackCode;

        webView.loadUrl(url);
    }

    void setLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams paramsForContainer = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate with a root attaches the layout to it and returns the root, so view is the white
        // LinearLayout wrapping the inflated content.
        view = inflater.inflate(R.layout.dorlavia_webview, layout);
        layout.setLayoutParams(paramsForContainer);
        layout.setBackgroundColor(Color.WHITE);

        Window window = this.getWindow();
        // requestFeature has to come before the setContentView call at the end of this method, or
        // Android throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        window.setStatusBarColor(Color.WHITE);

        // A transparent window background means only the white content layout shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the window go to windows behind it instead of being consumed by the
        // dialog.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Immersive full screen: status and navigation bars are hidden, and the layout stays
        // stable when they reappear.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);

        // From Android P onward, content may extend into display cutouts.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;

        // Clearing the not-touchable flag set above lets the dialog receive taps; without it,
        // neither the close button nor the page could be used.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @SuppressWarnings("deprecation")
    void setWebSettings() {
        // The bar is visible from the start and is hidden by PNWViewClient when a page finishes.
        ProgressBar progressBar = this.findViewById(R.id.dorlavia_webview_progressbar);
        progressBar.setVisibility(View.VISIBLE);

        webView = findViewById(R.id.dorlavia_webview);
        webView.setWebViewClient(new PNWViewClient(dialog, progressBar));
        webView.setWebChromeClient(new PNWViewChromeClient(activity));
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are on; popups and zoom are off. Caching is disabled so each
        // load goes to the network, and text zoom is fixed at 100 so system font scaling does not
        // resize the page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setTextZoom(100);
    }
}
