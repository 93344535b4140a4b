/*
 * Stand-in for the User Messaging Platform's ConsentInformation: the user's consent, kept in the
 * app's private SharedPreferences. Once an update has been requested, consent is REQUIRED with a
 * form available until a consent form has been shown, and OBTAINED after; reset() forgets both.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    static final String PREFERENCES = "consent_information";
    static final String KEY_INFO_UPDATED = "info_updated";
    static final String KEY_CONSENT_OBTAINED = "consent_obtained";

    private final SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public int getConsentStatus() {
        if (preferences.getBoolean(KEY_CONSENT_OBTAINED, false)) {
            return ConsentStatus.OBTAINED;
        }
        return preferences.getBoolean(KEY_INFO_UPDATED, false) ? ConsentStatus.REQUIRED : ConsentStatus.UNKNOWN;
    }

    public boolean isConsentFormAvailable() {
        return preferences.getBoolean(KEY_INFO_UPDATED, false);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onConsentInfoUpdateSuccessListener,
                                         OnConsentInfoUpdateFailureListener onConsentInfoUpdateFailureListener) {
        // Here params is ignored and failure is never reported; the library can fail and can find
        // consent NOT_REQUIRED.
        preferences.edit().putBoolean(KEY_INFO_UPDATED, true).apply();
        new Handler(Looper.getMainLooper()).post(onConsentInfoUpdateSuccessListener::onConsentInfoUpdateSuccess);
    }

    public void reset() {
        preferences.edit().clear().apply();
    }

    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
