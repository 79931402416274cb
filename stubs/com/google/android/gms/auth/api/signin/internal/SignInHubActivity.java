// Stand-in for Google's sign-in hub: it keeps the result that comes back to it and
// lets zbw, as its loader callbacks, hand that result on and finish.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;

import androidx.loader.content.Loader;

public class SignInHubActivity extends Activity {
    int zbe;
    Intent zbf;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        zbe = resultCode;
        zbf = data;
        zbw callbacks = new zbw(this, null);
        Loader loader = callbacks.onCreateLoader(0, null);
        callbacks.onLoadFinished(loader, null);
    }
}
