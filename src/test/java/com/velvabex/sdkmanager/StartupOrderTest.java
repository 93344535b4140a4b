/*
 * Checks the first-launch order when age asking is on. The age picker shows first and the chosen
 * age is stored, then the agreement dialog appears. The splash-end script is held back until the
 * agreement is accepted. A later onActivityCreated must show no further dialog.
 */
package com.velvabex.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupOrderTest {

    @Test
    public void ageScreenThenAgreementThenTheRest() {
        GameHost.initCore();
        SDKManager.skipSignatureCheck();
        SDKManager.needAskAge(true);
        JavaScriptProxy.setJSCodeRunner(GameHost.scripts::add);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKManager.onActivityCreated(activity);

        Dialog ageDialog = GameHost.latestDialog();
        // The picker's first displayed value is the age_picker_1 string.
        NumberPicker picker = ageDialog.findViewById(R.id.age_picker);
        assertEquals(activity.getString(R.string.age_picker_1), picker.getDisplayedValues()[0]);
        // Picker value 4 is stored as age 14 under USER_AGE.
        picker.setValue(4);
        GameHost.click(ageDialog, R.id.btn_submit);
        assertFalse(ageDialog.isShowing());
        assertEquals(14, SDKManager.getMMKV().getInt("USER_AGE", -1));

        // The agreement comes next; nothing else starts before it is accepted.
        Dialog policy = GameHost.latestDialog();
        assertNotNull(policy.findViewById(R.id.agree));
        // With age asking on, the agreement shows its variant text without contact information.
        assertEquals(activity.getString(R.string.user_agreement_without_contact_infomation),
                ((TextView) policy.findViewById(R.id.content)).getText().toString());
        // getPlatform runs any queued scripts, so if the script is still absent after this call it
        // has not been produced yet.
        JavaScriptProxy.getPlatform();
        assertFalse(GameHost.scripts.contains("AppProxy.afterSplashAd();console.log('Splash is end.');"));

        GameHost.click(policy, R.id.agree);
        // getPlatform was already called, so the script produced on agreement runs at once.
        assertTrue(GameHost.scripts.contains("AppProxy.afterSplashAd();console.log('Splash is end.');"));

        // Once answered, a later start asks neither again.
        int shown = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        // The shown-dialog count taken just above must stay the same after a second start.
        SDKManager.onActivityCreated(activity);
        GameHost.idle();
        assertEquals(shown, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
    }
}
