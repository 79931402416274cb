/*
 * Watches the dialog's WebView page loads. It shows the progress bar while a page loads, turns two
 * kinds of finished callback URLs into Unity messages and then dismisses the dialog, retries a
 * failed URL once before falling back to a bundled page, and keeps every link inside the same
 * WebView.
 */
package com.dorlavia.plugin.view;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorlavia.plugin.Plugin;

public class PNWViewClient extends WebViewClient {

    private Dialog dialog;
    private ProgressBar progressBar;
    /**
     * Last URL reloaded after an error; a second failure of that same URL goes to the bundled
     * page.
     */
    private String retriedUrl;

    public PNWViewClient(Dialog dialog, ProgressBar progressBar) {
        this.dialog = dialog;
        this.progressBar = progressBar;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if(progressBar != null)
            progressBar.setVisibility(View.INVISIBLE);

        Uri uri = Uri.parse(url);
        // Opaque URIs such as mailto: have no hierarchical path, so they are ignored.
        if(uri.isOpaque())
            return;

        // A path containing /apple/done closes the dialog whatever its status. Only a status
        // containing success sends the token, e.g. ?status=success&token=abc sends abc.
        if(uri.getPath().contains("/apple/done")) {
            String status = uri.getQueryParameter("status");
            if(status != null && status.contains("success")) {
                String token = uri.getQueryParameter("token");
                Plugin.unitySendMessage("OnSendMessageAppleID", token);
            }
        } else {
            String scheme = uri.getScheme();
            if (scheme.contains("dorlavia") && uri.getPath().contains("/callback")) {
                String callbackCode = uri.getQueryParameter("code");
                Plugin.unitySendMessage("OnPopupWindowCallbackCode", callbackCode);
            } else {
                // Ordinary pages leave the dialog open.
                return;
            }
        }

        dialog.dismiss();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        view.clearCache(true);
        // If page A fails, it is reloaded once; if A fails again, or no URL is given, the bundled
        // asset page loads instead.
        if(failingUrl != null && !failingUrl.isEmpty() && !failingUrl.equals(retriedUrl)) {
            retriedUrl = failingUrl;
            view.loadUrl(failingUrl);
        } else {
            view.loadUrl("file:///android_asset/www/index.html");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView web, String url) {
        // Returning true after loading the URL here keeps every navigation in this WebView, each
        // with its cache cleared first.
        web.clearCache(true);
        web.loadUrl(url);

        return true;
    }
}
