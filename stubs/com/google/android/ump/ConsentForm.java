/*
 * Stand-in for the User Messaging Platform's ConsentForm: showing it records the user's consent
 * and reports the dismissal with no error. A form can be shown once.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentForm {
    private static final int INVALID_OPERATION = 3;

    private final SharedPreferences preferences;
    private boolean shown = false;

    ConsentForm(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences(ConsentInformation.PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * No form is displayed and the activity is ignored; consent is marked obtained at once, where
     * the library waits for the user's choice.
     */
    public void show(Activity activity, OnConsentFormDismissedListener onConsentFormDismissedListener) {
        final FormError error;
        synchronized (this) {
            if (shown) {
                error = new FormError(INVALID_OPERATION, "The consent form has already been shown.");
            } else {
                shown = true;
                preferences.edit().putBoolean(ConsentInformation.KEY_CONSENT_OBTAINED, true).apply();
                error = null;
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> onConsentFormDismissedListener.onConsentFormDismissed(error));
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
