/*
 * Runs a small game under Robolectric in the order an app starts the SDK: the test gives the
 * package a signature, creates AutoInitProvider, then builds GameActivity. Its onCreate sets the
 * ad unit ids and a JavaScript runner that prints each script, both before
 * SDKManager.onActivityCreated runs. Resume and pause are forwarded after super.onResume and
 * before super.onPause. Idling the main looper runs any queued tasks before the test prints what
 * the SDK reports.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.os.Bundle;

import com.velvabex.sdkmanager.AutoInitProvider;
import com.velvabex.sdkmanager.JavaScriptProxy;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.ad.AdManager;
import com.velvabex.sdkmanager.ad.AdModels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example: Robolectric hosts a small game that starts the SDK as an app does.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            AdManager.setConfig(new AdModels.AdConfig().setRewardVideoAdId("reward-unit").setInterstitialAdId("interstitial-unit"));
            JavaScriptProxy.setJSCodeRunner(script -> System.out.println("JS <- " + script));
            SDKManager.onActivityCreated(this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            SDKManager.onActivityResume(this);
        }

        @Override
        protected void onPause() {
            SDKManager.onActivityPause(this);
            super.onPause();
        }
    }

    @Test
    public void run() {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Gives the package one signature built from these bytes, so code that reads the app's
        // signing certificates through the package manager finds one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(packageName).signatures =
                new Signature[]{new Signature("example certificate".getBytes())};
        // The provider is set up before the activity is built, as Android creates an app's content
        // providers before its activities.
        Robolectric.setupContentProvider(AutoInitProvider.class);

        // setup() takes the activity through create, start and resume, so both onCreate and
        // onResume reach SDKManager.
        Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        System.out.println("signature check passed: " + (SDKManager.getGameActivity() != null));
        System.out.println("getPlatform() -> " + JavaScriptProxy.getPlatform());
        System.out.println("getLanguage() -> " + JavaScriptProxy.getLanguage());
        System.out.println("getLaunchOptionsSync() -> " + JavaScriptProxy.getLaunchOptionsSync());
    }
}
