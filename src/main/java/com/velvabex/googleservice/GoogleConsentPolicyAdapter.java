/*
 * Runs the Google User Messaging Platform consent flow and reports one outcome to the
 * PolicyListener. showOrRequest asks for a consent info update. onConsentInfoUpdated then either
 * reports 1 or loads the form. onConsentFormLoaded shows the form while consent is still REQUIRED,
 * and each dismissal loads it again so the status is checked again. An update error or a load
 * error reports -1 with a short message.
 */
package com.velvabex.googleservice;

import android.app.Activity;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.velvabex.sdkmanager.Constants;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.policy.PolicyAdapter;

public class GoogleConsentPolicyAdapter extends PolicyAdapter {

    private ConsentInformation consentInformation;
    private ConsentForm consentForm;

    // 测试设备ID为空时不启用调试设置。
    private static String testDeviceId = "";
    /**
     * Geography passed to the debug settings, read only on the debug path in showOrRequest.
     */
    private static int debugGeography;


    private void onConsentFormDismissed(FormError error) {
        if (error != null) {
            KLog.d("GooglePolicyAdapter", "Form show error %d:%s", error.getErrorCode(), error.getMessage());
        }

        // Reloading instead of reporting sends control back through onConsentFormLoaded, which
        // shows the form again if the status is still REQUIRED and reports 1 once it is not.
        loadConsentForm();
    }

    private void onConsentFormLoaded(ConsentForm form) {
        consentForm = form;
        KLog.d("GooglePolicyAdapter", "ConsentInformation status %d", consentInformation.getConsentStatus());
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            consentForm.show(activity, this::onConsentFormDismissed);
        } else {
            listener.onResult(1,"");
        }
    }

    private void onConsentFormLoadError(FormError error) {
        KLog.d("GooglePolicyAdapter", "FormLoadError: %d:%s", error.getErrorCode(), error.getMessage());
        listener.onResult(-1,"Form load error.");
    }

    private void onConsentInfoUpdated() {
        KLog.d("GooglePolicyAdapter", "ConsentInfoUpdate status %d", consentInformation.getConsentStatus());
        // A form is loaded only when one is available and consent is REQUIRED; every other
        // combination counts as finished and reports 1.
        if (consentInformation.isConsentFormAvailable() && consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            loadConsentForm();
        } else {
            listener.onResult(1,"");
        }
    }

    private void onConsentInfoUpdateError(FormError error) {
        KLog.d("GooglePolicyAdapter", "FormError: %d:%s", error.getErrorCode(), error.getMessage());
        listener.onResult(-1,"Form error.");
    }


    private void loadConsentForm() {
        UserMessagingPlatform.loadConsentForm(activity, this::onConsentFormLoaded, this::onConsentFormLoadError);
    }

    @Override
    public void showOrRequest(Activity activity, PolicyListener listener) {
        super.showOrRequest(activity, listener);
        consentInformation = UserMessagingPlatform.getConsentInformation(this.activity);
        ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
        if (testDeviceId.length() > 0) {
            builder.setConsentDebugSettings(new ConsentDebugSettings.Builder(this.activity).setDebugGeography(debugGeography).addTestDeviceHashedId(testDeviceId).build());
            // Clearing the stored consent on the debug path makes each request start as it would
            // for a new user.
            consentInformation.reset();
        }
        // With no stored age the read gives 0, so the request is tagged as under age; a stored 25
        // clears the tag.
        builder.setTagForUnderAgeOfConsent(SDKManager.getMMKV().getInt(Constants.USER_AGE,0) < 18);
        ConsentRequestParameters parameters = builder.build();
        consentInformation.requestConsentInfoUpdate(this.activity,parameters ,this::onConsentInfoUpdated, this::onConsentInfoUpdateError);
    }


}
