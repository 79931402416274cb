/*
 * Loader callbacks for SignInHubActivity: they create a zbc loader over all GoogleApiClient
 * instances and, when it finishes, set the activity's result from its zbe and zbf fields and
 * finish it; reset does nothing.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.common.api.GoogleApiClient;

final class zbw implements LoaderManager.LoaderCallbacks {
    private final SignInHubActivity activity;

    zbw(SignInHubActivity activity, zbv unused) {
        this.activity = activity;
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        return new zbc(this.activity, GoogleApiClient.getAllClients());
    }

    @Override
    public final void onLoadFinished(Loader loader, Object results) {
        this.activity.setResult(this.activity.zbe, this.activity.zbf);
        this.activity.finish();
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }
}
