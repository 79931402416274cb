/*
 * Tests the Utils helpers: MD5 and SHA-256 against known "abc" digests, HMAC-SHA256 in Base64, a
 * Base64 round trip, jsonValue lookups, and the network check driven by a shadowed
 * ConnectivityManager.
 */
package com.dorlavia.plugin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void digestsGivePublishedTestVectors() {
        // Both digests are expected as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.MD5("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Utils.SHA256("abc"));
        // RFC 4231, test case 2
        assertEquals("W9zBRr9gdU5qBCQmCJV1x1oAPwidJzmDnexYuWTsOEM=",
                Utils.Base64SHA256("what do ya want for nothing?", "Jefe"));
    }

    @Test
    public void base64AndJsonValue() {
        // The round trip includes a space and a colon, like values placed in query parameters.
        assertEquals("app1 user:1", Utils.base64decode(Utils.base64encode("app1 user:1")));
        assertEquals("v", Utils.jsonValue("k", "{\"k\":\"v\"}"));
        // A missing key and unparsable input both give an empty string, not an exception.
        assertEquals("", Utils.jsonValue("missing", "{\"k\":\"v\"}"));
        assertEquals("", Utils.jsonValue("k", "not json"));
    }

    @Test
    public void networkStateFollowsActiveNetwork() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShadowConnectivityManager connectivity = Shadows.shadowOf(
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        // No active network must report false.
        connectivity.setActiveNetworkInfo(null);
        assertFalse(Utils.isNetworkState(activity));

        // A connected Wi-Fi network is enough to report true.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Utils.isNetworkState(activity));
    }
}
