/*
 * Checks that SignInHubActivity passes on the result that reaches onActivityResult and then
 * finishes. The activity stores the result code and intent, then runs zbw's loader callbacks,
 * which hand them back as the hub's own result.
 */
package com.google.android.gms.auth.api.signin.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SignInHubTest {

    @Test
    public void hubHandsBackTheResultThatReachesItAndFinishes() {
        SignInHubActivity hub = Robolectric.setupActivity(SignInHubActivity.class);
        ShadowActivity shadow = Shadows.shadowOf(hub);
        Intent data = new Intent().putExtra("account", "a@example.com");

        // Request code 9 is arbitrary; only the result code and data are checked.
        shadow.callOnActivityResult(9, Activity.RESULT_OK, data);

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // assertSame requires the same Intent instance to be passed on, not a copy.
        assertSame(data, shadow.getResultIntent());
        assertTrue(hub.isFinishing());
    }
}
