/*
 * Starts the SDK under a certificate that does not match, without skipSignatureCheck. It expects
 * startup to stop before setting the game activity, showing any dialog or running any script, even
 * after getPlatform.
 */
package com.velvabex.sdkmanager;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    @Test
    public void foreignCertificateStopsStartup() {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // The signatures are replaced before initCore, so the check sees the foreign certificate
        // from the start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(packageName).signatures =
                new Signature[]{new Signature("a foreign certificate".getBytes())};
        GameHost.initCore();
        JavaScriptProxy.setJSCodeRunner(GameHost.scripts::add);
        SDKManager.onActivityCreated(Robolectric.buildActivity(Activity.class).setup().get());
        GameHost.idle();
        JavaScriptProxy.getPlatform();

        assertNull(SDKManager.getGameActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(GameHost.scripts.isEmpty());
    }
}
